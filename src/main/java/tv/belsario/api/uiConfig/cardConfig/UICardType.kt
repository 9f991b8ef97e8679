package tv.belsario.api.uiConfig.cardConfig

/**
 * The cards whose texts the app can set through the UIConfiguration.
 */
enum class UICardType {
    /**
     * Each constant has a configuration class named after it in smartHelp.
     */
    CAST_INTRODUCTION,
    SMART_INSTALL,
    GUIDED_SMART_INSTALL,
    MULTI_DEVICE_SMART_INSTALL
}
