package com.amazon.whisperlink.util;

import org.apache.thrift.TEnum;

/**
 * {@hide} This class assists with manipulation of an enum type which implements the {@link TEnum} interface but which is to be used as
 * a bit-field rather than simply as an enum.
 * 
 *         Note that this class assumes that bit-field enums are sequential powers of 2, such as 1, 2, 4, 8, 16...
 */
public class ThriftEnumBitFieldUtil {
    /**
     * Create a new bitfield with the provided enums set to true
     *
     * @param fields the list of enums to set to true
     * @param <T> must inherit from {@link TEnum}
     * @return the integer bitfield representation
     */
    public static <T extends TEnum> int newBitfield(T... fields) {
        // With no fields the result is 0.
        return add(0, fields);
    }

    /**
     * Given an integer representing a bitfield, add fields to that bitfield
     *
     * @param bitField the bitfield to add to
     * @param fields the list of enums
     * @param <T> must inherit from {@link TEnum}
     * @return the newly bitfield with the added enums represented as a integer
     */
    public static <T extends TEnum> int add(int bitField, T... fields) {
        for (TEnum field : fields) {
            // OR is idempotent, so duplicate fields or fields already set change nothing.
            bitField |= field.getValue();
        }
        return bitField;
    }

    /**
     * Given an integer representing a bitfield, remove fields from that bitfeild
     *
     * @param bitField the bitfield to remove from
     * @param fields the list of enums
     * @param <T> must inherit from {@link TEnum}
     * @return the new bitfeild represented as int
     */
    public static <T extends TEnum> int remove(int bitField, T... fields) {
        for (TEnum field : fields) {
            // Clears only the given bits; fields not set are ignored.
            bitField &= ~field.getValue();
        }
        return bitField;
    }

    /**
     * Checks if the bitfield contains the field
     *
     * @param bitField the bitfield to check
     * @param field the specific enum in the enum class to test for
     * @param <T> must inherit from {@link TEnum}
     * @return true if the bitfield contains the field
     */
    public static <T extends TEnum> boolean contains(int bitField, T field) {
        return containsAll(bitField, field);
    }

    /**
     * Checks if the bitfield contains any of the fields
     *
     * @param bitField the bitfield to check
     * @param fields the list of enums
     * @param <T> must inherit from {@link TEnum}
     * @return true if at least one of the fields is set
     */
    public static <T extends TEnum> boolean containsAny(int bitField, T... fields) {
        // False when no fields are given, since the mask is 0.
        return (bitField & newBitfield(fields)) != 0;
    }

    /**
     * Checks if the bitfield contains all of the given fields
     *
     * @param bitField the bitfield to check
     * @param fields the list of enums
     * @param <T> must inherit from {@link TEnum}
     * @return true if all of the fields are set
     */
    public static <T extends TEnum> boolean containsAll(int bitField, T... fields) {
        int _fields = newBitfield(fields);
        // With no fields the mask is 0 and this is always true.
        return (bitField & _fields) == _fields;
    }

    /**
     * Checks if the bitfield contains only the given fields
     *
     * @param bitField the bitfield to check
     * @param fields the list of enums
     * @param <T> must inherit from {@link TEnum}
     */
    public static <T extends TEnum> boolean containsOnly(int bitField, T... fields) {
        // Exact match: 5 (1|4) matches fields 1 and 4 but not 1 alone; with no fields it is true
        // only for 0.
        return bitField == newBitfield(fields);
    }

    /**
     * Checks if the bitfield is empty
     *
     * @param bitField the bitfield to check
     * @return true if empty else false
     */
    public static boolean isEmpty(int bitField) {
        return bitField == 0;
    }
}
