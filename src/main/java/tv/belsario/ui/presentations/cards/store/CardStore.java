/*
 * Holds the layouts config, fixed at construction and never null, and a card-text fallback that
 * can be set, replaced or cleared at any time.
 */
package tv.belsario.ui.presentations.cards.store;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tv.belsario.api.LayoutsConfig;
import tv.belsario.ui.cardtext.CardTextFallback;

/**
 * Keeps what the cards are built from: the app's layouts config and the card texts.
 */
public class CardStore {

    @NonNull
    private final LayoutsConfig layoutsConfig;
    @Nullable
    private CardTextFallback uiConfig;

    public CardStore(@NonNull LayoutsConfig layoutsConfig) {
        this.layoutsConfig = layoutsConfig;
    }

    @NonNull
    public LayoutsConfig getLayoutsConfig() {
        return layoutsConfig;
    }

    /**
     * Null clears the fallback, and getUIConfig then returns null.
     */
    public void setUIConfig(@Nullable CardTextFallback uiConfig) {
        this.uiConfig = uiConfig;
    }

    @Nullable
    public CardTextFallback getUIConfig() {
        return uiConfig;
    }
}
