package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import tv.belsario.utils.Logger;

/**
 * The SDK's text view: a TextView that can also take its typeface by name.
 */
public class BelsarioTextView extends AppCompatTextView {

    private static final String TAG = "BelsarioTextView";

    public BelsarioTextView(Context context) {
        this(context, null);
    }

    public BelsarioTextView(Context context, AttributeSet attrs) {
        // Passing textViewStyle rather than 0 keeps the theme's default TextView styling for views
        // built in code.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BelsarioTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A name ending in .ttf or .otf is loaded from the app's assets; any other name is a font
     * family (for example "sans-serif-medium"). The current style (bold, italic) is kept.
     */
    public void setTypeface(String font) {
        if (null == font || font.isEmpty()) {
            return;
        }
        // The style is read before the typeface is replaced, so bold or italic survives the
        // change.
        int style = (null != getTypeface()) ? getTypeface().getStyle() : Typeface.NORMAL;
        Typeface typeface;
        if (font.endsWith(".ttf") || font.endsWith(".otf")) {
            try {
                // A missing asset throws a RuntimeException; it is logged and the current typeface
                // stays.
                typeface = Typeface.createFromAsset(getContext().getAssets(), font);
            } catch (RuntimeException e) {
                Logger.w(TAG, "Font asset not found: " + font);
                return;
            }
        } else {
            typeface = Typeface.create(font, style);
        }
        setTypeface(typeface, style);
    }
}
