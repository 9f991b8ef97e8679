package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import tv.belsario.sync.message.VideoStatusMessage;

/**
 * Status layer over a video's picture: the ad countdown while an ad plays, the loading label
 * while the video loads or buffers, nothing otherwise.
 */
public class VideoStatusView extends FrameLayout {

    private final BaseStatusView[] statusViews;

    public VideoStatusView(Context context) {
        this(context, null);
    }

    public VideoStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Order matters: the ad view is asked first, so while it handles the status the content
        // view is hidden.
        statusViews = new BaseStatusView[]{new AdStatusView(context), new ContentStatusView(context)};
        for (BaseStatusView statusView : statusViews) {
            // Both start hidden, so nothing shows before the first update.
            statusView.setVisibility(GONE);
            addView(statusView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * The first status view that handles the status is shown; the others are hidden.
     */
    public void update(VideoStatusMessage videoStatus) {
        boolean handled = false;
        for (BaseStatusView statusView : statusViews) {
            if (handled) {
                statusView.setVisibility(GONE);
            } else {
                // Views up to and including the first that returns true set their own visibility;
                // this loop hides only the views after it. If none returns true, none is hidden
                // here.
                handled = statusView.update(videoStatus);
            }
        }
    }
}
