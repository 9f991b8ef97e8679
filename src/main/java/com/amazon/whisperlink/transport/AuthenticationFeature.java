package com.amazon.whisperlink.transport;

/**
 * Implemented by transports that can authenticate the peer of a connection.
 */
public interface AuthenticationFeature {
    boolean isAuthenticationSupported();

    enum AuthResultCode {
        SUCCESS, INVALID_AUTHORIZATION_RECORD, NO_AUTHORIZATION_RECORD, NOT_AUTHORIZED, INVALID_NONCE, UNKNOWN_DEVICE
    }

    /**
     * The outcome of checking a peer's credentials, with the highest access level it earned.
     */
    class AuthResult {
        public AuthResultCode result;
        public int currentHighLevel;

        /**
         * Both fields are public and non-final, so a result can be changed after it is built.
         */
        public AuthResult(AuthResultCode result, int currentHighLevel) {
            this.result = result;
            this.currentHighLevel = currentHighLevel;
        }
    }
}
