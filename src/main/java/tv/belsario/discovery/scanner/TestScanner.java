/*
 * Stands in for real network discovery in test mode, where DiscoveryManager adds it under
 * ConnectionChannel.TEST instead of the SSDP and MSF scanners. Each startScan call registers a
 * fixed list of fake devices with DeviceRegistry, in a fixed order. A token filter, filled through
 * addTokenFilter before scanning, limits which of those devices are registered. addDevice lets a
 * caller register one custom device directly, outside the filter. Passive scanning and stopping do
 * nothing, so this scanner only ever adds devices.
 */
package tv.belsario.discovery.scanner;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.belsario.devices.connection.core.options.DeviceOptions;
import tv.belsario.discovery.DeviceRegistry;
import tv.belsario.device.info.ScanDevice;
import tv.belsario.device.ssdp.ServiceType;
import tv.belsario.device.type.DeviceType;

public class TestScanner extends Scanner {

    /**
     * The listed tokens are the values lint accepts for addTokenFilter; with SOURCE retention
     * nothing is checked at run time. The tokens of Device 4, Device 5 and the Samsung Tizen entry
     * are not listed, so with lint those devices are only registered when the filter is empty.
     */
    @StringDef({
            DEVICE_1_TOKEN, DEVICE_1_APP_STATUS_DELAY_TOKEN, DEVICE_1_PAIRING_INSTALL_DELAY_TOKEN,
            DEVICE_2_TOKEN, DEVICE_3_TOKEN,
            XBOX_ONE_NO_APP_TOKEN,
            FIRE_TV_NO_APP_TOKEN,
            ROKU_NO_APP_TOKEN,
            LG_WEBOS_TOKEN
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface TestScannerMarker {
    }

    public static final String DEVICE_1_TOKEN = "test_device_1_test";
    public static final String DEVICE_1_APP_STATUS_DELAY_TOKEN = "test_device_1_test_with_appstatusdelay";
    public static final String DEVICE_1_PAIRING_INSTALL_DELAY_TOKEN = "test_device1_test_appinstall_pairing_confirmappinstalldelay";
    public static final String DEVICE_2_TOKEN = "test_device_2_test";
    public static final String DEVICE_3_TOKEN = "test_device_3_test";
    public static final String XBOX_ONE_NO_APP_TOKEN = "test_xbox_one_no_app";
    public static final String FIRE_TV_NO_APP_TOKEN = "test_fire_tv_no_app";
    public static final String ROKU_NO_APP_TOKEN = "test_roku_no_app";
    public static final String LG_WEBOS_TOKEN = "test_lg_webos";

    private static final String CLASS_TAG =
            TestScanner.class.getSimpleName();

    /**
     * Created on the first getInstance call and returned on every later call; the public
     * constructor can still build separate instances, each starting with its own empty filter.
     */
    private static TestScanner instance;

    /**
     * Empty means every entry in startScan is registered; otherwise only entries whose token is in
     * the list. It only grows, since nothing here removes tokens.
     */
    private final List<String> tokenFilter;

    public static TestScanner getInstance() {
        if (instance == null) {
            instance = new TestScanner(ConnectionChannel.TEST);
        }
        return instance;
    }

    public TestScanner(ConnectionChannel descriptor) {
        super(descriptor);
        tokenFilter = new ArrayList<>();
    }

    /**
     * Appends the given tokens to the filter. Duplicates are kept but change nothing, because the
     * check is contains. For example, passing only ROKU_NO_APP_TOKEN makes the next startScan
     * register just the two Roku entries, ECP and DIAL.
     */
    public void addTokenFilter(@TestScannerMarker String... tokenFilter) {
        this.tokenFilter.addAll(Arrays.asList(tokenFilter));
    }

    /**
     * DiscoveryManager calls this each time its mode changes to ACTIVE, so the whole list is
     * registered again on every such change.
     */
    @Override
    public void startScan() {
        addDeviceIfAllowed(
                DeviceType.TEST_DEVICE,
                ServiceType.TEST,
                "Device 1",
                "test_device_1",
                "test_ip_1",
                DEVICE_1_TOKEN,
                new DeviceOptions()
        );
        addDeviceIfAllowed(
                DeviceType.TEST_DEVICE,
                ServiceType.TEST,
                "Device 1",
                "test_device_1",
                "test_ip_1",
                DEVICE_1_TOKEN,
                new DeviceOptions()
        );
        // Same name and IP as Device 1 but a separate id and token, with an app status delay of 1
        // * 1000 = 1000 passed to the options builder.
        addDeviceIfAllowed(
                DeviceType.TEST_DEVICE,
                ServiceType.TEST,
                "Device 1",
                "test_device_1_with_appStatusDelay",
                "test_ip_1",
                DEVICE_1_APP_STATUS_DELAY_TOKEN,
                new DeviceOptions.DeviceOptionsBuilder()
                        .setAppStatusDelay(1 * 1000)
                        .build()
        );

        // The pairing install delay given to the builder is 3 * 500 = 1500.
        addDeviceIfAllowed(
                DeviceType.TEST_DEVICE_PAIRING,
                ServiceType.TEST,
                "TEST DEVICE PAIRING",
                "test_device1_appinstall_pairing_confirmappinstalldelay",
                "test_device1_pairing_ip",
                DEVICE_1_PAIRING_INSTALL_DELAY_TOKEN,
                new DeviceOptions.DeviceOptionsBuilder()
                        .setAppInstalled(false)
                        .setPairingRequired(false)
                        .setPairingInstallDelay(3 * 500)
                        .build()
        );
        addDeviceIfAllowed(
                DeviceType.TEST_DEVICE,
                ServiceType.TEST,
                "Device 2",
                "test_device_2",
                "test_ip_2",
                DEVICE_2_TOKEN,
                new DeviceOptions.DeviceOptionsBuilder()
                        .setAppInstalled(true)
                        .build()
        );

        addDeviceIfAllowed(
                DeviceType.TEST_DEVICE,
                ServiceType.TEST,
                "Device 3",
                "test_device_3",
                "test_ip_3",
                DEVICE_3_TOKEN,
                new DeviceOptions.DeviceOptionsBuilder()
                        .setAppInstalled(false)
                        .build()
        );

        addDeviceIfAllowed(
                DeviceType.TEST_DEVICE_WITH_NO_APP_INSTALL,
                ServiceType.TEST,
                "Device 4",
                "test_device_4",
                "test_ip_4",
                "test_device_4_test",
                new DeviceOptions.DeviceOptionsBuilder()
                        .setAppInstalled(false)
                        .build()
        );

        addDeviceIfAllowed(
                DeviceType.TEST_DEVICE_WITH_PAIRING_NO_APP_INSTALL,
                ServiceType.TEST,
                "Device 5",
                "test_device_5",
                "test_ip_5",
                "test_device_5_test",
                new DeviceOptions.DeviceOptionsBuilder()
                        .setPairingRequired(false)
                        .setAppInstalled(false)
                        .build()
        );

        // The Xbox is registered twice, once for MEDIA_RENDERER and once for DIAL, with the same
        // id, IP and token, so one filter token selects both entries.
        addDeviceIfAllowed(
                DeviceType.XBOX_ONE,
                ServiceType.MEDIA_RENDERER,
                "XBOX ONE w/o app",
                "test_xbox_one_no_app_dial",
                "test_xbox_one_no_app_ip",
                XBOX_ONE_NO_APP_TOKEN,
                new DeviceOptions.DeviceOptionsBuilder()
                        .setAppInstalled(false)
                        .build()
        );

        addDeviceIfAllowed(
                DeviceType.XBOX_ONE,
                ServiceType.DIAL,
                "XBOX ONE w/o app",
                "test_xbox_one_no_app_dial",
                "test_xbox_one_no_app_ip",
                XBOX_ONE_NO_APP_TOKEN,
                new DeviceOptions.DeviceOptionsBuilder()
                        .setAppInstalled(false)
                        .build()
        );

        addDeviceIfAllowed(
                DeviceType.FIRETV,
                ServiceType.DIAL,
                "Fire TV w/o app",
                "test_fire_tv_no_app_dial",
                "test_fire_tv_no_app_ip",
                FIRE_TV_NO_APP_TOKEN,
                new DeviceOptions.DeviceOptionsBuilder()
                        .setAppInstalled(false)
                        .build()
        );

        // Unlike the other entries, this Roku ECP entry passes null options, while its DIAL twin
        // below passes options with the app marked not installed.
        addDeviceIfAllowed(
                DeviceType.ROKU,
                ServiceType.ECP,
                "Roku w/o app",
                "test_roku_no_app_ecp",
                "test_roku_no_app_ip",
                ROKU_NO_APP_TOKEN,
                null
        );

        addDeviceIfAllowed(
                DeviceType.ROKU,
                ServiceType.DIAL,
                "Roku w/o app",
                "test_roku_no_app_dial",
                "test_roku_no_app_ip",
                ROKU_NO_APP_TOKEN,
                new DeviceOptions.DeviceOptionsBuilder()
                        .setAppInstalled(false)
                        .build()
        );

        // Its token is the plain string "test_samsung_tizen_no_app", not one of the constants
        // above, so it can only be picked by an empty filter or an unannotated call.
        addDeviceIfAllowed(
                DeviceType.SAMSUNGTV_TIZEN,
                ServiceType.SAMSUNG_MSF,
                "Samsung Tizen w/o app",
                "test_samsung_tizen_no_app_msf",
                "test_samsung_tizen_no_app_ip",
                "test_samsung_tizen_no_app",
                new DeviceOptions.DeviceOptionsBuilder()
                        .setAppInstalled(false)
                        .build()
        );

        // The LG entry sets only pairingRequired to false and leaves the app installed flag at the
        // builder's default.
        addDeviceIfAllowed(
                DeviceType.LG_WEBOS,
                ServiceType.LG_WEBOS,
                "LG WebOS",
                "test_lg_webos",
                "test_lg_webos_ip",
                LG_WEBOS_TOKEN,
                new DeviceOptions.DeviceOptionsBuilder()
                        .setPairingRequired(false)
                        .build()
        );

    }

    /**
     * Builds the ScanDevice and registers it only if the filter is empty or holds this token. The
     * token is passed to ScanDevice as its sixth argument, in the same slot that addDevice fills
     * from testDeviceNoAppStatusToken.
     */
    private void addDeviceIfAllowed(
            DeviceType type,
            ServiceType service,
            String name,
            String id,
            String ip,
            String token,
            DeviceOptions options) {
        if (tokenFilter.isEmpty() || tokenFilter.contains(token)) {
            DeviceRegistry.register(
                    new ScanDevice(
                            type,
                            service,
                            name,
                            id,
                            ip,
                            token,
                            options
                    )
            );
        }
    }

    /**
     * Registers one device right away, ignoring the token filter, which only startScan entries go
     * through.
     */
    public void addDevice(
            DeviceType type,
            ServiceType service,
            String name,
            String id,
            String ip,
            String testDeviceNoAppStatusToken,
            DeviceOptions deviceOptions,
            boolean appInstalled) {
        ScanDevice device =
                new ScanDevice(
                        type,
                        service,
                        name,
                        id,
                        ip,
                        testDeviceNoAppStatusToken,
                        deviceOptions
                );
        // The installed state is set on the device after it is built, from the appInstalled flag.
        // This runs whatever the given deviceOptions hold.
        if (appInstalled) {
            device.markAppInstalled();
        } else {
            device.markAppNotInstalled();
        }
        DeviceRegistry.register(device);
    }

    /**
     * DiscoveryManager calls this when the mode changes from ACTIVE to PASSIVE. It does nothing
     * here, so devices already registered stay in place.
     */
    @Override
    public void startPassiveScan() {
        // Do nothing
    }

    /**
     * DiscoveryManager calls this when it moves to STOPPED. It does nothing, so no device is
     * removed by stopping.
     */
    @Override
    public void stopScan() {
        // Do nothing
    }

}
