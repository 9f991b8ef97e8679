package tv.belsario.sync.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the screen app to exit; the param tells why (the disconnect reason, in lower case).
 */
public class ExitMessage extends SyncMessage {

    private String param;

    public ExitMessage() {
        super("EXIT");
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
