/*
 * Image view that can show part of the current activity's screen as a blur source.
 * captureBlurSource takes a bitmap of the activity held by UIConfigHolder and crops from it a
 * full-width strip along the bottom edge, as tall as this view's visible part, then shows that
 * strip as its own image. A flag for using the parent activity's view hierarchy is read from
 * styled attributes, defaults to false, and can be changed with setUsesParentHierarchy.
 */
package tv.belsario.ui.presentations.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import tv.belsario.R;
import tv.belsario.helpers.ContextUtils;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.utils.Logger;

public class BlurSourceView extends AppCompatImageView {

    private static final String TAG = "BlurSourceView";
    private boolean usesParentHierarchy;

    public BlurSourceView(Context context) {
        this(context, null);
    }

    public BlurSourceView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.vzb_blurSourceViewStyle);
    }

    public BlurSourceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.VZBBlurSourceView,
                defStyleAttr,
                0
        );
        usesParentHierarchy = typedArray.getBoolean(R.styleable.VZBBlurSourceView_vzb_usesParentActivityViewHierarchyAsSource, false);
        typedArray.recycle();
    }

    public void setUsesParentHierarchy(boolean usesParentHierarchy) {
        this.usesParentHierarchy = usesParentHierarchy;
    }

    private void captureBlurSource() {
        Activity activity = UIConfigHolder.getInstance().getCurrentActivity();
        Bitmap rawBitmap = ContextUtils.captureActivityBitmap(activity);
        if (null != rawBitmap) {
            // limit capturing to the visible part
            Rect bounds = new Rect();
            getLocalVisibleRect(bounds);
            int viewHeight;
            if (bounds.height() > 0) {
                viewHeight = bounds.height();
            } else {
                // Measuring with two zero specs, which are UNSPECIFIED, yields the view's
                // preferred height when none of it is on screen; the larger of that and the
                // current height is used.
                measure(0,0);
                viewHeight = Math.max(getMeasuredHeight(), getHeight());
            }

            int rawBitmapWidth = rawBitmap.getWidth();
            int rawBitmapHeight = rawBitmap.getHeight();

            int x = 0;
            // Anchors the strip at the bottom: for a 1080x1920 capture and a 600 px view, y is
            // 1320 and the strip covers rows 1320 to 1919.
            int y = Math.max(0, rawBitmapHeight - viewHeight);
            int width = rawBitmapWidth;
            int height  = Math.max(0, viewHeight);

            try {
                final Bitmap bitmap = Bitmap.createBitmap(rawBitmap, x, y, width, height);
                setImageBitmap(bitmap);
            } catch (Exception e) {
                // Bitmap.createBitmap throws when the strip does not fit inside the capture, such
                // as a view taller than the capture; the error is logged and the previous image
                // stays.
                Logger.e(TAG, e.getMessage());
            }
        }
    }
}
