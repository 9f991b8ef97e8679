package tv.belsario.ui.workflows.smartplay.preparation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import tv.belsario.storage.device.DeviceManager2;
import tv.belsario.ui.workflows.base.states.BaseState;

/**
 * Waits until the chosen device is ready for playback: while a screen is still being powered
 * on, paired, installed to or launched, the state waits for the connection state to settle.
 */
public class PlaybackPreparationState extends BaseState {

    public PlaybackPreparationState(BaseState parent) {
        super(parent);
    }

    @Override
    public boolean execute() {
        if (!super.execute()) {
            return false;
        }
        // The device may already be settled, in which case no broadcast would come. Receivers are
        // registered before execute, so a change in between is not missed.
        finishIfSettled();
        return true;
    }

    @Override
    protected void setupReceivers() {
        super.setupReceivers();
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finishIfSettled();
            }
        }, new IntentFilter("tv.belsario.action.SELECTED_DEVICE_STATE_CHANGED"));
    }

    private void finishIfSettled() {
        // Both the execute path and late broadcasts come through here, so the running check keeps
        // finish from firing twice.
        if (isRunning() && !DeviceManager2.getInstance().isInScreenFlow()) {
            finish();
        }
    }
}
