package tv.belsario.api.uiConfig

import tv.belsario.api.uiConfig.cardConfig.CardConfiguration
import tv.belsario.api.uiConfig.cardConfig.UICardType

/**
 * Holds at most one card configuration per card type; the map is not synchronized, so callers
 * share it on one thread.
 */
class UIConfiguration {

    private val cardConfigurations = mutableMapOf<UICardType, CardConfiguration>()

    /**
     * Associates a [CardConfiguration] to a [UICardType].
     *
     * If a configuration exists for a given type at the time this function is called, it will be
     * replaced with the provided configuration.
     */
    fun setCardConfiguration(cardConfiguration: CardConfiguration, forCardType: UICardType) {
        cardConfigurations[forCardType] = cardConfiguration
    }

    /**
     * Get a [CardConfiguration] associated with a [UICardType].
     */
    fun getConfiguration(cardType: UICardType): CardConfiguration? {
        return cardConfigurations[cardType]
    }

    /**
     * Removes a [CardConfiguration] associated with a [UICardType].
     */
    fun removeCardConfiguration(cardType: UICardType) {
        // Removing an absent type is a no-op, so an unknown card type is ignored rather than
        // failing.
        if (cardConfigurations.containsKey(cardType)) {
            cardConfigurations.remove(cardType)
        }
    }
}
