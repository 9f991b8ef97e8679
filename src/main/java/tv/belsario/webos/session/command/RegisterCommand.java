/*
 * Builds the webOS register request that asks for PIN pairing. It adds any client key saved
 * earlier for serviceId, then reads the TV's replies. The callback gets FALSE when the TV answers
 * with PIN pairing or a registration is already running. It gets TRUE after a registered reply,
 * whose client key is then saved. setServiceId must be called before the request is built for a
 * saved key to be sent or stored.
 */
package tv.belsario.webos.session.command;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.command.socket.Command2;
import tv.belsario.storage.PreferenceStorage;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class RegisterCommand extends WebOsCommand<Boolean> {

    public static final String TAG = RegisterCommand.class.getSimpleName();

    /**
     * Stays null unless setServiceId is called; while null, no key is read or saved.
     */
    private String serviceId = null;

    public RegisterCommand(ICommandCallback<Boolean> callback) {
        super(callback);
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }


    @Override
    public JSONObject buildRequest() {
        JSONObject request = super.buildRequest();
        JSONObject payload = new JSONObject();
        JSONObject manifest = new JSONObject();
        JSONArray permissions = new JSONArray();
        try {
            request.put("type", "register");

            payload.put("pairingType", "PIN");

            if (null != serviceId) {
                Logger.v(TAG, "Looking for saved client key for serviceID=" + serviceId);
                // A stored value equal to NONE, ignoring case, counts as no key and is left out of
                // the payload.
                String lgClientKey = PreferenceStorage.getWebosPin(serviceId);
                if (!lgClientKey.equalsIgnoreCase("NONE")) {
                    Logger.v(TAG, "Found saved client key");
                    payload.put("client-key", lgClientKey);
                } else {
                    Logger.v(TAG, "Did not find client key =" + lgClientKey);
                }
            }

            // The manifest lists ten permissions, covering launching, app lists, input, mouse and
            // keyboard, and display control.
            manifest.put("manifestVersion", "1");
            permissions.put("LAUNCH");
            permissions.put("LAUNCH_WEBAPP");
            permissions.put("APP_TO_APP");
            permissions.put("READ_INSTALLED_APPS");
            permissions.put("READ_RUNNING_APPS");
            permissions.put("CONTROL_INPUT_TEXT");
            permissions.put("CONTROL_MOUSE_AND_KEYBOARD");
            permissions.put("CONTROL_DISPLAY");
            permissions.put("CONTROL_INPUT_JOYSTICK");
            permissions.put("CONTROL_INPUT_TV");

            manifest.put("permissions", permissions);
            payload.put("manifest", manifest);

            request.put("payload", payload);
        } catch (JSONException e) {
            fail(BelsarioError.newError("GENERIC_ERROR",
                    e.getLocalizedMessage()));
            // The error is reported through fail before null is returned.
            return null;
        }

        return request;
    }

    @Override
    public Command2.CommandResult handleResponse(JSONObject response) {

        Command2.CommandResult handled = super.checkResponse(false, false, response);

        Logger.v(TAG, "In handleJSONResponse " + response.toString());

        if (handled == Command2.CommandResult.IGNORE) {
            return handled;
        }

        // For a FAILURE, the reply's error text picks the outcome. "409 register already in
        // progress" completes with FALSE but returns SUCCESS, "403 User denied access" is ignored,
        // and anything else fails with a generic message.
        if (handled == Command2.CommandResult.FAILURE) {
            try {
                // getString throws when the reply has no error field; the catch below then fails
                // the command.
                String error = response.getString("error");
                if (error != null
                        && error.equalsIgnoreCase("409 register already in progress")) {
                    Logger.v(TAG, "Registration already in progress!");
                    complete(false, Boolean.FALSE);
                    return Command2.CommandResult.SUCCESS;
                } else if (error != null
                        && error.equalsIgnoreCase("403 User denied access")) {
                    Logger.v(TAG, "Ignoring redundant message = " + error);
                    return Command2.CommandResult.IGNORE;
                } else {
                    Logger.v(TAG,
                            "Got unknown error during confirm pairing");
                    fail(BelsarioError.newError(
                            "COMMAND_FAILED",
                            "Unknown error during confirm pairing"));
                    return Command2.CommandResult.FAILURE;
                }
            } catch (JSONException e) {
                fail(BelsarioError.newError(
                        "COMMAND_FAILED",
                        e.getLocalizedMessage()));
                return Command2.CommandResult.FAILURE;
            }
        } else {

            if (handled == Command2.CommandResult.SUCCESS) {
                try {
                    // payload is read first, so any reply lacking it returns FAILURE before its
                    // type is checked.
                    JSONObject payload = response.getJSONObject("payload");

                    // A returnValue true reply with pairingType PIN completes with FALSE, which
                    // keeps it apart from the TRUE given for a registered reply.
                    if ((response.getString("type")
                            .equalsIgnoreCase("response"))
                            && payload.getString("returnValue")
                            .equalsIgnoreCase("true")
                            && payload.getString("pairingType")
                            .equalsIgnoreCase("PIN")) {
                        Logger.v(TAG,
                                "Got pairing response with pairingType = pin");

                        complete(false, Boolean.FALSE);
                        return Command2.CommandResult.SUCCESS;
                    } else if (response.getString("type").equalsIgnoreCase(
                            "registered")) {

                        // The key saved here is what buildRequest later sends as client-key for
                        // the same serviceId.
                        String clientInfo = payload.getString("client-key");

                        if (null != serviceId) {
                            PreferenceStorage.putWebosPin(serviceId, clientInfo);
                        }

                        Logger.v(TAG,
                                "Already paired; saving client-key");

                        complete(true, Boolean.TRUE);
                        return Command2.CommandResult.SUCCESS;
                    } else {
                        // Other message types return IGNORE without calling back.
                        return Command2.CommandResult.IGNORE;
                    }
                } catch (JSONException e) {
                    return Command2.CommandResult.FAILURE;
                }
            }
        }

        return handled;
    }
}
