/*
 * Defines a fixed set of flag constants, each holding a distinct power-of-two integer (EMPTY_FLAGS
 * holds zero). It maps wire integers and names back to those shared instances for use as a Thrift
 * enum.
 */
package com.amazon.whisperlink.service;

import java.io.Serializable;

import org.apache.thrift.TEnum;

public class Flags implements Serializable, TEnum {
    public static final Flags CONNECTABLE_WHILE_SLEEPING = new Flags(4);
    public static final Flags EMPTY_FLAGS = new Flags(0);
    public static final Flags HIGH_BANDWIDTH = new Flags(16);
    public static final Flags REQUIRE_DEVICE = new Flags(2);
    public static final Flags REQUIRE_DEVICE_CONN_INFO = new Flags(1);
    public static final Flags REQUIRE_SYMMETRIC_DISCOVERY = new Flags(8);
    /**
     * Each instance carries one listed value; no instance stands for a combination of bits.
     */
    private final int value;

    private Flags(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Matches one exact value. Combined bits such as 3 (1 | 2), or any unlisted number, return
     * null, so callers decoding a field must handle null.
     */
    public static Flags findByValue(int value) {
        switch (value) {
            case 0:
                return EMPTY_FLAGS;
            case 1:
                return REQUIRE_DEVICE_CONN_INFO;
            case 2:
                return REQUIRE_DEVICE;
            case 4:
                return CONNECTABLE_WHILE_SLEEPING;
            case 8:
                return REQUIRE_SYMMETRIC_DISCOVERY;
            case 16:
                return HIGH_BANDWIDTH;
            default:
                return null;
        }
    }

    /**
     * Performs an exact, case-sensitive match on the constant's name; anything else, including
     * null, returns null.
     */
    public static Flags findByName(String name) {
        if ("EMPTY_FLAGS".equals(name)) {
            return EMPTY_FLAGS;
        }
        if ("REQUIRE_DEVICE_CONN_INFO".equals(name)) {
            return REQUIRE_DEVICE_CONN_INFO;
        }
        if ("REQUIRE_DEVICE".equals(name)) {
            return REQUIRE_DEVICE;
        }
        if ("CONNECTABLE_WHILE_SLEEPING".equals(name)) {
            return CONNECTABLE_WHILE_SLEEPING;
        }
        if ("REQUIRE_SYMMETRIC_DISCOVERY".equals(name)) {
            return REQUIRE_SYMMETRIC_DISCOVERY;
        }
        if ("HIGH_BANDWIDTH".equals(name)) {
            return HIGH_BANDWIDTH;
        }
        return null;
    }
}
