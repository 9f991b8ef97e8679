/*
 * Reads the instance name by following the context's session manager, current session, device
 * controller and device details in turn.
 */
package tv.belsario.e

import tv.belsario.api.BelsarioContext

/**
 * Purpose: Provides device name for current connected Cast device
 */
internal class DeviceNameProvider {

    fun getCurrentDeviceName(): String {
        // Each step uses a null-safe let, so the first missing link skips the rest and the method
        // returns an empty string instead of null.
        BelsarioContext.getInstance().sessionManager
            ?.let { sessionManager ->
                sessionManager.currentSession?.let { session ->
                    session.deviceController?.let { deviceController ->
                        deviceController.deviceDetails()?.let { deviceDetails ->
                            deviceDetails.instanceName?.let {
                                return it
                            }
                        }
                    }
                }
            }

        return ""
    }
}
