/*
 * Stand-in for Google Play services Cast (play-services-cast, not served): a small replacement
 * written from what the SDK calls, not the real library.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.common.ConnectionResult;

/**
 * A connection to one Cast device (given by the Cast options it is built with), with the receiver
 * app running there and the message callbacks registered on it. Connection callbacks come on the
 * main thread.
 */
public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(android.os.Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Cast.CastOptions castOptions;
    private final ConnectionCallbacks connectionCallbacks;
    private final OnConnectionFailedListener failedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Cast.MessageReceivedCallback> messageCallbacks = new HashMap<>();
    private volatile boolean connected;
    private String runningApplicationId;
    private String sessionId;

    private GoogleApiClient(Builder builder) {
        this.castOptions = builder.castOptions;
        this.connectionCallbacks = builder.connectionCallbacks;
        this.failedListener = builder.failedListener;
    }

    public CastDevice getCastDevice() {
        return null == castOptions ? null : castOptions.getCastDevice();
    }

    public Cast.Listener getCastListener() {
        return null == castOptions ? null : castOptions.getListener();
    }

    /**
     * Connects when Cast options with a device were given, else fails; either is told on the
     * main thread.
     */
    public void connect() {
        // Here isConnected becomes true at once, before onConnected is posted; in the Play
        // services client it stays false until the connection is made.
        if (null != getCastDevice()) {
            connected = true;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (connected && null != connectionCallbacks) {
                        connectionCallbacks.onConnected(null);
                    }
                }
            });
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != failedListener) {
                        failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.API_UNAVAILABLE));
                    }
                }
            });
        }
    }

    public void disconnect() {
        connected = false;
        synchronized (this) {
            messageCallbacks.clear();
        }
        setRunningApplication(null, null);
    }

    public boolean isConnected() {
        return connected;
    }

    public synchronized String getRunningApplicationId() {
        return runningApplicationId;
    }

    public synchronized String getSessionId() {
        return sessionId;
    }

    public synchronized void setRunningApplication(String applicationId, String sessionId) {
        this.runningApplicationId = applicationId;
        this.sessionId = sessionId;
    }

    public synchronized void setMessageReceivedCallback(String namespace, Cast.MessageReceivedCallback callback) {
        messageCallbacks.put(namespace, callback);
    }

    public synchronized Cast.MessageReceivedCallback getMessageReceivedCallback(String namespace) {
        return messageCallbacks.get(namespace);
    }

    public static class Builder {
        private Cast.CastOptions castOptions;
        private ConnectionCallbacks connectionCallbacks;
        private OnConnectionFailedListener failedListener;

        /**
         * The context is ignored here; the Play services client needs it to reach Google Play
         * services.
         */
        public Builder(Context context) {
        }

        public <O> Builder addApi(Api<O> api, O options) {
            // Only Cast options are kept, and a later call replaces them; other APIs are dropped,
            // while the real builder records each API added.
            if (options instanceof Cast.CastOptions) {
                castOptions = (Cast.CastOptions) options;
            }
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListener = listener;
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
