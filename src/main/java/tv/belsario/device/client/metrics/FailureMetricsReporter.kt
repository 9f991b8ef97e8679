/*
 * Logs device-client failures as metrics: construction registers this object as a metrics
 * listener, and each reportFailure call logs a GENERIC_FAILURE event with the given properties and
 * the client's deviceInfo.
 */
package tv.belsario.device.client.metrics

import tv.belsario.device.controller.SyncDeviceController
import tv.belsario.devices.client.core.base.DeviceListenerRegistry
import tv.belsario.device.extension.DeviceClientExtension
import tv.belsario.device.client.common.listener.metrics.MetricsListener
import tv.belsario.metrics.MetricsEvent
import tv.belsario.metrics.MetricsProperties
import tv.belsario.metrics.MetricsReporter

class FailureMetricsReporter(deviceClientExtension: SyncDeviceController, val deviceClient: SyncDeviceController) :
    DeviceClientExtension(deviceClientExtension), MetricsListener {
    /**
     * Registration is skipped silently when deviceClient is not a DeviceListenerRegistry, so no
     * failure callbacks arrive.
     */
    init {
        (deviceClient as? DeviceListenerRegistry)?.addMetricsListener(this)
    }

    override fun reportFailure(properties: MetricsProperties) {
        MetricsReporter.log(MetricsEvent.GENERIC_FAILURE, properties, deviceClient.deviceInfo)
    }
}
