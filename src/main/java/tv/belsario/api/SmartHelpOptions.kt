/*
 * Holds a mutable retry limit, which starts at 12, and two separate bit flags.
 */
package tv.belsario.api

class SmartHelpOptions {

    @JvmField
    var retryLimit = 12

    companion object {

        /**
         * Flags for smart help
         */
        const val FLAG_SMALL = 1 shl 2
        const val FLAG_LARGE = 1 shl 3
    }
}
