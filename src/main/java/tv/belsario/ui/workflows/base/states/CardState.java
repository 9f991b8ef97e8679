package tv.belsario.ui.workflows.base.states;

import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.presentations.fragment.BaseFragment;
import tv.belsario.ui.presentations.fragment.FragmentController;
import tv.belsario.utils.Async.AsyncManager;

/**
 * A state that shows a card. The card goes away when the state stops, and the state finishes
 * when the user closes the card. With autoDismiss on, the card also closes by itself after
 * AUTO_DISMISS_MS.
 */
public class CardState extends BaseState implements FragmentController {

    /**
     * 30 seconds.
     */
    public static final long AUTO_DISMISS_MS = 30000;

    /**
     * The card shown (the layout returned by the UI hub), or null.
     */
    protected Object card;
    protected boolean autoDismiss = true;

    /**
     * One instance for the life of the state, so cancelUIRunnable can remove whatever timer is
     * pending.
     */
    private final Runnable autoDismissRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    public CardState(BaseState parent) {
        super(parent);
    }

    /**
     * Subclasses call super first, then show their card and keep it in card.
     *
     * @return whether the card may be shown
     */
    protected boolean showCard() {
        if (!isRunning()) {
            return false;
        }
        // Drops the timer of an earlier showCard, so at most one is pending.
        AsyncManager.cancelUIRunnable(autoDismissRunnable);
        // Read after the subclass has set its flag: the timer starts on the next UI turn
        AsyncManager.runOnUI(new Runnable() {
            @Override
            public void run() {
                // Checked again because the state may have stopped, or the card failed to show,
                // before this turn.
                if (isRunning() && autoDismiss && null != card) {
                    AsyncManager.runOnUIDelayed(autoDismissRunnable, AUTO_DISMISS_MS);
                }
            }
        });
        return true;
    }

    /**
     * Back closes the card: the state is done.
     */
    @Override
    public boolean onBack() {
        if (!isRunning()) {
            return false;
        }
        finish();
        return true;
    }

    @Override
    protected void halt() {
        super.halt();
        AsyncManager.cancelUIRunnable(autoDismissRunnable);
        if (null != card) {
            // Cleared before dismissing, so a destroy callback caused by the dismissal is not
            // taken as the user closing the card.
            Object shown = card;
            card = null;
            UIConfigHolder.getActivityController().dismiss(shown);
        }
    }

    /**
     * The user closed the card: the state is done.
     */
    @Override
    public void onFragmentDestroyed(BaseFragment fragment) {
        // Compared by identity: only the card this state showed ends it.
        if (null != card && card == fragment) {
            card = null;
            finish();
        }
    }
}
