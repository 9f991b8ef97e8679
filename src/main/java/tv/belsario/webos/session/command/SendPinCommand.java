/*
 * Sends a PIN to the TV's pairing endpoint and reads the replies that follow. An acknowledgement
 * of the PIN is ignored. The callback gets TRUE only on a registered reply, whose client key is
 * saved under serviceId, and FALSE when the TV reports an application error.
 */
package tv.belsario.webos.session.command;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.command.socket.Command2;
import tv.belsario.storage.PreferenceStorage;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class SendPinCommand extends WebOsCommand<Boolean> {

    public static final String TAG = SendPinCommand.class.getSimpleName();

    private String pin;

    /**
     * Set through setServiceId; the client key is stored under it, the same key RegisterCommand
     * reads.
     */
    private String serviceId = null;

    public SendPinCommand(String pin, ICommandCallback<Boolean> callback) {
        super(callback);
        this.pin = pin;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }


    @Override
    public JSONObject buildRequest() {
        JSONObject request = super.buildRequest();
        JSONObject payload = new JSONObject();
        try {
            request.put("type", "request");
            request.put("uri", "ssap://pairing/setPin");

            // Example payload for pin 1234: {"pin":"1234"}.
            payload.put("pin", pin);
            request.put("payload", payload);
        } catch (JSONException e) {
            fail(BelsarioError.newError("COMMAND_FAILED",
                    e.getLocalizedMessage()));
            return null;
        }
        return request;
    }

    @Override
    public Command2.CommandResult handleResponse(JSONObject response) {
        Logger.v(TAG, "In handleJSONResponse " + response.toString());
        Command2.CommandResult handled = super.checkResponse(true, false, response);

        if (handled == Command2.CommandResult.IGNORE) {
            return handled;
        }

        if (handled == Command2.CommandResult.FAILURE) {
            try {
                // A FAILURE without an error field throws here and fails the command through the
                // catch.
                String error = response.getString("error");
                // "500 Application error" is logged as a failed PIN entry, completing with FALSE
                // and returning SUCCESS. "403 User denied access" is ignored, and any other error
                // fails.
                if (error != null
                        && error.equalsIgnoreCase("500 Application error")) {
                    Logger.v(TAG, "Pin entry failed");
                    complete(false, Boolean.FALSE);
                    return Command2.CommandResult.SUCCESS;

                } else if (error != null
                        && error.equalsIgnoreCase("403 User denied access")) {
                    Logger.v(TAG, "Ignoring redundant message - " + error);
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
                    // payload is read first, so a SUCCESS without a payload object returns
                    // FAILURE.
                    JSONObject payload = response.getJSONObject("payload");
                    if ((response.getString("type")
                            .equalsIgnoreCase("response"))
                            && payload.getString("returnValue")
                            .equalsIgnoreCase("true")) {
                        Logger.v(
                                TAG,
                                "[Confirm Pairing] : got success response to send pin");

                        // The acknowledgement does not call back; only the registered reply below
                        // completes with TRUE.
                        return Command2.CommandResult.IGNORE;
                    } else if (response.getString("type").equalsIgnoreCase(
                            "registered")) {

                        String clientInfo = payload.getString("client-key");
                        // Stores the key under serviceId, where RegisterCommand finds it on the
                        // next register for the same serviceId.
                        PreferenceStorage.putWebosPin(serviceId, clientInfo);


                        Logger.v(TAG,
                                "[Confirm Pairing] : paired successfully; saving client-key"
                                        + " with serviceId=" + serviceId);
                        complete(true, Boolean.TRUE);
                        return Command2.CommandResult.SUCCESS;
                    } else {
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
