package tv.belsario.api.uiConfig.cardConfig.smartHelp

import tv.belsario.api.uiConfig.cardConfig.CardConfiguration

/**
 * Texts of the cast introduction card. The subtitle may carry styled spans.
 */
class CastIntroductionCardConfiguration @JvmOverloads constructor(
    val title: String? = null,
    val subtitle: CharSequence? = null,
    val ctaText: String? = null
) : CardConfiguration()

/**
 * Texts of the smart install card. The subtitle may carry styled spans.
 */
class SmartInstallCardConfiguration @JvmOverloads constructor(
    val title: String? = null,
    val subtitle: CharSequence? = null,
    val ctaText: String? = null
) : CardConfiguration()

/**
 * Texts of the guided install card; all plain text.
 */
class GuidedSmartInstallCardConfiguration @JvmOverloads constructor(
    val title: String? = null,
    val subtitle: String? = null,
    val ctaText: String? = null
) : CardConfiguration()

/**
 * Texts of the multi-device smart install card; it has no button.
 */
class MultiDeviceSmartInstallCardConfiguration @JvmOverloads constructor(
    val title: CharSequence? = null,
    val subtitle: CharSequence? = null
) : CardConfiguration()
