package com.amazon.whisperlink.impl;

import com.amazon.whisperplay.ServiceEndpoint;

import java.util.HashMap;
import java.util.Map;

/**
 * Implementation of the ExtendedInfo interface. Internal representation.
 * 
 */
public class ExtendedInfoImpl implements ServiceEndpoint.ExtendedInfo {
    /**
     * String values stored under ACCOUNT_INFO; they are derived from the hinted auth level in
     * ServiceEndpointImpl.Builder.fromDevice.
     */
    public static class Account {
        /**
         * Device is on the same account as the calling app.
         * 
         */
        public static final String SAME_ACCOUNT = "ACCOUNT";

        /**
         * Device is on the same household as the calling app.
         * 
         */
        public static final String HOUSEHOLD = "HOUSEHOLD";

        /**
         * Device is on a guest account as compared to the calling app.
         * 
         */
        public static final String GUEST = "GUEST";

        /**
         * Device is on an account that is not the calling app's account, household or a guest.
         * 
         */
        public static final String OTHER_ACCOUNT = "OTHER";
    }

    /**
     * If available, a comma separated list of channel ids through which the endpoint was
     * discovered.
     * 
     */
    public static final String DISCOVERED_CHANNEL_IDS = "DISCOVERED_CHANNEL_IDS";

    /**
     * If available, one of Account.SAME_ACCOUNT, HOUSEHOLD, GUEST, OTHER_ACCOUNT otherwise null.
     * See {@link Account} for more information.
     * 
     */
    public static final String ACCOUNT_INFO = "ACCOUNT_INFO";

    /**
     * Keys are added through putAll only; a key missing from the map makes getValue return null.
     */
    private Map<String, String> extendedInfo = new HashMap<String, String>();

    @Override
    public String getValue(String key) {
        return extendedInfo.get(key);
    }

    /**
     * Existing keys are overwritten by the incoming values.
     */
    public void putAll(Map<String, String> builderInfo) {
        extendedInfo.putAll(builderInfo);
    }

    @Override
    public String toString() {
        // Only the key names are printed, not the values.
        return "ExtendedInfoImpl(Keys Supported: " + extendedInfo.keySet() + ")";
    }
}
