package com.amazon.whisperlink.service.activity;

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
 * Reply-style struct pairing a SubscriptionCode with an expiry time. Expiry presence is tracked in
 * __isset_vector slot 0.
 */
public class ActivityRegistrarSubscription implements Serializable, e {
    private static final d RETURN_CODE_FIELD_DESC = new d("returnCode", (byte) 8, (short) 1);
    private static final d EXPIRATION_TIME_IN_MILLIS_FIELD_DESC = new d("expirationTimeInMillis", (byte) 10, (short) 2);
    private static final int __EXPIRATIONTIMEINMILLIS_ISSET_ID = 0;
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
        // An explicit expiry counts as set, even when it is 0.
        this.__isset_vector[0] = true;
    }

    public ActivityRegistrarSubscription(ActivityRegistrarSubscription other) {
        this.__isset_vector = new boolean[1];
        // Copies the expiry flag along with the value.
        System.arraycopy(other.__isset_vector, 0, this.__isset_vector, 0, other.__isset_vector.length);
        if (other.isSetReturnCode()) {
            // The SubscriptionCode reference is shared rather than copied; no copy is made here.
            this.returnCode = other.returnCode;
        }
        this.expirationTimeInMillis = other.expirationTimeInMillis;
    }

    public ActivityRegistrarSubscription deepCopy() {
        return new ActivityRegistrarSubscription(this);
    }

    /**
     * Clears returnCode and the expiry flag, and zeroes the value.
     */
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

    /**
     * true is a no-op, because presence of returnCode means a non-null value.
     */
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

    /**
     * Clears only the flag. The stored value is still written out by write().
     */
    public void unsetExpirationTimeInMillis() {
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
     * returnCode must match, or be null on both sides. Expiry is then compared by value alone; the
     * first branch can never be taken, since both presence flags are constant true.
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
        a_2 hcb = new a_2();
        boolean present_returnCode = isSetReturnCode();
        hcb.a(present_returnCode);
        if (present_returnCode) {
            // Hashes the code's integer value rather than the object, so equal codes always hash
            // alike.
            hcb.a(this.returnCode.getValue());
        }
        boolean present_expirationTimeInMillis = true;
        hcb.a(present_expirationTimeInMillis);
        if (present_expirationTimeInMillis) {
            hcb.a(this.expirationTimeInMillis);
        }
        return hcb.a();
    }

    /**
     * Unlike equals, this checks the expiry flag before the value, so two objects that are equal
     * by equals can still compare unequal.
     */
    public int compareTo(Object otherObject) {
        if (!getClass().equals(otherObject.getClass())) {
            return getClass().getName().compareTo(otherObject.getClass().getName());
        }
        int lastComparison;
        ActivityRegistrarSubscription other = (ActivityRegistrarSubscription) otherObject;
        int lastComparison2 = f.a(isSetReturnCode(), other.isSetReturnCode());
        if (lastComparison2 != 0) {
            return lastComparison2;
        }
        if (isSetReturnCode() && (lastComparison2 = f.a(this.returnCode, other.returnCode)) != 0) {
            return lastComparison2;
        }
        int lastComparison3 = f.a(this.__isset_vector[0], other.__isset_vector[0]);
        if (lastComparison3 != 0) {
            return lastComparison3;
        }
        // Returns 0 when neither expiry is set or when the values match.
        if (!this.__isset_vector[0] || (lastComparison = f.a(this.expirationTimeInMillis, other.expirationTimeInMillis)) == 0) {
            return 0;
        }
        return lastComparison;
    }

    public void read(j iprot) throws k {
        iprot.readStructBegin();
        while (true) {
            d schemeField = iprot.readFieldBegin();
            if (schemeField.b == 0) {
                iprot.readStructEnd();
                validate();
                return;
            }
            switch (schemeField.c) {
                case (short) 1:
                    if (schemeField.b != (byte) 8) {
                        m.a(iprot, schemeField.b);
                        break;
                    } else {
                        // An integer with no matching code makes findByValue return null, which
                        // leaves returnCode unset rather than failing.
                        this.returnCode = SubscriptionCode.findByValue(iprot.readI32());
                        break;
                    }
                case (short) 2:
                    if (schemeField.b != (byte) 10) {
                        m.a(iprot, schemeField.b);
                        break;
                    } else {
                        this.expirationTimeInMillis = iprot.readI64();
                        // Any decoded expiry is marked set, including 0.
                        this.__isset_vector[0] = true;
                        break;
                    }
                default:
                    m.a(iprot, schemeField.b);
                    break;
            }
            iprot.readFieldEnd();
        }
    }

    /**
     * returnCode is written as its I32 value only when it is non-null. Expiry is always written.
     */
    public void write(j oprot) throws k {
        validate();
        oprot.writeStructBegin(new p("ActivityRegistrarSubscription"));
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
     * There are no required fields to check.
     */
    public void validate() throws k {
    }
}
