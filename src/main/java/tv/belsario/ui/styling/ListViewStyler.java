package tv.belsario.ui.styling;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Hands the list attributes (divider, divider height, selector) set on a composite view's tag or
 * style on to the ListView inside it.
 */
public final class ListViewStyler {

    // Sorted by attribute id, as obtainStyledAttributes requires
    private static final int[] ATTRS = {
            android.R.attr.listSelector,
            android.R.attr.divider,
            android.R.attr.dividerHeight
    };

    private ListViewStyler() {
    }

    /**
     * Only attributes that are set are applied; the ListView keeps its own values for the rest.
     * Indices 0 to 2 follow the order of ATTRS, so the two must change together.
     */
    public static void apply(ListView listView, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = listView.getContext().getTheme().obtainStyledAttributes(attrs, ATTRS, defStyleAttr, defStyleRes);
        try {
            if (a.hasValue(0)) {
                listView.setSelector(a.getDrawable(0));
            }
            if (a.hasValue(1)) {
                listView.setDivider(a.getDrawable(1));
            }
            if (a.hasValue(2)) {
                listView.setDividerHeight(a.getDimensionPixelSize(2, 0));
            }
        } finally {
            // Recycled in finally, so the TypedArray is released even when a setter throws.
            a.recycle();
        }
    }
}
