package tv.belsario.sync.channel.base;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import tv.belsario.sync.message.SyncMessage;

/**
 * Hands each emitted sync message to its receivers, in the order they were added. A receiver is
 * held once however often it is added; receivers may be added and removed while a message is
 * being handed on.
 */
public class SyncMessageEmitter {

    public interface SyncMessageReceiver {
        void onReceive(SyncMessage message);
    }

    private final Set<SyncMessageReceiver> receivers = new CopyOnWriteArraySet<>();

    /**
     * Null is ignored. Adding a receiver already held keeps its first position.
     */
    public void addReceiver(SyncMessageReceiver receiver) {
        if (null != receiver) {
            receivers.add(receiver);
        }
    }

    /**
     * Removing a receiver that is not held does nothing.
     */
    public void removeReceiver(SyncMessageReceiver receiver) {
        receivers.remove(receiver);
    }

    protected void emit(SyncMessage message) {
        // Iterates a snapshot, so adds and removes during delivery apply from the next message. An
        // exception from one receiver stops delivery to the rest.
        for (SyncMessageReceiver receiver : receivers) {
            receiver.onReceive(message);
        }
    }
}
