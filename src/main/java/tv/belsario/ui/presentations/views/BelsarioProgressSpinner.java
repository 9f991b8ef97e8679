package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Progress spinner that is either indeterminate or shows how far a step has got.
 */
public class BelsarioProgressSpinner extends ProgressBar {

    public BelsarioProgressSpinner(Context context) {
        this(context, null);
    }

    public BelsarioProgressSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public BelsarioProgressSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows progress out of max and leaves indeterminate mode; for example (30, 60) is half way.
     */
    public void updateProgress(int progress, int max) {
        setIndeterminate(false);
        // Max is kept at least 1, so a max of 0 or below still gives a valid range.
        setMax(Math.max(1, max));
        // Progress is clamped to 0 through max. For example, (70, 60) shows 60 and (-5, 60) shows
        // 0.
        setProgress(Math.max(0, Math.min(progress, max)));
    }
}
