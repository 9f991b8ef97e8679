/*
 * Shows a single status label while content is buffering or loading: it inflates a layout,
 * stretches its container to fill this view and keeps the label. handleVideoStatus sets the label
 * for the two matching statuses and reports whether it handled the message.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.RequiresApi;

import tv.belsario.R;
import tv.belsario.sync.message.VideoStatusMessage;

public class ContentStatusView extends BaseStatusView {

    public ContentStatusView(Context context) {
        this(context, null);
    }

    public ContentStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.vzb_contentStatusViewStyle);
    }

    public ContentStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passes 0 as defStyleRes, so only the style attribute supplies defaults.
        initView(context, attrs, defStyleAttr, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ContentStatusView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs, defStyleAttr, defStyleRes);
    }

    public void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        LayoutInflater.from(context).inflate(R.layout.vzb_view_content_status, this);

        ViewGroup statsContainer = findViewById(R.id.vzb_player_loadingContainer);
        // Overrides whatever size the layout file gives the container, so it fills this view. The
        // params exist because the container was inflated into a parent.
        statsContainer.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        statsContainer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

        statusText = findViewById(R.id.player_loadingLabel);
    }

    @Override
    protected boolean handleVideoStatus(VideoStatusMessage videoStatus) {
        // BUFFERING shows "Buffering" and LOADING shows "Loading". Any other status returns false
        // and leaves the label unchanged.
        if ("BUFFERING".equals(videoStatus.getVideoStatus())) {
            statusText.setText("Buffering");
            return true;
        } else if ("LOADING".equals(videoStatus.getVideoStatus())) {
            statusText.setText("Loading");
            return true;
        }
        return false;
    }

    /**
     * Assigned in initView from the inflated layout.
     */
    private BelsarioTextView statusText;
}
