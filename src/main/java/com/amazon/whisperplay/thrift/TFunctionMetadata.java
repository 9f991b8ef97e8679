package com.amazon.whisperplay.thrift;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a service interface method for the dynamic client and processor (ClientFactory,
 * TProcessorImpl): the Thrift field ids of its arguments and of its declared exceptions, and
 * whether the call is one-way (no reply).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface TFunctionMetadata {
    short[] ids();

    short[] exceptionIds();

    /**
     * A one-way call gets no reply, so its declared exceptions cannot reach the caller.
     */
    boolean oneway();
}
