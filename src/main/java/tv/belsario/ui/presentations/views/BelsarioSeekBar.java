/*
 * A plain AppCompat seek bar whose constructors chain to the three-argument one without adding
 * behaviour.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The SDK's seek bar, styled through the theme like any SeekBar.
 */
public class BelsarioSeekBar extends AppCompatSeekBar {

    public BelsarioSeekBar(Context context) {
        this(context, null);
    }

    public BelsarioSeekBar(Context context, AttributeSet attrs) {
        // Falling back to the platform seekBarStyle attribute lets the theme style it like any
        // other SeekBar.
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public BelsarioSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
