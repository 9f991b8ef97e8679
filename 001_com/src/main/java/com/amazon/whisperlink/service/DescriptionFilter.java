package com.amazon.whisperlink.service;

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
 * Filter struct with a string sid (id 1), a nested Device (id 2) and a boolean unavailable (id 3).
 * Only unavailable needs an isset flag, at slot 0.
 */
public class DescriptionFilter implements Serializable, e {
    private static final d DEVICE_FIELD_DESC = new d("device", (byte) 12, (short) 2);
    private static final d SID_FIELD_DESC = new d("sid", (byte) 11, (short) 1);
    private static final d UNAVAILABLE_FIELD_DESC = new d("unavailable", (byte) 2, (short) 3);
    public Device device;
    public String sid;
    public boolean unavailable;
    private static final int __UNAVAILABLE_ISSET_ID = 0;
    private boolean[] __isset_vector;

    public DescriptionFilter() {
        this.__isset_vector = new boolean[1];
    }

    /**
     * Leaves unavailable unset, so write omits it and equals ignores its value until
     * setUnavailable is called.
     */
    public DescriptionFilter(String sid, Device device) {
        this();
        this.sid = sid;
        this.device = device;
    }

    /**
     * Unlike the strings, the device is rebuilt through the Device copy constructor, so the copy
     * does not share a mutable Device with the source.
     */
    public DescriptionFilter(DescriptionFilter other) {
        this.__isset_vector = new boolean[1];
        System.arraycopy(other.__isset_vector, 0, this.__isset_vector, 0, other.__isset_vector.length);
        if (other.sid != null) {
            this.sid = other.sid;
        }
        if (other.device != null) {
            this.device = new Device(other.device);
        }
        this.unavailable = other.unavailable;
    }

    public DescriptionFilter deepCopy() {
        return new DescriptionFilter(this);
    }

    public void clear() {
        this.sid = null;
        this.device = null;
        // The flag is cleared before the value is reset. After this, isSetUnavailable is false and
        // unavailable is false.
        setUnavailableIsSet(false);
        this.unavailable = false;
    }

    public String getSid() {
        return this.sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void unsetSid() {
        this.sid = null;
    }

    public boolean isSetSid() {
        return this.sid != null;
    }

    public void setSidIsSet(boolean isSet) {
        if (!isSet) {
            this.sid = null;
        }
    }

    public Device getDevice() {
        return this.device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void unsetDevice() {
        this.device = null;
    }

    public boolean isSetDevice() {
        return this.device != null;
    }

    public void setDeviceIsSet(boolean isSet) {
        if (!isSet) {
            this.device = null;
        }
    }

    public boolean isUnavailable() {
        return this.unavailable;
    }

    public void setUnavailable(boolean unavailable) {
        this.unavailable = unavailable;
        this.__isset_vector[0] = true;
    }

    /**
     * Keeps the stored boolean; only presence changes, and write will then omit the field.
     */
    public void unsetUnavailable() {
        this.__isset_vector[0] = false;
    }

    public boolean isSetUnavailable() {
        return this.__isset_vector[0];
    }

    public void setUnavailableIsSet(boolean isSet) {
        this.__isset_vector[0] = isSet;
    }

    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        if (that instanceof DescriptionFilter) {
            return equals((DescriptionFilter) that);
        }
        return false;
    }

    /**
     * The unavailable value matters only when both sides have it set. One set and one unset makes
     * the objects unequal, even when both values are false.
     */
    public boolean equals(DescriptionFilter that) {
        if (that == null) {
            return false;
        }
        boolean this_present_sid = this.sid != null;
        boolean that_present_sid = that.sid != null;
        if (this_present_sid || that_present_sid) {
            if (!this_present_sid || !that_present_sid) {
                return false;
            }
            if (!this.sid.equals(that.sid)) {
                return false;
            }
        }
        boolean this_present_device = this.device != null;
        boolean that_present_device = that.device != null;
        if (this_present_device || that_present_device) {
            if (!this_present_device || !that_present_device) {
                return false;
            }
            if (!this.device.equals(that.device)) {
                return false;
            }
        }
        boolean this_present_unavailable = this.__isset_vector[0];
        boolean that_present_unavailable = that.__isset_vector[0];
        if (this_present_unavailable || that_present_unavailable) {
            if (!this_present_unavailable || !that_present_unavailable) {
                return false;
            }
            if (this.unavailable != that.unavailable) {
                return false;
            }
        }
        return true;
    }

    /**
     * Presence booleans are mixed in before each value, keeping the hash consistent with equals.
     * The device contributes through its own hash.
     */
    public int hashCode() {
        a_2 builder = new a_2();
        boolean present_sid = this.sid != null;
        builder.a(present_sid);
        if (present_sid) {
            builder.a(this.sid);
        }
        boolean present_device = this.device != null;
        builder.a(present_device);
        if (present_device) {
            builder.a(this.device);
        }
        boolean present_unavailable = this.__isset_vector[0];
        builder.a(present_unavailable);
        if (present_unavailable) {
            builder.a(this.unavailable);
        }
        return builder.a();
    }

    /**
     * Compares presence before values for each field. Device ordering is left to Device.compareTo.
     * Throws NullPointerException when given null.
     */
    public int compareTo(Object otherObject) {
        if (getClass().equals(otherObject.getClass())) {
            DescriptionFilter typedOther = (DescriptionFilter) otherObject;
            int lastComparison = f.a(this.sid != null, typedOther.sid != null);
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (this.sid != null) {
                lastComparison = f.a(this.sid, typedOther.sid);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = f.a(this.device != null, typedOther.device != null);
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (this.device != null) {
                lastComparison = this.device.compareTo(typedOther.device);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = f.a(this.__isset_vector[0], typedOther.__isset_vector[0]);
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (this.__isset_vector[0]) {
                lastComparison = f.a(this.unavailable, typedOther.unavailable);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            return 0;
        }
        return getClass().getName().compareTo(otherObject.getClass().getName());
    }

    /**
     * Unknown ids, and fields whose type byte doesn't match, are skipped. A fresh Device is
     * allocated for field 2 before its nested read, so any previous device is replaced, not
     * merged.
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
                case 1:
                    if (field.b != (byte) 11) {
                        m.a(iprot, field.b);
                        break;
                    } else {
                        this.sid = iprot.readString();
                        break;
                    }
                case 2:
                    if (field.b != (byte) 12) {
                        m.a(iprot, field.b);
                        break;
                    } else {
                        this.device = new Device();
                        this.device.read(iprot);
                        break;
                    }
                case 3:
                    if (field.b != (byte) 2) {
                        m.a(iprot, field.b);
                        break;
                    } else {
                        this.unavailable = iprot.readBool();
                        this.__isset_vector[0] = true;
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
     * Every field is optional on the wire. Null sid or device, and an unset unavailable, are left
     * out entirely rather than written as defaults.
     */
    public void write(j oprot) throws k {
        validate();
        oprot.writeStructBegin(new p("DescriptionFilter"));
        if (this.sid != null) {
            oprot.writeFieldBegin(SID_FIELD_DESC);
            oprot.writeString(this.sid);
            oprot.writeFieldEnd();
        }
        if (this.device != null) {
            oprot.writeFieldBegin(DEVICE_FIELD_DESC);
            this.device.write(oprot);
            oprot.writeFieldEnd();
        }
        if (this.__isset_vector[0]) {
            oprot.writeFieldBegin(UNAVAILABLE_FIELD_DESC);
            oprot.writeBool(this.unavailable);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    /**
     * unavailable appears in the text only when its flag is set, matching what write emits.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer("DescriptionFilter(");
        boolean first = true;
        buffer.append("sid:");
        if (this.sid == null) {
            buffer.append("null");
        } else {
            buffer.append(this.sid);
        }
        first = false;
        if (!first) {
            buffer.append(", ");
        }
        buffer.append("device:");
        if (this.device == null) {
            buffer.append("null");
        } else {
            buffer.append(this.device);
        }
        first = false;
        if (this.__isset_vector[0]) {
            if (!first) {
                buffer.append(", ");
            }
            buffer.append("unavailable:");
            buffer.append(this.unavailable);
            first = false;
        }
        buffer.append(")");
        return buffer.toString();
    }

    public void validate() throws k {
    }
}
