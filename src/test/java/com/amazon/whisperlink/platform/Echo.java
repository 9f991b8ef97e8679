package com.amazon.whisperlink.platform;

import com.amazon.whisperplay.thrift.TFunctionMetadata;

import org.apache.thrift.TException;

/**
 * The service the WhisperLink tests host and call: it answers a text with the answering
 * device's uuid and the text.
 */
public interface Echo {
    @TFunctionMetadata(ids = {1}, exceptionIds = {}, oneway = false)
    String echo(String text) throws TException;

    /** The hosted implementation. */
    class Impl implements Echo {
        private final String uuid;

        public Impl(String uuid) {
            this.uuid = uuid;
        }

        @Override
        public String echo(String text) {
            // For example, uuid "abc" and text "hi" give "abc:hi", so a test can tell which device
            // answered.
            return uuid + ":" + text;
        }
    }
}
