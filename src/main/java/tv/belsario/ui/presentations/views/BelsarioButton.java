package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The SDK's button; styled through the theme like any Button: by the theme's style for the given
 * attribute, else by the theme's button style.
 */
public class BelsarioButton extends AppCompatButton {

    public BelsarioButton(Context context) {
        this(context, null);
    }

    public BelsarioButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public BelsarioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        // resolveAttribute is false when the theme does not define the given attribute. The
        // platform button style is then used, so an unknown attribute still yields a normal
        // button.
        super(context, attrs, context.getTheme().resolveAttribute(defStyleAttr, new TypedValue(), true)
                ? defStyleAttr : android.R.attr.buttonStyle);
    }
}
