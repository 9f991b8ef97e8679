package tv.belsario.ui.manager;

import androidx.annotation.NonNull;

import org.json.JSONObject;

import tv.belsario.config.api.ConfigManager;
import tv.belsario.utils.JSONReader;

/**
 * UI switches as "yes"/"no" strings. The cloud config may set one under data.items.uiConfig.flags;
 * otherwise the caller's default decides.
 */
public class FlagProvider {

    /**
     * Boolean config values map to "yes"/"no". Any other type comes back as its string form, so a
     * string "true" stays "true" and a number 1 becomes "1".
     */
    @NonNull
    public String getFlag(String name, boolean defaultValue) {
        JSONObject node = JSONReader.getJSONObject(ConfigManager.getInstance().getJson(), "data.items.uiConfig.flags", null);
        if (null != node && node.has(name)) {
            Object value = node.opt(name);
            if (value instanceof Boolean) {
                return (Boolean) value ? "yes" : "no";
            }
            return String.valueOf(value);
        }
        // A missing flags node, or a flags node without this key, falls back to the caller's
        // default.
        return defaultValue ? "yes" : "no";
    }
}
