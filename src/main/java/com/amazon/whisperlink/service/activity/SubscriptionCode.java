/*
 * Defines five fixed status codes, each a single shared instance carrying an integer for Thrift
 * enum encoding. Each code can be looked up from its wire integer or from its exact constant name.
 */
package com.amazon.whisperlink.service.activity;

import java.io.Serializable;

import org.apache.thrift.TEnum;

public class SubscriptionCode implements Serializable, TEnum {
    public static final SubscriptionCode SUCCESS = new SubscriptionCode(0);
    public static final SubscriptionCode FAILURE_NO_CURRENT_SUBSCRIPTIONS = new SubscriptionCode(3);
    public static final SubscriptionCode FAILURE_NO_DEVICES_AUTHORIZED = new SubscriptionCode(4);
    public static final SubscriptionCode FAILURE_NO_DEVICES_AVAILABLE = new SubscriptionCode(1);
    public static final SubscriptionCode FAILURE_NO_SUCCESSFUL_SUBSCRIPTIONS = new SubscriptionCode(2);
    private final int value;

    public int getValue() {
        return this.value;
    }

    private SubscriptionCode(int value) {
        this.value = value;
    }

    /**
     * Maps a wire integer back to its constant. The constants are declared out of numeric order,
     * but each of 0 through 4 maps to exactly one of them. Any other value, such as 5 or -1,
     * yields null, so callers must check the result.
     */
    public static SubscriptionCode findByValue(int value) {
        switch (value) {
            case 0:
                return SUCCESS;
            case 1:
                return FAILURE_NO_DEVICES_AVAILABLE;
            case 2:
                return FAILURE_NO_SUCCESSFUL_SUBSCRIPTIONS;
            case 3:
                return FAILURE_NO_CURRENT_SUBSCRIPTIONS;
            case 4:
                return FAILURE_NO_DEVICES_AUTHORIZED;
            default:
                return null;
        }
    }

    /**
     * Matches the exact, case-sensitive constant name. A null or unmatched name, such as
     * "success", returns null.
     */
    public static SubscriptionCode findByName(String name) {
        if ("SUCCESS".equals(name)) {
            return SUCCESS;
        }
        if ("FAILURE_NO_DEVICES_AVAILABLE".equals(name)) {
            return FAILURE_NO_DEVICES_AVAILABLE;
        }
        if ("FAILURE_NO_SUCCESSFUL_SUBSCRIPTIONS".equals(name)) {
            return FAILURE_NO_SUCCESSFUL_SUBSCRIPTIONS;
        }
        if ("FAILURE_NO_CURRENT_SUBSCRIPTIONS".equals(name)) {
            return FAILURE_NO_CURRENT_SUBSCRIPTIONS;
        }
        if ("FAILURE_NO_DEVICES_AUTHORIZED".equals(name)) {
            return FAILURE_NO_DEVICES_AUTHORIZED;
        }
        return null;
    }
}
