/*
 * Gives read access to the UI config's flow and card sections. Every lookup goes through
 * section(), which turns a missing or non-object child into an empty object, so chained reads
 * never meet null. The flat has.../should... methods read uiFlow.<flow>.<key> from the root on
 * each call. The get...Config methods wrap the same sections in UIFlowConfig/FlowConfig and
 * UICardConfig/CardConfig, whose getters return the raw value in a ConfigValue instead of a
 * boolean.
 */
package tv.belsario.config.api.ui;

import org.json.JSONObject;

import tv.belsario.config.controller.ConfigValue;

/**
 * The UI part of the cloud config ("uiConfig"): flow settings under "uiFlow" and card settings
 * under "uiCard", each section an object of named values. A missing value reads as null.
 */
public class UIConfig {

    /**
     * Never null after construction; the root object every read starts from.
     */
    private final JSONObject json;

    public UIConfig(JSONObject json) {
        // With a null input every has...() and should...() reads false and every ConfigValue holds
        // null, rather than throwing.
        this.json = null == json ? new JSONObject() : json;
    }

    public UIFlowConfig getUIFlowConfig() {
        // A new wrapper on each call; when "uiFlow" is missing or not an object it wraps an empty
        // object, so each FlowConfig it hands out reads all values as null.
        return new UIFlowConfig(section(json, "uiFlow"));
    }

    public UICardConfig getUICardConfig() {
        return new UICardConfig(section(json, "uiCard"));
    }

    // Flat reads of the flow values (has...() tells whether the config sets one)

    public boolean hasShouldShowFirstTimeUserHelp() {
        // has... and flag reads are meant to be paired:
        // {"help":{"showTroubleshootingCards":false}} gives has true and flag false, while {}
        // gives false for both, so only has... tells "set to false" from "not set".
        return has("help", "showFirstTimeOnCastIcon");
    }

    public boolean shouldShowFirstTimeUserHelpCard() {
        return flag("help", "showFirstTimeOnCastIcon");
    }

    public boolean hasShouldShowTroubleshootingCards() {
        return has("help", "showTroubleshootingCards");
    }

    public boolean shouldShowTroubleshootingCards() {
        return flag("help", "showTroubleshootingCards");
    }

    public boolean hasShouldShowDeviceSelectionCardOnDeepLink() {
        return has("deepLink", "showDeviceSelection");
    }

    public boolean shouldShowDeviceSelectionCardOnDeepLink() {
        // Same key name as the smartNotification check below, but read from the deepLink section,
        // so the two are set independently.
        return flag("deepLink", "showDeviceSelection");
    }

    public boolean hasShouldShowDeviceSelectionCardOnSmartNotification() {
        return has("smartNotification", "showDeviceSelection");
    }

    public boolean shouldShowDeviceSelectionCardOnSmartNotification() {
        return flag("smartNotification", "showDeviceSelection");
    }

    public boolean hasShouldShowSwitchVideoCard() {
        return has("switchVideo", "showOnSmartPlay");
    }

    public boolean shouldShowSwitchVideoCard() {
        return flag("switchVideo", "showOnSmartPlay");
    }

    public boolean hasShouldPlayOnPhoneOnDisconnect() {
        return has("disconnect", "playOnPhone");
    }

    public boolean shouldPlayOnPhoneOnDisconnect() {
        // The disconnect section also holds syncReconnect; playOnPhone and syncReconnect are
        // separate flags.
        return flag("disconnect", "playOnPhone");
    }

    public boolean hasSmartPlayCardFrequency() {
        return has("smartPlay", "smartPlayCardFrequency");
    }

    public int getSmartPlayCardFrequency() {
        // optInt gives 0 when the key is missing or not numeric, so call
        // hasSmartPlayCardFrequency() first to tell an unset frequency from a configured 0.
        return section(section(json, "uiFlow"), "smartPlay").optInt("smartPlayCardFrequency");
    }

    public boolean hasShouldPersistSmartPlayAcrossSessions() {
        return has("smartPlay", "persistSmartPlayCountAcrossSessions");
    }

    public boolean shouldPersistSmartPlayAcrossSessions() {
        return flag("smartPlay", "persistSmartPlayCountAcrossSessions");
    }

    public boolean hasShouldRepeatSmartPlayUntilUserSelectsDevice() {
        return has("smartPlay", "repeatUntilUserSelectsDevice");
    }

    public boolean shouldRepeatSmartPlayUntilUserSelectsDevice() {
        return flag("smartPlay", "repeatUntilUserSelectsDevice");
    }

    public boolean hasShouldSmartPlayInvokePlayOnLocalDevice() {
        return has("smartPlay", "invokePlayOnLocalDevice");
    }

    public boolean shouldSmartPlayInvokePlayOnLocalDevice() {
        return flag("smartPlay", "invokePlayOnLocalDevice");
    }

    public boolean hasShouldSyncReconnect() {
        // Reads the same disconnect section as playOnPhone.
        return has("disconnect", "syncReconnect");
    }

    public boolean shouldSyncReconnect() {
        return flag("disconnect", "syncReconnect");
    }

    private boolean has(String flow, String key) {
        // JSONObject.has is true for any stored value, including a JSON null or a non-boolean, so
        // has... can be true while the matching flag reads false.
        return section(section(json, "uiFlow"), flow).has(key);
    }

    private boolean flag(String flow, String key) {
        // optBoolean is true only for Boolean true or the string "true" (any case); "yes", 1, a
        // missing key or a missing section all give false.
        return section(section(json, "uiFlow"), flow).optBoolean(key);
    }

    /**
     * Shared by the nested classes. Returns the stored child only when it is a JSONObject; a
     * string, array or number at that key reads as an empty section. The empty object is new on
     * each call and not put into the parent, so anything written to it is lost.
     */
    static JSONObject section(JSONObject parent, String key) {
        JSONObject child = parent.optJSONObject(key);
        return null == child ? new JSONObject() : child;
    }

    /**
     * The flow sections.
     */
    public static class UIFlowConfig {
        /**
         * The "uiFlow" object, or an empty one when the config lacks it.
         */
        private final JSONObject json;

        UIFlowConfig(JSONObject json) {
            this.json = json;
        }

        public FlowConfig getCastIconFlowConfig() {
            // Each getter wraps one named flow section; a missing section yields a FlowConfig
            // whose values all hold null.
            return new FlowConfig(section(json, "castIcon"));
        }

        public FlowConfig getSmartHelpFlowConfig() {
            return new FlowConfig(section(json, "smartHelp"));
        }

        public FlowConfig getCastIntroductionFlowConfig() {
            return new FlowConfig(section(json, "castIntroduction"));
        }

        public FlowConfig getSmartInstallFlowConfig() {
            return new FlowConfig(section(json, "smartInstall"));
        }

        public FlowConfig getSmartPlayFlowConfig() {
            return new FlowConfig(section(json, "smartPlay"));
        }

        public FlowConfig getDeepLinkFlowConfig() {
            return new FlowConfig(section(json, "deepLink"));
        }

        public FlowConfig getDisconnectFlowConfig() {
            return new FlowConfig(section(json, "disconnect"));
        }

        public FlowConfig getMiniCastControllerFlowConfig() {
            return new FlowConfig(section(json, "miniCastController"));
        }

        public FlowConfig getSwitchVideoFlowConfig() {
            return new FlowConfig(section(json, "switchVideo"));
        }

        public FlowConfig getSmartNotificationFlowConfig() {
            return new FlowConfig(section(json, "smartNotification"));
        }

        public FlowConfig getHelpFlowConfig() {
            return new FlowConfig(section(json, "help"));
        }
    }

    /**
     * The values of a flow section, each named as in the config.
     */
    public static class FlowConfig {
        /**
         * One flow section; never null, since it always comes from section().
         */
        private final JSONObject json;

        FlowConfig(JSONObject json) {
            this.json = json;
        }

        private ConfigValue<Object> value(String key) {
            // opt returns the raw value with no type check (Boolean, Number, String, JSONObject or
            // JSONObject.NULL). ConfigValue only treats Java null as missing, so an explicit JSON
            // null comes back as JSONObject.NULL and getValueOrDefault returns it rather than the
            // default.
            return new ConfigValue<>(json.opt(key));
        }

        public ConfigValue<Object> enable() {
            return value("enable");
        }

        public ConfigValue<Object> fastCast() {
            return value("fastCast");
        }

        public ConfigValue<Object> shouldShowOnNoAvailableDevices() {
            return value("shouldShowOnNoAvailableDevices");
        }

        public ConfigValue<Object> shouldShowHelp() {
            return value("shouldShowHelp");
        }

        /**
         * The hours and days gaps are separate keys; nothing here converts one into the other.
         */
        public ConfigValue<Object> getMinimumGapInHours() {
            return value("minimumGapInHours");
        }

        public ConfigValue<Object> getResetSmartPlay() {
            return value("resetSmartPlay");
        }

        public ConfigValue<Object> getMinimumGapInDays() {
            return value("minimumGapInDays");
        }

        public ConfigValue<Object> getIncludeUnpairedDevices() {
            return value("includeUnpairedDevices");
        }

        /**
         * Same key as UIConfig.getSmartPlayCardFrequency(), but raw: a missing key gives a null
         * value here, where that method gives 0.
         */
        public ConfigValue<Object> getSmartPlayCardFrequency() {
            return value("smartPlayCardFrequency");
        }

        public ConfigValue<Object> persistSmartPlayCountAcrossSessions() {
            return value("persistSmartPlayCountAcrossSessions");
        }

        public ConfigValue<Object> repeatUntilUserSelectsDevice() {
            return value("repeatUntilUserSelectsDevice");
        }

        public ConfigValue<Object> invokePlayOnLocalDevice() {
            return value("invokePlayOnLocalDevice");
        }

        public ConfigValue<Object> showDeviceSelection() {
            return value("showDeviceSelection");
        }

        public ConfigValue<Object> playOnPhone() {
            return value("playOnPhone");
        }

        public ConfigValue<Object> enableMiniPlayer() {
            return value("enableMiniPlayer");
        }

        public ConfigValue<Object> enableMiniDeviceSelection() {
            return value("enableMiniDeviceSelection");
        }

        public ConfigValue<Object> showOnSmartPlay() {
            return value("showOnSmartPlay");
        }

        public ConfigValue<Object> showFirstTimeOnCastIcon() {
            // Any getter can be called on any flow section; it holds null unless that section sets
            // the key.
            return value("showFirstTimeOnCastIcon");
        }
    }

    /**
     * The card sections.
     */
    public static class UICardConfig {
        /**
         * The "uiCard" object, or an empty one when the config lacks it.
         */
        private final JSONObject json;

        UICardConfig(JSONObject json) {
            this.json = json;
        }

        public CardConfig getCastIntroductionCardConfig() {
            // Each getter wraps one named card section; a missing section yields a CardConfig
            // whose values all hold null.
            return new CardConfig(section(json, "castIntroduction"));
        }

        public CardConfig getSmartInstallCardConfig() {
            return new CardConfig(section(json, "smartInstall"));
        }

        public CardConfig getCastIconCardConfig() {
            return new CardConfig(section(json, "castIcon"));
        }

        public CardConfig getSmartPlayCardConfig() {
            return new CardConfig(section(json, "smartPlay"));
        }

        public CardConfig getPairingCardConfig() {
            return new CardConfig(section(json, "pairing"));
        }

        public CardConfig getAppInstallCardConfig() {
            return new CardConfig(section(json, "appInstall"));
        }

        public CardConfig getMiniCastControllerCardConfig() {
            return new CardConfig(section(json, "miniCastController"));
        }
    }

    /**
     * The values of a card section, each named as in the config.
     */
    public static class CardConfig {
        private final JSONObject json;

        CardConfig(JSONObject json) {
            this.json = json;
        }

        /**
         * Same raw read as FlowConfig.value: the value is not checked or converted, so text values
         * may arrive as any JSON type and the caller must cast.
         */
        private ConfigValue<Object> value(String key) {
            return new ConfigValue<>(json.opt(key));
        }

        /**
         * Raw layout value; which values are allowed is not checked here.
         */
        public ConfigValue<Object> getLayoutType() {
            return value("layoutType");
        }

        public ConfigValue<Object> getTitle() {
            return value("title");
        }

        public ConfigValue<Object> getSubtitle() {
            return value("subtitle");
        }

        public ConfigValue<Object> getConfirmActionLabel() {
            return value("confirmActionLabel");
        }

        public ConfigValue<Object> getTextLine() {
            return value("textLine");
        }

        public ConfigValue<Object> getSubTextLine() {
            return value("subTextLine");
        }

        public ConfigValue<Object> getNoDevicesTitle() {
            return value("noDevicesTitle");
        }

        public ConfigValue<Object> getNoDevicesSubTitle() {
            return value("noDevicesSubTitle");
        }

        public ConfigValue<Object> getHelpTitle() {
            return value("helpTitle");
        }

        public ConfigValue<Object> getHelpURL() {
            return value("helpURL");
        }

        public ConfigValue<Object> getPromptTitle() {
            return value("promptTitle");
        }

        public ConfigValue<Object> getPromptSubtitle() {
            return value("promptSubtitle");
        }

        public ConfigValue<Object> getPromptConfirmActionLabel() {
            return value("promptConfirmActionLabel");
        }

        public ConfigValue<Object> getLaunchAppStoreTitle() {
            return value("launchAppStoreTitle");
        }

        public ConfigValue<Object> getConfirmationTitle() {
            return value("confirmationTitle");
        }

        public ConfigValue<Object> getWaitingTitle() {
            return value("waitingTitle");
        }

        public ConfigValue<Object> getInstallNotStartedText() {
            return value("installNotStartedText");
        }

        public ConfigValue<Object> getRetryActionLabel() {
            return value("retryActionLabel");
        }

        public ConfigValue<Object> getSuccessTitle() {
            return value("successTitle");
        }

        public ConfigValue<Object> getFailureTitle() {
            return value("failureTitle");
        }

        public ConfigValue<Object> getFailureSubTitle() {
            return value("failureSubTitle");
        }

        public ConfigValue<Object> getFailureConfirmActionLabel() {
            return value("failureConfirmActionLabel");
        }

        public ConfigValue<Object> showProgressBarAtTop() {
            // Unlike the flat flags, this value is not run through optBoolean, so a string "true"
            // stays a String rather than becoming Boolean true.
            return value("showProgressBarAtTop");
        }
    }
}
