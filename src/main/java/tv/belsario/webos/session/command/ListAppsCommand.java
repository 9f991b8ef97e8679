/*
 * Asks the TV's application manager for its installed apps and reports whether the app id given at
 * construction is among them.
 */
package tv.belsario.webos.session.command;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.command.socket.Command2;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class ListAppsCommand extends WebOsCommand<Boolean> {

    public static final String TAG = ListAppsCommand.class.getSimpleName();

    private String appId;


    public ListAppsCommand(String appId, ICommandCallback<Boolean> callback) {
        super(callback);
        this.appId = appId;
    }


    @Override
    public JSONObject buildRequest() {
        JSONObject request = super.buildRequest();
        try {
            request.put("type", "request");
            request.put("uri", "ssap://com.webos.applicationManager/listApps");
            return request;
        } catch (JSONException e) {
            fail(BelsarioError.newError("COMMAND_FAILED",
                    e.getLocalizedMessage()));
            // fail has already reported the error to the callback before null is returned.
            return null;
        }
    }

    @Override
    public Command2.CommandResult handleResponse(JSONObject response) {

        // Only a SUCCESS from the base handler is examined further; IGNORE and FAILURE pass
        // through unchanged.
        Command2.CommandResult result = super.handleResponse(response);

        if (result == Command2.CommandResult.SUCCESS) {
            try {
                // payload is read before the type check, so a message without a payload object
                // returns FAILURE even if its type is not "response".
                JSONObject payload = response.getJSONObject("payload");
                if (response.getString("type").equalsIgnoreCase("response")) {
                    if (payload.getString("returnValue").equalsIgnoreCase("true")) {
                        JSONArray apps = payload.getJSONArray("apps");
                        Logger.v(TAG, "[Get App List] " + apps.toString());

                        if (containsApp(apps)) {
                            complete(true, Boolean.TRUE);
                            return Command2.CommandResult.SUCCESS;
                        } else {
                            // A missing app completes the callback with FALSE and also returns
                            // FAILURE.
                            complete(false, Boolean.FALSE);
                            return Command2.CommandResult.FAILURE;
                        }
                    } else {
                        complete(false, Boolean.FALSE);
                        return Command2.CommandResult.FAILURE;
                    }
                } else {
                    return Command2.CommandResult.IGNORE;
                }
            } catch (JSONException e) {
                return Command2.CommandResult.FAILURE;
            }
        }
        return result;
    }


    /**
     * Stops at the first entry whose id matches ignoring case; for example, "com.example.app"
     * matches "COM.Example.App". A JSONException while reading any entry ends the search with
     * false.
     */
    private boolean containsApp(JSONArray apps) {

        try {
            for (int i = 0; i < apps.length(); i++) {
                JSONObject app = (JSONObject) apps.get(i);
                String foundAppId = app.getString("id");

                if (appId.equalsIgnoreCase(foundAppId)) {
                    return true;
                }
            }
        } catch (JSONException e) {
            return false;
        }

        return false;
    }
}
