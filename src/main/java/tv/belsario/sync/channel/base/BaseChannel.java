package tv.belsario.sync.channel.base;

import tv.belsario.sync.IChannelProvider;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.utils.ICommandCallback;

/**
 * A sync channel: a named line between the phone and the screen app. Messages received on it are
 * emitted to its receivers.
 */
public abstract class BaseChannel extends SyncMessageEmitter implements IChannelProvider {

    /**
     * Each subclass names its channel here. Messages it receives reach receivers through the
     * inherited emit.
     */
    public abstract String getChannelID();

    /**
     * Sends the message; the callback (may be null) hears whether it went out.
     */
    public abstract void send(SyncMessage message, ICommandCallback<Boolean> callback);
}
