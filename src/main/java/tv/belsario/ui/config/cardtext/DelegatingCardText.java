package tv.belsario.ui.config.cardtext;

import androidx.annotation.NonNull;

import tv.belsario.ui.cardtext.CardText;
import tv.belsario.ui.cardtext.CardTextFallback;

/**
 * Pass-through link of the card-text chain: it answers every value from the link it wraps.
 */
public class DelegatingCardText extends CardText {

    /**
     * Adds no override of its own, so next decides every value.
     */
    public DelegatingCardText(@NonNull CardTextFallback next) {
        super(next);
    }
}
