/*
 * Stacks two image views from an inflated layout, a foreground and a background, and swaps their
 * drawables according to a Style. Tint colours and alpha read from XML attributes are kept in
 * fields and applied again on each style change, because the new drawables arrive without them.
 * startAnimation and stopAnimation act only when the foreground drawable is an AnimationDrawable,
 * and they show or hide the foreground along with it.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import tv.belsario.R;

/**
 * Uses two images, a Belsario Logo and a decoration, to display
 * unique animations.
 */
public class BelsarioAnimatedIconView extends FrameLayout {

    /**
     * States available for use with {@link BelsarioAnimatedIconView}.
     */
    public enum Style {

        /**
         * Each constant pairs a foreground drawable with a background drawable, in that order.
         */
        DEFAULT(
                R.drawable.vzb_belsario_icon_connecting,
                R.drawable.vzb_ic_belsario_animated_logo_background
        ),

        POWER_ON(
                R.drawable.vzb_belsario_icon_powering_on,
                R.drawable.vzb_ic_belsario_animated_power
        ),

        CONNECTED(
                R.drawable.vzb_ic_belsario_animated_logo_fill,
                R.drawable.vzb_ic_belsario_animated_logo_background
        );

        int foregroundRes;
        int backgroundRes;

        Style(int foregroundRes, int backgroundRes) {

            this.foregroundRes = foregroundRes;
            this.backgroundRes = backgroundRes;
        }
    }

    private BelsarioImageView foregroundView;
    private BelsarioImageView backgroundView;

    /**
     * White is the default unless vzb_iconColor or vzb_iconColorAccent is given in XML. iconColor
     * tints the background and iconColorAccent tints the foreground.
     */
    private int iconColor = Color.WHITE;
    private int iconColorAccent = Color.WHITE;

    private float iconAlpha = 1f;

    public BelsarioAnimatedIconView(Context context) {
        this(context, null);
    }

    public BelsarioAnimatedIconView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.vzb_animatedBelsarioIconStyle);
    }

    public BelsarioAnimatedIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context, attrs, defStyleAttr);
    }

    /**
     * Starts as DEFAULT without loading its drawables. setStyle(Style.DEFAULT) therefore returns
     * at once, and the first images are whatever the inflated layout sets.
     */
    @NonNull
    private Style style = Style.DEFAULT;

    private void initViews(Context context, AttributeSet attrs, int defStyleAttr) {
        // With this view as root, the layout is attached here. The lookups below find the two
        // image views inside it.
        final View v = inflate(getContext(), R.layout.vzb_view_belsario_icon, this);
        foregroundView = v.findViewById(R.id.foreground);
        backgroundView = v.findViewById(R.id.background);

        // Must run after inflation, because readAttributes tints the image views it finds.
        readAttributes(context, attrs, defStyleAttr);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Views built in code pass null, so they keep white tints and alpha 1.
        if (null == attrs) {
            return;
        }
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VZBBelsarioAnimatedIconView);
        if (a.hasValue(R.styleable.VZBBelsarioAnimatedIconView_vzb_iconColor)) {
            iconColor = a.getColor(R.styleable.VZBBelsarioAnimatedIconView_vzb_iconColor, Color.WHITE);
            backgroundView.setTint(iconColor);
        }
        if (a.hasValue(R.styleable.VZBBelsarioAnimatedIconView_vzb_iconAlpha)) {
            // The -1 fallback is never used, because hasValue was checked first.
            iconAlpha = a.getFloat(R.styleable.VZBBelsarioAnimatedIconView_vzb_iconAlpha, -1);
            backgroundView.setAlpha(iconAlpha);
        }
        if (a.hasValue(R.styleable.VZBBelsarioAnimatedIconView_vzb_iconColorAccent)) {
            iconColorAccent = a.getColor(R.styleable.VZBBelsarioAnimatedIconView_vzb_iconColorAccent, Color.WHITE);
            foregroundView.setTint(iconColorAccent);
        }
        a.recycle();
    }

    /**
     * Changes the current state and image displays.
     *
     * @param style {@link Style}
     */
    public void setStyle(@NonNull Style style) {
        // Choosing the current style again does nothing, so its drawables are not reloaded.
        if (this.style == style) {
            return;
        }
        foregroundView.setImageDrawable(ContextCompat.getDrawable(getContext(), style.foregroundRes));
        // Tint and alpha are set again because freshly loaded drawables carry none of the earlier
        // settings.
        foregroundView.setTint(iconColorAccent);
        backgroundView.setImageDrawable(ContextCompat.getDrawable(getContext(), style.backgroundRes));
        backgroundView.setTint(iconColor);
        backgroundView.setAlpha(iconAlpha);
        this.style = style;
    }

    /**
     * Begins animation if set as a {@link AnimationDrawable}.
     */

    public void startAnimation() {
        final Drawable d = foregroundView.getDrawable();
        if (null != d && d instanceof AnimationDrawable) {
            // Shown again here because stopAnimation hides it.
            foregroundView.setVisibility(View.VISIBLE);
            // Skipping start on a running animation avoids calling start on it a second time.
            if (!((AnimationDrawable) d).isRunning()) {
                ((AnimationDrawable) d).start();
            }
        }
    }

    /**
     * Ends animation if set as a {@link AnimationDrawable}.
     */

    public void stopAnimation() {
        final Drawable d = foregroundView.getDrawable();
        if (null != d && d instanceof AnimationDrawable) {
            // The foreground stays hidden until the next startAnimation. setStyle does not change
            // its visibility.
            foregroundView.setVisibility(View.GONE);
            ((AnimationDrawable) d).stop();
        }
    }
}
