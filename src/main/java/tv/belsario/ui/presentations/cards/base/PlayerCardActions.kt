package tv.belsario.ui.presentations.cards.base

/**
 * A card that the UI handler created for a device state; the state keeps it as its presenter.
 */
interface PlayerCardActions
