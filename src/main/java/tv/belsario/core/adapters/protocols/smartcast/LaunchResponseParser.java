/*
 * Treats a SmartCast answer as successful only when its STATUS object's RESULT is SUCCESS (case
 * ignored); a null answer or missing STATUS fails.
 */
package tv.belsario.core.adapters.protocols.smartcast;

import org.json.JSONObject;

/**
 * Reads a SmartCast answer: {"STATUS": {"RESULT": "SUCCESS", ...}, ...}.
 */
public class LaunchResponseParser {

    public boolean isSuccess(JSONObject response) {
        JSONObject status = null == response ? null : response.optJSONObject("STATUS");
        return null != status && "SUCCESS".equalsIgnoreCase(status.optString("RESULT"));
    }
}
