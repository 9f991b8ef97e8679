package tv.belsario.homeos.flows

import android.content.Context
import tv.belsario.homeos.discovery.HomeDevice

/**
 * context must be an Activity for a flow to start; device is the one to preselect, if any.
 */
class HomeFlowOptions @JvmOverloads constructor(
    var context: Context? = null,
    var device: HomeDevice? = null
)
