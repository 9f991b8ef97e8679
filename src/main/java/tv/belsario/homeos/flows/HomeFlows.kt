package tv.belsario.homeos.flows

/**
 * Starts the SDK's flows from a home OS app (BelsarioContext.getHomeFlows()).
 */
abstract class HomeFlows {
    /**
     * On Android, options.context must be an Activity and the SDK active, or nothing starts.
     */
    abstract fun startFlow(type: HomeFlowType, state: HomeFlowState, options: HomeFlowOptions)
}
