/*
 * Runs the pairing card against an emulated home network that holds an LG webOS TV stub, a sync
 * relay and a receiver app joining the sync channel. One test closes the card; the other enters a
 * wrong PIN, then the right one, goes through the install card, waits for the connection, and then
 * reconnects without a PIN. The relay URL reaches the SDK through a system property, which stop
 * clears again.
 */
package tv.belsario.ui.presentations.pairing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.belsario.R;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.storage.device.DeviceManager2;
import tv.belsario.storage.device.DeviceStateManager.ConnectionState;
import tv.belsario.stubs.protocols.webos.WebOsTv;
import tv.belsario.stubs.sync.ReceiverApp;
import tv.belsario.stubs.sync.SyncRelay;
import tv.belsario.sync.channel.factory.SyncChannelFactory;
import tv.belsario.testing.MainLooper;
import tv.belsario.testing.HomeNetwork;
import tv.belsario.testing.UiHost;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.presentations.smartinstall.SmartInstallOverlayFragment;
import tv.belsario.ui.presentations.views.SmartInstallView;

@RunWith(RobolectricTestRunner.class)
public class PairingPresenterTest {

    /**
     * These fields are set by start and closed in stop, so each test must call start first.
     */
    private HomeNetwork network;
    private WebOsTv tv;
    private SyncRelay relay;
    private ReceiverApp tvApp;

    @After
    public void stop() throws Exception {
        UiHost.stop();
        network.close();
        tvApp.close();
        relay.close();
        // System properties last for the whole JVM, so clearing this one keeps the next test from
        // picking up this test's relay URL.
        System.clearProperty(SyncChannelFactory.RELAY_URL_PROPERTY);
    }

    /**
     * The host app, and an LG webOS TV never paired with this phone, without the app; once
     * launched, the TV app joins the sync channel named after the phone's and the TV's addresses.
     */
    private FragmentActivity start() throws Exception {
        FragmentActivity activity = UiHost.start();
        network = new HomeNetwork();
        tv = network.webOsTv("127.0.0.4", "Bedroom LG", "5.0.0");
        relay = new SyncRelay();
        // Set before any device is picked, since the SDK is given the relay address through this
        // property.
        System.setProperty(SyncChannelFactory.RELAY_URL_PROPERTY, relay.getUrl());
        tvApp = new ReceiverApp(relay.getUrl(), "127.0.0.1:127.0.0.4");
        return activity;
    }

    /**
     * The TV as SSDP discovery lists it.
     */
    private ClientRequest webOsTv() throws InterruptedException {
        return network.scan().await("127.0.0.4");
    }

    @Test
    public void closingThePairingCardDropsThePickedTvAndEndsTheFlow() throws Exception {
        FragmentActivity activity = start();

        UiHost.pickOnCastIcon(activity, webOsTv());
        MainLooper.runUntil(() -> null != UiHost.shown(activity, PairingFragment.class));
        UiHost.shown(activity, PairingFragment.class).requireView().findViewById(R.id.vzb_pairing_close).performClick();
        MainLooper.runUntil(() -> null == UiHost.shown(activity, PairingFragment.class));
        // DISCONNECTED rather than PHONE_CONNECTED: closing drops the pick and nothing else is
        // connected.
        assertEquals(ConnectionState.DISCONNECTED, DeviceManager2.getInstance().getState());
        // the cast icon's flow ended with it
        assertFalse(UIConfigHolder.getPresenter().getActiveEntryPoint().isInProgress());
    }

    @Test
    public void anUnpairedWebOsTvAsksForThePinItShowsThenInstallsAndLaunchesTheAppAndAsksNoPinAgain() throws Exception {
        FragmentActivity activity = start();
        ClientRequest device = webOsTv();

        UiHost.pickOnCastIcon(activity, device);
        MainLooper.runUntil(() -> null != UiHost.shown(activity, PairingFragment.class));
        // The state stays SCREEN_PAIRING_STARTED while the card is up.
        assertEquals(ConnectionState.SCREEN_PAIRING_STARTED, DeviceManager2.getInstance().getState());
        View card = UiHost.shown(activity, PairingFragment.class).requireView();
        EditText pin = card.findViewById(R.id.vzb_pairing_pin);
        View wrongPin = card.findViewById(R.id.vzb_pairing_wrong_pin);
        assertEquals("Enter the PIN shown on Bedroom LG",
                card.<TextView>findViewById(R.id.vzb_pairing_title).getText().toString());
        // The wrong-PIN notice starts hidden.
        assertFalse(wrongPin.isShown());

        // A wrong PIN: the card stays, says so and clears the field
        pin.setText(String.format("%08d", (Integer.parseInt(tv.getShownPin()) + 1) % 100000000));
        card.findViewById(R.id.vzb_pairing_confirm).performClick();
        // The cleared field signals that the rejection was handled; the notice is checked only
        // after it.
        MainLooper.runUntil(() -> pin.getText().length() == 0);
        assertTrue(wrongPin.isShown());

        // The PIN the TV shows pairs; the app is missing, so the install card follows
        pin.setText(tv.getShownPin());
        card.findViewById(R.id.vzb_pairing_confirm).performClick();
        MainLooper.runUntil(() -> null != UiHost.shown(activity, SmartInstallOverlayFragment.class));
        assertNull(UiHost.shown(activity, PairingFragment.class));
        // Confirming the install introduction leads to the install and launch; the wait ends when
        // this ClientRequest is the screen device.
        UiHost.shown(activity, SmartInstallOverlayFragment.class).requireView()
                .<SmartInstallView>findViewById(R.id.vzb_smartinstall_introduction_view)
                .getActionControlsView().getConfirmActionButton().performClick();
        MainLooper.runUntil(() -> device == DeviceManager2.getInstance().getScreenDevice());
        // The TV's foreground app being the example webOS package shows the launch reached the TV.
        assertEquals("tv.belsario.example.webos", tv.getForegroundApp());

        // Picked again, the TV knows the phone: it connects with no PIN asked
        DeviceManager2.getInstance().disconnect();
        MainLooper.runUntil(() -> null == DeviceManager2.getInstance().getScreenDevice());
        tvApp.close();
        // A new receiver on the same relay and channel replaces the closed one before the second
        // pick, so a TV app is there to join again.
        tvApp = new ReceiverApp(relay.getUrl(), "127.0.0.1:127.0.0.4");
        UiHost.pickOnCastIcon(activity, device);
        MainLooper.runUntil(() -> device == DeviceManager2.getInstance().getScreenDevice());
        // No pairing card on the second pick shows that the TV kept the pairing.
        assertNull(UiHost.shown(activity, PairingFragment.class));
    }
}
