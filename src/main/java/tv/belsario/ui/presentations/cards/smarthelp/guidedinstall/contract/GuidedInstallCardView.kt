package tv.belsario.ui.presentations.cards.smarthelp.guidedinstall.contract

import tv.belsario.ui.presentations.cards.base.PlayerCardActions
import tv.belsario.ui.presentations.fragment.PresentationLayout

/**
 * The guided install card, as created for a device state by the UI handler.
 */
interface GuidedInstallCardView : PresentationLayout<GuidedInstallPresenter>, PlayerCardActions
