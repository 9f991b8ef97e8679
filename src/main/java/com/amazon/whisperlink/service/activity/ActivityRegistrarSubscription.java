/*
 * Holds the reply to a subscription request, a SubscriptionCode plus an expiration time in
 * milliseconds, and reads and writes it as a Thrift struct. The code counts as set when it is
 * non-null. The long expiration keeps a separate flag in a one-slot boolean array, which the
 * setters, read and the constructors update. The return code travels on the wire as its int value
 * and is turned back into a SubscriptionCode by lookup on read. Equality, hashing and ordering all
 * use the code first, then the expiration.
 */
package com.amazon.whisperlink.service.activity;

import java.io.Serializable;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import com.amazon.whisperlink.thrift.ThriftStruct;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;

public class ActivityRegistrarSubscription implements Serializable, ThriftStruct {
    /**
     * Type code 8 is a Thrift i32, which carries the enum's int value; 10 is i64 for the time.
     */
    private static final TField RETURN_CODE_FIELD_DESC = new TField("returnCode", (byte) 8, (short) 1);
    private static final TField EXPIRATION_TIME_IN_MILLIS_FIELD_DESC = new TField("expirationTimeInMillis", (byte) 10, (short) 2);
    private static final int __EXPIRATIONTIMEINMILLIS_ISSET_ID = 0;
    /**
     * Slot 0 tracks whether expirationTimeInMillis was assigned, since a primitive long has no
     * null state.
     */
    private boolean[] __isset_vector;
    public long expirationTimeInMillis;
    public SubscriptionCode returnCode;

    public ActivityRegistrarSubscription() {
        this.__isset_vector = new boolean[1];
    }

    public ActivityRegistrarSubscription(SubscriptionCode returnCode, long expirationTimeInMillis) {
        this();
        this.returnCode = returnCode;
        this.expirationTimeInMillis = expirationTimeInMillis;
        // Flags the expiration as set even for 0, so isSetExpirationTimeInMillis is true after
        // this constructor.
        this.__isset_vector[0] = true;
    }

    public ActivityRegistrarSubscription(ActivityRegistrarSubscription other) {
        this.__isset_vector = new boolean[1];
        System.arraycopy(other.__isset_vector, 0, this.__isset_vector, 0, other.__isset_vector.length);
        if (other.isSetReturnCode()) {
            // The copy refers to the same SubscriptionCode object as the source.
            this.returnCode = other.returnCode;
        }
        this.expirationTimeInMillis = other.expirationTimeInMillis;
    }

    public ActivityRegistrarSubscription deepCopy() {
        return new ActivityRegistrarSubscription(this);
    }

    public void clear() {
        this.returnCode = null;
        setExpirationTimeInMillisIsSet(false);
        this.expirationTimeInMillis = 0;
    }

    public SubscriptionCode getReturnCode() {
        return this.returnCode;
    }

    public void setReturnCode(SubscriptionCode returnCode) {
        this.returnCode = returnCode;
    }

    public void unsetReturnCode() {
        this.returnCode = null;
    }

    public boolean isSetReturnCode() {
        return this.returnCode != null;
    }

    public void setReturnCodeIsSet(boolean value) {
        if (!value) {
            this.returnCode = null;
        }
    }

    public long getExpirationTimeInMillis() {
        return this.expirationTimeInMillis;
    }

    public void setExpirationTimeInMillis(long expirationTimeInMillis) {
        this.expirationTimeInMillis = expirationTimeInMillis;
        this.__isset_vector[0] = true;
    }

    public void unsetExpirationTimeInMillis() {
        // Clears only the flag; the stored value is kept and still written by write.
        this.__isset_vector[0] = false;
    }

    public boolean isSetExpirationTimeInMillis() {
        return this.__isset_vector[0];
    }

    public void setExpirationTimeInMillisIsSet(boolean value) {
        this.__isset_vector[0] = value;
    }

    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        if (that instanceof ActivityRegistrarSubscription) {
            return equals((ActivityRegistrarSubscription) that);
        }
        return false;
    }

    /**
     * The return codes must be both absent or both present and equal. After that, the result is
     * simply whether the two expiration values match, because the expiration counts as always
     * present whatever its flag. Example: two records with null codes and time 5000 are equal.
     */
    public boolean equals(ActivityRegistrarSubscription that) {
        if (that == null) {
            return false;
        }
        boolean this_present_returnCode = isSetReturnCode();
        boolean that_present_returnCode = that.isSetReturnCode();
        if ((this_present_returnCode || that_present_returnCode) && (!this_present_returnCode || !that_present_returnCode || !this.returnCode.equals(that.returnCode))) {
            return false;
        }
        boolean this_present_expirationTimeInMillis = true;
        boolean that_present_expirationTimeInMillis = true;
        if (!(this_present_expirationTimeInMillis || that_present_expirationTimeInMillis)) {
            return true;
        }
        if (this_present_expirationTimeInMillis && that_present_expirationTimeInMillis && this.expirationTimeInMillis == that.expirationTimeInMillis) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        HashCodeBuilder hcb = new HashCodeBuilder();
        boolean present_returnCode = isSetReturnCode();
        hcb.append(present_returnCode);
        if (present_returnCode) {
            // Hashes the code's int value rather than the object, consistent with how it is
            // written to the wire.
            hcb.append(this.returnCode.getValue());
        }
        boolean present_expirationTimeInMillis = true;
        hcb.append(present_expirationTimeInMillis);
        if (present_expirationTimeInMillis) {
            hcb.append(this.expirationTimeInMillis);
        }
        return hcb.toHashCode();
    }

    /**
     * Records of another class are ordered by class name. Otherwise records are ordered by
     * presence of the code, then by its int value, then by the expiration flag, then by the
     * expiration value. The first non-zero result wins, and 0 means every step tied.
     */
    public int compareTo(Object otherObject) {
        if (!getClass().equals(otherObject.getClass())) {
            return getClass().getName().compareTo(otherObject.getClass().getName());
        }
        int lastComparison;
        ActivityRegistrarSubscription other = (ActivityRegistrarSubscription) otherObject;
        int lastComparison2 = TBaseHelper.compareTo(isSetReturnCode(), other.isSetReturnCode());
        if (lastComparison2 != 0) {
            return lastComparison2;
        }
        if (isSetReturnCode() && (lastComparison2 = TBaseHelper.compareTo(this.returnCode.getValue(), other.returnCode.getValue())) != 0) {
            return lastComparison2;
        }
        int lastComparison3 = TBaseHelper.compareTo(this.__isset_vector[0], other.__isset_vector[0]);
        if (lastComparison3 != 0) {
            return lastComparison3;
        }
        if (!this.__isset_vector[0] || (lastComparison = TBaseHelper.compareTo(this.expirationTimeInMillis, other.expirationTimeInMillis)) == 0) {
            return 0;
        }
        return lastComparison;
    }

    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField schemeField = iprot.readFieldBegin();
            if (schemeField.type == 0) {
                iprot.readStructEnd();
                validate();
                return;
            }
            switch (schemeField.id) {
                case (short) 1:
                    if (schemeField.type != (byte) 8) {
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    } else {
                        // The wire i32 is mapped through SubscriptionCode.findByValue, so the
                        // stored code is whatever that lookup gives for the number read.
                        this.returnCode = SubscriptionCode.findByValue(iprot.readI32());
                        break;
                    }
                case (short) 2:
                    if (schemeField.type != (byte) 10) {
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    } else {
                        this.expirationTimeInMillis = iprot.readI64();
                        this.__isset_vector[0] = true;
                        break;
                    }
                // Unknown field ids are skipped, so a struct carrying extra fields still reads.
                default:
                    TProtocolUtil.skip(iprot, schemeField.type);
                    break;
            }
            iprot.readFieldEnd();
        }
    }

    /**
     * The code is written only when non-null, as its int value. The expiration is always written,
     * even when its flag is false.
     */
    public void write(TProtocol oprot) throws TException {
        validate();
        oprot.writeStructBegin(new TStruct("ActivityRegistrarSubscription"));
        if (this.returnCode != null) {
            oprot.writeFieldBegin(RETURN_CODE_FIELD_DESC);
            oprot.writeI32(this.returnCode.getValue());
            oprot.writeFieldEnd();
        }
        oprot.writeFieldBegin(EXPIRATION_TIME_IN_MILLIS_FIELD_DESC);
        oprot.writeI64(this.expirationTimeInMillis);
        oprot.writeFieldEnd();
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("ActivityRegistrarSubscription(");
        sb.append("returnCode:");
        if (this.returnCode == null) {
            sb.append("null");
        } else {
            sb.append(this.returnCode);
        }
        sb.append(", ");
        sb.append("expirationTimeInMillis:");
        sb.append(this.expirationTimeInMillis);
        sb.append(")");
        return sb.toString();
    }

    /**
     * Empty, so any combination of fields passes on read and write.
     */
    public void validate() throws TException {
    }
}
