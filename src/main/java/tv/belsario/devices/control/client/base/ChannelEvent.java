package tv.belsario.devices.control.client.base;

import tv.belsario.sync.channel.base.SyncMessageEmitter;

/**
 * Listener for the messages arriving on a controller's sync channel (register it with
 * SyncDeviceController.registerChannelEvent).
 */
public interface ChannelEvent extends SyncMessageEmitter.SyncMessageReceiver {
}
