package tv.belsario.core.adapters.protocols.shared.handlers;

import tv.belsario.install.poll.AppInstallPoller;
import tv.belsario.install.poll.AppStatusSource;
import tv.belsario.utils.ICommandCallback;

/**
 * Follows an install the user makes with the remote's keys on the store page: launch waits,
 * checking once a second, until the device has the app, and then reports true.
 */
public class EcpKeypressCommands {

    private final EcpCommandHandler handler;

    public EcpKeypressCommands(EcpCommandHandler handler) {
        this.handler = handler;
    }

    public void launch(ICommandCallback<Boolean> callback) {
        // A new poller on every call, so two launches poll side by side. callback gets whatever
        // the poller reports.
        new AppInstallPoller(new AppStatusSource() {
            @Override
            public void checkInstalled(ICommandCallback<Boolean> cb) {
                // Each check asks the device afresh, and the poller decides how often.
                handler.isAppAvailable(cb);
            }

            @Override
            public String getAppId() {
                return handler.getAppId();
            }
        }).startPolling(callback);
    }
}
