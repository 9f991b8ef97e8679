package tv.belsario.ui.cards.base.card;

import androidx.annotation.NonNull;

/**
 * Which layout a card presenter shows: the name of the layout interface that UILayoutsFactory
 * creates (for example UnextendedPlayerContract.ContractView).
 */
public class CardConfig {

    @NonNull
    private final String layoutName;

    /**
     * Used as a lookup key, so it must be the exact full class name, e.g.
     * HeaderLayout.class.getName().
     */
    public CardConfig(@NonNull String layoutName) {
        this.layoutName = layoutName;
    }

    @NonNull
    public String getLayoutName() {
        return layoutName;
    }
}
