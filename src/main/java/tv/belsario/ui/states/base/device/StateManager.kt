package tv.belsario.ui.states.base.device

import tv.belsario.utils.Logger

/**
 * Runs the device states one at a time: starting a state ends the one before it.
 */
open class StateManager {

    var currentState: BaseDeviceState? = null
        private set

    /**
     * @return whether the state initialized
     */
    open fun start(state: BaseDeviceState): Boolean {
        val previous = currentState
        // Starting the current state again does not finish it. initialize then returns false.
        if (previous != null && previous !== state) {
            previous.onFinished()
        }
        currentState = state
        Logger.v(TAG, "start ${state.javaClass.simpleName}")
        return state.initialize()
    }

    open fun onStateFinished(state: BaseDeviceState) {
        // A finish reported by a state that was already replaced is ignored.
        if (currentState === state) {
            currentState = null
        }
    }

    companion object {
        private const val TAG = "StateManager"
    }
}
