/*
 * Holds a three-field Thrift struct, made of a string sid, a nested Device and a boolean
 * unavailable, and converts it to and from a TProtocol stream. sid and device count as present
 * when non-null. unavailable tracks presence in a one-slot __isset_vector, which the setters,
 * read, write, equals, hashCode, compareTo and toString all check. Each field is written only when
 * present, so presence survives a write and read round trip. The nested Device is read, written,
 * copied, compared and hashed by calling Device's own methods.
 */
package com.amazon.whisperlink.service;

import java.io.Serializable;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import com.amazon.whisperlink.thrift.ThriftStruct;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;

public class DescriptionFilter implements Serializable, ThriftStruct {
    /**
     * The type codes are Thrift's 12 for a nested struct, 11 for a string and 2 for a bool. The
     * ids run 1 to 3.
     */
    private static final TField DEVICE_FIELD_DESC = new TField("device", (byte) 12, (short) 2);
    private static final TField SID_FIELD_DESC = new TField("sid", (byte) 11, (short) 1);
    private static final TField UNAVAILABLE_FIELD_DESC = new TField("unavailable", (byte) 2, (short) 3);
    public Device device;
    public String sid;
    public boolean unavailable;
    private static final int __UNAVAILABLE_ISSET_ID = 0;
    /**
     * Holds the single presence flag for unavailable, since a boolean can't be null.
     */
    private boolean[] __isset_vector;

    public DescriptionFilter() {
        this.__isset_vector = new boolean[1];
    }

    /**
     * Leaves unavailable unset, so write omits that field until setUnavailable is called.
     */
    public DescriptionFilter(String sid, Device device) {
        this();
        this.sid = sid;
        this.device = device;
    }

    /**
     * Copies the flag first. The device becomes a new Device built from the other's, not the same
     * reference, while sid is shared as an immutable string.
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

    /**
     * The unavailable flag is cleared along with the values, so afterwards write emits only the
     * stop marker.
     */
    public void clear() {
        this.sid = null;
        this.device = null;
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

    /**
     * Passing true has no effect; device is present only when it is non-null.
     */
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
     * Clears just the flag. isUnavailable still returns the old value, but write, equals, hashCode
     * and toString then ignore it.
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
     * sid and device must be both null or both equal, with device equality decided by
     * Device.equals. unavailable is compared only when both flags are set, and a flag set on one
     * side only gives false. Example: two filters holding unavailable false, one set through
     * setUnavailable(false) and one never set, are not equal.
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
     * Mirrors equals by feeding a presence boolean and then the value for each field, with the
     * device contributing through its own hashCode, so equal filters hash alike.
     */
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();
        boolean present_sid = this.sid != null;
        builder.append(present_sid);
        if (present_sid) {
            builder.append(this.sid);
        }
        boolean present_device = this.device != null;
        builder.append(present_device);
        if (present_device) {
            builder.append(this.device);
        }
        boolean present_unavailable = this.__isset_vector[0];
        builder.append(present_unavailable);
        if (present_unavailable) {
            builder.append(this.unavailable);
        }
        return builder.toHashCode();
    }

    /**
     * Orders by sid, then by device through Device.compareTo, then by unavailable. An absent field
     * sorts before a present one, and values are compared only when both are present. Objects of
     * another class are ordered by class name, and a null argument throws NullPointerException
     * from getClass.
     */
    public int compareTo(Object otherObject) {
        if (getClass().equals(otherObject.getClass())) {
            DescriptionFilter typedOther = (DescriptionFilter) otherObject;
            int lastComparison = TBaseHelper.compareTo(this.sid != null, typedOther.sid != null);
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (this.sid != null) {
                lastComparison = TBaseHelper.compareTo(this.sid, typedOther.sid);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = TBaseHelper.compareTo(this.device != null, typedOther.device != null);
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (this.device != null) {
                lastComparison = this.device.compareTo(typedOther.device);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = TBaseHelper.compareTo(this.__isset_vector[0], typedOther.__isset_vector[0]);
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (this.__isset_vector[0]) {
                lastComparison = TBaseHelper.compareTo(this.unavailable, typedOther.unavailable);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            return 0;
        }
        return getClass().getName().compareTo(otherObject.getClass().getName());
    }

    /**
     * Fields missing from the stream keep their previous values and flags. A field with the wrong
     * type byte or an unknown id is skipped with TProtocolUtil.skip rather than rejected.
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
                case 1:
                    if (field.type != (byte) 11) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.sid = iprot.readString();
                        break;
                    }
                case 2:
                    if (field.type != (byte) 12) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        // A fresh Device replaces any existing one, and the nested struct is
                        // decoded by that Device's own read before this loop's readFieldEnd.
                        this.device = new Device();
                        this.device.read(iprot);
                        break;
                    }
                case 3:
                    if (field.type != (byte) 2) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.unavailable = iprot.readBool();
                        this.__isset_vector[0] = true;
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
     * Writes ids 1, 2 and 3 in order, each only when present, then the stop marker that ends
     * read's loop. The nested device writes itself between this field's begin and end markers.
     */
    public void write(TProtocol oprot) throws TException {
        validate();
        oprot.writeStructBegin(new TStruct("DescriptionFilter"));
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
     * sid and device always appear, shown as null when absent; unavailable appears only when its
     * flag is set. Example: a new instance prints DescriptionFilter(sid:null, device:null).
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

    /**
     * Checks nothing. read calls it after the struct end, and write calls it before any output.
     */
    public void validate() throws TException {
    }
}
