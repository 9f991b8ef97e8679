/*
 * Download-and-decode helper. load rejects a null or empty URL at once; otherwise it opens the URL
 * on a background thread with 15-second connect and read timeouts and decodes the stream with
 * BitmapFactory. It then posts one result to the callback on the UI thread. Any exception, or data
 * that does not decode, becomes a failure that is also logged.
 */
package tv.belsario.ui.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;

/**
 * Fetches a picture from a URL on a background thread and hands the decoded bitmap to the
 * callback on the UI thread. Shared by the SDK's image views.
 */
public final class ImageLoader {

    private static final String TAG = "ImageLoader";
    private static final int TIMEOUT_MS = 15000;

    private ImageLoader() {
    }

    public static void load(final String url, final ICommandCallback<Bitmap> callback) {
        if (null == url || url.isEmpty()) {
            // This early failure reaches the callback on the caller's thread rather than being
            // posted to the UI thread.
            callback.onFailure(BelsarioError.newError("No image URL"));
            return;
        }
        AsyncManager.runInBackground(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                String error = null;
                try {
                    URLConnection connection = new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    // try-with-resources closes the stream whether decoding returns or throws.
                    try (InputStream in = connection.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                    // decodeStream returns null rather than throwing when the data is not an
                    // image, so that case is turned into an error here.
                    if (null == bitmap) {
                        error = "Not an image: " + url;
                    }
                } catch (Exception e) {
                    error = "Image load failed: " + url + " (" + e + ")";
                }
                // Copied into final locals so the UI-thread runnable can capture them; exactly one
                // of the two is non-null at this point.
                final Bitmap result = bitmap;
                final String failure = error;
                if (null != failure) {
                    Logger.w(TAG, failure);
                }
                AsyncManager.runOnUI(new Runnable() {
                    @Override
                    public void run() {
                        // A non-null bitmap means success; otherwise failure holds the message set
                        // above.
                        if (null != result) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailure(BelsarioError.newError(failure));
                        }
                    }
                });
            }
        });
    }
}
