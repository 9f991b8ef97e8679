/*
 * Decodes drawable resources reduced by a power of two close to a wanted size, to save memory.
 */
package tv.belsario.helpers;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

    /**
     * Decodes a drawable resource at the largest power-of-two reduction that still covers the
     * requested size.
     */
    public static Bitmap decodeSampledBitmap(Resources resources, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Reads only the size into options; no pixels are decoded yet.
        BitmapFactory.decodeResource(resources, resId, options);

        int sampleSize = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            // The factor doubles while both halved sides still reach the wanted size: 1000x800 for
            // 200x200 gives 4 (250x200). A non-positive size keeps 1.
            while (options.outWidth / (sampleSize * 2) >= reqWidth
                    && options.outHeight / (sampleSize * 2) >= reqHeight) {
                sampleSize *= 2;
            }
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(resources, resId, options);
    }
}
