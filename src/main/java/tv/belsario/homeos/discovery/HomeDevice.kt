package tv.belsario.homeos.discovery

/**
 * A TV found on the home network, as a home OS app sees it. deviceId is the SDK's id of the
 * device, used to ask about it (BelsarioContext.isAppInstallRequired, isAppInstalled) and to
 * preselect it in a flow.
 */
data class HomeDevice(
    val deviceId: String?,
    val friendlyName: String?,
    val modelName: String?,
    val modelNumber: String?,
    val manufacturer: String?,
    val deviceType: HomeDeviceType
)
