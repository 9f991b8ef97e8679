/*
 * Holds one static check: whether a target app type is RECEIVER_WITH_APPLETS, with null giving
 * false.
 */
package tv.belsario.config.api

class ConfigHelper {
    companion object {
        fun isTargetAppReceiverWithApplets(targetAppType: TargetAppType?): Boolean =
            targetAppType == TargetAppType.RECEIVER_WITH_APPLETS
    }
}
