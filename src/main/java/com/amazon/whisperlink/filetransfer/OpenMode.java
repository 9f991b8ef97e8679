package com.amazon.whisperlink.filetransfer;

import java.io.Serializable;

import org.apache.thrift.TEnum;

/**
 * How FileTransfer.open opens a file, sent as an i32. The tree names no mode, so a mode is only
 * its code: findByValue keeps whatever code was sent.
 */
public class OpenMode implements Serializable, TEnum {
    private final int value;

    private OpenMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    public static OpenMode findByValue(int value) {
        // Each call returns a new instance and equals is not overridden, so compare modes by
        // getValue, never with == or equals.
        return new OpenMode(value);
    }
}
