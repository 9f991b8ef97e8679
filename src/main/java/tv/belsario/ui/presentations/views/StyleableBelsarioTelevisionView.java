package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Styleable television showing an app's icon in the middle of its screen.
 */
public class StyleableBelsarioTelevisionView extends FrameLayout {

    private final AppCompatImageView appIconView;

    public StyleableBelsarioTelevisionView(Context context) {
        this(context, null);
    }

    public StyleableBelsarioTelevisionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StyleableBelsarioTelevisionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Built without attrs, so layout attributes on the television never style the icon.
        appIconView = new AppCompatImageView(context);
        addView(appIconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * A null icon (the theme names none) shows the app's launcher icon.
     */
    public void setAppIcon(Drawable icon) {
        // ApplicationInfo.loadIcon gives the app's icon, or the system default icon when the app
        // names none, so the view never ends up empty.
        appIconView.setImageDrawable(null != icon ? icon : getContext().getApplicationInfo().loadIcon(getContext().getPackageManager()));
    }
}
