/*
 * Fixed set of two activity kinds, each wrapping the int used to represent it on the wire. The
 * constructor is private, so DAC and CDS are the only instances built here.
 */
package com.amazon.whisperlink.service.activity;

import java.io.Serializable;

import org.apache.thrift.TEnum;

public class ActivityType implements Serializable, TEnum {
    private final int value;
    public static final ActivityType DAC = new ActivityType(0);
    public static final ActivityType CDS = new ActivityType(1);

    private ActivityType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Returns null for any value other than 0 or 1, and findByName likewise returns null for an
     * unknown or null name.
     */
    public static ActivityType findByValue(int value) {
        switch (value) {
            case 0:
                return DAC;
            case 1:
                return CDS;
            default:
                return null;
        }
    }

    public static ActivityType findByName(String name) {
        if ("DAC".equals(name)) {
            return DAC;
        }
        if ("CDS".equals(name)) {
            return CDS;
        }
        return null;
    }
}
