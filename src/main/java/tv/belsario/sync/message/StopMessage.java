package tv.belsario.sync.message;

/**
 * Stops the video playing on the screen; the param tells why (stop_by_user, stop_implicit).
 */
public class StopMessage extends ParamMessage {

    /**
     * The name STOP must match the case in SyncMessage.fromJson, or the message cannot be read
     * back.
     */
    public StopMessage() {
        super("STOP");
    }
}
