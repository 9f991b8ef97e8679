/*
 * Defines a fixed set of access levels, each a singleton holding one integer code, and looks them
 * up by code or by exact constant name. The private constructor means only these eight instances
 * exist, so levels returned by the lookups can be compared with ==.
 */
package com.amazon.whisperlink.service;

import java.io.Serializable;

import org.apache.thrift.TEnum;

public class AccessLevel implements Serializable, TEnum {
    /**
     * The codes are 0 and powers of two (1, 2, 8 up to 128); code 4 is not assigned, so
     * findByValue(4) returns null.
     */
    public static final AccessLevel ACCOUNT = new AccessLevel(32);
    public static final AccessLevel ALL = new AccessLevel(0);
    public static final AccessLevel AMAZON = new AccessLevel(64);
    public static final AccessLevel APPLICATION = new AccessLevel(128);
    public static final AccessLevel FAMILY = new AccessLevel(16);
    public static final AccessLevel GUEST = new AccessLevel(8);
    public static final AccessLevel HIDDEN = new AccessLevel(1);
    public static final AccessLevel LOCAL = new AccessLevel(2);
    private final int value;

    private AccessLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Maps a code back to its singleton, for example 16 gives FAMILY, and returns null for any
     * code not listed.
     */
    public static AccessLevel findByValue(int value) {
        switch (value) {
            case 0:
                return ALL;
            case 1:
                return HIDDEN;
            case 2:
                return LOCAL;
            case 8:
                return GUEST;
            case 16:
                return FAMILY;
            case 32:
                return ACCOUNT;
            case 64:
                return AMAZON;
            case 128:
                return APPLICATION;
            default:
                return null;
        }
    }

    /**
     * The match is exact and case-sensitive, so "all" or a null name falls through every test and
     * returns null.
     */
    public static AccessLevel findByName(String name) {
        if ("ALL".equals(name)) {
            return ALL;
        }
        if ("HIDDEN".equals(name)) {
            return HIDDEN;
        }
        if ("LOCAL".equals(name)) {
            return LOCAL;
        }
        if ("GUEST".equals(name)) {
            return GUEST;
        }
        if ("FAMILY".equals(name)) {
            return FAMILY;
        }
        if ("ACCOUNT".equals(name)) {
            return ACCOUNT;
        }
        if ("AMAZON".equals(name)) {
            return AMAZON;
        }
        if ("APPLICATION".equals(name)) {
            return APPLICATION;
        }
        return null;
    }
}
