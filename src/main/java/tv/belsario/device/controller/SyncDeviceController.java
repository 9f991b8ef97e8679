/*
 * Extends the base controller for devices reached through a sync channel: it resolves the channel
 * config (the screen config, else a default, then enriched with device data), labels the channel,
 * and exposes channel status and receiver registration with null checks on the channel. It also
 * records the result of app-install checks through a wrapping callback and powers devices on with
 * Wake-on-LAN. Connect, remote keys, app activity, power off and standby fail with
 * ABSTRACT_METHOD_NOT_IMPLEMENTED until a subclass overrides them. The inherited channel field
 * must be set before connectFromSync or disconnectFromSync is called, since neither checks it for
 * null.
 */
package tv.belsario.device.controller;

import androidx.annotation.NonNull;

import java.util.HashMap;

import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.api.ScreenDeviceConfig;
import tv.belsario.config.api.SyncChannelConfig;
import tv.belsario.device.controller.client.sync.impl.googlecast.GoogleCastClient;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.devices.client.core.base.ControllerType;
import tv.belsario.devices.control.RemoteKey;
import tv.belsario.devices.control.client.base.ChannelEvent;
import tv.belsario.devices.control.client.base.PowerControl;
import tv.belsario.sync.client.BaseSyncClient;
import tv.belsario.sync.client.forward.ForwardingSyncClient;
import tv.belsario.sync.IChannelProvider;
import tv.belsario.sync.channel.factory.SyncChannelConfigFactory;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;
import tv.belsario.wol.WolSender;

public abstract class SyncDeviceController extends BaseDeviceController implements PowerControl {

    //region Member variables
    private final String classLogTag = getClass().getSimpleName();

    /**
     * Read by getTargetAppId; set once in the constructor, either the shared ConfigManager
     * instance or one the caller passes in.
     */
    protected final ConfigManager configManager;

    /**
     * Set only through setControllerType; null until then.
     */
    protected ControllerType controllerType;

    /**
     * Written only by callbacks made with noteAppInstalled; stays false until such a check
     * succeeds with true.
     */
    protected boolean appInstalled;
    //endregion

    //region constructors
    public SyncDeviceController(final ClientRequest deviceInfo) {
        super(deviceInfo);
        this.configManager = ConfigManager.getInstance();
    }

    /**
     * Same as the one-argument constructor, but getTargetAppId reads from the given ConfigManager
     * instead of the shared instance.
     */
    public SyncDeviceController(final ClientRequest deviceInfo, ConfigManager configManager) {
        super(deviceInfo);
        this.configManager = configManager;
    }
    //endregion

    //region Launch and connection methods

    public boolean launchAppIfNeeded(final HashMap<String, String> launchParams, final boolean retrying, final LaunchListener.ConnectionCallback cb) {
        Logger.v(classLogTag, "launchApp()");
        // On a retry the app is taken as already launched: the callback gets onSuccess and true is
        // returned; on a first attempt the callback is left untouched and false is returned.
        if (retrying) {
            cb.onSuccess();
            return true;
        }
        return false;
    }

    public void unlaunchApp(String reason) {
        // Only logs; the reason is not used here.
        Logger.v(classLogTag, "unLaunchApp()");
    }

    @Override
    public void launchApp(ICommandCallback<Boolean> cb) {
        // Launching is just connecting, so it fails the same way connect does until a subclass
        // overrides connect.
        connect(cb);
    }

    @Override
    public void connect(ICommandCallback<Boolean> cb) {
        // Fails at once, with no message, for any controller that does not override it.
        cb.onFailure(BelsarioError.newError("ABSTRACT_METHOD_NOT_IMPLEMENTED"));
    }

    public void connectFromSync(SyncChannelConfig syncChannelConfig, final boolean autoReconnect, IChannelProvider.IChannelStatusCallback cb) {
        Logger.v(classLogTag, "connectFromSync() " + syncChannelConfig);
        // Config, autoReconnect and the status callback pass straight to the channel; only the
        // label is added, taken from getChannelLabel.
        channel.connect(syncChannelConfig, getChannelLabel(), autoReconnect, cb);
    }

    public void disconnectFromSync() {
        Logger.v(classLogTag, "disconnectFromSync()");
        channel.disconnect();
    }

    public SyncChannelConfig getSyncChannelConfig() {
        // Resolves for the current target app id, so a change in the screen config shows up on the
        // next call.
        return resolveChannelConfig(getTargetAppId());
    }

    //endregion

    //region Sync Channel Methods

    /**
     * Returns the target app id of the screen device config, or the app id if none is set
     */
    public String getTargetAppId() {
        // Returned as is if the config lookup throws before an assignment, so callers get an empty
        // string in that case.
        String targetAppId = "";
        try {
            ScreenDeviceConfig config =
                    configManager.getScreenDeviceConfig(deviceInfo.getDeviceType().configName);
            // Falls back to the manager's app id when there is no screen config for the device
            // type's config name, or its target app id is null or empty; e.g. mTargetAppId ""
            // yields getAppID().
            if (null == config || null == config.mTargetAppId || config.mTargetAppId.isEmpty()) {
                targetAppId = configManager.getAppID();
            } else {
                targetAppId = config.mTargetAppId;
            }
        } catch (Exception e) {
            Logger.e(classLogTag, "Error getting AppId: " + e.getLocalizedMessage());
        }
        return targetAppId;
    }

    /**
     * Resolves a channel config from various sources and finally enriches it with application specific data
     *
     * @param targetAppId
     * @return fully resolved channel config
     */
    public SyncChannelConfig resolveChannelConfig(final String targetAppId) {

        // Null on any lookup failure, see loadScreenChannelConfig.
        SyncChannelConfig config = loadScreenChannelConfig();
        // A null or invalid screen config is replaced by the default; either way the result is
        // then enriched with the target app id.
        if (config == null || !config.isValid()) {
            config = createDefaultChannelConfig();
        }

        return enrichChannelConfig(config, targetAppId);
    }

    /**
     * Reads the sync channel config from the screen config of this device type; any exception,
     * including a missing screen config making config null, is logged and yields null.
     */
    private SyncChannelConfig loadScreenChannelConfig() {

        SyncChannelConfig screenChannelConfig = null;
        try {

            ScreenDeviceConfig config = ConfigManager.getInstance().getScreenDeviceConfig(deviceInfo.getDeviceType().configName);
            screenChannelConfig = config.getSyncChannelConfig();

        } catch (Exception e) {
            Logger.e(classLogTag, "Failed to enrich the channel id" + e.getMessage());
        }

        return screenChannelConfig;
    }

    /**
     * The factory gets a provider rather than a ready map, so buildEnrichmentData runs each time
     * the factory calls getData.
     */
    private SyncChannelConfig enrichChannelConfig(SyncChannelConfig channelConfig, final String targetAppId) {

        SyncChannelConfigFactory channelConfigFactory = new SyncChannelConfigFactory();
        SyncChannelConfig channelConfigResolved = channelConfigFactory.getEnrichedSyncChannelConfig(
                channelConfig,
                new SyncChannelConfigFactory.ChannelConfigDataProvider() {
                    @NonNull
                    public HashMap<String, String> getData() {
                        return buildEnrichmentData(targetAppId);
                    }
                });

        return channelConfigResolved;
    }

    protected SyncChannelConfig createDefaultChannelConfig() {
        // Used when the screen config gives nothing valid; subclasses can override it to supply
        // another default.
        return SyncChannelConfigFactory.createPubnubChannelConfig("ext_ip:int_ip");
    }

    /**
     * Collects device fields and the target app id under fixed keys; null fields are stored as
     * null, since HashMap permits null values.
     */
    protected HashMap<String, String> buildEnrichmentData(String targetAppId) {

        HashMap<String, String> enrichmentData = new HashMap<>();

        try {
            enrichmentData.put("int_ip", deviceInfo.ipAddress);
            enrichmentData.put("serial_number", deviceInfo.serialNumber);
            enrichmentData.put("friendly_name", deviceInfo.friendlyName);
            enrichmentData.put("device_id", deviceInfo.deviceId);
            enrichmentData.put("app_id", targetAppId);
            enrichmentData.put("device_type", deviceInfo.getDeviceType().toString());
            enrichmentData.put("ext_ip", ConfigManager.getInstance().getExternalIPV4Address());

        } catch (Exception e) {
            // A failure part way through keeps the entries put before it; e.g. if getDeviceType()
            // throws, int_ip through app_id are present but device_type and ext_ip are missing.
            Logger.e(classLogTag, "Failed to provide enrichment data, " + e.getMessage());
        }

        return enrichmentData;
    }

    /**
     * Gets channel label for display purposes
     *
     * @return channel label
     */
    public String getChannelLabel() {
        String channelLabel = null;
        String targetAppId = getTargetAppId();
        // One specific target app id gets the VGA label and any other the APP label; e.g. a
        // friendly name of Living Room gives "APP Channel [Living Room]".
        if ("vzb0000000".equals(targetAppId)) {
            channelLabel = String.format("VGA Channel [%s]", deviceInfo.friendlyName);
        } else {
            channelLabel = String.format("APP Channel [%s]", deviceInfo.friendlyName);
        }
        return channelLabel;
    }
    //endregion

    //region Controller members

    public void setControllerType(ControllerType controllerType) {
        this.controllerType = controllerType;
    }

    /**
     * Length of the pairing code the TV shows: the device type's pin length, unless the
     * controller knows better for the TV's software version.
     */
    public int getPinLength() {
        // Plain device-type default here; subclasses override it to vary the length.
        return getDefaultPinLength();
    }

    /**
     * Whether any app runs on the TV.
     */
    public void isAppActive(ICommandCallback<Boolean> cb) {
        // Fails until overridden, so callers cannot tell from this class whether an app runs.
        cb.onFailure(BelsarioError.newError("ABSTRACT_METHOD_NOT_IMPLEMENTED", "isAppActive() not implemented"));
    }

    /**
     * Checks again whether the app is installed after the launch URL was given the app's DIAL
     * name; controllers without one just check.
     */
    public void updateAndCheckAppInstalled(String appId, String dialName, ICommandCallback<Boolean> cb) {
        // appId and dialName are ignored here; the result is whatever checkAppInstalled reports,
        // which fails in the base class unless overridden.
        checkAppInstalled(cb);
    }

    /**
     * Whether the last install check made through this controller found the app installed (false
     * before any check, and after a check that failed).
     */
    public boolean isAppInstalled() {
        return appInstalled;
    }

    /**
     * The callback of an install check, noting its result for isAppInstalled on the way.
     */
    protected ICommandCallback<Boolean> noteAppInstalled(final ICommandCallback<Boolean> cb) {
        // Wraps cb so each outcome updates appInstalled before being forwarded; pass the wrapper,
        // not cb, to a check for isAppInstalled to see its result.
        return new ICommandCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean installed) {
                // Boolean.TRUE.equals maps null to false, so onSuccess(null) stores false but
                // still forwards null to cb.
                appInstalled = Boolean.TRUE.equals(installed);
                cb.onSuccess(installed);
            }

            @Override
            public void onFailure(BelsarioError error) {
                // Resets the flag so a true from an earlier check is not reported after a failed
                // one.
                appInstalled = false;
                cb.onFailure(error);
            }
        };
    }

    /**
     * The sync channel reports itself ready.
     */
    public boolean isChannelReady() {
        BaseSyncClient syncChannel = getChannel();
        // False when no channel has been set yet.
        return null != syncChannel && syncChannel.isReady();
    }

    public boolean isConnected() {
        BaseSyncClient syncChannel = getChannel();
        // Only the CONNECTED state counts; any other state, or no channel, gives false.
        return null != syncChannel && syncChannel.getConnectionState() == BaseSyncClient.ConnectionState.CONNECTED;
    }

    public String getChannelId() {
        BaseSyncClient syncChannel = getChannel();
        // Empty string when there is no channel yet.
        return null != syncChannel ? syncChannel.getChannelId() : "";
    }

    /**
     * The TV is driven over Google Cast alone, with no sync relay in between.
     */
    public boolean isLocalOnly() {
        BaseSyncClient syncChannel = getChannel();
        // Looks through a forwarding wrapper to its root client before testing the type.
        if (syncChannel instanceof ForwardingSyncClient) {
            syncChannel = ((ForwardingSyncClient) syncChannel).getRootClient();
        }
        // A null channel or root client gives false, since instanceof is false for null.
        return syncChannel instanceof GoogleCastClient;
    }

    public ClientRequest deviceDetails() {
        // Returns the controller's own deviceInfo object, so changes made through it are seen by
        // this controller.
        return deviceInfo;
    }

    /**
     * The listener gets the messages arriving on the sync channel.
     */
    public void registerChannelEvent(ChannelEvent channelEvent) {
        BaseSyncClient syncChannel = getChannel();
        // With no channel yet the receiver is dropped, not queued, so it must be registered again
        // once the channel exists.
        if (null != syncChannel) {
            syncChannel.addReceiver(channelEvent);
        }
    }

    public void unregisterChannelEvent(ChannelEvent channelEvent) {
        BaseSyncClient syncChannel = getChannel();
        // Nothing to remove when there is no channel.
        if (null != syncChannel) {
            syncChannel.removeReceiver(channelEvent);
        }
    }

    public boolean isMuted() {
        return false;
    }

    public boolean supportsMute() {
        return false;
    }

    /**
     * These defaults report no mute or remote-key support, and sendRemoteKey fails to match, until
     * a subclass overrides them.
     */
    public boolean supportsRemoteKeys() {
        return false;
    }

    public void sendRemoteKey(RemoteKey key, ICommandCallback<Boolean> cb) {
        cb.onFailure(BelsarioError.newError("ABSTRACT_METHOD_NOT_IMPLEMENTED", "sendRemoteKey() not implemented"));
    }

    //endregion

    //region Power methods: Wake-on-LAN turns the TV on; turning it off is not supported here

    @Override
    public boolean supportsPowerOn() {
        // A new WolSender is asked each time whether this device can be woken, from its device
        // info.
        return new WolSender().canPowerOn(deviceInfo);
    }

    @Override
    public boolean supportsPowerOff() {
        // Matches powerOff and standby, which both fail in this class.
        return false;
    }

    @Override
    public void powerOn(ICommandCallback<Boolean> cb) {
        // Success reflects only WolSender.powerOn returning true; a false result is reported as a
        // missing MAC address.
        if (new WolSender().powerOn(deviceInfo)) {
            cb.onSuccess(true);
        } else {
            cb.onFailure(BelsarioError.newError("COMMAND_FAILED", "No MAC address to wake the device"));
        }
    }

    @Override
    public void wakeUp(ICommandCallback<Boolean> cb) {
        // Waking is the same Wake-on-LAN call as powering on.
        powerOn(cb);
    }

    @Override
    public void powerOff(ICommandCallback<Boolean> cb) {
        cb.onFailure(BelsarioError.newError("ABSTRACT_METHOD_NOT_IMPLEMENTED", "powerOff() not implemented"));
    }

    @Override
    public void standby(ICommandCallback<Boolean> cb) {
        cb.onFailure(BelsarioError.newError("ABSTRACT_METHOD_NOT_IMPLEMENTED", "standby() not implemented"));
    }
    //endregion
}
