package tv.belsario.homeos.flows

/**
 * The only state; a device is preselected only in it.
 */
enum class HomeFlowState {
    /** The flow starts at device selection, with HomeFlowOptions.device preselected if it is found. */
    SELECT_DEVICE
}
