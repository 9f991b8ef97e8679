package tv.belsario.homeos.flows

/**
 * The only type, and the only one that starts anything.
 */
enum class HomeFlowType {
    /** Cast to a TV: the device selection flow. */
    CAST
}
