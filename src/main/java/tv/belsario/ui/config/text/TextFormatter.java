package tv.belsario.ui.config.text;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Fills the angle-bracket placeholders of configured card texts, such as "<screen_device_type>".
 * The app's name is filled into "<app_name>" as well.
 */
public class TextFormatter {

    public static final String APP_NAME = "<app_name>";

    private final Context context;

    public TextFormatter(Context context) {
        this.context = context;
    }

    /**
     * Replaces every occurrence of the placeholder, then "<app_name>"; a null value leaves the
     * placeholder in place. For example ("Detected <screen_device_type>", "<screen_device_type>",
     * "Roku") gives "Detected Roku".
     */
    @NonNull
    public String replacePlaceholder(@Nullable String text, @NonNull String placeholder, @Nullable String value) {
        if (null == text) {
            return "";
        }
        // A null value leaves the placeholder as it is, but "<app_name>" below is still filled in.
        String result = null != value ? text.replace(placeholder, value) : text;
        // This runs after the first replacement, so a value that itself contains "<app_name>" also
        // gets the app name.
        return result.replace(APP_NAME, getAppName());
    }

    @NonNull
    public String getAppName() {
        // Without a context "<app_name>" is replaced by "", so it simply disappears from the text.
        if (null == context) {
            return "";
        }
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return null != label ? label.toString() : "";
    }
}
