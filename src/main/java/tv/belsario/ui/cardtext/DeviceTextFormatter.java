/*
 * Replaces the placeholders in a card text. The app name is always filled. When a device is given,
 * its friendly name, model name and the display name of its device type are filled as well. Each
 * step is one TextFormatter.replacePlaceholder call on the result of the step before. formatText
 * is the entry point that requires a device and does the same work.
 */
package tv.belsario.ui.cardtext;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tv.belsario.device.type.ClientRequest;
import tv.belsario.ui.config.text.TextFormatter;

/**
 * Fills the device placeholders of a card text: "<screen_friendly_name>",
 * "<screen_device_type>", "<screen_model_name>", and "<app_name>".
 */
public class DeviceTextFormatter {

    public static final String FRIENDLY_NAME = "<screen_friendly_name>";
    public static final String DEVICE_TYPE = "<screen_device_type>";
    public static final String MODEL_NAME = "<screen_model_name>";

    private final TextFormatter formatter;

    public DeviceTextFormatter(Context context) {
        formatter = new TextFormatter(context);
    }

    @NonNull
    public String formatText(@Nullable String text, @NonNull ClientRequest device) {
        return enrich(text, device);
    }

    /**
     * Without a device only "<app_name>" is filled; the device placeholders stay.
     */
    @NonNull
    public String enrich(@Nullable String text, @Nullable ClientRequest device) {
        // Fills the app name first and passes null as the value, so TextFormatter decides what
        // goes in its place.
        String result = formatter.replacePlaceholder(text, TextFormatter.APP_NAME, null);
        if (null != device) {
            result = formatter.replacePlaceholder(result, FRIENDLY_NAME, device.friendlyName);
            result = formatter.replacePlaceholder(result, MODEL_NAME, device.modelName);
            // A device without a type leaves "<screen_device_type>" in the text, which avoids
            // reading displayName from a null type.
            if (null != device.getDeviceType()) {
                result = formatter.replacePlaceholder(result, DEVICE_TYPE, device.getDeviceType().displayName);
            }
        }
        return result;
    }
}
