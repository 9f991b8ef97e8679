/*
 * Base for messages whose only field is the param; subclasses differ only by the name they pass
 * up.
 */
package tv.belsario.sync.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message whose one field, param, tells why it is sent.
 */
public abstract class ParamMessage extends SyncMessage {

    private String param;

    protected ParamMessage(String name) {
        super(name);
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
        // A missing key reads back as null, and a null param is left out when written, so null
        // survives a round trip.
        param = json.optString("param", null);
    }
}
