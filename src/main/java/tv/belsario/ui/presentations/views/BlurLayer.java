package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Layer drawn under a sheet's content; it is redrawn as the sheet slides so what shows through
 * stays in step with the sheet's position.
 */
public class BlurLayer extends View {

    public BlurLayer(Context context) {
        this(context, null);
    }

    public BlurLayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlurLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void refreshBlur() {
        // Only schedules a redraw; with no drawing code of its own, this view redraws just its
        // background.
        invalidate();
    }
}
