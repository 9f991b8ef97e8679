/*
 * Builds a vertical header in code from two centered text views, a title above a subtitle, each as
 * wide as the parent and as tall as its text. Both views are styled through theme attributes, and
 * the layout itself defaults to the vzb_overlayHeaderStackView theme attribute. setLayoutOption
 * only switches the subtitle between shown and removed from layout, and the title stays visible.
 * Callers set text through the setters or reach the TextViews through the getters to style them
 * further.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import tv.belsario.R;

public class OverlayHeaderView extends LinearLayout {

    // constants

    public static final int LAYOUT_TITLE_ONLY = 0;
    /**
     * The two values are checked by the LayoutOption annotation below; any other int passed to
     * setLayoutOption changes nothing.
     */
    public static final int LAYOUT_TITLE_AND_SUBTITLE = 1;

    /**
     * SOURCE retention means the annotation exists only for lint and compile-time checks and is
     * gone at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {LAYOUT_TITLE_ONLY, LAYOUT_TITLE_AND_SUBTITLE})
    public @interface LayoutOption {
    }

    // local variables

    private final BelsarioTextView titleView;
    private final BelsarioTextView subtitleView;

    // constructors

    public OverlayHeaderView(Context context) {
        this(context, null);
    }

    public OverlayHeaderView(Context context, @Nullable AttributeSet attrs) {
        // Uses the theme attribute as the default style, so a theme can restyle every header
        // without touching the layout XML.
        this(context, attrs, R.attr.vzb_overlayHeaderStackView);
    }

    public OverlayHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // configure orientation
        setOrientation(VERTICAL);

        // add title view
        titleView = new BelsarioTextView(context, null, R.attr.vzb_overlayTitleLabelStyle);
        // Gravity centers the text inside the full-width view; the LayoutParams alone would not
        // center it.
        titleView.setGravity(Gravity.CENTER);

        ViewGroup.LayoutParams titleViewParams = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(titleView, titleViewParams);

        // add subtitle view
        subtitleView = new BelsarioTextView(context, null, R.attr.vzb_overlaySubtitleLabelStyle);
        subtitleView.setGravity(Gravity.CENTER);

        ViewGroup.LayoutParams subtitleViewParams = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(subtitleView, subtitleViewParams);
    }

    // instance methods

    public void setLayoutOption(@LayoutOption int layoutOption) {

        // GONE for the subtitle removes its height from the vertical stack, so the title-only
        // header shrinks to the title's height.
        if (LAYOUT_TITLE_ONLY == layoutOption) {
            titleView.setVisibility(VISIBLE);
            subtitleView.setVisibility(GONE);
        } else if (LAYOUT_TITLE_AND_SUBTITLE == layoutOption) {
            titleView.setVisibility(VISIBLE);
            subtitleView.setVisibility(VISIBLE);
        }
    }

    @NonNull
    public TextView getTitleTextView() {
        // Returns the live child view, so changes made by the caller act on the header directly.
        return titleView;
    }

    @NonNull
    public void setTitleTextView(String title) {
        titleView.setText(title);
    }

    @NonNull
    public void setSubTitleTextView(String title) {
        subtitleView.setText(title);
    }

    @NonNull
    public TextView getSubTitleTextView() {
        return subtitleView;
    }
}
