package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Full-size shade behind a sheet or dialog. The alpha it was inflated with is its maximum;
 * callers fade it between 0 and that value.
 */
public class DimmerLayer extends View {

    private final float alphaMax;

    public DimmerLayer(Context context) {
        this(context, null);
    }

    public DimmerLayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DimmerLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Read after super has applied the XML attributes, so a layout alpha of 0.6 becomes the
        // maximum; with none set it is 1.
        alphaMax = getAlpha();
        setClickable(true);
    }

    public float getAlphaMax() {
        return alphaMax;
    }
}
