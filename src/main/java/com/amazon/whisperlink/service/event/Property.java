/*
 * Holds a key and value pair of strings as a Thrift struct and converts it to and from a Thrift
 * protocol stream. Both fields are optional, and a field counts as set exactly when it is
 * non-null; the copy constructor, equality, hash, ordering and write all branch on that test. read
 * fills field ids 1 and 2 from string entries and skips everything else. write emits only non-null
 * fields before the stop marker, so a null field comes back as null after a round trip.
 */
package com.amazon.whisperlink.service.event;

import java.io.Serializable;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import com.amazon.whisperlink.thrift.ThriftStruct;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;

public class Property implements Serializable, ThriftStruct {
    /**
     * Both fields use type code 11, Thrift's string type, with field ids 1 and 2. These ids must
     * stay in step with the cases in read.
     */
    private static final TField KEY_FIELD_DESC = new TField("key", (byte) 11, (short) 1);
    private static final TField VALUE_FIELD_DESC = new TField("value", (byte) 11, (short) 2);
    public String key;
    public String value;

    public Property() {
    }

    public Property(String key, String value) {
        this();
        this.key = key;
        this.value = value;
    }

    /**
     * References are copied directly. Both fields are immutable Strings, so this gives a full
     * copy.
     */
    public Property(Property other) {
        if (other.isSetKey()) {
            this.key = other.key;
        }
        if (other.isSetValue()) {
            this.value = other.value;
        }
    }

    public Property deepCopy() {
        return new Property(this);
    }

    public void clear() {
        this.key = null;
        this.value = null;
    }

    public String getKey() {
        return this.key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void unsetKey() {
        this.key = null;
    }

    public boolean isSetKey() {
        return this.key != null;
    }

    /**
     * Passing false clears the key. True changes nothing, because set means non-null.
     */
    public void setKeyIsSet(boolean value) {
        if (!value) {
            this.key = null;
        }
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void unsetValue() {
        this.value = null;
    }

    public boolean isSetValue() {
        return this.value != null;
    }

    public void setValueIsSet(boolean value) {
        if (!value) {
            this.value = null;
        }
    }

    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        if (that instanceof Property) {
            return equals((Property) that);
        }
        return false;
    }

    /**
     * Fields match when both are unset, or when both are set and equal. For example, key "a" with
     * a null value equals another key "a" with a null value, but not key "a" with value "b".
     */
    public boolean equals(Property that) {
        if (that == null) {
            return false;
        }
        boolean present_key = isSetKey();
        boolean that_present_key = that.isSetKey();
        if (present_key || that_present_key) {
            if (!present_key || !that_present_key || !this.key.equals(that.key)) {
                return false;
            }
        }
        boolean present_value = isSetValue();
        boolean that_present_value = that.isSetValue();
        if (present_value || that_present_value) {
            if (!present_value || !that_present_value || !this.value.equals(that.value)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A presence flag is appended before each set field, so a null key and a set key hash apart
     * before any string content is considered.
     */
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();
        boolean present_key = isSetKey();
        builder.append(present_key);
        if (present_key) {
            builder.append(this.key);
        }
        boolean present_value = isSetValue();
        builder.append(present_value);
        if (present_value) {
            builder.append(this.value);
        }
        return builder.toHashCode();
    }

    /**
     * Compares the key, then the value. Within each, unset sorts before set, and set strings use
     * String ordering. For example, key "a" against key "b" returns a negative number whatever the
     * values are. An object of another class compares by class name.
     */
    public int compareTo(Object otherObject) {
        if (getClass().equals(otherObject.getClass())) {
            Property typedOther = (Property) otherObject;
            int lastComparison = TBaseHelper.compareTo(isSetKey(), typedOther.isSetKey());
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetKey()) {
                lastComparison = TBaseHelper.compareTo(this.key, typedOther.key);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = TBaseHelper.compareTo(isSetValue(), typedOther.isSetValue());
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetValue()) {
                lastComparison = TBaseHelper.compareTo(this.value, typedOther.value);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            return 0;
        }
        return getClass().getName().compareTo(otherObject.getClass().getName());
    }

    /**
     * Loops until the stop marker of type 0, then calls validate. Fields with an unknown id or an
     * unexpected type are skipped, so the remaining fields still decode. Fields absent from the
     * stream keep their current values, so call clear before reusing an object.
     */
    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            if (field.type == (byte) 0) {
                iprot.readStructEnd();
                validate();
                return;
            }
            switch (field.id) {
                case (short) 1:
                    if (field.type != (byte) 11) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.key = iprot.readString();
                        break;
                    }
                case (short) 2:
                    // Uses the same type check as the key: a non-string entry under id 2 is
                    // skipped, and value keeps its current content.
                    if (field.type != (byte) 11) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.value = iprot.readString();
                        break;
                    }
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
            }
            iprot.readFieldEnd();
        }
    }

    /**
     * validate runs before anything is written. Each non-null field is then written with its
     * descriptor, and writeFieldStop closes the struct for read's loop.
     */
    public void write(TProtocol oprot) throws TException {
        validate();
        oprot.writeStructBegin(new TStruct("Property"));
        if (this.key != null) {
            oprot.writeFieldBegin(KEY_FIELD_DESC);
            oprot.writeString(this.key);
            oprot.writeFieldEnd();
        }
        if (this.value != null) {
            oprot.writeFieldBegin(VALUE_FIELD_DESC);
            oprot.writeString(this.value);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    /**
     * Unset fields print as null, so a null key and the four-letter key "null" look the same here.
     */
    public String toString() {
        boolean first = true;
        StringBuffer sb = new StringBuffer("Property(");
        sb.append("key:");
        if (this.key == null) {
            sb.append("null");
        } else {
            sb.append(this.key);
        }
        first = false;
        if (!first) {
            sb.append(", ");
        }
        sb.append("value:");
        if (this.value == null) {
            sb.append("null");
        } else {
            sb.append(this.value);
        }
        sb.append(")");
        return sb.toString();
    }

    public void validate() throws TException {
    }
}
