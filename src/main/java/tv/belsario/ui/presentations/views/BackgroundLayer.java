/*
 * Full-size background layer: a RelativeLayout whose bottom child is an image view matching the
 * parent, filled from a color, an image URL, a drawable resource or a drawable. Styled attributes
 * are read once at construction, after the image view is added, so that URL and drawable
 * attributes can load into it. An android:scaleType on the tag then overrides the default center
 * crop. Drawable resources given in XML are decoded against the screen size before they are shown.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

import tv.belsario.R;
import tv.belsario.api.BelsarioContext;
import tv.belsario.helpers.BitmapUtils;

public class BackgroundLayer extends RelativeLayout {

    /**
     * Ordered to match the integer values of the android:scaleType enum, so the raw attribute
     * value can index it directly; for example, centerCrop is 6 and maps to CENTER_CROP.
     */
    private static final ImageView.ScaleType[] SCALE_TYPES = new ImageView.ScaleType[]{
            ImageView.ScaleType.MATRIX,
            ImageView.ScaleType.FIT_XY,
            ImageView.ScaleType.FIT_START,
            ImageView.ScaleType.FIT_CENTER,
            ImageView.ScaleType.FIT_END,
            ImageView.ScaleType.CENTER,
            ImageView.ScaleType.CENTER_CROP,
            ImageView.ScaleType.CENTER_INSIDE
    };

    private static final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";

    private BelsarioImageView imageView;

    public BackgroundLayer(Context context) {
        this(context, null);
    }

    public BackgroundLayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackgroundLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView always gets vzb_backgroundLayerStyle as the default style attribute, whatever
        // defStyleAttr the caller passes.
        initView(context, attrs, R.attr.vzb_backgroundLayerStyle, 0);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        imageView = new BelsarioImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams contentparams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // Index 0 puts the image beneath any children added later from XML.
        addView(imageView, 0, contentparams);
        applyAttributes(context, attrs, defStyleAttr, defStyleRes);
    }


    private void applyAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Get the styled attributes
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.VZBBackgroundLayer,
                defStyleAttr, defStyleRes);
        final int N = typedArray.getIndexCount();
        for (int i = 0; i < N; ++i) {
            // Apply the custom attributes
            int attr = typedArray.getIndex(i);
            if (R.styleable.VZBBackgroundLayer_vzb_color == attr) {
                int color = typedArray.getColor(attr, 0);
                // From XML the color is applied only to the layout background, whereas setColor
                // also paints the image view.
                setBackgroundColor(color);
            } else if (R.styleable.VZBBackgroundLayer_vzb_imageUrl == attr) {
                String url = typedArray.getString(attr);
                setImageURL(url);
            } else if (R.styleable.VZBBackgroundLayer_vzb_drawable == attr) {
                int resId = typedArray.getResourceId(attr, 0);
                setImageResId(resId);
            }
        }
        typedArray.recycle();

        // Yields -1 when there is no attribute set or the tag has no scaleType, which keeps the
        // center crop set in initView.
        int scaleType = null != attrs ? attrs.getAttributeIntValue(ANDROID_NAMESPACE, "scaleType", -1) : -1;
        if (scaleType >= 0) {
            imageView.setScaleType(SCALE_TYPES[scaleType]);
        }
    }

    public void setImageURL(String url) {
        imageView.setImageUrl(url);
    }

    public void setColor(@ColorInt int color) {
        imageView.setBackgroundColor(color);
        setBackgroundColor(color);
    }

    public void setImageDrawble(@DrawableRes int resId) {
        imageView.setImageResource(resId);
    }

    public void setImageDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    private void setImageResId(int resId) {
        Context context = BelsarioContext.getInstance().getContext();
        if (null != context) {
            Resources resources = context.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            final int reqWidth = dm.widthPixels;
            final int reqHeight = dm.heightPixels;
            // The display's width and height in pixels are passed as the requested size for the
            // sampled decode. When BelsarioContext has no context, the image is left as it was.
            Bitmap bitmap = BitmapUtils.decodeSampledBitmap(resources, resId, reqWidth, reqHeight);
            imageView.setImageBitmap(bitmap);
        }
    }
}
