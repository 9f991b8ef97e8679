/*
 * Holds a notification policy as a Thrift struct with two optional fields, a policy type and a
 * string value, and converts it to and from a Thrift protocol stream. A field counts as set
 * exactly when it is non-null, and the accessors, equality, hash, ordering and write path all rely
 * on that same null test. read fills the fields from field ids 1 and 2 and skips anything else.
 * write emits only the set fields followed by a stop marker, so an unset field stays null after a
 * round trip.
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

public class NotificationPolicy implements Serializable, ThriftStruct {
    /**
     * Descriptor for field id 1. Type code 8 is Thrift's 32-bit integer, which carries the enum's
     * numeric code rather than its name.
     */
    private static final TField POLICY_TYPE_FIELD_DESC = new TField("policyType", (byte) 8, (short) 1);
    /**
     * Descriptor for field id 2. Type code 11 is Thrift's string type.
     */
    private static final TField POLICY_VALUE_FIELD_DESC = new TField("policyValue", (byte) 11, (short) 2);
    /**
     * Null means unset. It is also null after read when the wire holds an integer with no matching
     * constant.
     */
    public NotificationPolicyType policyType;
    public String policyValue;

    public NotificationPolicy() {
    }

    public NotificationPolicy(NotificationPolicyType policyType, String policyValue) {
        this();
        this.policyType = policyType;
        this.policyValue = policyValue;
    }

    /**
     * Copies field references only. That is enough because the enum constants are shared and
     * Strings are immutable, so later setter calls on either object do not reach the other.
     */
    public NotificationPolicy(NotificationPolicy other) {
        if (other.isSetPolicyType()) {
            this.policyType = other.policyType;
        }
        if (other.isSetPolicyValue()) {
            this.policyValue = other.policyValue;
        }
    }

    public NotificationPolicy deepCopy() {
        return new NotificationPolicy(this);
    }

    public void clear() {
        this.policyType = null;
        this.policyValue = null;
    }

    public NotificationPolicyType getPolicyType() {
        return this.policyType;
    }

    public void setPolicyType(NotificationPolicyType policyType) {
        this.policyType = policyType;
    }

    public void unsetPolicyType() {
        this.policyType = null;
    }

    public boolean isSetPolicyType() {
        return this.policyType != null;
    }

    /**
     * Only false has an effect, and it clears the field. True leaves the field as it is, because
     * being set is derived from being non-null.
     */
    public void setPolicyTypeIsSet(boolean value) {
        if (!value) {
            this.policyType = null;
        }
    }

    public String getPolicyValue() {
        return this.policyValue;
    }

    public void setPolicyValue(String policyValue) {
        this.policyValue = policyValue;
    }

    public void unsetPolicyValue() {
        this.policyValue = null;
    }

    public boolean isSetPolicyValue() {
        return this.policyValue != null;
    }

    public void setPolicyValueIsSet(boolean value) {
        if (!value) {
            this.policyValue = null;
        }
    }

    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        if (that instanceof NotificationPolicy) {
            return equals((NotificationPolicy) that);
        }
        return false;
    }

    /**
     * Two unset fields match each other, and a set field never matches an unset one. For example,
     * two policies with a null type and value "x" are equal, but a null type against IMMEDIATE is
     * not.
     */
    public boolean equals(NotificationPolicy that) {
        if (that == null) {
            return false;
        }
        boolean this_present_policyType = isSetPolicyType();
        boolean that_present_policyType = that.isSetPolicyType();
        if (this_present_policyType || that_present_policyType) {
            if (!this_present_policyType || !that_present_policyType || !this.policyType.equals(that.policyType)) {
                return false;
            }
        }
        boolean this_present_policyValue = isSetPolicyValue();
        boolean that_present_policyValue = that.isSetPolicyValue();
        if (this_present_policyValue || that_present_policyValue) {
            if (!this_present_policyValue || !that_present_policyValue || !this.policyValue.equals(that.policyValue)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Appends a presence flag before each set field, so an unset field and a set field hash
     * differently. The type contributes its integer code rather than the object itself.
     */
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();
        boolean present_policyType = isSetPolicyType();
        builder.append(present_policyType);
        if (present_policyType) {
            builder.append(this.policyType.getValue());
        }
        boolean present_policyValue = isSetPolicyValue();
        builder.append(present_policyValue);
        if (present_policyValue) {
            builder.append(this.policyValue);
        }
        return builder.toHashCode();
    }

    /**
     * Compares field by field in id order. Unset sorts before set; a set type then compares by
     * integer code and a set value by String order. For example, IMMEDIATE (0) against RATE_BASED
     * (1) returns a negative number before the value is examined. An object of another class
     * compares by class name.
     */
    public int compareTo(Object otherObject) {
        if (getClass().equals(otherObject.getClass())) {
            NotificationPolicy typedOther = (NotificationPolicy) otherObject;
            int lastComparison = TBaseHelper.compareTo(isSetPolicyType(), typedOther.isSetPolicyType());
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetPolicyType()) {
                lastComparison = TBaseHelper.compareTo(this.policyType.getValue(), typedOther.policyType.getValue());
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = TBaseHelper.compareTo(isSetPolicyValue(), typedOther.isSetPolicyValue());
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetPolicyValue()) {
                lastComparison = TBaseHelper.compareTo(this.policyValue, typedOther.policyValue);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            return 0;
        }
        return getClass().getName().compareTo(otherObject.getClass().getName());
    }

    /**
     * Reads fields until the stop marker (type 0), then runs validate. A known id with the wrong
     * wire type, or an unknown id, is skipped so the rest of the stream still decodes. Fields
     * absent from the stream keep whatever this object already held.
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
                    if (field.type != (byte) 8) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        // findByValue returns null for an unknown code, so such a policy reads
                        // back as unset.
                        this.policyType = NotificationPolicyType.findByValue(iprot.readI32());
                        break;
                    }
                case (short) 2:
                    if (field.type != (byte) 11) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.policyValue = iprot.readString();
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
     * Null fields are left out entirely rather than written as empty. writeFieldStop ends the
     * struct, which is what stops read's loop.
     */
    public void write(TProtocol oprot) throws TException {
        validate();
        oprot.writeStructBegin(new TStruct("NotificationPolicy"));
        if (this.policyType != null) {
            oprot.writeFieldBegin(POLICY_TYPE_FIELD_DESC);
            oprot.writeI32(this.policyType.getValue());
            oprot.writeFieldEnd();
        }
        if (this.policyValue != null) {
            oprot.writeFieldBegin(POLICY_VALUE_FIELD_DESC);
            oprot.writeString(this.policyValue);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    /**
     * Unset fields print as the word null, and the value string appears unquoted.
     */
    public String toString() {
        boolean first = true;
        StringBuffer sb = new StringBuffer("NotificationPolicy(");
        sb.append("policyType:");
        if (this.policyType == null) {
            sb.append("null");
        } else {
            sb.append(this.policyType);
        }
        first = false;
        if (!first) {
            sb.append(", ");
        }
        sb.append("policyValue:");
        if (this.policyValue == null) {
            sb.append("null");
        } else {
            sb.append(this.policyValue);
        }
        sb.append(")");
        return sb.toString();
    }

    public void validate() throws TException {
    }
}
