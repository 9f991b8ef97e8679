package com.amazon.whisperlink.platform.listener;

/**
 * A platform listener that only cares about changes of the signed-in account.
 */
public interface AccountChangeListener extends EventListener {
    void accountChanged();

    /**
     * Routes the generic account event to accountChanged, so implementers write only that method.
     */
    @Override
    default void onAccountChanged() {
        accountChanged();
    }
}
