package com.amazon.whisperplay.install.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.amazon.whisperlink.platform.PeerProcess;
import com.amazon.whisperlink.platform.ShadowDexFile;
import com.amazon.whisperlink.platform.WhisperLinkPeer;
import com.amazon.whisperlink.service.Device;
import com.amazon.whisperplay.service.install.InstallException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The install service of the Fire TV stand-in of the peer process, found and asked from this
 * device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDexFile.class)
public class InstallServiceTest {
    /** Starts looking for the install services; the devices found go to the queue. */
    private static LinkedBlockingQueue<Device> startDiscovery() throws Exception {
        // The local WhisperLink device is started before the adaptor, so discovery begins on a
        // device that is already up.
        PeerProcess.startLocalDevice();
        final LinkedBlockingQueue<Device> found = new LinkedBlockingQueue<Device>();
        WhisperPlayInstallServiceAdaptor.start(RuntimeEnvironment.getApplication(), WhisperLinkPeer.INSTALL_SERVICE,
                new WhisperPlayInstallServiceAdaptor.InstallServiceListener() {
                    @Override
                    public void installServiceDiscovered(Device device) {
                        found.add(device);
                    }

                    @Override
                    public void installServiceLost(Device device) {
                    }
                });
        // Every device found is queued, including unrelated ones; awaitDevice does the filtering.
        return found;
    }

    /**
     * Returns the first queued device with the given uuid and drops the rest. Each poll waits up
     * to 60 seconds, so the total wait can run longer while other devices keep arriving.
     */
    private static Device awaitDevice(LinkedBlockingQueue<Device> found, String uuid) throws InterruptedException {
        // Other WhisperLink devices on this machine (another build's TV) may be found too
        Device device;
        do {
            device = found.poll(60, TimeUnit.SECONDS);
            // poll gives null on timeout, and this turns it into a test failure before the uuid
            // comparison is reached.
            assertNotNull("no install service found", device);
        } while (!uuid.equals(device.getUuid()));
        return device;
    }

    @Test
    public void tvTellsInstalledVersionsAndInstallsByProductId() throws Exception {
        PeerProcess tv = PeerProcess.shared();
        LinkedBlockingQueue<Device> found = startDiscovery();
        try {
            // The TV is told to come up only after discovery has started, so its appearance is
            // caught by the listener.
            tv.send("firetv", "firetv");
            Device device = awaitDevice(found, tv.uuid);

            assertEquals(WhisperLinkPeer.INSTALLED_VERSION, WhisperPlayInstallServiceAdaptor.getInstalledPackageVersion(
                    device, WhisperLinkPeer.INSTALLED_PACKAGE));
            try {
                WhisperPlayInstallServiceAdaptor.getInstalledPackageVersion(device, "com.example.missing");
                fail("a package the TV lacks is installed");
            } catch (InstallException expected) {
                // A package the TV lacks is reported as an InstallException whose message says
                // "not installed", never as a null or empty version.
                assertTrue(expected.message.contains("not installed"));
            }
            // After installing by product id, the product's package version can be read like any
            // other.
            WhisperPlayInstallServiceAdaptor.installByProductId(device, WhisperLinkPeer.PRODUCT_ID);
            assertEquals(WhisperLinkPeer.PRODUCT_VERSION, WhisperPlayInstallServiceAdaptor.getInstalledPackageVersion(
                    device, WhisperLinkPeer.PRODUCT_PACKAGE));
        } finally {
            // Discovery is stopped even when an assertion fails, so the next test starts with no
            // adaptor running.
            WhisperPlayInstallServiceAdaptor.stop();
        }
    }

    /**
     * A second Fire TV has the same services as the first, whose services hash is then known: it
     * is reported with its name too (the mDNS resolution before its TXT record is not reported).
     * Two Fire TVs of their own, as the shared one may have its player app open.
     */
    @Test
    public void secondFireTvIsReportedWithItsName() throws Exception {
        PeerProcess first = PeerProcess.another();
        PeerProcess second = PeerProcess.another();
        LinkedBlockingQueue<Device> found = startDiscovery();
        try {
            first.send("firetv", "firetv");
            // The first TV must be seen before the second starts; only then is the services hash
            // already known when the second appears.
            awaitDevice(found, first.uuid);
            second.send("firetv", "firetv");
            assertNotNull(awaitDevice(found, second.uuid).getFriendlyName());
        } finally {
            WhisperPlayInstallServiceAdaptor.stop();
        }
    }
}
