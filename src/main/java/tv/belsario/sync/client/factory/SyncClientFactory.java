/*
 * Builds the layered sync client for a device. Non-Chromecast devices get a DefaultSyncClient. For
 * Chromecast, the sync type configured in UiSettings picks a Google Cast-only client, a
 * custom-channel client, a hybrid client or a DefaultSyncClient. Every choice except the Cast-only
 * one passes through wrapClient, which stacks a timeout layer, a receiver filter and a
 * player-state layer around it; the outermost wrapper is what the caller gets.
 */
package tv.belsario.sync.client.factory;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import tv.belsario.api.LayoutsConfig;
import tv.belsario.sync.client.BaseSyncClient;
import tv.belsario.device.controller.client.sync.impl.DefaultSyncClient;
import tv.belsario.device.controller.client.sync.impl.googlecast.GCCustomChannelClient;
import tv.belsario.device.controller.client.sync.impl.googlecast.GoogleCastClient;
import tv.belsario.sync.client.googlecast.HybridSyncClient;
import tv.belsario.device.controller.client.sync.impl.googlecast.PositionPollingClient;
import tv.belsario.sync.client.filter.ReceiverSyncClient;
import tv.belsario.sync.client.state.PlayerSyncClient;
import tv.belsario.device.controller.client.sync.wrapper.timeout.LayeredSyncClient;
import tv.belsario.device.type.DeviceType;
import tv.belsario.devices.client.core.base.ControllerType;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.ui.config.UiSettings;
import tv.belsario.utils.Logger;

public class SyncClientFactory {
  public static final String TAG = "SyncClientFactory";
  public static final int SHORT_TIMEOUT_MS = 6 * 1000; // 6 secs
  public static final int MEDIUM_TIMEOUT_MS = 90 * 1000; // 90 secs
  public static final int LONG_TIMEOUT_MS = 120 * 1000; // 2 mins
  public static final int EXTRA_LONG_TIMEOUT_MS = 300 * 1000; // 5 mins

  public static BaseSyncClient createClient(ClientRequest clientRequest, DeviceType deviceType) {
    // Only CHROMECAST consults the configured sync type; every other device type gets the wrapped
    // DefaultSyncClient.
    if (deviceType.equals(DeviceType.CHROMECAST)) {
      return createChromecastClient(clientRequest, deviceType);
    } else {
      return wrapClient(new DefaultSyncClient(), clientRequest, deviceType);
    }
  }

  /**
   * The sync client for a controller built for the device: the controller type follows from the
   * device's type, so the device type decides.
   */
  public static BaseSyncClient createClient(ClientRequest clientRequest, ControllerType controllerType) {
    // The controllerType argument is not read, so the result matches createClient(clientRequest,
    // clientRequest.getDeviceType()).
    return createClient(clientRequest, clientRequest.getDeviceType());
  }

  // Wraps every client except the GoogleCast-only one in the common extensions.
  private static BaseSyncClient wrapClient(
      BaseSyncClient client, ClientRequest clientRequest, DeviceType deviceType) {
    // The order matters. LayeredSyncClient sits innermost with the device type's timeoutMs,
    // ReceiverSyncClient wraps it, and PlayerSyncClient is outermost, so it is the object
    // returned.
    BaseSyncClient wrappedClient = new LayeredSyncClient(client, deviceType.timeoutMs);
    wrappedClient = new ReceiverSyncClient(wrappedClient);
    wrappedClient = new PlayerSyncClient(wrappedClient);
    return wrappedClient;
  }

  /**
   * SOURCE retention drops this annotation after compilation, and it declares no members.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface ClientType {}

  private static BaseSyncClient createChromecastClient(
      ClientRequest clientRequest, DeviceType deviceType) {
    LayoutsConfig.ChromecastSyncType chromecastSyncType =
        UiSettings.getInstance().getChromecastSyncType();

    // Each comparison puts the constant on the left, so a null sync type matches no branch and
    // falls to the sync-only client.
    if (LayoutsConfig.ChromecastSyncType.GOOGLECAST.equals(chromecastSyncType)) {
      Logger.v(TAG, "Using GC ONLY client for Chromecast");
      BaseSyncClient gcClient = new GoogleCastClient();
      // PlayerSyncClient must sit directly inside PositionPollingClient, which reads playback
      // state only when its delegate is a PlayerSyncClient. This path skips wrapClient, so it has
      // no timeout layer.
      gcClient = new PlayerSyncClient(gcClient);
      gcClient = new PositionPollingClient(gcClient);
      return gcClient;
    } else if (LayoutsConfig.ChromecastSyncType.GOOGLECAST_CUSTOM_CHANNEL.equals(chromecastSyncType)) {
      Logger.v(TAG, "Using GC WITH CUSTOM CHANNEL client for Chromecast");
      BaseSyncClient customChannelClient = new GCCustomChannelClient();
      customChannelClient = wrapClient(customChannelClient, clientRequest, deviceType);
      return customChannelClient;
    } else if (LayoutsConfig.ChromecastSyncType.HYBRID.equals(chromecastSyncType)) {
      Logger.v(TAG, "Using HYBRID client for Chromecast");
      BaseSyncClient hybridClient = new HybridSyncClient();
      hybridClient = wrapClient(hybridClient, clientRequest, deviceType);
      return hybridClient;
    } else {
      Logger.v(TAG, "Using SYNC ONLY for Chromecast");
      BaseSyncClient defaultClient = new DefaultSyncClient();
      defaultClient = wrapClient(defaultClient, clientRequest, deviceType);
      return defaultClient;
    }
  }
}
