package tv.belsario.ui.presentations.smartinstall;

import androidx.annotation.NonNull;

import tv.belsario.device.controller.SyncDeviceController;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.storage.device.DeviceManager2;
import tv.belsario.storage.device.DeviceStateManager;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.presentations.fragment.BaseFragment;
import tv.belsario.ui.presentations.manualinstall.ManualInstallPresenter;
import tv.belsario.ui.presentations.pairing.PairingPresenter;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;

/**
 * Drives the smart install card of a selected screen whose TV app is missing: install opens the
 * app store on the screen, confirms the install there where the screen can, waits until the app
 * is installed and then launches and connects; closing
 * the card drops the selection.
 */
public class SmartInstallPresenter implements SmartInstallContract.Presenter {

    /**
     * Used only as the log tag when an install step fails.
     */
    private static final String TAG = "SmartInstallPresenter";

    @NonNull
    private final ClientRequest device;
    /**
     * Handle returned by showLayout; it is null once the card is closed or destroyed, and
     * onFragmentDestroyed compares it by identity.
     */
    private Object card;
    /**
     * Set on the first Install tap and never cleared. Later taps are then ignored, and destroying
     * the card leaves the launch or reset to the install callbacks.
     */
    private boolean installing;

    public SmartInstallPresenter(@NonNull ClientRequest device) {
        this.device = device;
    }

    /**
     * Launches and connects to the selected screen as launchAndConnectPaired does, once it is
     * paired where it asks for pairing: an unpaired screen gets the pairing card first.
     */
    public static void launchAndConnect(@NonNull final ClientRequest device) {
        final SyncDeviceController controller = device.deviceController;
        // A screen that needs no pairing goes straight to the install check.
        if (!controller.isPairingRequired()) {
            launchAndConnectPaired(device);
            return;
        }
        controller.checkPairing(new ICommandCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean paired) {
                if (Boolean.TRUE.equals(paired)) {
                    launchAndConnectPaired(device);
                } else {
                    DeviceManager2.getInstance().changeState(DeviceStateManager.ConnectionState.SCREEN_PAIRING_STARTED, device);
                    new PairingPresenter(device).show();
                }
            }

            @Override
            public void onFailure(BelsarioError error) {
                // The launch finds out for itself
                launchAndConnectPaired(device);
            }
        });
    }

    /**
     * Launches and connects to the selected screen, unless its controller finds the TV app
     * missing: then the smart install card is shown when the screen can open its app store, and
     * the manual install card when it cannot.
     */
    public static void launchAndConnectPaired(@NonNull final ClientRequest device) {
        final SyncDeviceController controller = device.deviceController;
        // Where no install check is required, the screen is launched without asking it whether the
        // app is present.
        if (!device.appInstallHelper.isAppInstallRequired()) {
            DeviceManager2.getInstance().launchAndConnect(device);
            return;
        }
        controller.checkAppInstalled(new ICommandCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean installed) {
                // Some screens answer on their socket's thread; the cards are shown on the UI's
                AsyncManager.runOnUI(() -> {
                    if (Boolean.TRUE.equals(installed)) {
                        DeviceManager2.getInstance().launchAndConnect(device);
                    } else if (controller.canLaunchAppStore()) {
                        new SmartInstallPresenter(device).show();
                    } else {
                        new ManualInstallPresenter().show();
                    }
                });
            }

            @Override
            public void onFailure(BelsarioError error) {
                // The launch finds out for itself
                DeviceManager2.getInstance().launchAndConnect(device);
            }
        });
    }

    public void show() {
        card = UIConfigHolder.getLayoutManager().showLayout(SmartInstallContract.View2.class.getName(), this);
    }

    @Override
    public ClientRequest getDevice() {
        return device;
    }

    @Override
    public void onInstallClicked() {
        if (installing) {
            return;
        }
        installing = true;
        // The install state is set before the store opens, so it holds while the store, confirm
        // and poll steps run.
        DeviceManager2.getInstance().changeState(DeviceStateManager.ConnectionState.SCREEN_INSTALL_STARTED, device);
        final SyncDeviceController controller = device.deviceController;
        // The opened value is not read; any success answer moves on to the confirm or poll step.
        controller.launchAppStore(new Done() {
            @Override
            public void onSuccess(Boolean opened) {
                // Where the screen can, the install on the store page is confirmed for the user
                if (!controller.canConfirmAppInstall()) {
                    pollAppInstalled(controller);
                    return;
                }
                controller.confirmAppInstall(new Done() {
                    // A Roku answers once for each Select it is sent: the first answer counts
                    private boolean answered;

                    @Override
                    public void onSuccess(Boolean confirmed) {
                        if (!answered) {
                            answered = true;
                            pollAppInstalled(controller);
                        }
                    }

                    @Override
                    public void onFailure(BelsarioError error) {
                        if (!answered) {
                            answered = true;
                            super.onFailure(error);
                        }
                    }
                });
            }
        });
    }

    private void pollAppInstalled(SyncDeviceController controller) {
        controller.pollAppInstalled(new Done() {
            @Override
            public void onSuccess(Boolean installed) {
                // The card closes on either outcome of the poll.
                close();
                if (Boolean.TRUE.equals(installed)) {
                    DeviceManager2.getInstance().launchAndConnect(device);
                } else {
                    // The app is not installed, so the selection is dropped instead of connecting.
                    DeviceManager2.getInstance().reset();
                }
            }
        });
    }

    @Override
    public void onCancelClicked() {
        close();
        DeviceManager2.getInstance().reset();
    }

    private void close() {
        // The handle is cleared before dismissing. A destroy event caused by the dismiss then
        // finds card null and does not reset a second time.
        Object shown = card;
        card = null;
        UIConfigHolder.getActivityController().dismiss(shown);
    }

    /**
     * The user closed the card before installing: the screen is not used.
     */
    @Override
    public void onFragmentDestroyed(BaseFragment fragment) {
        // Only the card this presenter showed counts; other fragments being destroyed are ignored.
        if (null != card && card == fragment) {
            card = null;
            if (!installing) {
                DeviceManager2.getInstance().reset();
            }
        }
    }

    /**
     * A failed install step ends the install: the card closes and the screen is not used.
     */
    private abstract class Done implements ICommandCallback<Boolean> {
        @Override
        public void onFailure(BelsarioError error) {
            Logger.w(TAG, "Install on " + device + " failed: " + error.getMessage());
            // The order is close first, then reset. The confirm callback reaches this through
            // super, and only for its first answer.
            close();
            DeviceManager2.getInstance().reset();
        }
    }
}
