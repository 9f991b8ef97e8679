package tv.belsario.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import tv.belsario.device.type.ClientRequest;
import tv.belsario.graphics.DeviceIconMapper;

public class ContextUtils {

    /**
     * A tablet has a large or extra-large screen.
     */
    public static boolean isTablet(Context context) {
        int size = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        // The masked size values rise from small to extra-large, so this counts both large and
        // extra-large.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isPhone(Context context) {
        return !isTablet(context);
    }

    /**
     * The color the theme gives the attribute (0 if none).
     */
    public static int getAttributeColor(Context context, int attr) {
        TypedArray values = context.obtainStyledAttributes(new int[]{attr});
        try {
            // recycle runs in finally, even when the lookup throws, because a TypedArray must be
            // released after use.
            return values.getColor(0, 0);
        } finally {
            values.recycle();
        }
    }

    /**
     * The drawable the theme gives the attribute (null if none).
     */
    public static Drawable getThemeDrawable(Context context, int attr) {
        TypedArray values = context.obtainStyledAttributes(new int[]{attr});
        try {
            return values.getDrawable(0);
        } finally {
            values.recycle();
        }
    }

    /**
     * Draws the activity's window into a bitmap (null before it is laid out).
     */
    public static Bitmap captureActivityBitmap(Activity activity) {
        View root = activity.getWindow().getDecorView().getRootView();
        // A view that is not yet laid out has zero size, and createBitmap rejects that.
        if (root.getWidth() <= 0 || root.getHeight() <= 0) {
            return null;
        }
        // Full window size at 4 bytes per pixel: a 1080x1920 window takes about 8.3 MB.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The icon drawable of the device (see DeviceIconMapper); a null device gets the phone's.
     */
    public static int getDeviceIconResId(ClientRequest device) {
        return DeviceIconMapper.getIconResource(device);
    }
}
