package tv.belsario.ui.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

/**
 * Resolves the style a composite view gives one of its children: the style reference held by
 * one attribute of the parent's styleable, read from the parent's XML attributes, its default
 * style attribute, or the theme.
 */
public final class AttrStyleResolver {

    private AttrStyleResolver() {
    }

    /**
     * @param index        the attribute's index in the styleable (R.styleable.X_attr)
     * @param styleable    the parent's styleable (R.styleable.X)
     * @param defStyleAttr the parent's default style attribute
     * @return the style resource id, or 0 when none is set
     */
    public static int resolveStyle(int index, Context context, AttributeSet attrs, int[] styleable, int defStyleAttr) {
        // A defStyleRes of 0 means no style resource is used as a fallback beyond the theme.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, styleable, defStyleAttr, 0);
        try {
            // Gives 0 when the attribute is absent or does not hold a resource reference.
            return typedArray.getResourceId(index, 0);
        } finally {
            typedArray.recycle();
        }
    }
}
