package tv.belsario.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import tv.belsario.R;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.device.type.DeviceType;

/**
 * The picture that stands for a device: its brand's when the SDK has one, a cast screen for
 * Chromecast, a plain screen for other TVs, and the cast-off icon for the phone itself.
 */
public final class DeviceIconMapper {

    private DeviceIconMapper() {
    }

    @DrawableRes
    public static int getIconResource(@Nullable ClientRequest device) {
        // A null device and the phone itself share the cast-off icon.
        if (null == device || ClientRequest.getLocalDevice().equals(device)) {
            return R.drawable.vzb_ic_media_route_off_mono_dark;
        }
        DeviceType type = device.getDeviceType();
        if (DeviceType.ROKU == type) {
            return R.drawable.vzb_ic_roku_active;
        }
        if (DeviceType.CHROMECAST == type) {
            return R.drawable.vzb_ic_media_route_on_mono_dark;
        }
        return R.drawable.vzb_ic_vga;
    }

    /**
     * The drawable as a bitmap (vector and other drawables are drawn at their own size), or null
     * when it cannot be loaded.
     */
    @Nullable
    public static Bitmap getBitmap(@Nullable Context context, @DrawableRes int resId) {
        if (null == context) {
            return null;
        }
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (null == drawable) {
            return null;
        }
        // This is the drawable's own bitmap, not a copy, so callers should not recycle it.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no size of their own report -1, and createBitmap rejects sizes below 1,
        // so each side is at least 1 pixel.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
