/*
 * Stand-in for Google Play services Cast (play-services-cast, not served): a small replacement
 * written from what the SDK calls, not the real library.
 */
package com.google.android.gms.cast;

import java.io.IOException;
import java.util.UUID;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * Entry point of the Cast API: the options naming the device a client connects to, launching and
 * stopping the receiver app there, and the message channels to it.
 */
public final class Cast {

    private Cast() {
    }

    public static final Api<CastOptions> API = new Api<>("Cast.API");

    /**
     * Hears the receiver app end.
     */
    public abstract static class Listener {
        public void onApplicationDisconnected(int statusCode) {
        }
    }

    public interface MessageReceivedCallback {
        void onMessageReceived(CastDevice castDevice, String namespace, String message);
    }

    public static final class CastOptions {
        private final CastDevice castDevice;
        private final Listener listener;

        private CastOptions(CastDevice castDevice, Listener listener) {
            this.castDevice = castDevice;
            this.listener = listener;
        }

        public CastDevice getCastDevice() {
            return castDevice;
        }

        public Listener getListener() {
            return listener;
        }

        public static Builder builder(CastDevice castDevice, Listener listener) {
            return new Builder(castDevice, listener);
        }

        public static final class Builder {
            private final CastDevice castDevice;
            private final Listener listener;

            private Builder(CastDevice castDevice, Listener listener) {
                this.castDevice = castDevice;
                this.listener = listener;
            }

            public CastOptions build() {
                return new CastOptions(castDevice, listener);
            }
        }
    }

    public interface ApplicationConnectionResult extends Result {
        ApplicationMetadata getApplicationMetadata();

        String getApplicationStatus();

        String getSessionId();

        boolean getWasLaunched();
    }

    public interface CastApi {
        PendingResult<ApplicationConnectionResult> launchApplication(GoogleApiClient client, String applicationId);

        PendingResult<Status> stopApplication(GoogleApiClient client);

        void setMessageReceivedCallbacks(GoogleApiClient client, String namespace, MessageReceivedCallback callback)
                throws IOException;
    }

    /**
     * Runs the receiver app on the client's device: launching an app already running joins it
     * (wasLaunched false), another app replaces it with a new session.
     */
    public static final CastApi CastApi = new CastApi() {
        @Override
        public PendingResult<ApplicationConnectionResult> launchApplication(GoogleApiClient client, String applicationId) {
            final Status status;
            final ApplicationMetadata metadata;
            final String sessionId;
            final boolean launched;
            if (null == client || !client.isConnected()) {
                status = new Status(Status.CODE_NOT_CONNECTED, "GoogleApiClient is not connected");
                metadata = null;
                sessionId = null;
                launched = false;
            } else {
                // Here the running app and session are kept on the client object and the result is
                // ready at once, with a random UUID made on the phone as the session id. The Cast
                // library asks the receiver device instead, and the session id comes from there.
                launched = !applicationId.equals(client.getRunningApplicationId());
                if (launched) {
                    client.setRunningApplication(applicationId, UUID.randomUUID().toString());
                }
                status = new Status(Status.CODE_SUCCESS, null);
                // The name is the application id here; the Cast library gives the receiver app's
                // own display name.
                metadata = new ApplicationMetadata(applicationId, applicationId);
                sessionId = client.getSessionId();
            }
            final ApplicationConnectionResult result = new ApplicationConnectionResult() {
                public Status getStatus() {
                    return status;
                }

                public ApplicationMetadata getApplicationMetadata() {
                    return metadata;
                }

                public String getApplicationStatus() {
                    // This is always "running" here after a successful launch; the Cast library
                    // returns the status text that the receiver app set.
                    return null == metadata ? null : "running";
                }

                public String getSessionId() {
                    return sessionId;
                }

                public boolean getWasLaunched() {
                    return launched;
                }
            };
            return new PendingResult<>(result);
        }

        @Override
        public PendingResult<Status> stopApplication(GoogleApiClient client) {
            if (null == client || !client.isConnected()) {
                return new PendingResult<>(new Status(Status.CODE_NOT_CONNECTED, "GoogleApiClient is not connected"));
            }
            boolean wasRunning = null != client.getRunningApplicationId();
            client.setRunningApplication(null, null);
            Listener listener = client.getCastListener();
            if (wasRunning && null != listener) {
                listener.onApplicationDisconnected(Status.CODE_SUCCESS);
            }
            return new PendingResult<>(new Status(Status.CODE_SUCCESS, null));
        }

        @Override
        public void setMessageReceivedCallbacks(GoogleApiClient client, String namespace, MessageReceivedCallback callback)
                throws IOException {
            if (null == client || !client.isConnected()) {
                throw new IOException("GoogleApiClient is not connected");
            }
            client.setMessageReceivedCallback(namespace, callback);
        }
    };
}
