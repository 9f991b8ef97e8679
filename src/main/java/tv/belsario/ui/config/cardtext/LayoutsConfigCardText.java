/*
 * Answers four settings from the LayoutsConfig given at construction. The two enum settings fall
 * back to the link below when the config returns null. The two card flags are taken from the
 * config alone, so the link below is never asked for them.
 */
package tv.belsario.ui.config.cardtext;

import androidx.annotation.NonNull;

import tv.belsario.api.LayoutsConfig;
import tv.belsario.ui.cardtext.CardText;
import tv.belsario.ui.cardtext.CardTextFallback;

/**
 * Link of the card-text chain that answers from the app's LayoutsConfig.
 */
public class LayoutsConfigCardText extends CardText {

    @NonNull
    private final LayoutsConfig layoutsConfig;

    public LayoutsConfigCardText(@NonNull CardTextFallback next, @NonNull LayoutsConfig layoutsConfig) {
        super(next);
        this.layoutsConfig = layoutsConfig;
    }

    @Override
    public LayoutsConfig.CardLayout getSmartInstallCardLayout() {
        LayoutsConfig.CardLayout layout = layoutsConfig.getSmartInstallCardLayout();
        // A null layout from the config means "not set", so the link below decides.
        return null != layout ? layout : next.getSmartInstallCardLayout();
    }

    @Override
    public boolean shouldShowTroubleshootingCard() {
        // The plural config name covers this single flag; the value is returned as it stands.
        return layoutsConfig.shouldShowTroubleshootingCards();
    }

    @Override
    public boolean shouldShowSmartNotificationCard() {
        // Whether the smart notification card shows follows the
        // device-selection-on-smart-notification setting of the config.
        return layoutsConfig.shouldShowDeviceSelectionCardOnSmartNotification();
    }

    @Override
    public LayoutsConfig.ChromecastSyncType getChromecastSyncType() {
        LayoutsConfig.ChromecastSyncType syncType = layoutsConfig.getChromecastSyncType();
        return null != syncType ? syncType : next.getChromecastSyncType();
    }
}
