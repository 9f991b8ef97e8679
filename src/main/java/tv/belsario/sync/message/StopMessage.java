package tv.belsario.sync.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stops the video playing on the screen; the param tells why (stop_by_user, stop_implicit).
 */
public class StopMessage extends SyncMessage {

    private String param;

    public StopMessage() {
        super("STOP");
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    @Override
    protected void writeFields(JSONObject json) throws JSONException {
        json.putOpt("param", param);
    }

    @Override
    protected void readFields(JSONObject json) {
        param = json.optString("param", null);
    }
}
