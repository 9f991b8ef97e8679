package tv.belsario.ui.styling;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

/**
 * Applies the common look attributes (background, padding, minimum height) of an XML tag or
 * style to a view that builds its content itself.
 */
public final class ViewStyler {

    /**
     * applyStyle reads by position in this array, so reordering it means changing those indices
     * too.
     */
    private static final int[] ATTRS = {
            android.R.attr.background,
            android.R.attr.padding,
            android.R.attr.minHeight
    };

    private ViewStyler() {
    }

    public static void applyStyle(View view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = view.getContext().getTheme().obtainStyledAttributes(attrs, ATTRS, defStyleAttr, defStyleRes);
        try {
            if (a.hasValue(0)) {
                view.setBackground(a.getDrawable(0));
            }
            if (a.hasValue(1)) {
                // One value goes to all four sides and replaces any per-side padding set before.
                int padding = a.getDimensionPixelSize(1, 0);
                view.setPadding(padding, padding, padding, padding);
            }
            if (a.hasValue(2)) {
                view.setMinimumHeight(a.getDimensionPixelSize(2, 0));
            }
        } finally {
            // Recycled in finally, so the TypedArray is released even when a setter throws.
            a.recycle();
        }
    }
}
