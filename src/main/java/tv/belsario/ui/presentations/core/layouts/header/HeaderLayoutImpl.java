/*
 * The factory builds a new V4 player card fragment for any class name asked of it. Its Controller
 * passes the card's play, pause, stop, seek, caption and device-change actions to one header
 * callback. The single exception is mute, which goes straight to the screen device's controller.
 */
package tv.belsario.ui.presentations.core.layouts.header;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tv.belsario.api.LayoutsConfig;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.storage.device.DeviceManager2;
import tv.belsario.tracks.ConnectedDevice;
import tv.belsario.tracks.VideoTrackSelection;
import tv.belsario.ui.presentations.factory.BaseLayoutsFactory;
import tv.belsario.ui.presentations.fragment.BaseFragment;
import tv.belsario.ui.presentations.fragment.PresentationLayout;
import tv.belsario.ui.presentations.playercard.PlayerCardContract;
import tv.belsario.ui.presentations.playercard.PlayerCardV4Fragment;
import tv.belsario.ui.presentations.views.cards.header.layout.HeaderLayoutCallback;
import tv.belsario.video.VideoSessionManager;

/**
 * Factory of the header layout: the V4 player card.
 */
public class HeaderLayoutImpl extends BaseLayoutsFactory {

    public HeaderLayoutImpl(LayoutsConfig layoutsConfig) {
        super(layoutsConfig);
    }

    @Override
    public PresentationLayout createLayout(String className) {
        // The class name is ignored, and each call returns a fresh fragment.
        return new PlayerCardV4Fragment();
    }

    /**
     * Drives the player card for a header callback. Muting goes to the screen's controller
     * directly, as the callback has no such action.
     */
    public static class Controller implements PlayerCardContract.Presenter {

        /**
         * Every action of the card except mute goes through this callback.
         */
        @NonNull
        private final HeaderLayoutCallback callback;

        public Controller(@NonNull HeaderLayoutCallback callback) {
            this.callback = callback;
        }

        @Override
        public void showVideo(@Nullable ConnectedDevice videoInfo, @Nullable VideoTrackSelection playbackState) {
            // The track selection is dropped. The callback gets the device with the playback
            // position read from the session at the moment of the click, so it can carry on from
            // there.
            callback.onChangeDeviceClicked(videoInfo, VideoSessionManager.getInstance().getCurrentPosition());
        }

        @Override
        public void onPauseClicked() {
            callback.onPauseClicked();
        }

        @Override
        public void onPlayClicked() {
            callback.onPlayClicked();
        }

        @Override
        public void onStopClicked() {
            callback.onStopClicked();
        }

        @Override
        public void onSeek(long position) {
            callback.onSeek(position);
        }

        @Override
        public void onClosedCaptionsClicked(boolean enable) {
            callback.onClosedCaptionsClicked(enable);
        }

        @Override
        public void onMuteChanged(boolean mute) {
            // With no screen device, or one without a controller, the mute change is dropped and
            // nothing is reported.
            ClientRequest device = DeviceManager2.getInstance().getScreenDevice();
            if (null != device && null != device.deviceController) {
                device.deviceController.setMuted(mute);
            }
        }

        @Override
        public void onFragmentDestroyed(BaseFragment fragment) {
            callback.onFragmentDestroyed(fragment);
        }
    }
}
