package tv.belsario.sync.message;

/**
 * Pauses the video playing on the screen.
 */
public class PauseMessage extends SyncMessage {

    public PauseMessage() {
        // No fields: the name alone is the command.
        super("PAUSE");
    }
}
