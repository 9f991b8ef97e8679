/*
 * Drives the player card shown while video plays on a screen. showCard puts up a header layout
 * with this state as its callback, unless the shouldSuppressPlayerCard flag says to hide it, in
 * which case the state finishes. While running, device state broadcasts exit the state when no
 * screen device remains, and video info broadcasts refresh the card. Sync messages from the video
 * session manager reach the card on the UI thread through a weakly held forwarder. Card buttons
 * map to the session manager's play, pause, stop and seek calls, and closed captions select tracks
 * through the screen's device controller.
 */
package tv.belsario.ui.playback.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import tv.belsario.api.VideoTrackInfo;
import tv.belsario.device.controller.SyncDeviceController;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.storage.device.DeviceManager2;
import tv.belsario.video.VideoSessionManager;
import tv.belsario.tracks.ConnectedDevice;
import tv.belsario.sync.channel.base.SyncMessageEmitter;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.sync.message.VideoStatusMessage;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.presentations.playercard.PlayerCardContract;
import tv.belsario.ui.presentations.views.cards.header.layout.HeaderLayout;
import tv.belsario.ui.presentations.views.cards.header.layout.HeaderLayoutCallback;
import tv.belsario.ui.workflows.base.states.BaseState;
import tv.belsario.ui.workflows.base.states.CardState;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.Logger;

public class PlayerControlState extends CardState implements SyncMessageEmitter.SyncMessageReceiver,
        HeaderLayoutCallback {

    /**
     * Kept so that teardownReceivers removes the same forwarder instance that setupReceivers
     * added.
     */
    private SyncMessageEmitter.SyncMessageReceiver syncReceiver;

    public PlayerControlState(BaseState parent) {
        super(parent);
    }

    @Override
    protected boolean showCard() {
        if (!super.showCard()) {
            return false;
        }

        // When the card is suppressed, the state finishes but showCard still returns true.
        if (!shouldShowPlayerCard()) {
            finish();
        }
        else {
            // Stored in the inherited card field; the video info refresh casts it to HeaderLayout
            // and onReceive checks it for the player card listener.
            card = UIConfigHolder.getInstance().showHeaderLayout(this);
        }

        return true;
    }

    @Override
    public boolean execute() {
        if (!super.execute()) {
            return false;
        }

        // execute ignores showCard's result, so it returns true even when the base showCard
        // refuses.
        showCard();

        return true;
    }

    @Override
    public boolean onBack() {
        if (!super.onBack()) {
            return false;
        }

        finish();
        return true;
    }

    @Override
    protected void setupReceivers() {
        super.setupReceivers();

        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onDeviceStateChanged();
            }
        }, new IntentFilter("tv.belsario.action.SELECTED_DEVICE_STATE_CHANGED"));

        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onVideoInfoChanged();
            }
        }, new IntentFilter("tv.belsario.action.CURRENT_VIDEO_INFO_UPDATED"));

        // The forwarder holds this state only weakly and posts each message to the UI thread, so
        // the session manager's reference does not keep this state reachable.
        syncReceiver = new SyncMessageForwarder(this);
        VideoSessionManager.getInstance().addReceiver
                (syncReceiver);
    }

    @Override
    protected void teardownReceivers() {
        super.teardownReceivers();

        VideoSessionManager.getInstance().removeReceiver(syncReceiver);
    }

    private void onDeviceStateChanged() {
        ClientRequest client = DeviceManager2.getInstance()
                .getScreenDevice();
        if (client == null) {
            // Only a missing screen device reacts; any other device state change leaves the card
            // up.
            exit();
        }
    }

    private void onVideoInfoChanged() {
        // The card is null when showCard suppressed it or has not run yet, and then the refresh is
        // skipped.
        if (null != card) {
            ((HeaderLayout) card).updateVideoInfo();
        }
    }

    @Override
    public void onReceive(SyncMessage message) {
        Logger.v(logTag, "Status: " + (null != message ? message.getStatus() : "NULL"));
        // Only video status messages reach the card, and only when the card implements the
        // listener; anything else is just logged. A null message fails both instanceof checks.
        if (card instanceof PlayerCardContract.PlayerCardListener && message instanceof VideoStatusMessage) {
            ((PlayerCardContract.PlayerCardListener) card).onVideoStatusChanged((VideoStatusMessage) message);
        }
    }

    @Override
    public void onChangeDeviceClicked(ConnectedDevice device,
                                          long position) {
        Logger.d(logTag, "Change device clicked");
    }

    @Override
    public void onPlayClicked() {
        Logger.d(logTag, "Play button clicked");
        VideoSessionManager.getInstance().playVideo();
    }

    @Override
    public void onPauseClicked() {
        Logger.d(logTag, "Pause button clicked");
        VideoSessionManager.getInstance().pauseVideo();
    }

    @Override
    public void onStopClicked() {
        Logger.d(logTag, "Stop button clicked");
        // Stop also finishes this state, while play, pause and seek leave the card up.
        VideoSessionManager.getInstance().stopVideo("stop_by_user");
        finish();
    }

    @Override
    public void onClosedCaptionsClicked(boolean enable) {
        Logger.d(logTag,
                "Closed captions button clicked: enable captions = "
                        + enable);

        SyncDeviceController deviceController = null;
        ClientRequest connectedDevice = DeviceManager2
                .getInstance().getScreenDevice();
        if (null == connectedDevice) {
            Logger.w(logTag,
                    "Not sending active tracks: connected device = null");
            return;
        }

        deviceController = connectedDevice
                .deviceController;
        // Tracks change only while the controller reports playing; otherwise the click returns
        // without a log, unlike the other early returns.
        if (deviceController == null
                || !deviceController.isPlaying()) {
            return;
        }

        if (null == deviceController.getPlaybackState()) {
            Logger.w(logTag, "Not sending active tracks: "
                    + "VideoTrackStatus = null");
            return;
        }

        List<VideoTrackInfo> videoTracks = deviceController.getPlaybackState().getAvailableTracks();
        VideoTrackInfo videoTrack = null;

        ConnectedDevice current = VideoSessionManager.getInstance().getCurrentVideo();

        // With no current video in the session, neither enabling nor disabling sends anything.
        if (null != current) {
            if (enable) {
                // Takes the first track whose lower-cased language contains "en". For example,
                // tracks with languages fr, EN-us and en pick EN-us.
                for (VideoTrackInfo track : videoTracks) {
                    if (track.getLanguage().toLowerCase()
                            .contains("en")) {
                        videoTrack = track;
                        break;
                    }
                }
                // If no track matches, enabling selects nothing and logs nothing.
                if (null != videoTrack) {
                    List<VideoTrackInfo> activeVideoTracks = new ArrayList<>();
                    activeVideoTracks.add(videoTrack);

                    deviceController
                        .selectTracks(current, activeVideoTracks);
                }
            } else {
                // Disabling sends an empty list, so no track is selected.
                deviceController
                    .selectTracks(current, new ArrayList<>());
            }
        }
    }

    @Override
    public void onSeek(long position) {
        Logger.d(logTag, "Seeking to: " + position);
        VideoSessionManager.getInstance().seekVideo(position);
    }

    private boolean shouldShowPlayerCard() {

        ConnectedDevice connectedDevice = VideoSessionManager.getInstance()
                .getCurrentVideo();

        // The current video's own suppression setting is passed as the flag's default, and the
        // returned string decides.
        boolean shouldSuppress = connectedDevice.isPlayerCardSuppressed();

        String customFlag = UIConfigHolder.getFlagProvider()
                .getFlag("shouldSuppressPlayerCard", shouldSuppress);
        // Only the exact string "yes" hides the card; null or any other value shows it.
        if (null != customFlag && customFlag.equals("yes")) {
            return false;
        } else {
            return true;
        }
    }

    private static class SyncMessageForwarder implements SyncMessageEmitter.SyncMessageReceiver {

        /**
         * Held weakly so a registration still held by the session manager does not keep the state
         * and its card reachable.
         */
        private final WeakReference<PlayerControlState> playerRef;

        public SyncMessageForwarder(@NonNull PlayerControlState
                                            playerControl) {
            playerRef = new WeakReference<>(playerControl);
        }

        @Override
        public void onReceive(SyncMessage message) {
            AsyncManager.runOnUI(new Runnable() {
                @Override
                public void run() {
                    // The state may be gone by the time the posted runnable runs; the message is
                    // then dropped.
                    PlayerControlState control = playerRef.get();
                    if (null != control) {
                        control.onReceive(message);
                    }
                }
            });
        }
    }
}
