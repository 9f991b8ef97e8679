/*
 * Holds the SDK's single Google Cast session and drives it in order. connect first ends any
 * earlier session, then builds and connects a GoogleApiClient. When the client connects, launchApp
 * runs GoogleCastLaunchCommand, and on success attachMediaPlayer binds a RemoteMediaPlayer and
 * answers the caller. The media controls share the instance lock and act only while isReady holds.
 * Media status updates and receiver app disconnections are passed on to every status listener.
 */
package tv.belsario.sync.channel.implementations.googlecast;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import tv.belsario.cast.launch.GoogleCastLaunchCommand;
import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;

/**
 * The one Google Cast session of the SDK: the API client connected to a Cast device, the receiver
 * app launched on it and that app's media channel. Media status updates and the end of the app
 * are told to the status listeners.
 */
public class GoogleCastFacade implements RemoteMediaPlayer.OnStatusUpdatedListener {

    private static final String TAG = "GoogleCastFacade";

    /**
     * Hears the media status and the end of the receiver app.
     */
    public interface StatusListener {
        void onStatusUpdated();

        void onApplicationDisconnected(BelsarioError error);
    }

    /**
     * Created lazily by getInstance and reused for every later call.
     */
    private static GoogleCastFacade instance;

    /**
     * Replaced on each connect and cleared by disconnect. Like mediaPlayer, it is read and written
     * under this object's lock.
     */
    private GoogleApiClient googleApiClient;
    private RemoteMediaPlayer mediaPlayer;
    /**
     * A copy-on-write set lets listeners be added or removed while Cast callbacks are iterating
     * over it, and holds each listener only once.
     */
    private final Set<StatusListener> statusListeners = new CopyOnWriteArraySet<>();

    public static synchronized GoogleCastFacade getInstance() {
        if (null == instance) {
            instance = new GoogleCastFacade();
        }
        return instance;
    }

    /**
     * Returns null before any connect or after disconnect. During a connect it already returns the
     * new, not yet connected client.
     */
    public synchronized GoogleApiClient getGoogleApiClient() {
        return googleApiClient;
    }

    /**
     * Connects to the Cast device and launches the receiver app there; the callback hears
     * success once the app's media channel is attached. An earlier session is ended first.
     */
    public synchronized void connect(Context context, CastDevice castDevice, final String appId,
                                     final ICommandCallback<Boolean> callback) {
        // Ends the earlier session first, so a single client and media player are held at a time.
        // The call is reentrant under the same lock.
        disconnect();
        Logger.d(TAG, "Connecting to " + castDevice + " for app " + appId);
        // The receiver app's end is reported with its status code, as a new
        // SCREEN_APP_DISCONNECTED error to each status listener.
        Cast.CastOptions options = Cast.CastOptions.builder(castDevice, new Cast.Listener() {
            @Override
            public void onApplicationDisconnected(int statusCode) {
                Logger.d(TAG, "Receiver app disconnected: " + statusCode);
                for (StatusListener listener : statusListeners) {
                    listener.onApplicationDisconnected(BelsarioError.newError("SCREEN_APP_DISCONNECTED",
                            "Cast receiver app disconnected: " + statusCode));
                }
            }
        }).build();
        final GoogleApiClient client = new GoogleApiClient.Builder(context)
                .addApi(Cast.API, options)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle connectionHint) {
                        // The caller's callback is answered only from the launch result, not from
                        // the connection itself.
                        launchApp(appId, callback);
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                        // A suspension is only logged and the callback is not told. While the
                        // client is not connected, isReady turns the media controls into no-ops.
                        Logger.w(TAG, "Cast connection suspended: " + cause);
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult result) {
                        // A failed connection is reported as CONNECTION_FAILED, with the
                        // ConnectionResult in the message.
                        callback.onFailure(BelsarioError.newError("CONNECTION_FAILED",
                                "Cast connection failed: " + result));
                    }
                })
                .build();
        // The client is stored before connect() so that attachMediaPlayer finds this client when
        // the connection callbacks run.
        googleApiClient = client;
        client.connect();
    }

    private void launchApp(String appId, final ICommandCallback<Boolean> callback) {
        // The session id returned by the launch is not kept; only success or failure matters here.
        new GoogleCastLaunchCommand(appId).execute(new ICommandCallback<String>() {
            @Override
            public void onSuccess(String sessionId) {
                try {
                    // Attaching can throw IOException or IllegalStateException. Both become
                    // CONNECTION_FAILED, so each launch success ends in exactly one answer to the
                    // callback.
                    attachMediaPlayer();
                    callback.onSuccess(true);
                } catch (IOException | IllegalStateException e) {
                    callback.onFailure(BelsarioError.newError("CONNECTION_FAILED",
                            "Cannot attach the media channel: " + e));
                }
            }

            @Override
            public void onFailure(BelsarioError error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * Synchronized because it runs from the launch callback, outside connect's lock. It registers
     * the player as the message receiver for its namespace on the current client, then requests a
     * first status so getMediaStatus gets filled.
     */
    private synchronized void attachMediaPlayer() throws IOException {
        mediaPlayer = new RemoteMediaPlayer();
        mediaPlayer.setOnStatusUpdatedListener(this);
        Cast.CastApi.setMessageReceivedCallbacks(googleApiClient, mediaPlayer.getNamespace(), mediaPlayer);
        mediaPlayer.requestStatus(googleApiClient);
    }

    /**
     * With no session it only clears the fields. After it runs, isReady is false until the next
     * successful attach.
     */
    public synchronized void disconnect() {
        if (null != googleApiClient) {
            Logger.d(TAG, "Disconnecting the Cast session");
            googleApiClient.disconnect();
        }
        googleApiClient = null;
        mediaPlayer = null;
    }

    public void addStatusListener(StatusListener listener) {
        statusListeners.add(listener);
    }

    public void removeStatusListener(StatusListener listener) {
        statusListeners.remove(listener);
    }

    /**
     * The last media status of the receiver app, null before its media channel is attached.
     */
    public synchronized MediaStatus getMediaStatus() {
        return null != mediaPlayer ? mediaPlayer.getMediaStatus() : null;
    }

    public synchronized void requestStatus() {
        // Each media control below is skipped with a warning log when isReady is false, and the
        // caller is not told.
        if (isReady()) {
            mediaPlayer.requestStatus(googleApiClient);
        }
    }

    public synchronized void load(MediaInfo mediaInfo, long position) {
        if (isReady()) {
            // Loads the media with autoplay on, starting at the given position in milliseconds.
            mediaPlayer.load(googleApiClient, mediaInfo, true, position);
        }
    }

    public synchronized void play() {
        if (isReady()) {
            mediaPlayer.play(googleApiClient);
        }
    }

    public synchronized void pause() {
        if (isReady()) {
            mediaPlayer.pause(googleApiClient);
        }
    }

    public synchronized void seek(long position) {
        if (isReady()) {
            mediaPlayer.seek(googleApiClient, position);
        }
    }

    public synchronized void stop() {
        if (isReady()) {
            mediaPlayer.stop(googleApiClient);
        }
    }

    public synchronized void setActiveTracks(long[] trackIds) {
        if (isReady()) {
            mediaPlayer.setActiveMediaTracks(googleApiClient, trackIds);
        }
    }

    /**
     * Ends the receiver app on the Cast device.
     */
    public synchronized void stopApplication() {
        // Does nothing unless the client exists and is connected. The fields are left set, so
        // disconnect is still needed to end the session.
        if (null != googleApiClient && googleApiClient.isConnected()) {
            Cast.CastApi.stopApplication(googleApiClient);
        }
    }

    /**
     * Used only from synchronized methods, so both fields are read consistently.
     */
    private boolean isReady() {
        boolean ready = null != mediaPlayer && null != googleApiClient && googleApiClient.isConnected();
        if (!ready) {
            Logger.w(TAG, "No Cast media channel");
        }
        return ready;
    }

    @Override
    public void onStatusUpdated() {
        // Each update from the RemoteMediaPlayer reaches every listener without data. A listener
        // reads the new status through getMediaStatus.
        for (StatusListener listener : statusListeners) {
            listener.onStatusUpdated();
        }
    }
}
