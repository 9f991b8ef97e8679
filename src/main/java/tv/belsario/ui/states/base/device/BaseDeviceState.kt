package tv.belsario.ui.states.base.device

import androidx.fragment.app.Fragment
import tv.belsario.ui.UIConfigHolder
import tv.belsario.ui.presentations.cards.base.PlayerCardActions
import tv.belsario.ui.presentations.fragment.BaseFragment
import tv.belsario.ui.presentations.fragment.FragmentController
import tv.belsario.ui.presentations.fragment.PresentationLayout

/**
 * A state of the device connection that shows a card. It initializes once; its presenter is the
 * card the UI handler creates for it, and the state ends when that card is closed.
 */
abstract class BaseDeviceState(protected val parentStateManager: StateManager) : FragmentController {

    @Suppress("PropertyName")
    protected val TAG: String = javaClass.simpleName

    /**
     * The card shown for this state, or null.
     */
    var presenter: PlayerCardActions? = null

    private var initialized = false

    /**
     * @return false when the state was already initialized
     */
    open fun initialize(): Boolean {
        if (initialized) {
            return false
        }
        initialized = true
        return true
    }

    /**
     * @return whether a presenter may be attached now (initialized, none attached yet)
     */
    open fun attachPresenter(): Boolean = initialized && presenter == null

    /**
     * The card's fragment is attached: this state becomes its controller.
     */
    @Suppress("UNCHECKED_CAST")
    open fun onFragmentAttached(fragment: Fragment?) {
        (fragment as? PresentationLayout<FragmentController>)?.setController(this)
    }

    override fun onFragmentDestroyed(fragment: BaseFragment<*>?) {
        // Identity check: only the destruction of this state's own card ends the state. Other
        // fragments it controls are ignored.
        if (fragment != null && fragment === presenter) {
            presenter = null
            parentStateManager.onStateFinished(this)
        }
    }

    /**
     * Ends the state: its card is taken off the screen.
     */
    open fun onFinished() {
        val card = presenter
        // Cleared before dismissing, so an onFragmentDestroyed caused by the dismissal finds no
        // match. onStateFinished is then not reported through it.
        presenter = null
        UIConfigHolder.getActivityController().dismiss(card)
    }
}
