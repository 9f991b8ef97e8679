package com.amazon.whisperplay.thrift;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a struct field for MarshalHelper: its Thrift field id and, for a primitive field, its
 * slot in the struct's set flags.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TFieldMetadata {
    /**
     * Field ids identify this field on the wire, so changing one breaks compatibility with peers.
     */
    short id();

    int isSetIndex();
}
