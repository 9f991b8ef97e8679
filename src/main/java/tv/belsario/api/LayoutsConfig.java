/*
 * Carries one immutable set of card and playback switches, copied once from a Builder whose field
 * initialisers are the defaults; each getter returns the value fixed at build time. The nested
 * enums name the card variants, presentations and Chromecast sync modes. Two of them parse text
 * without regard to case, so names read from config strings map onto constants, and an unknown
 * name is an error rather than a silent default.
 */
package tv.belsario.api;

import androidx.annotation.NonNull;

/**
 * How the SDK's cards look and when they appear, as the app sets it. The cloud UI config may
 * override each value (see LayoutsConfigWrapper). Built with {@link Builder}; the defaults are
 * {@link #getDefaultLayoutForBelsarioFutura()}.
 */
public class LayoutsConfig {

    /**
     * Which variant of a card's fragment is shown.
     */
    public enum CardType {
        DEFAULT,
        STYLEABLE
    }

    /**
     * How a card is presented. The cloud config names them in its "layoutType" fields.
     */
    public enum CardLayout {
        OVERLAY,
        INTERSTITIAL,
        BOTTOM_SHEET,
        DIALOG;

        /**
         * @throws IllegalArgumentException for a name that is no layout (case is ignored)
         */
        @NonNull
        public static CardLayout ofType(String type) {
            // Linear scan over all four constants, so "bottom_sheet" and "BOTTOM_SHEET" both give
            // BOTTOM_SHEET. "bottom-sheet" with a hyphen matches nothing, and null matches nothing
            // either because equalsIgnoreCase returns false for null.
            for (CardLayout layout : values()) {
                if (layout.name().equalsIgnoreCase(type)) {
                    return layout;
                }
            }
            // Reached for any unmatched name, null included, which gives the message "Unknown card
            // layout: null"; there is no fallback layout here.
            throw new IllegalArgumentException("Unknown card layout: " + type);
        }
    }

    /**
     * How video state is synced with a Chromecast: through the Cast media channel, through the
     * SDK's own custom channel, or both.
     */
    public enum ChromecastSyncType {
        GOOGLECAST,
        GOOGLECAST_CUSTOM_CHANNEL,
        HYBRID;

        /**
         * @throws IllegalArgumentException for a name that is no sync type (case is ignored)
         */
        @NonNull
        public static ChromecastSyncType ofType(String type) {
            // Same case-insensitive scan as CardLayout.ofType: "hybrid" gives HYBRID, while
            // "googlecast-custom-channel" with hyphens matches nothing and throws below.
            for (ChromecastSyncType syncType : values()) {
                if (syncType.name().equalsIgnoreCase(type)) {
                    return syncType;
                }
            }
            throw new IllegalArgumentException("Unknown Chromecast sync type: " + type);
        }
    }

    /**
     * All fields are final and set only by the private constructor, so an instance never changes
     * after build; another setting needs another Builder run.
     */
    private final CardType firstTimeHelpCardType;
    private final CardLayout smartInstallCardLayout;
    private final boolean showFirstTimeUserHelp;
    private final boolean showTroubleshootingCards;
    private final boolean showDeviceSelectionCardOnDeepLink;
    private final boolean showDeviceSelectionCardOnSmartNotification;
    private final boolean showSwitchVideoCard;
    private final boolean playOnPhoneOnDisconnect;
    private final int smartPlayCardFrequency;
    private final boolean persistSmartPlayAcrossSessions;
    private final boolean repeatSmartPlayUntilUserSelectsDevice;
    private final boolean smartPlayInvokePlayOnLocalDevice;
    private final boolean syncReconnect;
    private final ChromecastSyncType chromecastSyncType;

    /**
     * Copies each builder value once, so setter calls made on the same Builder afterwards leave
     * instances already built as they were.
     */
    private LayoutsConfig(Builder builder) {
        firstTimeHelpCardType = builder.firstTimeHelpCardType;
        smartInstallCardLayout = builder.smartInstallCardLayout;
        showFirstTimeUserHelp = builder.showFirstTimeUserHelp;
        showTroubleshootingCards = builder.showTroubleshootingCards;
        showDeviceSelectionCardOnDeepLink = builder.showDeviceSelectionCardOnDeepLink;
        showDeviceSelectionCardOnSmartNotification = builder.showDeviceSelectionCardOnSmartNotification;
        showSwitchVideoCard = builder.showSwitchVideoCard;
        playOnPhoneOnDisconnect = builder.playOnPhoneOnDisconnect;
        smartPlayCardFrequency = builder.smartPlayCardFrequency;
        persistSmartPlayAcrossSessions = builder.persistSmartPlayAcrossSessions;
        repeatSmartPlayUntilUserSelectsDevice = builder.repeatSmartPlayUntilUserSelectsDevice;
        smartPlayInvokePlayOnLocalDevice = builder.smartPlayInvokePlayOnLocalDevice;
        syncReconnect = builder.syncReconnect;
        chromecastSyncType = builder.chromecastSyncType;
    }

    /**
     * The SDK's own layout: default cards as overlays, first-time help and troubleshooting on,
     * smart play on every play (frequency 0), hybrid Chromecast sync.
     */
    @NonNull
    public static LayoutsConfig getDefaultLayoutForBelsarioFutura() {
        // Builds a new instance on each call, so two results hold equal values but are not the
        // same object.
        return new Builder().build();
    }

    public CardType getFirstTimeHelpCardType() {
        return firstTimeHelpCardType;
    }

    public CardLayout getSmartInstallCardLayout() {
        return smartInstallCardLayout;
    }

    public boolean shouldShowFirstTimeUserHelp() {
        return showFirstTimeUserHelp;
    }

    public boolean shouldShowTroubleshootingCards() {
        return showTroubleshootingCards;
    }

    public boolean shouldShowDeviceSelectionCardOnDeepLink() {
        return showDeviceSelectionCardOnDeepLink;
    }

    public boolean shouldShowDeviceSelectionCardOnSmartNotification() {
        return showDeviceSelectionCardOnSmartNotification;
    }

    public boolean shouldShowSwitchVideoCard() {
        return showSwitchVideoCard;
    }

    public boolean shouldPlayOnPhoneOnDisconnect() {
        return playOnPhoneOnDisconnect;
    }

    /**
     * Every how many plays the play goes to the TV picker instead of the phone; 0 or less turns
     * the counting off.
     */
    public int getSmartPlayCardFrequency() {
        return smartPlayCardFrequency;
    }

    public boolean shouldPersistSmartPlayAcrossSessions() {
        return persistSmartPlayAcrossSessions;
    }

    public boolean shouldRepeatSmartPlayUntilUserSelectsDevice() {
        return repeatSmartPlayUntilUserSelectsDevice;
    }

    public boolean shouldSmartPlayInvokePlayOnLocalDevice() {
        return smartPlayInvokePlayOnLocalDevice;
    }

    public boolean shouldSyncReconnect() {
        return syncReconnect;
    }

    public ChromecastSyncType getChromecastSyncType() {
        return chromecastSyncType;
    }

    public static class Builder {
        /**
         * These initialisers are the defaults that getDefaultLayoutForBelsarioFutura returns, so a
         * caller only needs to set what differs.
         */
        private CardType firstTimeHelpCardType = CardType.DEFAULT;
        private CardLayout smartInstallCardLayout = CardLayout.OVERLAY;
        private boolean showFirstTimeUserHelp = true;
        private boolean showTroubleshootingCards = true;
        private boolean showDeviceSelectionCardOnDeepLink = true;
        /**
         * Off by default, unlike the deep-link device selection card just above.
         */
        private boolean showDeviceSelectionCardOnSmartNotification = false;
        private boolean showSwitchVideoCard = true;
        private boolean playOnPhoneOnDisconnect = true;
        /**
         * The default 0 means the counting is off, by the rule on getSmartPlayCardFrequency.
         */
        private int smartPlayCardFrequency = 0;
        private boolean persistSmartPlayAcrossSessions = true;
        /**
         * Both this and smartPlayInvokePlayOnLocalDevice start off, while the other smart play
         * switches start on.
         */
        private boolean repeatSmartPlayUntilUserSelectsDevice = false;
        private boolean smartPlayInvokePlayOnLocalDevice = false;
        private boolean syncReconnect = true;
        private ChromecastSyncType chromecastSyncType = ChromecastSyncType.HYBRID;

        /**
         * No setter checks for null, so passing null here, or to setSmartInstallCardLayout or
         * setChromecastSyncType, gives a config whose getter returns null.
         */
        public Builder setFirstTimeHelpCardType(CardType cardType) {
            firstTimeHelpCardType = cardType;
            return this;
        }

        public Builder setSmartInstallCardLayout(CardLayout cardLayout) {
            smartInstallCardLayout = cardLayout;
            return this;
        }

        public Builder showFirstTimeUserHelp(boolean show) {
            showFirstTimeUserHelp = show;
            return this;
        }

        public Builder showTroubleshootingCards(boolean show) {
            showTroubleshootingCards = show;
            return this;
        }

        public Builder showDeviceSelectionCardOnDeepLink(boolean show) {
            showDeviceSelectionCardOnDeepLink = show;
            return this;
        }

        public Builder showDeviceSelectionCardOnSmartNotification(boolean show) {
            showDeviceSelectionCardOnSmartNotification = show;
            return this;
        }

        public Builder showSwitchVideoCard(boolean show) {
            showSwitchVideoCard = show;
            return this;
        }

        public Builder playOnPhoneOnDisconnect(boolean play) {
            playOnPhoneOnDisconnect = play;
            return this;
        }

        /**
         * Stored without a range check: a negative value is kept and, like 0, turns the counting
         * off.
         */
        public Builder setSmartPlayCardFrequency(int frequency) {
            smartPlayCardFrequency = frequency;
            return this;
        }

        public Builder persistSmartPlayAcrossSessions(boolean persist) {
            persistSmartPlayAcrossSessions = persist;
            return this;
        }

        public Builder repeatSmartPlayUntilUserSelectsDevice(boolean repeat) {
            repeatSmartPlayUntilUserSelectsDevice = repeat;
            return this;
        }

        public Builder smartPlayInvokePlayOnLocalDevice(boolean invoke) {
            smartPlayInvokePlayOnLocalDevice = invoke;
            return this;
        }

        public Builder syncReconnect(boolean reconnect) {
            syncReconnect = reconnect;
            return this;
        }

        public Builder setChromecastSyncType(ChromecastSyncType syncType) {
            chromecastSyncType = syncType;
            return this;
        }

        /**
         * Each call makes a new instance from the builder's current values, so one builder can be
         * changed between calls to build variants.
         */
        public LayoutsConfig build() {
            return new LayoutsConfig(this);
        }
    }
}
