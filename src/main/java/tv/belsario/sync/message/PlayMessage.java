package tv.belsario.sync.message;

/**
 * Resumes the video playing on the screen.
 */
public class PlayMessage extends SyncMessage {

    public PlayMessage() {
        // No fields: the name alone is the command.
        super("PLAY");
    }
}
