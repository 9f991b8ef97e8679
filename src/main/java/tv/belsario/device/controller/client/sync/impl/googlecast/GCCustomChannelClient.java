/*
 * Sends and receives sync messages over a custom data channel on top of the Google Cast client.
 * connectChannel creates the channel once, registers this client as receiver, and mirrors the
 * channel's status into connectionState before calling the optional status callback. sendMessage
 * runs the base logic and then forwards the message to the channel; sayHello goes only through
 * that path, with a callback that logs the outcome. disconnect tears the channel down and drops
 * it, so the next connectChannel builds a new one.
 */
package tv.belsario.device.controller.client.sync.impl.googlecast;

import com.google.android.gms.cast.MediaStatus;

import tv.belsario.config.api.SyncChannelConfig;
import tv.belsario.sync.IChannelProvider;
import tv.belsario.sync.channel.base.BaseChannel;
import tv.belsario.sync.channel.factory.SyncChannelFactory;
import tv.belsario.sync.channel.implementations.googlecast.GoogleCastFacade;
import tv.belsario.sync.message.HelloMessage;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 * An extension of the SyncClient implementation that uses a custom data channel to send/receive
 * messages from the Sync web receiver.
 */
public class GCCustomChannelClient extends GoogleCastClient {
  private static final String TAG = "GCCustomChannelClient";

  // ---------------------------------------------------------------------------
  // GCCustomChannelClient : connectChannel
  // ---------------------------------------------------------------------------

  private BaseChannel channel;

  @Override
  protected void connectChannel(
      SyncChannelConfig channelConfig,
      String alias,
      boolean autoConnect,
      final IChannelProvider.IChannelStatusCallback statusCallback) {

    // The channel is built only when none exists. Unlike DefaultSyncClient there is no channel ID
    // comparison, so a different config has no effect until disconnect clears the field. The alias
    // is likewise set only alongside a new channel.
    if (null == channel) {
      channel = SyncChannelFactory.create(channelConfig);
      this.alias = alias;
    }

    channel.addReceiver(this);
    // connectionState is inherited; it stays CONNECTING until one of the callbacks below fires.
    connectionState = ConnectionState.CONNECTING;

    channel.connect(
        new IChannelProvider.IChannelStatusCallback() {

          @Override
          public void onConnectionSuccess() {
            connectionState = ConnectionState.CONNECTED;
            logClientState();
            // The caller may pass a null statusCallback, in which case only the state and the log
            // change.
            if (null != statusCallback) {
              statusCallback.onConnectionSuccess();
            }
          }

          @Override
          public void onConnectionFailure(BelsarioError BelsarioError) {
            connectionState = ConnectionState.NOT_CONNECTED;
            logClientState();
            if (null != statusCallback) {
              statusCallback.onConnectionFailure(BelsarioError);
            }
          }

          @Override
          public void onDisconnection(BelsarioError BelsarioError) {
            connectionState = ConnectionState.NOT_CONNECTED;
            logClientState();
            if (null != statusCallback) {
              statusCallback.onDisconnection(BelsarioError);
            }
          }
        });
  }

  // ---------------------------------------------------------------------------
  // GCCustomChannelClient : disconnect
  // ---------------------------------------------------------------------------
  @Override
  public void disconnect() {
    super.disconnect();
    if (null != channel) {
      channel.disconnect();
      // Cleared so the next connectChannel creates a fresh channel from its config.
      channel = null;
    }
  }

  // ---------------------------------------------------------------------------
  // GCCustomChannelClient : sendMessage / sayHello
  // ---------------------------------------------------------------------------
  @Override
  public void sendMessage(SyncMessage message, ICommandCallback<Boolean> callback) {
    super.sendMessage(message, callback);

    // With no channel, the message goes only through the base class and channel.send is skipped.
    if (null != channel) {
      channel.send(message, callback);
    }
  }

  @Override
  public void sayHello(String type) {
    // super.sayHello is not called. The hello goes out only through sendMessage, with a callback
    // that just logs success or failure.
    HelloMessage helloMessage = new HelloMessage();
    helloMessage.setType(type);
    sendMessage(
        helloMessage,
        new ICommandCallback<Boolean>() {

          @Override
          public void onSuccess(Boolean result) {
            Logger.d(
                TAG,
                String.format(
                    "[%s] Successfully sent HELLO message %s",
                    getClass().getSimpleName(), helloMessage));
          }

          @Override
          public void onFailure(BelsarioError error) {
            Logger.d(
                TAG,
                String.format(
                    "[%s] Failed to send HELLO message %s",
                    getClass().getSimpleName(), helloMessage));
          }
        });
  }

  // ---------------------------------------------------------------------------
  // GCCustomChannelClient : MEDIA STATUS UPDATES
  // ---------------------------------------------------------------------------
  @Override
  public void onStatusUpdated() {
    // The status is read from the shared GoogleCastFacade and only logged; nothing is forwarded to
    // receivers here.
    MediaStatus status = GoogleCastFacade.getInstance().getMediaStatus();
    Logger.v(TAG, "Got media status = " + status);
  }

  @Override
  public BaseChannel getChannel() {
    // Null before connectChannel and after disconnect.
    return channel;
  }
}
