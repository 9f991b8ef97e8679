package com.amazon.whisperlink.service.event;

import java.io.Serializable;

import org.a.a.a_2;
import org.a.a.b.d;
import org.a.a.b.j;
import org.a.a.b.m;
import org.a.a.b.p;
import org.a.a.e;
import org.a.a.f;
import org.a.a.k;

/**
 * A key/value pair of optional strings, serialized as field 1 (key) and field 2 (value), both of
 * string type.
 */
public class Property implements Serializable, e {
    private static final d KEY_FIELD_DESC = new d("key", (byte) 11, (short) 1);
    private static final d VALUE_FIELD_DESC = new d("value", (byte) 11, (short) 2);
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
     * Copies the string references; unset fields stay null.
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
     * Only false has an effect; passing true cannot mark a null key as set.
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

    /**
     * The parameter named value is a flag here, not the field; false clears the value field.
     */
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
     * A null key or value matches only another null; otherwise String.equals decides, so
     * comparison is case-sensitive.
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
     * Presence flags go into the hash so that a pair with only a key differs from one with only a
     * value of the same text.
     */
    public int hashCode() {
        a_2 builder = new a_2();
        boolean present_key = isSetKey();
        builder.a(present_key);
        if (present_key) {
            builder.a(this.key);
        }
        boolean present_value = isSetValue();
        builder.a(present_value);
        if (present_value) {
            builder.a(this.value);
        }
        return builder.a();
    }

    /**
     * Sorts by key first, then by value, with unset sorting ahead of set within each field; a
     * foreign class is ordered by class name, and a null argument throws.
     */
    public int compareTo(Object otherObject) {
        if (getClass().equals(otherObject.getClass())) {
            Property typedOther = (Property) otherObject;
            int lastComparison = f.a(isSetKey(), typedOther.isSetKey());
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetKey()) {
                lastComparison = f.a(this.key, typedOther.key);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = f.a(isSetValue(), typedOther.isSetValue());
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetValue()) {
                lastComparison = f.a(this.value, typedOther.value);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            return 0;
        }
        return getClass().getName().compareTo(otherObject.getClass().getName());
    }

    /**
     * Loops until the stop field. A mismatched type byte on id 1 or 2 is skipped like an unknown
     * id, leaving that field as it was before the read.
     */
    public void read(j iprot) throws k {
        iprot.readStructBegin();
        while (true) {
            d field = iprot.readFieldBegin();
            if (field.b == (byte) 0) {
                iprot.readStructEnd();
                validate();
                return;
            }
            switch (field.c) {
                case (short) 1:
                    if (field.b != (byte) 11) {
                        m.a(iprot, field.b);
                        break;
                    } else {
                        this.key = iprot.readString();
                        break;
                    }
                case (short) 2:
                    if (field.b != (byte) 11) {
                        m.a(iprot, field.b);
                        break;
                    } else {
                        this.value = iprot.readString();
                        break;
                    }
                default:
                    m.a(iprot, field.b);
                    break;
            }
            iprot.readFieldEnd();
        }
    }

    /**
     * Only non-null fields are written; an empty Property serializes as just the stop marker.
     */
    public void write(j oprot) throws k {
        validate();
        oprot.writeStructBegin(new p("Property"));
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

    /**
     * No required-field checks; empty strings and nulls are both accepted.
     */
    public void validate() throws k {
    }
}
