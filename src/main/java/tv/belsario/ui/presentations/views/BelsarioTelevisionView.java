package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.ICommandCallback;

/**
 * A television whose screen shows a video's picture. The picture is loaded hidden and appears
 * only when showImage is called, so the caller decides when it is revealed.
 */
public class BelsarioTelevisionView extends FrameLayout {

    private final BelsarioImageView screenView;

    public BelsarioTelevisionView(Context context) {
        this(context, null);
    }

    public BelsarioTelevisionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BelsarioTelevisionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        screenView = new BelsarioImageView(context);
        screenView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // INVISIBLE rather than GONE keeps the screen's full-size layout, so revealing it later
        // needs no relayout.
        screenView.setVisibility(INVISIBLE);
        addView(screenView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Loads the picture onto the (still hidden) screen and reports whether it loaded.
     */
    public void loadImage(String url, final ICommandCallback<Boolean> callback) {
        screenView.loadImage(url, new ICommandCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                // The bitmap is not passed on; the caller only learns that loading succeeded, and
                // the screen stays hidden.
                callback.onSuccess(true);
            }

            @Override
            public void onFailure(BelsarioError error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * Only changes visibility, so calling it before loading finishes reveals whatever the screen
     * holds at that moment.
     */
    public void showImage() {
        screenView.setVisibility(VISIBLE);
    }
}
