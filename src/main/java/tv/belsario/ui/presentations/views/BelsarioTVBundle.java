package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * A television picture with the SDK's animated icon on its screen, used by the help pages.
 */
public class BelsarioTVBundle extends FrameLayout {

    private final BelsarioAnimatedIconView iconView;

    public BelsarioTVBundle(Context context) {
        this(context, null);
    }

    public BelsarioTVBundle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BelsarioTVBundle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The icon is built in code and added centered at its own wrapped size, so resizing the
        // bundle moves the icon but never stretches it.
        iconView = new BelsarioAnimatedIconView(context);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Starts the icon's animation on the television screen.
     */
    public void startAnimation() {
        iconView.startAnimation();
    }
}
