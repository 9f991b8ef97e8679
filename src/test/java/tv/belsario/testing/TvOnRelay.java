package tv.belsario.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.time.Duration;

import org.robolectric.RuntimeEnvironment;

import tv.belsario.api.BelsarioContext;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.api.SDKMode;
import tv.belsario.config.api.URLMode;
import tv.belsario.device.ssdp.ServiceType;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.device.type.DeviceType;
import tv.belsario.discovery.DeviceRegistry;
import tv.belsario.discovery.scanner.TestScanner;
import tv.belsario.storage.PreferenceStorage;
import tv.belsario.storage.device.DeviceManager2;
import tv.belsario.storage.device.DeviceStateManager;
import tv.belsario.stubs.cloud.ConfigServer;
import tv.belsario.stubs.sync.ReceiverApp;
import tv.belsario.stubs.sync.SyncRelay;
import tv.belsario.sync.channel.factory.SyncChannelFactory;
import tv.belsario.video.VideoSessionManager;

/**
 * The SDK with its config fetched from the config stand-in, the sync relay stand-in running, and
 * a TV of the test mode's sync-connected type (TEST_DEVICE_PAIRING: the basic controller, launch
 * then sync) that the test scanner finds; its receiver app joins the channel the SDK's channel
 * config names (external address from the config service, then the TV's address).
 */
public final class TvOnRelay implements AutoCloseable {

    public static final String TV_ID = "living_room_tv";
    public static final String TV_IP = "living_room_tv_ip";

    public final ConfigServer configServer;
    public final SyncRelay relay;

    public TvOnRelay() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        BelsarioContext.getInstance().setApplication(application);
        PreferenceStorage.reset();
        configServer = new ConfigServer(ConfigServer.DEFAULT_CONFIG);
        System.setProperty(ConfigManager.CONFIG_URL_PROPERTY, configServer.getUrl());
        relay = new SyncRelay();
        System.setProperty(SyncChannelFactory.RELAY_URL_PROPERTY, relay.getUrl());

        Object fetched = CloudConfig.request("example-app", URLMode.PRODUCTION);
        // Fails setup at once with the mode that came back, rather than later inside a test.
        if (SDKMode.ACTIVE != fetched) {
            throw new IllegalStateException("Config fetch: " + fetched);
        }
        // What earlier tests left in the SDK's singletons
        DeviceRegistry.uninit();
        DeviceManager2.getInstance().reset();
        VideoSessionManager.getInstance().clearRequestedAndCurrent();
        // A condition that is already true just runs what is queued, once.
        MainLooper.runUntil(() -> true);
    }

    /**
     * The TV's receiver app starts and joins its channel.
     */
    public ReceiverApp startTvApp() throws Exception {
        // The channel name is the external IPv4 address, a colon, then TV_IP.
        return new ReceiverApp(relay.getUrl(), ConfigManager.getInstance().getExternalIPV4Address() + ":" + TV_IP);
    }

    /**
     * The test scanner finds the TV; the registry gives it its controller.
     */
    public ClientRequest discoverTv() throws Exception {
        TestScanner.getInstance().addDevice(DeviceType.TEST_DEVICE_PAIRING, ServiceType.TEST, "Living room TV",
                TV_ID, TV_IP, TestScanner.DEVICE_1_PAIRING_INSTALL_DELAY_TOKEN, null, true);
        // The TV is listed only once the looper has run, within MainLooper's ten-second limit.
        MainLooper.runUntil(() -> null != find());
        return find();
    }

    /**
     * The TV's receiver app starts, the user picks the TV and the SDK connects to the app.
     */
    public ReceiverApp connectTvApp() throws Exception {
        // Started before the pick, so the app is already on the channel when the SDK connects.
        ReceiverApp app = startTvApp();
        pick(discoverTv());
        MainLooper.runUntil(() -> state() == DeviceStateManager.ConnectionState.SCREEN_CONNECTED);
        return app;
    }

    public static ClientRequest find() {
        for (ClientRequest device : DeviceRegistry.getInstance().getDevices()) {
            if (TV_ID.equals(device.deviceId)) {
                return device;
            }
        }
        // Null while the TV is not listed.
        return null;
    }

    /**
     * The user picks the TV: the SDK launches its app and connects to it.
     */
    public static void pick(ClientRequest tv) {
        DeviceManager2.getInstance().selectDevice(tv);
        DeviceManager2.getInstance().launchAndConnect(tv);
    }

    public static DeviceStateManager.ConnectionState state() {
        return DeviceManager2.getInstance().getState();
    }

    public static void passTime(long ms) {
        // Advances Robolectric's clock and runs what falls due; no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Override
    public void close() throws Exception {
        // Only a connected screen is disconnected through the device manager; otherwise that step
        // is skipped.
        if (state() == DeviceStateManager.ConnectionState.SCREEN_CONNECTED) {
            DeviceManager2.getInstance().disconnect();
        }
        ClientRequest tv = find();
        if (null != tv && null != tv.deviceController) {
            // Also ends the monitoring of a connection the TV ended
            tv.deviceController.disconnectFromSync();
        }
        DeviceRegistry.uninit();
        // The looper is drained before the servers close, so nothing still queued reaches closed
        // servers.
        MainLooper.runUntil(() -> true);
        relay.close();
        configServer.close();
        // Cleared last so later tests do not get the URLs of closed servers.
        System.clearProperty(SyncChannelFactory.RELAY_URL_PROPERTY);
        System.clearProperty(ConfigManager.CONFIG_URL_PROPERTY);
    }
}
