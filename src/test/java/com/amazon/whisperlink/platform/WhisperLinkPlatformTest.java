/*
 * The tests run in name order: job1 to job5, then path1 and path2, then stop_job1 before
 * stop_path3. They share the static peer and a flag saying whether it hosts ECHO. Each test calls
 * local() to get this process's WhisperPlay. Discovery tests add a Snapshots listener with a
 * filter and wait until the peer's uuid appears in, or leaves, the reported lists.
 */
package com.amazon.whisperlink.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;


import com.amazon.whisperlink.core.platform.PlatformCoreManager;
import com.amazon.whisperlink.exception.WPTException;
import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.service.Registrar;
import com.amazon.whisperlink.util.Connection;
import com.amazon.whisperlink.util.WhisperLinkUtil;
import com.amazon.whisperplay.ServiceEndpoint;
import com.amazon.whisperplay.discovery.DiscoveryManager;
import com.amazon.whisperplay.discovery.Filter;
import com.amazon.whisperplay.discovery.FilterKey;
import com.amazon.whisperplay.hosting.ServiceDescription;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.ConnectException;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The WhisperLink platform jobs between two devices on this machine: this test's process (one
 * platform per process) and a {@link WhisperLinkPeer} process, both with mDNS and TCP on
 * loopback. The platform of this process stays up across the tests; the last two stop it and
 * start it again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDexFile.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WhisperLinkPlatformTest {
    /**
     * The service id the peer hosts with Echo.Impl, and the sid of the discovery filter.
     */
    private static final String ECHO = "amzn.test.echo";
    /**
     * The limit for Snapshots.await and for the first snapshot in path2.
     */
    private static final long WAIT_SECONDS = 60;

    private static PeerProcess peer;
    /**
     * This must be cleared whenever a test stops the peer's ECHO, or the next discoverPeerEcho
     * would skip hosting and wait for an endpoint that is never announced.
     */
    private static boolean peerHostsEcho;

    private static WhisperPlayImpl local() throws Exception {
        return PeerProcess.startLocalDevice();
    }

    /**
     * Synchronized, so the check and the set of the flag happen together and "host" is sent at
     * most once per stop.
     */
    private static synchronized PeerProcess peerHostingEcho() throws Exception {
        peer = PeerProcess.shared();
        if (!peerHostsEcho) {
            // This blocks until the peer replies "hosted" (PeerProcess waits up to 120 s), so the
            // service exists before the listener is added.
            peer.send("host " + ECHO, "hosted");
            peerHostsEcho = true;
        }
        return peer;
    }

    /** Listens with a filter and hands out the snapshots it receives. */
    private static class Snapshots implements DiscoveryManager.DiscoveryListener {
        final LinkedBlockingQueue<List<ServiceEndpoint>> received = new LinkedBlockingQueue<List<ServiceEndpoint>>();

        @Override
        public void servicesAvailable(List<ServiceEndpoint> endpoints) {
            // Each callback becomes one queued snapshot. await takes them in order and drops those
            // that don't match.
            received.add(endpoints);
        }

        @Override
        public void refreshComplete() {
        }

        /** Waits for a snapshot holding the device's endpoint (found) or not (gone). */
        ServiceEndpoint await(String uuid, boolean found) throws InterruptedException {
            long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(WAIT_SECONDS);
            // The time left is recomputed on each pass. With 60 s, a snapshot after 20 s leaves
            // about 40 s for the next poll.
            for (long left = WAIT_SECONDS * 1000; left > 0; left = end - System.currentTimeMillis()) {
                List<ServiceEndpoint> snapshot = received.poll(left, TimeUnit.MILLISECONDS);
                // A null poll means the time ran out with no snapshot, so the loop ends in the
                // AssertionError.
                if (snapshot == null) {
                    break;
                }
                ServiceEndpoint endpoint = null;
                // If the uuid appears more than once, the last match is kept.
                for (ServiceEndpoint candidate : snapshot) {
                    if (uuid.equals(candidate.getUuid())) {
                        endpoint = candidate;
                    }
                }
                // This serves both directions: found=true returns the endpoint, and found=false
                // returns null once a snapshot lacks the device.
                if ((endpoint != null) == found) {
                    return endpoint;
                }
            }
            throw new AssertionError("No snapshot " + (found ? "with" : "without") + " an endpoint of " + uuid);
        }
    }

    /** Finds the peer's echo service on the inet channel. */
    private static ServiceEndpoint discoverPeerEcho(WhisperPlayImpl whisperPlay, Snapshots snapshots) throws Exception {
        PeerProcess other = peerHostingEcho();
        // Limiting the filter to the inet channel keeps the endpoint on the loopback TCP route.
        whisperPlay.getDiscoveryManager().addListener(snapshots,
                new Filter(ECHO).put(FilterKey.COMMUNICATION_CHANNELS, "inet"));
        return snapshots.await(other.uuid, true);
    }

    @Test
    public void job1_platformStartsUnderRobolectric() throws Exception {
        local();
        PlatformCoreManager platform = PlatformCoreManager.getPlatformManager();
        assertTrue(platform.isStarted());
        assertNotNull(platform.getRegistrar());
        // A positive unsecure port shows that the inet route has bound a listening port.
        assertTrue(platform.getLocalDevice(false).getRoutes().get("inet").getUnsecurePort() > 0);
    }

    @Test
    public void job2_hostedServiceIsInTheLocalRegistrar() throws Exception {
        WhisperPlayImpl whisperPlay = local();
        ServiceEndpoint hosted = whisperPlay.getHostingManager().startService(new ServiceDescription("amzn.test.local"),
                Echo.class, new Echo.Impl("local"));
        Connection<Registrar.Iface, Registrar.Client> registrar = WhisperLinkUtil.getRegistrarConnection();
        try {
            boolean listed = false;
            for (Description service : registrar.getClient().getLocalRegisteredServices()) {
                // The |= sets listed if any registered sid matches.
                listed |= service.getSid().equals("amzn.test.local");
            }
            assertTrue(listed);
            assertEquals(whisperPlay.getAbout().getUuid(), hosted.getUuid());
        } finally {
            registrar.close();
            // Stopping here in finally keeps amzn.test.local from staying registered for later
            // tests when an assertion fails.
            whisperPlay.getHostingManager().stopService(hosted);
        }
    }

    @Test
    public void job3_serviceOfTheOtherDeviceIsFoundOverMdnsAndGoesWhenStopped() throws Exception {
        WhisperPlayImpl whisperPlay = local();
        Snapshots snapshots = new Snapshots();
        ServiceEndpoint endpoint = discoverPeerEcho(whisperPlay, snapshots);
        assertEquals(ECHO, endpoint.getServiceId());
        // Both processes bind to loopback through DeviceUtil.INET_ADDRESS_PROPERTY.
        assertEquals("127.0.0.1", endpoint.getExtendedInfo().getValue(ServiceEndpoint.ExtendedInfo.DEVICE_IPv4_ADDRESS));

        peer.send("stop " + ECHO, "stopped");
        // The flag is cleared right after the stop, so a later test hosts again even if the await
        // below fails.
        peerHostsEcho = false;
        // This waits for a snapshot without the peer, showing that discovery reports the removal.
        snapshots.await(peer.uuid, false);
        whisperPlay.getDiscoveryManager().removeListener(snapshots);
    }

    @Test
    public void job4_clientCallsTheOtherDeviceOverTcp() throws Exception {
        WhisperPlayImpl whisperPlay = local();
        Snapshots snapshots = new Snapshots();
        ServiceEndpoint endpoint = discoverPeerEcho(whisperPlay, snapshots);
        whisperPlay.getDiscoveryManager().removeListener(snapshots);

        Echo client = endpoint.createClient(Echo.class);
        try {
            // Echo.Impl on the peer prefixes its own uuid, so this reply shows the peer answered,
            // not this device.
            assertEquals(peer.uuid + ":hello", client.echo("hello"));
        } finally {
            endpoint.releaseClientResources(client);
        }
    }

    @Test
    public void job5_eachDeviceHasItsOwnUuid() throws Exception {
        String uuid = local().getAbout().getUuid();
        assertEquals(PlatformCoreManager.getPlatformManager().getLocalDeviceUUID(), uuid);
        assertFalse(uuid.isEmpty());
        // The ids differ because the peer sets ANDROID_ID to "peer-<pid>" and this process sets
        // "local-test-device-<pid>".
        assertNotEquals(peerHostingEcho().uuid, uuid);
    }

    @Test
    public void path1_connectingToAStoppedServiceFailsWithWPTException() throws Exception {
        WhisperPlayImpl whisperPlay = local();
        Snapshots snapshots = new Snapshots();
        ServiceEndpoint endpoint = discoverPeerEcho(whisperPlay, snapshots);
        // The endpoint was found before the stop. The await below confirms that the peer no longer
        // announces it, so the call runs after the stop has taken effect.
        peer.send("stop " + ECHO, "stopped");
        peerHostsEcho = false;
        snapshots.await(peer.uuid, false);
        whisperPlay.getDiscoveryManager().removeListener(snapshots);
        try {
            endpoint.createClient(Echo.class).echo("hello");
            fail("connected to a stopped service");
        } catch (WPTException expected) {
        }
    }

    @Test
    public void path2_filterMatchingNothingReportsNothing() throws Exception {
        WhisperPlayImpl whisperPlay = local();
        Snapshots echoes = new Snapshots();
        // Finding the peer's echo first shows that discovery is running and sees the peer, so the
        // empty result for the other filter means something.
        discoverPeerEcho(whisperPlay, echoes);
        whisperPlay.getDiscoveryManager().removeListener(echoes);

        Snapshots nothing = new Snapshots();
        whisperPlay.getDiscoveryManager().addListener(nothing, new Filter("amzn.test.nothing"));
        // The first snapshot must arrive within the wait and be empty.
        List<ServiceEndpoint> first = nothing.received.poll(WAIT_SECONDS, TimeUnit.SECONDS);
        assertTrue(first != null && first.isEmpty());
        // Polling continues until 5 s pass with no snapshot, and each later snapshot must also be
        // empty.
        for (List<ServiceEndpoint> later = nothing.received.poll(5, TimeUnit.SECONDS); later != null;
                later = nothing.received.poll(5, TimeUnit.SECONDS)) {
            assertTrue(later.isEmpty());
        }
        whisperPlay.getDiscoveryManager().removeListener(nothing);
    }

    /** Runs after the stop (by name): a stopped platform starts again on a new port. */
    @Test
    public void stop_path3_platformRestartsListening() throws Exception {
        local();
        // The port may change on restart, so it is read again after each refused connect.
        int port = PlatformCoreManager.getPlatformManager().getLocalDevice(false).getRoutes().get("inet").getUnsecurePort();
        long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(10);
        // Retries every 100 ms for up to 10 s and returns on the first connection that succeeds.
        while (true) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return;
            } catch (ConnectException e) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("the restarted platform does not listen on " + port);
                }
                Thread.sleep(100);
                port = PlatformCoreManager.getPlatformManager().getLocalDevice(false).getRoutes().get("inet").getUnsecurePort();
            }
        }
    }

    /** Runs last but one (by name): it stops this process's platform. */
    @Test
    public void stop_job1_platformStops() throws Exception {
        local();
        PlatformCoreManager platform = PlatformCoreManager.getPlatformManager();
        // The port is read before shutdown, while the inet route is still there.
        int port = platform.getLocalDevice(false).getRoutes().get("inet").getUnsecurePort();
        WhisperPlayImpl.getInstance().shutDown();
        assertFalse(platform.isStarted());
        assertFalse(WhisperPlayImpl.getInstance().isReady());
        // A refused connection shows that the listening socket was closed.
        try (Socket socket = new Socket("127.0.0.1", port)) {
            fail("the platform still listens on " + port);
        } catch (ConnectException expected) {
        }
    }
}
