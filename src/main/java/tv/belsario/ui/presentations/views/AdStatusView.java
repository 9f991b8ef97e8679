/*
 * Shows ad progress while playback is paused for an ad: it inflates a spinner and a text label,
 * and handleVideoStatus fills them from each status message. If the ad's position and duration are
 * known, it shows the remaining time and a determinate progress. Otherwise it shows a loading
 * label with an indeterminate spinner. The boolean result tells the caller whether this view
 * handled the message.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.RequiresApi;

import tv.belsario.R;
import tv.belsario.sync.message.VideoStatusMessage;
import tv.belsario.utils.StringUtils;

public class AdStatusView extends BaseStatusView {

    public AdStatusView(Context context) {
        this(context, null);
    }

    public AdStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.vzb_adStatusViewStyle);
    }

    public AdStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passes 0 as defStyleRes, so only the style attribute supplies defaults.
        initView(context, attrs, defStyleAttr, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AdStatusView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Both constructors call this. Calling it again would inflate a second copy of the layout into
     * this view.
     */
    public void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        LayoutInflater.from(context).inflate(R.layout.vzb_view_ad_status, this);

        progressSpinner = findViewById(R.id.vzb_player_adProgressbar);

        progressText = findViewById(R.id.vzb_player_adProgressTextView);
    }

    @Override
    protected boolean handleVideoStatus(VideoStatusMessage videoStatus) {
        if ("PAUSED_BY_AD".equals(videoStatus.getVideoStatus())) {
            // Both values must be positive, so position 0 at the very start of an ad falls through
            // to the loading state.
            if (videoStatus.getAdPosition() > 0 && videoStatus.getAdDuration() > 0) {
                // The remaining time is duration minus position, cast to int. For example,
                // duration 30 and position 10 pass 20 to the formatter.
                adText = "Ad" + "\n" + StringUtils.getDisplayTimeText((int) (videoStatus.getAdDuration() - videoStatus.getAdPosition()));
                progressSpinner.setIndeterminate(false);
                progressSpinner.updateProgress((int) videoStatus.getAdPosition(), (int) videoStatus.getAdDuration());
            } else {
                adText = "Ad" + "\n" + "Loading";
                progressSpinner.setIndeterminate(true);
            }
            progressText.setText(adText);
            return true;
        }
        // Other statuses leave the text and spinner showing whatever they last held.
        return false;
    }

    /**
     * Assigned from the inflated layout in initView. adText keeps the label most recently shown.
     */
    private BelsarioProgressSpinner progressSpinner;
    private BelsarioTextView progressText;
    private String adText;
}
