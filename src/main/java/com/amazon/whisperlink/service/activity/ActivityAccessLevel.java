/*
 * Defines three access levels as fixed instances, READ as 0, CONTROL as 1 and PRIVATE as 2, which
 * map to and from their integer and their name. Only these constants are built, because the
 * constructor is private.
 */
package com.amazon.whisperlink.service.activity;

import java.io.Serializable;

import org.apache.thrift.TEnum;

public class ActivityAccessLevel implements Serializable, TEnum {
    public static final ActivityAccessLevel CONTROL = new ActivityAccessLevel(1);
    public static final ActivityAccessLevel PRIVATE = new ActivityAccessLevel(2);
    public static final ActivityAccessLevel READ = new ActivityAccessLevel(0);
    private final int value;

    private ActivityAccessLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Any integer other than 0, 1 or 2 yields null rather than an exception.
     */
    public static ActivityAccessLevel findByValue(int value) {
        switch (value) {
            case 0:
                return READ;
            case 1:
                return CONTROL;
            case 2:
                return PRIVATE;
            default:
                return null;
        }
    }

    /**
     * Names must match exactly, including case, and null gives null.
     */
    public static ActivityAccessLevel findByName(String name) {
        if ("READ".equals(name)) {
            return READ;
        }
        if ("CONTROL".equals(name)) {
            return CONTROL;
        }
        if ("PRIVATE".equals(name)) {
            return PRIVATE;
        }
        return null;
    }
}
