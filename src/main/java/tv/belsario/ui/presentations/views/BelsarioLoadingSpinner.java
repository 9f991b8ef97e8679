/*
 * An indeterminate spinner: every constructor chains to the three-argument one, so the
 * indeterminate flag is set whether the view comes from code or XML.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Indeterminate spinner shown while something loads; callers only toggle its visibility.
 */
public class BelsarioLoadingSpinner extends ProgressBar {

    public BelsarioLoadingSpinner(Context context) {
        this(context, null);
    }

    public BelsarioLoadingSpinner(Context context, AttributeSet attrs) {
        // With no style given, the platform progressBarStyle applies, so the theme styles it like
        // any ProgressBar.
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public BelsarioLoadingSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndeterminate(true);
    }
}
