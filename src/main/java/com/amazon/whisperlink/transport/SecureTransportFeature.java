/*
 * Contract for a platform feature dealing with authenticated and encrypted WhisperLink
 * connections. It covers revoking tokens per uuid, converting tokens to and from header strings
 * and maps, looking up a device's authorization level, and wrapping plain client and server
 * transports in secure WhisperLink transports. Tokens are typed Object, so their form is left to
 * the implementation; callers only carry them between these methods.
 */
package com.amazon.whisperlink.transport;

import com.amazon.whisperlink.platform.PlatformFeature;
import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.service.Device;
import org.apache.thrift.TException;

import java.util.Map;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public interface SecureTransportFeature extends PlatformFeature {

    public void revokeAuthTokensFor(String uuid) throws TTransportException;

    public String getHeadersForToken(Object transportToken);

    public int getCurrentAuthorizationLevelForDevice(Device device);

    public Object getAuthTokenIfNeeded(Device remoteDevice, Description service, TTransport client) throws TTransportException;

    public Object getAuthTokenFromHeaders(Map<String, String> headers);

    /**
     * Get internal access authentication token from service description
     * @param service The service description
     * @return the AuthToken
     * @throws TTransportException
     */
    public Object getInternalAuthToken(Description service) throws TTransportException;

    /**
     * Works out an AuthenticationFeature.AuthResult from the transport, a token, the local uuid
     * and received headers; it may throw any TException.
     */
    AuthenticationFeature.AuthResult getAuthResultFromHeaders(TTransport transport, Object authToken, String localUuid,
                                        Map<String, String> headers) throws TException;
    /**
     * Get a secure WhisperLink client transport.
     */
    public TWhisperLinkTransport getSecureWhisperLinkTransport(TTransport delegate,
            String serviceUuid, Description service, Device localDevice, Device remoteDevice,
            String localUuid, String remoteUuid, String psk, int connectionId,
            String authHeader, String authVersion, String authToken) throws TTransportException;

    /**
     * Server-side wrapper chosen by the authenticate and encrypt flags; unlike the client variant,
     * it declares no checked exception.
     */
    public TWhisperLinkServerTransport getSecureWhisperLinkServerTransport(TServerTransport delegate,
            WhisperLinkConnHandler handler, String uuid, boolean authenticate, boolean encrypt);


}
