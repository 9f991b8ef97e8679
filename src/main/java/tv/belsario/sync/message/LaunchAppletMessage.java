/*
 * Carries the id of the applet to open; the id is set only through the constructor, and fromJson
 * takes it from the "appletId" key.
 */
package tv.belsario.sync.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the screen app to open one of its applets.
 */
public class LaunchAppletMessage extends SyncMessage {

    private final String appletId;

    public LaunchAppletMessage(String appletId) {
        super("LAUNCH_APPLET");
        this.appletId = appletId;
    }

    public String getAppletId() {
        return appletId;
    }

    @Override
    protected void writeFields(JSONObject json) throws JSONException {
        // Left out when the id is null.
        json.putOpt("appletId", appletId);
    }
}
