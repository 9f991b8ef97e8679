package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import tv.belsario.ui.util.ImageLoader;
import tv.belsario.utils.ICommandCallback;

/**
 * Image view that keeps its picture's aspect ratio: when only the width is fixed, the height
 * follows the drawable (a 1920x1080 picture at 720 px wide is 405 px high).
 */
public class AspectRatioImageView extends AppCompatImageView {

    public AspectRatioImageView(Context context) {
        this(context, null);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fetches the picture; the callback decides whether and how to show it.
     */
    public void loadImage(String url, ICommandCallback<Bitmap> callback) {
        // Nothing here sets the bitmap. It is shown only if the callback does so.
        ImageLoader.load(url, callback);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Drawable drawable = getDrawable();
        // With no drawable, or a height the parent fixed exactly, the size measured by super
        // stands.
        if (null == drawable || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            return;
        }
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        // Drawables without an intrinsic size report zero or less. The guard skips them and avoids
        // dividing by zero.
        if (intrinsicWidth > 0 && intrinsicHeight > 0) {
            int width = getMeasuredWidth();
            // Multiplying before dividing keeps precision. The integer division truncates, so 1000
            // wide at 4:3 gives 750.
            setMeasuredDimension(width, width * intrinsicHeight / intrinsicWidth);
        }
    }
}
