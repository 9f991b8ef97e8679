package tv.belsario.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.fragment.app.FragmentActivity;
import androidx.mediarouter.media.MediaRouter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import tv.belsario.api.BelsarioContext;
import tv.belsario.api.BelsarioOptions;
import tv.belsario.api.ISDKStartCallback;
import tv.belsario.api.ISmartPlayAdapter;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.device.type.DeviceType;
import tv.belsario.discovery.DeviceRegistry;
import tv.belsario.environment.Environment;
import tv.belsario.scanner.gcast.GCastScanner;
import tv.belsario.ssdp.SsdpSocket;
import tv.belsario.storage.PreferenceStorage;
import tv.belsario.storage.device.DeviceManager2;
import tv.belsario.stubs.cloud.ConfigServer;
import tv.belsario.stubs.discovery.SsdpResponder;
import tv.belsario.stubs.discovery.StandInTv;
import tv.belsario.stubs.sync.ReceiverApp;
import tv.belsario.stubs.sync.SyncRelay;
import tv.belsario.stubs.tv.dial.DialDevice;
import tv.belsario.sync.channel.factory.SyncChannelFactory;
import tv.belsario.utils.BelsarioError;
import tv.belsario.video.VideoSessionManager;

/**
 * The SDK as a host app runs it, through its API: on a Wi-Fi network, init with the application,
 * then start with an app id (production config from the config stand-in) and an adapter that
 * records the videos it is to play on the phone ("guid@position"); the app's activity (AppCompat
 * theme) in front. A Fire TV may be on the network (SSDP stand-in TV, its DIAL server, the sync
 * relay and its receiver app).
 */
public final class HostApp implements AutoCloseable {

    public final Application application = RuntimeEnvironment.getApplication();
    public final BelsarioContext sdk = BelsarioContext.getInstance();
    public final ConfigServer configServer;
    public final List<String> playedOnPhone = new CopyOnWriteArrayList<>();
    /**
     * Records each phone play as "guid@position", for example "v1@0" for guid "v1" at position 0.
     */
    public final ISmartPlayAdapter adapter = (context, video, position, autoPlay) ->
            playedOnPhone.add(((JSONObject) video).optString("guid") + "@" + position);
    private ActivityController<FragmentActivity> activity;

    // The Fire TV: the example app's DIAL name (stubs/cloud-config.json)
    public static final String FIRE_TV_APP = "tv.belsario.example.firetv";
    public DialDevice fireTv;
    private StandInTv fireTvOnNetwork;
    private SsdpResponder ssdp;
    private SyncRelay relay;
    private final List<ReceiverApp> tvApps = new CopyOnWriteArrayList<>();

    /**
     * On Wi-Fi, the SDK initialized.
     */
    public HostApp() throws Exception {
        // The active network reports Wi-Fi transport.
        ConnectivityManager connectivity = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        // A new MediaRouter and Cast scanner for this test's application (earlier tests' are stale)
        ReflectionHelpers.setStaticField(MediaRouter.class, "sGlobal", null);
        GCastScanner.INSTANCE = null;
        sdk.setApplication(application);
        // Clears what earlier tests stored before the SDK is initialized.
        PreferenceStorage.reset();
        configServer = new ConfigServer(ConfigServer.DEFAULT_CONFIG);
        System.setProperty(ConfigManager.CONFIG_URL_PROPERTY, configServer.getUrl());
        // Clears the initialized flag an earlier test may have left, before init runs.
        sdk.setInitialized(false);
        sdk.init(application);
        // What earlier tests left in the SDK's singletons
        DeviceRegistry.uninit();
        DeviceManager2.getInstance().reset();
        VideoSessionManager.getInstance().clearRequestedAndCurrent();
    }

    /**
     * A Fire TV joins the network (call before start): SSDP discovery finds it at 127.0.0.1, its
     * DIAL server has the example app if installed.
     */
    public HostApp withFireTv(boolean appInstalled) throws Exception {
        fireTv = new DialDevice();
        if (appInstalled) {
            fireTv.install(FIRE_TV_APP);
        }
        return withFireTv(fireTv.getApplicationUrl());
    }

    /**
     * A Fire TV whose DIAL server has the Application-URL (a FireTv stand-in's) joins the network,
     * as above.
     */
    public HostApp withFireTv(String dialApplicationUrl) throws Exception {
        fireTvOnNetwork = new StandInTv("127.0.0.1", "Amazon", "AFTMM", "AFTMM", "Living room Fire TV")
                .offer(StandInTv.DIAL, "/dial/dd.xml").applicationUrl(dialApplicationUrl);
        ssdp = new SsdpResponder();
        ssdp.add(fireTvOnNetwork);
        // Must be set before start, so the SDK's SSDP search reaches the responder.
        System.setProperty(SsdpSocket.ADDRESS_PROPERTY, ssdp.getAddress());
        System.setProperty(SsdpSocket.PORT_PROPERTY, String.valueOf(ssdp.getPort()));
        relay = new SyncRelay();
        System.setProperty(SyncChannelFactory.RELAY_URL_PROPERTY, relay.getUrl());
        return this;
    }

    /**
     * The Fire TV, once discovery lists it.
     */
    public static ClientRequest awaitFireTv() throws InterruptedException {
        MainLooper.runUntil(() -> null != fireTvListed());
        return fireTvListed();
    }

    /**
     * Matched by device type, so only the first Fire TV listed is found.
     */
    private static ClientRequest fireTvListed() {
        for (ClientRequest device : DeviceRegistry.getInstance().getDevices()) {
            if (DeviceType.FIRETV == device.deviceType) {
                return device;
            }
        }
        return null;
    }

    /**
     * The Fire TV's receiver app is open: it joins its sync channel (the config service's view of
     * this machine's address, then the TV's).
     */
    public ReceiverApp tvAppOpens() throws InterruptedException {
        ReceiverApp tvApp = new ReceiverApp(relay.getUrl(),
                ConfigManager.getInstance().getExternalIPV4Address() + ":" + fireTvOnNetwork.getAddress());
        tvApps.add(tvApp);
        return tvApp;
    }

    /**
     * Starts the SDK; what the start callback was told: true, or the error.
     */
    public Object start(String appId) throws InterruptedException {
        // Default options.
        return start(appId, new BelsarioOptions.Builder().build());
    }

    /**
     * Starts the SDK with the options; what the start callback was told: true, or the error.
     */
    public Object start(String appId, BelsarioOptions options) throws InterruptedException {
        AtomicReference<Object> started = new AtomicReference<>();
        sdk.start(appId, adapter, options, new ISDKStartCallback() {
            @Override
            public void onSuccess() {
                started.set(true);
            }

            @Override
            public void onFailure(BelsarioError error) {
                started.set(error);
            }
        });
        // Waits until the start callback has been told either way.
        MainLooper.runUntil(() -> null != started.get());
        return started.get();
    }

    /**
     * The app's activity, in front.
     */
    public FragmentActivity activity() {
        // Built once. The AppCompat theme is set before setup, since AppCompat views inflate only
        // under an AppCompat theme.
        if (null == activity) {
            activity = Robolectric.buildActivity(FragmentActivity.class);
            activity.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
            activity.setup();
        }
        return activity.get();
    }

    /**
     * A video of the app, as the app hands it to the SDK (one HLS stream).
     */
    public static JSONObject video(String guid, String title) throws JSONException {
        // The stream URL is under .invalid, which never resolves.
        return new JSONObject().put("guid", guid).put("title", title)
                .put("streams", new JSONArray().put(new JSONObject()
                        .put("url", "http://media.invalid/" + guid + ".m3u8").put("protocol", "HLS")));
    }

    @Override
    public void close() throws Exception {
        // The UI and the SDK stop before the activity is torn down and the pending work is run.
        UiHost.stop();
        sdk.stop();
        if (null != activity) {
            // Lifecycle order: pause, then stop, then destroy.
            activity.pause().stop().destroy();
        }
        MainLooper.runUntil(() -> true);
        // init hooked the SDK to network changes for good: unhook it, so that later tests'
        // network changes start no discovery
        ReflectionHelpers.<Set<?>>getStaticField(Environment.class, "callbacks").clear();
        sdk.setInitialized(false);
        configServer.close();
        System.clearProperty(ConfigManager.CONFIG_URL_PROPERTY);
        for (ReceiverApp tvApp : tvApps) {
            tvApp.close();
        }
        // The Fire TV, responder and relay exist only after withFireTv. The DialDevice is null
        // when a URL was passed in directly.
        if (null != fireTvOnNetwork) {
            fireTvOnNetwork.close();
            if (null != fireTv) {
                fireTv.close();
            }
            ssdp.close();
            relay.close();
            System.clearProperty(SsdpSocket.ADDRESS_PROPERTY);
            System.clearProperty(SsdpSocket.PORT_PROPERTY);
            System.clearProperty(SyncChannelFactory.RELAY_URL_PROPERTY);
        }
    }
}
