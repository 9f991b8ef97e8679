package tv.belsario.sync.message;

/**
 * Tells the screen app to exit; the param tells why (the disconnect reason, in lower case).
 */
public class ExitMessage extends ParamMessage {

    public ExitMessage() {
        // Set the reason with setParam; a null reason is left out of the JSON.
        super("EXIT");
    }
}
