/*
 * Final card step of phone playback. It reads the requested video, its position and the auto-play
 * flag from the video session manager, and hands the video to the smart play adapter on the
 * current activity. It then clears the session's requested and current video and finishes. Once
 * the base execute succeeds, the state always finishes and returns true, whether or not there was
 * anything to play.
 */
package tv.belsario.ui.playback.phone;

import android.app.Activity;

import tv.belsario.api.RemoteActivity;
import tv.belsario.api.BelsarioContext;
import tv.belsario.video.VideoSessionManager;
import tv.belsario.tracks.ConnectedDevice;
import tv.belsario.metrics.MetricsAdapter;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.workflows.base.states.BaseState;
import tv.belsario.ui.workflows.base.states.CardState;
import tv.belsario.utils.Logger;

public class LocalPlaybackState extends CardState {

    public LocalPlaybackState(BaseState parent) {
        super(parent);
    }

    @Override
    public boolean execute() {
        if (!super.execute()) {
            return false;
        }

        ConnectedDevice requestedDevice = VideoSessionManager.getInstance().getRequestedVideo();
        long position = VideoSessionManager.getInstance().getRequestedPosition();
        // Auto-play is on unless the session manager has suppressed it, and the flag goes straight
        // to playOnLocalDevice.
        boolean autoPlay = !VideoSessionManager.getInstance().isSuppressAutoPlay();

        // A device without video info counts as nothing to play, so the adapter is never given a
        // null video.
        if(null != requestedDevice && null != requestedDevice.getVideoInfo()) {
            Logger.d(logTag, "Playing on phone (done).");
            playLocally(requestedDevice, position, autoPlay);
        } else {
            Logger.d(logTag, "Nothing to play on phone (done).");
        }

        // Cleanup and finish run after both branches, so this state never stays running past
        // execute.
        UIConfigHolder.getInstance().cleanup();
        finish();

        return true;
    }

    private void playLocally(ConnectedDevice requestedDevice, long position, boolean autoPlay) {

        Logger.d(logTag, "Playing video on phone");

        MetricsAdapter.logPlayOnPhone(requestedDevice);

        Activity uiReferenceActivity = UIConfigHolder.getInstance().getCurrentActivity();

        BelsarioContext.getInstance().getSmartPlayAdapter()
                .playOnLocalDevice(uiReferenceActivity, requestedDevice.getVideoInfo(), position, autoPlay);

        // Close the remote activity if it is on top
        if (uiReferenceActivity instanceof RemoteActivity) {
            uiReferenceActivity.finish();
        }

        // The clear runs last, after the activity has been finished, and only when something was
        // played.
        VideoSessionManager.getInstance().clearRequestedAndCurrent();
    }
}
