package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The small handle at the top of a bottom sheet that tells the user the sheet can be dragged.
 */
public class DraggableIdentificationView extends View {

    public DraggableIdentificationView(Context context) {
        this(context, null);
    }

    public DraggableIdentificationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DraggableIdentificationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Redraws the handle while the sheet moves.
     */
    public void refreshIndicator() {
        // Only schedules onDraw; it does not redraw synchronously and must be called on the UI
        // thread.
        invalidate();
    }
}
