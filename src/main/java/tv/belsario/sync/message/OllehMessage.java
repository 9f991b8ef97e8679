package tv.belsario.sync.message;

/**
 * Sent by the screen app when it exits: the end of the connection ("hello" backwards).
 */
public class OllehMessage extends SyncMessage {

    public OllehMessage() {
        // HelloCheckSyncClient disconnects on this only after the handshake has completed.
        super("OLLEH");
    }
}
