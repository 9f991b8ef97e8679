package tv.belsario.api.uiConfig.cardConfig

/**
 * What the app sets for one of the SDK's cards; registered per [UICardType] on the
 * UIConfiguration. A null value keeps the configured or built-in one.
 */
abstract class CardConfiguration
