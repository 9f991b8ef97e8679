package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import tv.belsario.sync.message.VideoStatusMessage;

/**
 * An overlay that shows one kind of player status (an ad, loading). A subclass claims the
 * statuses it shows; the view is visible only while its status holds.
 */
public abstract class BaseStatusView extends FrameLayout {

    /**
     * There are no one- or two-argument constructors, so every subclass passes a style attribute.
     */
    public BaseStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseStatusView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Shows the view when the subclass handles the status and hides it otherwise.
     *
     * @return whether the status was handled
     */
    public boolean update(VideoStatusMessage videoStatus) {
        // A null status never reaches the subclass. It counts as not handled and hides the view.
        boolean handled = null != videoStatus && handleVideoStatus(videoStatus);
        // Visibility follows the result on every call, so the view stays hidden until its own
        // status arrives.
        setVisibility(handled ? VISIBLE : GONE);
        return handled;
    }

    /**
     * Fills the view for the status and returns true, or returns false when the status is not
     * this view's.
     */
    protected abstract boolean handleVideoStatus(VideoStatusMessage videoStatus);
}
