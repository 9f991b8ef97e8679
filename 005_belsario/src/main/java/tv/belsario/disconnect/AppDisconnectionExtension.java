/*
 * Ties a DisconnectionMonitor to a device connection and turns detected disconnections into
 * failure reports on the caller's callbacks. The connect-request callback and the channel status
 * callback are kept in fields as they pass through. Once the channel reports success, monitoring
 * starts, and the monitor's two callbacks map onto handlers that each report an EXCEEDED_TIMEOUT
 * error once and then drop the stored callback. release stops the monitor after the base class has
 * released.
 */
package tv.belsario.disconnect;

import java.util.HashMap;

import tv.belsario.config.api.SyncChannelConfig;
import tv.belsario.device.controller.SyncDeviceController;
import tv.belsario.device.controller.ConnectionCallback;
import tv.belsario.device.controller.base.extension.BaseConnectionExtension;
import tv.belsario.sync.IChannelProvider;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 * Detect channel disconnection and forward the disconnection to the client app
 */
public class AppDisconnectionExtension extends BaseConnectionExtension
{
  private static final String TAG = "AppDisconnectionExtension";
  
  private DisconnectionMonitor monitor;
  private ConnectionCallback connectCallback;
  private IChannelProvider.IChannelStatusCallback channelStatusCallback;
  
  public AppDisconnectionExtension(SyncDeviceController device)
  {
    super(device);
  }
  
  @Override
  protected void createMonitor()
  {
    // Passes the extension itself as the device that the monitor polls for play state, idle time
    // and check level.
    monitor = new DisconnectionMonitor(this);
  }
  
  @Override
  public boolean handleConnectRequest(
      HashMap<String, String> params,
      boolean isReconnect,
      ConnectionCallback cb)
  {
    // The base handling runs first, but its return value is discarded and false is returned
    // whatever it was.
    super.handleConnectRequest(params, isReconnect, cb);
    this.connectCallback = cb;
    return false;
  }
  
  @Override
  public void connectChannel(SyncChannelConfig config, boolean interactiveConnect, final IChannelProvider.IChannelStatusCallback callback)
  {
    // The caller's callback is wrapped so that monitoring starts on success before the caller
    // hears of it; failures and disconnections pass through unchanged.
    super.connectChannel(config, interactiveConnect, new IChannelProvider.IChannelStatusCallback()
    {
      @Override
      public void onConnectionSuccess()
      {
        startMonitoring();
        callback.onConnectionSuccess();
      }
      
      @Override
      public void onConnectionFailure(BelsarioError connectionError)
      {
        callback.onConnectionFailure(connectionError);
      }
      
      @Override
      public void onDisconnection(BelsarioError disconnectionError)
      {
        callback.onDisconnection(disconnectionError);
      }
    });
    channelStatusCallback = callback;
  }
  
  private void startMonitoring()
  {
    Logger.d(TAG, "start monitoring");
    monitor.startMonitoring(new DisconnectionMonitor.DisconnectionCallback()
    {
      @Override
      public void onAppDisconnected()
      {
        handleAppDisconnection();
      }
      
      @Override
      public void onSyncDisconnected()
      {
        handleSyncDisconnection();
      }
    });
  }
  
  @Override
  public void release()
  {
    super.release();
    monitor.stopMonitoring();
  }
  
  private void handleAppDisconnection()
  {
    Logger.w(TAG, "Monitoring detected disconnection from app");
    if (null != connectCallback)
    {
      // Cleared after use so that a later detection cannot report a second failure for the same
      // connect request.
      connectCallback.onFailure(BelsarioError.newError("EXCEEDED_TIMEOUT", "Connection timed out"));
      connectCallback = null;
    }
  }
  
  private void handleSyncDisconnection()
  {
    Logger.w(TAG, "Monitoring detected disconnection from sync");
    if (null != channelStatusCallback)
    {
      // The tracker is told before the channel callback, and only while a callback is still held.
      DisconnectionTracker.getInstance().onSyncDisconnected();
      channelStatusCallback.onDisconnection(BelsarioError.newError("EXCEEDED_TIMEOUT", "Connection timed out"));
      channelStatusCallback = null;
    }
  }
}
