/*
 * Resolves the title, subtitle and call-to-action text for the cast-introduction and smart-install
 * help cards. Each getter reads the per-card configuration from UIConfigHolder on every call and
 * otherwise delegates to the CardTextFallback passed in. Every getter has the same shape: look up
 * the entry for one UICardType, and accept a field only if the entry is the matching configuration
 * class and the field is non-null. In every other case the fallback answers. Nothing is cached, so
 * a configuration placed in UIConfigHolder takes effect on the next call.
 */
package tv.belsario.ui.cardtext

import tv.belsario.api.uiConfig.cardConfig.UICardType
import tv.belsario.api.uiConfig.cardConfig.smartHelp.CastIntroductionCardConfiguration
import tv.belsario.api.uiConfig.cardConfig.smartHelp.GuidedSmartInstallCardConfiguration
import tv.belsario.api.uiConfig.cardConfig.smartHelp.MultiDeviceSmartInstallCardConfiguration
import tv.belsario.api.uiConfig.cardConfig.smartHelp.SmartInstallCardConfiguration
import tv.belsario.ui.UIConfigHolder

/**
 * CardText implementation that prefers card-type-specific configuration values
 * and falls back to [DefaultCardText] values.
 *
 * When a card-type configuration provides a non-null value, that value is used.
 * Otherwise, the fallback is used.
 */
class ConfiguredCardText(private val fallback: CardTextFallback) : CardText(fallback) {

    /**
     * Example: a CAST_INTRODUCTION entry whose title is "Cast now" returns "Cast now". An entry
     * with a null title, an entry of another configuration class, or no entry at all returns the
     * fallback's title instead.
     */
    override fun getCastIntroductionTitle(): String {
        val config = UIConfigHolder.getUiConfiguration().getConfiguration(UICardType.CAST_INTRODUCTION)
        // With no entry for this card type the branch is skipped and the fallback on the last line
        // answers directly.
        if (config != null) {
            val v = if (config is CastIntroductionCardConfiguration && config.title != null) config.title else fallback.getCastIntroductionTitle()
            if (v != null) return v
        }
        return fallback.getCastIntroductionTitle()
    }

    /**
     * Subtitles are typed CharSequence, so a configured subtitle is returned as whatever
     * CharSequence it holds, without conversion to String.
     */
    override fun getCastIntroductionSubtitle(): CharSequence {
        val config = UIConfigHolder.getUiConfiguration().getConfiguration(UICardType.CAST_INTRODUCTION)
        if (config != null) {
            val v = if (config is CastIntroductionCardConfiguration && config.subtitle != null) config.subtitle else fallback.getCastIntroductionSubtitle()
            if (v != null) return v
        }
        return fallback.getCastIntroductionSubtitle()
    }

    /**
     * The call-to-action label follows the same rule: the configured ctaText is used only when it
     * is non-null.
     */
    override fun getCastIntroductionCtaText(): String {
        val config = UIConfigHolder.getUiConfiguration().getConfiguration(UICardType.CAST_INTRODUCTION)
        if (config != null) {
            val v = if (config is CastIntroductionCardConfiguration && config.ctaText != null) config.ctaText else fallback.getCastIntroductionCtaText()
            if (v != null) return v
        }
        return fallback.getCastIntroductionCtaText()
    }

    /**
     * Smart-install getters look up UICardType.SMART_INSTALL and require a
     * SmartInstallCardConfiguration. An entry of a different class under this type is treated like
     * a missing field, so the fallback is used.
     */
    override fun getSmartInstallTitle(): String {
        val config = UIConfigHolder.getUiConfiguration().getConfiguration(UICardType.SMART_INSTALL)
        if (config != null) {
            val v = if (config is SmartInstallCardConfiguration && config.title != null) config.title else fallback.getSmartInstallTitle()
            if (v != null) return v
        }
        return fallback.getSmartInstallTitle()
    }

    override fun getSmartInstallSubtitle(): CharSequence {
        val config = UIConfigHolder.getUiConfiguration().getConfiguration(UICardType.SMART_INSTALL)
        if (config != null) {
            val v = if (config is SmartInstallCardConfiguration && config.subtitle != null) config.subtitle else fallback.getSmartInstallSubtitle()
            if (v != null) return v
        }
        return fallback.getSmartInstallSubtitle()
    }

    override fun getSmartInstallCtaText(): String {
        val config = UIConfigHolder.getUiConfiguration().getConfiguration(UICardType.SMART_INSTALL)
        if (config != null) {
            val v = if (config is SmartInstallCardConfiguration && config.ctaText != null) config.ctaText else fallback.getSmartInstallCtaText()
            if (v != null) return v
        }
        return fallback.getSmartInstallCtaText()
    }

    /**
     * Guided smart-install getters look up GUIDED_SMART_INSTALL and require a
     * GuidedSmartInstallCardConfiguration. Unlike the other cards, the subtitle here is returned
     * as a String.
     */
    override fun getGuidedSmartInstallTitle(): String {
        val config = UIConfigHolder.getUiConfiguration().getConfiguration(UICardType.GUIDED_SMART_INSTALL)
        if (config != null) {
            val v = if (config is GuidedSmartInstallCardConfiguration && config.title != null) config.title else fallback.getGuidedSmartInstallTitle()
            if (v != null) return v
        }
        return fallback.getGuidedSmartInstallTitle()
    }

    override fun getGuidedSmartInstallSubtitle(): String {
        val config = UIConfigHolder.getUiConfiguration().getConfiguration(UICardType.GUIDED_SMART_INSTALL)
        if (config != null) {
            val v = if (config is GuidedSmartInstallCardConfiguration && config.subtitle != null) config.subtitle else fallback.getGuidedSmartInstallSubtitle()
            if (v != null) return v
        }
        return fallback.getGuidedSmartInstallSubtitle()
    }

    override fun getGuidedSmartInstallCtaText(): String {
        val config = UIConfigHolder.getUiConfiguration().getConfiguration(UICardType.GUIDED_SMART_INSTALL)
        if (config != null) {
            val v = if (config is GuidedSmartInstallCardConfiguration && config.ctaText != null) config.ctaText else fallback.getGuidedSmartInstallCtaText()
            if (v != null) return v
        }
        return fallback.getGuidedSmartInstallCtaText()
    }

    /**
     * The multi-device card overrides only a title and a subtitle in this class, both typed
     * CharSequence. Both require a MultiDeviceSmartInstallCardConfiguration under
     * MULTI_DEVICE_SMART_INSTALL.
     */
    override fun getMultiDeviceSmartInstallTitle(): CharSequence {
        val config = UIConfigHolder.getUiConfiguration().getConfiguration(UICardType.MULTI_DEVICE_SMART_INSTALL)
        if (config != null) {
            val v = if (config is MultiDeviceSmartInstallCardConfiguration && config.title != null) config.title else fallback.getMultiDeviceSmartInstallTitle()
            if (v != null) return v
        }
        return fallback.getMultiDeviceSmartInstallTitle()
    }

    override fun getMultiDeviceSmartInstallSubtitle(): CharSequence {
        val config = UIConfigHolder.getUiConfiguration().getConfiguration(UICardType.MULTI_DEVICE_SMART_INSTALL)
        if (config != null) {
            val v = if (config is MultiDeviceSmartInstallCardConfiguration && config.subtitle != null) config.subtitle else fallback.getMultiDeviceSmartInstallSubtitle()
            if (v != null) return v
        }
        return fallback.getMultiDeviceSmartInstallSubtitle()
    }
}
