package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * Styleable television picture for the styleable help pages: its icon takes the theme's
 * vzb_animatedBelsarioIconStyle, passed on with the layout's attributes.
 */
public class StyleableBelsarioTVBundle extends FrameLayout {

    private final BelsarioAnimatedIconView iconView;

    public StyleableBelsarioTVBundle(Context context) {
        this(context, null);
    }

    public StyleableBelsarioTVBundle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StyleableBelsarioTVBundle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only attrs is passed on; defStyleAttr given to this frame never reaches the icon, which
        // falls back to its own two-argument default style.
        iconView = new BelsarioAnimatedIconView(context, attrs);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Overloads View.startAnimation(Animation); this one starts the icon's own animation and plays
     * no view Animation on the frame.
     */
    public void startAnimation() {
        iconView.startAnimation();
    }
}
