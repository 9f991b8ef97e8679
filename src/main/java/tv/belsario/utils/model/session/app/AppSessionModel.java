package tv.belsario.utils.model.session.app;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host app's custom attributes, sent along with every metrics event.
 */
public class AppSessionModel {

    private static AppSessionModel instance;

    private JSONObject customAttributes = new JSONObject();

    public static synchronized AppSessionModel getInstance() {
        if (null == instance) {
            instance = new AppSessionModel();
        }
        return instance;
    }

    /**
     * Replaces the attributes (null clears them).
     */
    public synchronized void setCustomAttributes(JSONObject attributes) {
        // Starts from an empty object, so a null argument leaves no attributes.
        customAttributes = new JSONObject();
        addCustomAttributes(attributes);
    }

    /**
     * Adds the attributes, replacing those of the same names.
     */
    public synchronized void addCustomAttributes(JSONObject attributes) {
        if (null == attributes) {
            return;
        }
        for (Iterator<String> keys = attributes.keys(); keys.hasNext(); ) {
            String key = keys.next();
            try {
                customAttributes.put(key, attributes.opt(key));
            } catch (JSONException e) {
                // JSONObject.put rejects NaN and infinite numbers; that arrives here as an
                // unchecked exception.
                throw new IllegalArgumentException(e);
            }
        }
    }

    /**
     * A copy of the attributes.
     */
    public synchronized JSONObject getCustomAttributes() {
        try {
            // Copied by serializing and parsing again, so callers can change the result without
            // touching the model.
            return new JSONObject(customAttributes.toString());
        } catch (JSONException e) {
            // Only reachable if the model's own output fails to parse.
            throw new IllegalStateException(e);
        }
    }
}
