/*
 * Defines three notification policy kinds as fixed constant instances, each with an integer code
 * used on the wire, and maps codes or exact names back to those constants. The private constructor
 * keeps other code from creating new instances. Both lookups return null for anything
 * unrecognized, including a null name.
 */
package com.amazon.whisperlink.service.event;

import java.io.Serializable;

import org.apache.thrift.TEnum;

public class NotificationPolicyType implements Serializable, TEnum {
    public static final NotificationPolicyType IMMEDIATE = new NotificationPolicyType(0);
    public static final NotificationPolicyType RATE_BASED = new NotificationPolicyType(1);
    public static final NotificationPolicyType VALUE_BASED = new NotificationPolicyType(2);
    private final int value;

    private NotificationPolicyType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Inverse of getValue for codes 0 to 2. For example, 1 yields RATE_BASED and 3 yields null.
     */
    public static NotificationPolicyType findByValue(int value) {
        switch (value) {
            case 0:
                return IMMEDIATE;
            case 1:
                return RATE_BASED;
            case 2:
                return VALUE_BASED;
            default:
                return null;
        }
    }

    public static NotificationPolicyType findByName(String name) {
        if ("IMMEDIATE".equals(name)) {
            return IMMEDIATE;
        }
        if ("RATE_BASED".equals(name)) {
            return RATE_BASED;
        }
        if ("VALUE_BASED".equals(name)) {
            return VALUE_BASED;
        }
        return null;
    }
}
