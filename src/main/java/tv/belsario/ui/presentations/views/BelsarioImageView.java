package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;

import android.content.res.ColorStateList;

import tv.belsario.ui.util.ImageLoader;
import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.ICommandCallback;

/**
 * The SDK's image view: it can be tinted and can show a picture fetched from a URL.
 */
public class BelsarioImageView extends AppCompatImageView {

    /**
     * The URL of the latest request; a picture that arrives for an older URL is dropped.
     */
    private String imageUrl;

    public BelsarioImageView(Context context) {
        this(context, null);
    }

    public BelsarioImageView(Context context, AttributeSet attrs) {
        // Passes 0 as the style attribute, so no default style applies.
        this(context, attrs, 0);
    }

    public BelsarioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTint(int color) {
        ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(color));
    }

    /**
     * Shows the picture at the URL once it has loaded; the current image stays on failure.
     */
    public void setImageUrl(String url) {
        loadImage(url, null);
    }

    /**
     * Loads the picture, shows it and then tells the callback (which may be null).
     */
    public void loadImage(final String url, final ICommandCallback<Bitmap> callback) {
        // Recorded before the load starts, so a slower response for an earlier URL is dropped when
        // it arrives.
        imageUrl = url;
        ImageLoader.load(url, new ICommandCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                // A load for a null URL never shows a picture or reaches the callback's onSuccess.
                if (null == imageUrl || !imageUrl.equals(url)) {
                    return;
                }
                setImageBitmap(bitmap);
                if (null != callback) {
                    callback.onSuccess(bitmap);
                }
            }

            @Override
            public void onFailure(BelsarioError error) {
                // Failures reach the callback even for an outdated URL, and the current image is
                // left as it is.
                if (null != callback) {
                    callback.onFailure(error);
                }
            }
        });
    }
}
