package com.amazon.whisperlink.transport;

import com.amazon.whisperlink.platform.PlatformFeature;
import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.service.Device;
import com.amazon.whisperplay.thrift.TException;

import java.util.Map;

import org.a.a.d.e;
import org.a.a.d.g;
import org.a.a.d.h;

/**
 * Platform feature that supplies authentication tokens, auth headers and secure client and server
 * transports.
 */
public interface SecureTransportFeature extends PlatformFeature {

    public void revokeAuthTokensFor(String uuid) throws h;

    public String getHeadersForToken(Object transportToken);

    public int getCurrentAuthorizationLevelForDevice(Device device);

    /**
     * Returns a token for the connection to the remote device's service, or null when none is
     * needed.
     */
    public Object getAuthTokenIfNeeded(Device remoteDevice, Description service, g client) throws h;

    public Object getAuthTokenFromHeaders(Map<String, String> headers);

    /**
     * Get internal access authentication token from service description
     * @param service The service description
     * @return the AuthToken
     * @throws h
     */
    public Object getInternalAuthToken(Description service) throws h;

    /**
     * Builds an authentication result from the headers received on the transport, for the given
     * local uuid.
     */
    AuthenticationFeature.AuthResult getAuthResultFromHeaders(g transport, Object authToken, String localUuid,
                                        Map<String, String> headers) throws TException;
    /**
     * Get a secure WhisperLink client transport.
     */
    public TWhisperLinkTransport getSecureWhisperLinkTransport(g delegate,
            String serviceUuid, Description service, Device localDevice, Device remoteDevice,
            String localUuid, String remoteUuid, String psk, int connectionId,
            String authHeader, String authVersion, String authToken) throws h;

    /**
     * Wraps a server transport; the two flags choose whether accepted connections are
     * authenticated and encrypted.
     */
    public TWhisperLinkServerTransport getSecureWhisperLinkServerTransport(e delegate,
            WhisperLinkConnHandler handler, String uuid, boolean authenticate, boolean encrypt);


}
