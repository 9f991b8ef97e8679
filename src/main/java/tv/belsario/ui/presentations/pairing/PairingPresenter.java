package tv.belsario.ui.presentations.pairing;

import androidx.annotation.NonNull;

import tv.belsario.device.type.ClientRequest;
import tv.belsario.storage.device.DeviceManager2;
import tv.belsario.storage.device.DeviceStateManager;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.presentations.fragment.BaseFragment;
import tv.belsario.ui.presentations.smartinstall.SmartInstallPresenter;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;

/**
 * Drives the pairing card of a selected screen that is not paired: the PIN the TV shows pairs
 * it, and the launch and connect go on; a wrong PIN is asked for again; closing the card drops
 * the selection.
 */
public class PairingPresenter implements PairingContract.Presenter {

    private static final String TAG = "PairingPresenter";

    @NonNull
    private final ClientRequest device;
    /**
     * Null until shown and again once closed or destroyed; the answer callbacks do nothing while
     * it is null.
     */
    private PairingContract.Layout card;

    public PairingPresenter(@NonNull ClientRequest device) {
        this.device = device;
    }

    /**
     * Shows the card on the main thread.
     */
    public void show() {
        // The card is assigned on the main thread, where the answer callbacks also read it.
        AsyncManager.runOnUI(() -> card = (PairingContract.Layout) UIConfigHolder.getLayoutManager()
                .showLayout(PairingContract.Layout.class.getName(), this));
    }

    @Override
    public ClientRequest getDevice() {
        return device;
    }

    /**
     * The TV's answer may come on its connection's thread: the card hears it on the main thread.
     */
    @Override
    public void onConfirmClicked(String pin) {
        device.deviceController.confirmPairing(pin, new ICommandCallback<Boolean>() {
            @Override
            public void onSuccess(final Boolean paired) {
                AsyncManager.runOnUI(() -> {
                    // The card was closed or dismissed before the TV answered: the answer changes
                    // nothing.
                    if (null == card) {
                        return;
                    }
                    // A null answer counts as a wrong PIN.
                    if (Boolean.TRUE.equals(paired)) {
                        // Closing first clears card, so the fragment's destroy callback does not
                        // reset the selection made below.
                        close();
                        // Paired: the screen is selected as before the pairing step
                        DeviceManager2.getInstance().changeState(DeviceStateManager.ConnectionState.SCREEN_SELECTED, device);
                        SmartInstallPresenter.launchAndConnectPaired(device);
                    } else {
                        card.showWrongPin();
                    }
                });
            }

            /**
             * The TV did not answer: the card closes and the screen is not used.
             */
            @Override
            public void onFailure(BelsarioError error) {
                Logger.w(TAG, "Pairing with " + device + " failed: " + error.getMessage());
                AsyncManager.runOnUI(() -> {
                    if (null != card) {
                        onCloseClicked();
                    }
                });
            }
        });
    }

    @Override
    public void onCloseClicked() {
        close();
        DeviceManager2.getInstance().reset();
    }

    private void close() {
        // Cleared before the dismiss so onFragmentDestroyed, if the dismiss triggers it, finds no
        // card and leaves the device selection alone.
        Object shown = card;
        card = null;
        UIConfigHolder.getActivityController().dismiss(shown);
    }

    /**
     * The card went (its sheet or dialog dismissed) before the pairing: the screen is not used.
     */
    @Override
    public void onFragmentDestroyed(BaseFragment fragment) {
        // Only the card this presenter shows counts; other fragments are ignored.
        if (null != card && card == fragment) {
            card = null;
            DeviceManager2.getInstance().reset();
        }
    }
}
