package tv.belsario.command.socket;

import org.json.JSONObject;

import tv.belsario.utils.BelsarioError;

/**
 * A request sent over a CommandSocket: its JSON, and the handling of each response until it
 * reports SUCCESS or FAILURE (IGNORE keeps it waiting for the next response).
 */
public abstract class Command2 {

    public enum CommandResult {
        SUCCESS,
        FAILURE,
        IGNORE
    }

    /**
     * Called when the command reaches the head of the queue, not when it is added.
     */
    public abstract JSONObject toJson();

    public abstract CommandResult processResponse(JSONObject response);

    /**
     * The command cannot complete (the socket dropped, or a response did not parse).
     */
    public abstract void fail(BelsarioError error);
}
