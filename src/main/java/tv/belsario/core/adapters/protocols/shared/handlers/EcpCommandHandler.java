package tv.belsario.core.adapters.protocols.shared.handlers;

import tv.belsario.utils.ICommandCallback;

/**
 * The ECP side of one app on one device, as EcpKeypressCommands uses it.
 */
public interface EcpCommandHandler {

    /**
     * Whether the device has the app installed
     */
    void isAppAvailable(ICommandCallback<Boolean> callback);

    /**
     * The poller reads this as the app it waits for.
     */
    String getAppId();
}
