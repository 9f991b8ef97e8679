/*
 * A composite state whose execute takes one of three paths by comparing the session's requested
 * video with the current one by GUID. Whichever child it starts, that child's result becomes this
 * state's result through onChildFinished. A failed start replaces this state with a local playback
 * state under the same parent.
 */
package tv.belsario.ui.playback.screen;

import tv.belsario.tracks.ConnectedDevice;
import tv.belsario.ui.playback.phone.LocalPlaybackState;
import tv.belsario.ui.workflows.base.states.BaseState;
import tv.belsario.ui.workflows.base.states.CompositeState;
import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.video.VideoSessionManager;

/**
 * Plays the requested video on the connected screen, then shows the player controls. When the
 * screen cannot play it, the flow goes back to playing on the phone.
 */
public class ScreenPlaybackState extends CompositeState {

    public ScreenPlaybackState(BaseState parent) {
        super(parent);
    }

    @Override
    public boolean execute() {
        if (!super.execute()) {
            return false;
        }
        VideoSessionManager session = VideoSessionManager.getInstance();
        ConnectedDevice requested = session.getRequestedVideo();
        ConnectedDevice current = session.getCurrentVideo();

        // A start is needed only when there is a requested video that is not already current, e.g.
        // requested GUID "a" with current "b" starts it, while "a" with current "a" goes straight
        // to the controls.
        if (null != requested && (null == current || !requested.getGUID().equals(current.getGUID()))) {
            session.startVideo(new ICommandCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean started) {
                    // The start is asynchronous, so both outcomes act only while this state still
                    // runs.
                    if (isRunning()) {
                        startChild(PlayerControlState.class);
                    }
                }

                @Override
                public void onFailure(BelsarioError error) {
                    if (isRunning()) {
                        finishWith(new LocalPlaybackState(parent));
                    }
                }
            });
        } else if (null != current) {
            startChild(PlayerControlState.class);
        } else {
            // With neither a requested nor a current video there is nothing to show, so the state
            // ends at once.
            finish();
        }
        return true;
    }

    @Override
    protected boolean onChildFinished(BaseState args) {
        if (!super.onChildFinished(args)) {
            return false;
        }
        // The finished child is passed on as this state's result.
        finishWith(args);
        return true;
    }
}
