/*
 * Defines the three result codes of an access-level change as fixed instances: SUCCESS is 0, and
 * the two failure codes are 1 and 2. The private constructor means the constants are the only
 * instances this class creates. The two lookups turn a wire integer or an exact name back into one
 * of them.
 */
package com.amazon.whisperlink.service.activity;

import java.io.Serializable;

import org.apache.thrift.TEnum;

public class AccessLevelChangeCode implements Serializable, TEnum {
    public static final AccessLevelChangeCode FAILURE_ACTIVITY_NOT_PRESENT = new AccessLevelChangeCode(1);
    public static final AccessLevelChangeCode FAILURE_NO_PERMISSION_TO_MODIFY = new AccessLevelChangeCode(2);
    public static final AccessLevelChangeCode SUCCESS = new AccessLevelChangeCode(0);
    private final int value;

    private AccessLevelChangeCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Returns null for any value outside 0 to 2, so callers decoding input must handle an
     * unrecognised code.
     */
    public static AccessLevelChangeCode findByValue(int value) {
        switch (value) {
            case 0:
                return SUCCESS;
            case 1:
                return FAILURE_ACTIVITY_NOT_PRESENT;
            case 2:
                return FAILURE_NO_PERMISSION_TO_MODIFY;
            default:
                return null;
        }
    }

    /**
     * Matching is exact and case-sensitive, and a null or unknown name returns null.
     */
    public static AccessLevelChangeCode findByName(String name) {
        if ("SUCCESS".equals(name)) {
            return SUCCESS;
        }
        if ("FAILURE_ACTIVITY_NOT_PRESENT".equals(name)) {
            return FAILURE_ACTIVITY_NOT_PRESENT;
        }
        if ("FAILURE_NO_PERMISSION_TO_MODIFY".equals(name)) {
            return FAILURE_NO_PERMISSION_TO_MODIFY;
        }
        return null;
    }
}
