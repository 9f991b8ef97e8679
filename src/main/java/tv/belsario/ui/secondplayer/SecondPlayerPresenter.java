/*
 * Drives the player card. When shown, it gets its layout from the layout manager and hides the
 * extend button when the config has no card text. Two broadcasts refresh the card's media or
 * device state, and a lost screen device closes the card. The card's disconnect and extend actions
 * either switch playback to the local device, disconnect and close, or hand control to an
 * ExtendedPlayerPresenter.
 */
package tv.belsario.ui.secondplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import tv.belsario.video.VideoSessionManager;
import tv.belsario.storage.device.DeviceManager2;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.tracks.ConnectedDevice;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.cards.base.card.CardConfig;
import tv.belsario.ui.cards.base.card.CardPresenter;
import tv.belsario.ui.cards.player.extended.presenter.ExtendedPlayerPresenter;
import tv.belsario.ui.presentations.unextendedplayer.UnextendedPlayerCard;
import tv.belsario.ui.presentations.unextendedplayer.UnextendedPlayerContract;
import tv.belsario.ui.config.UiSettings;
import tv.belsario.utils.Logger;

/**
 * Presenter for the Second Player Card
 */
public class SecondPlayerPresenter extends CardPresenter implements UnextendedPlayerContract.ActionListener {
    public SecondPlayerPresenter(CardConfig cardConfig) {
        super(cardConfig);
    }

    @Override
    protected boolean showSecondPlayerCard() {
        // The card is set up only when the base presenter allows it.
        if (!super.showSecondPlayerCard()) {
            return false;
        }
        card = UIConfigHolder.getLayoutManager().getLayout(this);

        ConnectedDevice cd = VideoSessionManager.getInstance().getCurrentVideo();
        boolean isConnected = (null != cd) && cd.isConnected();
        // Example: with no current video, isConnected is false and the text is looked up with
        // false. A null or empty result hides the extend button. The card must be an
        // UnextendedPlayerCard for that cast.
        String cardText = UIConfigHolder.getConfig().getText("secondPlayerCard", isConnected);

        if (TextUtils.isEmpty(cardText)) {
            // Explicitly show action bar in case no onAnimationEnd calls are made
            ((UnextendedPlayerCard) card).hideExtendButton();
        }
        
        return true;
    }

    @Override
    public boolean onShowCard() {
        if (!super.onShowCard()) {
            return false;
        }

        // The result of showSecondPlayerCard is ignored; this returns true whenever the base
        // allowed showing.
        showSecondPlayerCard();

        return true;
    }

    @Override
    public boolean onHideCard() {
        if (!super.onHideCard()) {
            return false;
        }


        // Closes the card only after the base presenter agrees to hide it.
        dismiss();

        return true;
    }

    @Override
    protected void registerReceivers() {
        super.registerReceivers();

        // Filters
        registerReceiver(new BroadcastReceiver() {
              @Override
              public void onReceive(Context context, Intent intent) {
                  onVideoInfoUpdated();
              }
          },
                new IntentFilter("tv.belsario.action.CURRENT_VIDEO_INFO_UPDATED"));
        registerReceiver(new BroadcastReceiver() {
              @Override
              public void onReceive(Context context, Intent intent) {
                  onDeviceStateChanged();
              }
          },
                new IntentFilter("tv.belsario.action.SELECTED_DEVICE_STATE_CHANGED"));
    }

    private void onVideoInfoUpdated() {
        // Refresh UI
        if (null != card) {
            ((UnextendedPlayerContract.ContractView) card).refreshMedia();
        }
    }

    private void onDeviceStateChanged() {
        // A disconnect closes the card
        if (null == DeviceManager2.getInstance().getScreenDevice()) {
            // dismiss runs first; if card is still set afterwards, it is refreshed too.
            dismiss();
        }
        // Refresh UI
        if (null != card) {
            ((UnextendedPlayerContract.ContractView) card).refreshDeviceAndState();
        }
    }

    // ActionListener implementation

    @Override
    public void onDisconnect() {

        // Switching needs both a current video and the setting enabled. If either is missing, it
        // does a plain disconnect and closes the card at once.
        if ((null != VideoSessionManager.getInstance().getCurrentVideo()) &&
                UiSettings.getInstance().isSwitchToPhoneEnabled()) {
            Logger.v(this.logTag, "Switching to phone ...");
            // The card is not dismissed here: it closes once the screen is gone
            // (onDeviceStateChanged).
            UIConfigHolder.getPresenter().getDeviceController().selectDevice(ClientRequest.getLocalDevice());

        } else {

            Logger.v(this.logTag, "Disconnecting ...");
            DeviceManager2.getInstance().disconnect(false);

            dismiss();
        }
    }

    @Override
    public void onExtend() {

        Logger.v(this.logTag, "In userDidPressExtendPlayer ...");

        // Extend state
        extended = false;

        // extended is cleared before control passes to a new ExtendedPlayerPresenter built from
        // this presenter.
        switchToPresenter(new ExtendedPlayerPresenter(this));
    }

}
