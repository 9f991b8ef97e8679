package tv.belsario.ui.cards.base.card;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import tv.belsario.api.BelsarioContext;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.presentations.fragment.BaseFragment;
import tv.belsario.ui.presentations.fragment.FragmentController;
import tv.belsario.utils.Logger;

/**
 * Drives one card: it shows the card its config names, listens to the SDK's broadcasts while
 * the card is up, and may hand over to another presenter.
 */
public abstract class CardPresenter implements FragmentController {

    protected final String logTag = getClass().getSimpleName();

    /**
     * The layout shown, or null.
     */
    protected Object card;
    /**
     * Whether the card shows the extended (full) player.
     */
    protected boolean extended;

    private final CardConfig cardConfig;
    /**
     * Every receiver added through registerReceiver, kept so hide and dismiss can unregister them
     * all at once.
     */
    private final List<BroadcastReceiver> receivers = new ArrayList<>();
    private boolean showing;

    public CardPresenter(CardConfig cardConfig) {
        this.cardConfig = cardConfig;
    }

    public CardConfig getCardConfig() {
        return cardConfig;
    }

    /**
     * Subclasses call super first and show their card only when it returns true.
     *
     * @return whether this presenter is showing
     */
    protected boolean showSecondPlayerCard() {
        return showing;
    }

    /**
     * Starts the presenter: its receivers are set up. Subclasses call super first.
     *
     * @return false when it was already showing
     */
    public boolean onShowCard() {
        // Guards against a second registerReceivers, which would register each receiver twice.
        if (showing) {
            return false;
        }
        showing = true;
        registerReceivers();
        return true;
    }

    /**
     * Stops the presenter: its receivers are dropped. Subclasses call super first.
     *
     * @return false when it was not showing
     */
    public boolean onHideCard() {
        if (!showing) {
            return false;
        }
        showing = false;
        unregisterReceivers();
        return true;
    }

    protected void registerReceivers() {
    }

    /**
     * Registers at once. The receiver stays registered until this presenter next stops showing.
     */
    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager.getInstance(BelsarioContext.getInstance().getContext()).registerReceiver(receiver, filter);
        receivers.add(receiver);
    }

    private void unregisterReceivers() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(BelsarioContext.getInstance().getContext());
        for (BroadcastReceiver receiver : receivers) {
            manager.unregisterReceiver(receiver);
        }
        // Emptied so the next show starts clean; registerReceivers must create the receivers
        // again.
        receivers.clear();
    }

    /**
     * Takes the card off the screen and stops listening.
     */
    public void dismiss() {
        Object shown = card;
        // Cleared before the controller dismiss. If that dismiss raises onFragmentDestroyed for
        // this card, it finds no card and skips onHideCard.
        card = null;
        // Stops the receivers directly instead of through onHideCard, so subclass onHideCard
        // overrides do not run here. A subclass that must clean up on dismiss overrides dismiss
        // too.
        if (showing) {
            showing = false;
            unregisterReceivers();
        }
        UIConfigHolder.getActivityController().dismiss(shown);
    }

    /**
     * Replaces this presenter's card with the next presenter's.
     */
    public void switchToPresenter(CardPresenter next) {
        Logger.v(logTag, "switch to " + next.logTag);
        // This presenter's receivers are dropped before the next one registers its own. The result
        // of next.onShowCard is ignored, so a next that is already showing stays as it is.
        dismiss();
        next.onShowCard();
    }

    /**
     * The user closed the card.
     */
    @Override
    public void onFragmentDestroyed(BaseFragment fragment) {
        // Compared by reference: only the fragment this presenter is showing counts.
        if (null != card && card == fragment) {
            card = null;
            onHideCard();
        }
    }
}
