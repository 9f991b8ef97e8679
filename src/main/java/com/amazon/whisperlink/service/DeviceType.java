/*
 * Defines nine device kinds as constants of a class whose constructor is private. Each constant
 * carries an int code from 0 to 8, which getValue returns for Thrift's TEnum, and findByValue and
 * findByName map codes and names back to the constants, returning null for anything else.
 */
package com.amazon.whisperlink.service;

import java.io.Serializable;

import org.apache.thrift.TEnum;

public class DeviceType implements Serializable, TEnum {
    public static final DeviceType UNKNOWN;
    public static final DeviceType PHONE;
    public static final DeviceType KINDLE_TABLET;
    public static final DeviceType KINDLE_EREADER;
    public static final DeviceType HEADLESS;
    public static final DeviceType WHISPERCAST_DISPLAY;
    public static final DeviceType DIAL_SERVER;
    public static final DeviceType SET_TOP_BOX;
    public static final DeviceType STREAMING_STICK;
    /**
     * The int code that stands for the constant in encoded data.
     */
    private final int value;

    private DeviceType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Maps a code back to its constant. Any value outside 0 to 8, such as 9 or -1, yields null, so
     * callers decoding input must handle that case.
     */
    public static DeviceType findByValue(int value) {
        switch (value) {
            case 0:
                return UNKNOWN;
            case 1:
                return PHONE;
            case 2:
                return KINDLE_TABLET;
            case 3:
                return KINDLE_EREADER;
            case 4:
                return HEADLESS;
            case 5:
                return WHISPERCAST_DISPLAY;
            case 6:
                return DIAL_SERVER;
            case 7:
                return SET_TOP_BOX;
            case 8:
                return STREAMING_STICK;
            default:
                return null;
        }
    }

    /**
     * Matches the exact, case-sensitive constant name: "PHONE" gives PHONE, while "phone", an
     * unlisted name or null gives null.
     */
    public static DeviceType findByName(String name) {
        return "UNKNOWN".equals(name) ? UNKNOWN : ("PHONE".equals(name) ? PHONE : ("KINDLE_TABLET".equals(name) ? KINDLE_TABLET : ("KINDLE_EREADER".equals(name) ? KINDLE_EREADER : ("HEADLESS".equals(name) ? HEADLESS : ("WHISPERCAST_DISPLAY".equals(name) ? WHISPERCAST_DISPLAY : ("DIAL_SERVER".equals(name) ? DIAL_SERVER : ("SET_TOP_BOX".equals(name) ? SET_TOP_BOX : ("STREAMING_STICK".equals(name) ? STREAMING_STICK : null))))))));
    }

    static {
        // These codes must agree with the cases in findByValue, and a new constant needs a
        // matching case there and a matching name in findByName.
        UNKNOWN = new DeviceType(0);
        PHONE = new DeviceType(1);
        KINDLE_TABLET = new DeviceType(2);
        KINDLE_EREADER = new DeviceType(3);
        HEADLESS = new DeviceType(4);
        WHISPERCAST_DISPLAY = new DeviceType(5);
        DIAL_SERVER = new DeviceType(6);
        SET_TOP_BOX = new DeviceType(7);
        STREAMING_STICK = new DeviceType(8);
    }
}
