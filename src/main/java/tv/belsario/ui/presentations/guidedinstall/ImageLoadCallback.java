package tv.belsario.ui.presentations.guidedinstall;

import android.graphics.Bitmap;
import android.view.View;

import tv.belsario.ui.presentations.views.BelsarioImageView;
import tv.belsario.ui.presentations.views.BelsarioLoadingSpinner;
import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;

/**
 * Ends the spinner of a remote picture load: the picture is shown on success, the image view
 * is hidden on failure so no broken picture stays on the card.
 */
public class ImageLoadCallback implements ICommandCallback<Bitmap> {

    private static final String TAG = "ImageLoadCallback";

    private final BelsarioImageView imageView;
    private final BelsarioLoadingSpinner spinner;

    public ImageLoadCallback(BelsarioImageView imageView, BelsarioLoadingSpinner spinner) {
        this.imageView = imageView;
        this.spinner = spinner;
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        // The bitmap is not applied here; only the visibility of the two views changes.
        spinner.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFailure(BelsarioError error) {
        // A null error message is logged as "null" by the string concatenation.
        Logger.w(TAG, "Remote image not loaded: " + error.getMessage());
        spinner.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the image's space, so the rest of the card does not
        // shift.
        imageView.setVisibility(View.INVISIBLE);
    }
}
