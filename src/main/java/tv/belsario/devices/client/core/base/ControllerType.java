package tv.belsario.devices.client.core.base;

import tv.belsario.d.a.a.b.sync.LaunchSyncConnectionExtension;
import tv.belsario.d.a.a.b.sync.SyncLaunchConnectionExtension;
import tv.belsario.device.control.impl.session.FireTvSession;
import tv.belsario.device.control.impl.session.SamsungSession;
import tv.belsario.device.control.impl.session.SonyBdpSession;
import tv.belsario.device.control.impl.session.SonyTvSession;
import tv.belsario.device.control.impl.session.TestDeviceSession;
import tv.belsario.device.controller.VizioCastController;
import tv.belsario.device.controller.XboxOneController;
import tv.belsario.device.controller.XboxOneDialController;
import tv.belsario.device.controller.impl.assist.GoogleCastAssistController;
import tv.belsario.devices.client.core.basic.DeviceController;
import tv.belsario.launcher.DialUdapLauncher;
import tv.belsario.launcher.LgWebOsInstalledAppLauncher;
import tv.belsario.launcher.LgWebOsLauncher;
import tv.belsario.launcher.RokuLauncher;

/**
 * The controller a device is driven by, as DeviceControllerFactory builds it: controllerClass is
 * the base controller (constructor taking the ClientRequest), strategyClass the app connection
 * extension wrapped around it (constructor taking the SyncDeviceController). A null controller
 * class means the type has no controller (the phone, unknown and non-TV devices); a null strategy
 * means the bare controller is used, as for the test devices, which have no connector either.
 * Cast devices connect sync and launch together, all others launch first, then connect sync.
 */
public enum ControllerType {
    /**
     * A null controllerClass means nothing is built for the type, so these types have no
     * controller to connect through.
     */
    ANDROID(null, null),
    UNKNOWN(null, null),
    BAD_DEVICE(null, null),
    /**
     * With a null strategy the bare TestDeviceSession is used; only TEST_DEVICE_PAIRING gets the
     * launch-then-sync extension around it.
     */
    TEST_DEVICE(TestDeviceSession.class, null),
    TEST_DEVICE_WITH_NO_APP_INSTALL(TestDeviceSession.class, null),
    TEST_DEVICE_WITH_PAIRING_NO_APP_INSTALL(TestDeviceSession.class, null),
    TEST_DEVICE_PAIRING(TestDeviceSession.class, LaunchSyncConnectionExtension.class),
    WAN_DEVICE(null, null),
    WIFI_DEVICE(null, null),
    APPLETV(null, null),
    ROKU(RokuLauncher.class, LaunchSyncConnectionExtension.class),
    FIRETV(FireTvSession.class, LaunchSyncConnectionExtension.class),
    /**
     * The base DeviceController reports the app launched at once, so CHROMECAST reaches its app
     * through the sync channel, which SyncLaunchConnectionExtension connects along with the
     * launch.
     */
    CHROMECAST(DeviceController.class, SyncLaunchConnectionExtension.class),
    CHROMECAST_ASSIST(GoogleCastAssistController.class, SyncLaunchConnectionExtension.class),
    LG_NETCAST(DialUdapLauncher.class, LaunchSyncConnectionExtension.class),
    LG_WEBOS(LgWebOsLauncher.class, LaunchSyncConnectionExtension.class),
    LG_WEBOS__FULL_APP(LgWebOsInstalledAppLauncher.class, LaunchSyncConnectionExtension.class),
    VIZIO_SMARTCAST(VizioCastController.class, LaunchSyncConnectionExtension.class),
    VIZIO(XboxOneController.class, LaunchSyncConnectionExtension.class),
    SONYTV_2014(SonyTvSession.class, LaunchSyncConnectionExtension.class),
    SONY_BDP(SonyBdpSession.class, LaunchSyncConnectionExtension.class),
    SAMSUNGTV_SMART(SamsungSession.class, LaunchSyncConnectionExtension.class),
    SAMSUNGTV_TIZEN(SamsungSession.class, LaunchSyncConnectionExtension.class),
    // DIAL is only an additional service of the Xbox, so it gets the controller that copes
    // without a DIAL launcher.
    XBOX_ONE(XboxOneDialController.class, LaunchSyncConnectionExtension.class);

    /**
     * Raw classes, either may be null; a non-null controllerClass needs a ClientRequest
     * constructor and a non-null strategyClass a SyncDeviceController one.
     */
    public final Class controllerClass;
    public final Class strategyClass;

    ControllerType(Class controllerClass, Class strategyClass) {
        this.controllerClass = controllerClass;
        this.strategyClass = strategyClass;
    }
}
