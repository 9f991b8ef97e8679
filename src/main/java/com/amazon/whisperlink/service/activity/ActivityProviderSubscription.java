/*
 * Holds one subscription record (an id string, an expiration time in milliseconds and a publisher
 * Device) and moves it to and from a Thrift protocol stream. The string and Device fields count as
 * set when they are non-null. The long field keeps its set state in a one-slot boolean array,
 * which the setters, read and the constructors update. read consumes fields until the stop marker,
 * matching each by id and wire type and skipping anything unexpected, and write emits ids 1, 2 and
 * 3 in that order. equals, hashCode and compareTo all walk the fields in that same order.
 */
package com.amazon.whisperlink.service.activity;

import com.amazon.whisperlink.service.Device;

import java.io.Serializable;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import com.amazon.whisperlink.thrift.ThriftStruct;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;

public class ActivityProviderSubscription implements Serializable, ThriftStruct {
    /**
     * Wire descriptors pairing each field name with its Thrift type code (11 string, 10 i64, 12
     * struct) and field id; read checks incoming fields against these same type codes.
     */
    private static final TField SUBSCRIPTION_ID_FIELD_DESC = new TField("subscriptionId", (byte) 11, (short) 1);
    private static final TField EXPIRATION_TIME_IN_MILLIS_FIELD_DESC = new TField("expirationTimeInMillis", (byte) 10, (short) 2);
    private static final TField PUBLISHER_FIELD_DESC = new TField("publisher", (byte) 12, (short) 3);
    /**
     * Index of the expiration flag in __isset_vector; the methods below use the literal 0 for this
     * same slot.
     */
    private static final int __EXPIRATIONTIMEINMILLIS_ISSET_ID = 0;
    /**
     * A long cannot be null, so slot 0 records whether expirationTimeInMillis has been assigned;
     * it is allocated in every constructor before any setter touches it.
     */
    private boolean[] __isset_vector;
    public long expirationTimeInMillis;
    public Device publisher;
    public String subscriptionId;

    public ActivityProviderSubscription() {
        this.__isset_vector = new boolean[1];
    }

    public ActivityProviderSubscription(String subscriptionId, long expirationTimeInMillis, Device publisher) {
        this();
        this.subscriptionId = subscriptionId;
        this.expirationTimeInMillis = expirationTimeInMillis;
        // Marks the expiration as set even when the value passed is 0, so
        // isSetExpirationTimeInMillis reports true after this constructor.
        this.__isset_vector[0] = true;
        this.publisher = publisher;
    }

    public ActivityProviderSubscription(ActivityProviderSubscription other) {
        this.__isset_vector = new boolean[1];
        // Copies the set flags first, so the copied expiration keeps the source's set state as
        // well as its value.
        System.arraycopy(other.__isset_vector, 0, this.__isset_vector, 0, other.__isset_vector.length);
        if (other.isSetSubscriptionId()) {
            this.subscriptionId = other.subscriptionId;
        }
        this.expirationTimeInMillis = other.expirationTimeInMillis;
        if (other.isSetPublisher()) {
            // Builds a new Device from the source's publisher, so the two records do not share the
            // same Device object.
            this.publisher = new Device(other.publisher);
        }
    }

    public ActivityProviderSubscription deepCopy() {
        return new ActivityProviderSubscription(this);
    }

    public void clear() {
        this.subscriptionId = null;
        // Clears the flag and zeroes the value, so a cleared record reads as unset rather than as
        // set to 0.
        setExpirationTimeInMillisIsSet(false);
        this.expirationTimeInMillis = 0;
        this.publisher = null;
    }

    public String getSubscriptionId() {
        return this.subscriptionId;
    }

    public void setSubscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public void unsetSubscriptionId() {
        this.subscriptionId = null;
    }

    public boolean isSetSubscriptionId() {
        return this.subscriptionId != null;
    }

    /**
     * Passing true does nothing, because a reference field counts as set only by holding a
     * non-null value; only false has an effect, by nulling it.
     */
    public void setSubscriptionIdIsSet(boolean value) {
        if (!value) {
            this.subscriptionId = null;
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
        // Only the flag is cleared; the stored number stays and is still written by write and
        // compared by equals.
        this.__isset_vector[0] = false;
    }

    public boolean isSetExpirationTimeInMillis() {
        return this.__isset_vector[0];
    }

    public void setExpirationTimeInMillisIsSet(boolean value) {
        this.__isset_vector[0] = value;
    }

    public Device getPublisher() {
        return this.publisher;
    }

    public void setPublisher(Device publisher) {
        this.publisher = publisher;
    }

    public void unsetPublisher() {
        this.publisher = null;
    }

    public boolean isSetPublisher() {
        return this.publisher != null;
    }

    public void setPublisherIsSet(boolean value) {
        if (!value) {
            this.publisher = null;
        }
    }

    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        if (that instanceof ActivityProviderSubscription) {
            return equals((ActivityProviderSubscription) that);
        }
        return false;
    }

    /**
     * Each reference field matches when both sides lack it, or both have it with equal values. The
     * expiration is treated as always present, so it is compared by value whatever its flag says.
     * Example: two records with null ids, the same time and equal publishers are equal.
     */
    public boolean equals(ActivityProviderSubscription that) {
        if (that == null) {
            return false;
        }
        boolean this_present_subscriptionId = isSetSubscriptionId();
        boolean that_present_subscriptionId = that.isSetSubscriptionId();
        if ((this_present_subscriptionId || that_present_subscriptionId) && (!this_present_subscriptionId || !that_present_subscriptionId || !this.subscriptionId.equals(that.subscriptionId))) {
            return false;
        }
        boolean this_present_expirationTimeInMillis = true;
        boolean that_present_expirationTimeInMillis = true;
        if ((this_present_expirationTimeInMillis || that_present_expirationTimeInMillis) && (!this_present_expirationTimeInMillis || !that_present_expirationTimeInMillis || this.expirationTimeInMillis != that.expirationTimeInMillis)) {
            return false;
        }
        boolean this_present_publisher = isSetPublisher();
        boolean that_present_publisher = that.isSetPublisher();
        if ((this_present_publisher || that_present_publisher) && (!this_present_publisher || !that_present_publisher || !this.publisher.equals(that.publisher))) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Appends a presence flag and then, if present, the value of each field in equals order,
        // so records that equals accepts produce the same hash; the expiration always contributes.
        HashCodeBuilder hcb = new HashCodeBuilder();
        boolean present_subscriptionId = isSetSubscriptionId();
        hcb.append(present_subscriptionId);
        if (present_subscriptionId) {
            hcb.append(this.subscriptionId);
        }
        boolean present_expirationTimeInMillis = true;
        hcb.append(present_expirationTimeInMillis);
        if (present_expirationTimeInMillis) {
            hcb.append(this.expirationTimeInMillis);
        }
        boolean present_publisher = isSetPublisher();
        hcb.append(present_publisher);
        if (present_publisher) {
            hcb.append(this.publisher);
        }
        return hcb.toHashCode();
    }

    /**
     * Records of another class are ordered by class name. Otherwise each field is compared first
     * by set state and then by value, and the first non-zero result is returned. Here the
     * expiration uses its flag, unlike equals.
     */
    public int compareTo(Object otherObject) {
        if (!getClass().equals(otherObject.getClass())) {
            return getClass().getName().compareTo(otherObject.getClass().getName());
        }
        int lastComparison;
        ActivityProviderSubscription other = (ActivityProviderSubscription) otherObject;
        int lastComparison2 = TBaseHelper.compareTo(isSetSubscriptionId(), other.isSetSubscriptionId());
        if (lastComparison2 != 0) {
            return lastComparison2;
        }
        if (isSetSubscriptionId() && (lastComparison2 = TBaseHelper.compareTo(this.subscriptionId, other.subscriptionId)) != 0) {
            return lastComparison2;
        }
        int lastComparison3 = TBaseHelper.compareTo(this.__isset_vector[0], other.__isset_vector[0]);
        if (lastComparison3 != 0) {
            return lastComparison3;
        }
        if (this.__isset_vector[0] && (lastComparison = TBaseHelper.compareTo(this.expirationTimeInMillis, other.expirationTimeInMillis)) != 0) {
            return lastComparison;
        }
        int lastComparison5 = TBaseHelper.compareTo(isSetPublisher(), other.isSetPublisher());
        if (lastComparison5 != 0) {
            return lastComparison5;
        }
        // The publisher is compared last, through Device.compareTo, and only when this side has
        // one; the presence check above already ensured the other side has one too.
        if (!isSetPublisher() || (lastComparison = this.publisher.compareTo(other.publisher)) == 0) {
            return 0;
        }
        return lastComparison;
    }

    /**
     * Reads fields until one arrives with type 0, the Thrift stop marker, then runs validate. A
     * field with a known id but the wrong type, or an unknown id, is skipped so the stream stays
     * aligned. Fields absent from the stream keep whatever value they held before.
     */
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
                    if (schemeField.type != (byte) 11) {
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    } else {
                        this.subscriptionId = iprot.readString();
                        break;
                    }
                case (short) 2:
                    if (schemeField.type != (byte) 10) {
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    } else {
                        this.expirationTimeInMillis = iprot.readI64();
                        // Sets the flag here, because a value read from the wire must count as set
                        // for compareTo and the copy constructor.
                        this.__isset_vector[0] = true;
                        break;
                    }
                case (short) 3:
                    if (schemeField.type != (byte) 12) {
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    } else {
                        // A fresh Device reads its own nested struct from the same stream before
                        // the outer loop continues with the next field.
                        this.publisher = new Device();
                        this.publisher.read(iprot);
                        break;
                    }
                default:
                    TProtocolUtil.skip(iprot, schemeField.type);
                    break;
            }
            iprot.readFieldEnd();
        }
    }

    /**
     * Null reference fields are omitted, but the expiration is always written, even when its flag
     * is false, so a reader gets 0 in that case.
     */
    public void write(TProtocol oprot) throws TException {
        validate();
        oprot.writeStructBegin(new TStruct("ActivityProviderSubscription"));
        if (this.subscriptionId != null) {
            oprot.writeFieldBegin(SUBSCRIPTION_ID_FIELD_DESC);
            oprot.writeString(this.subscriptionId);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldBegin(EXPIRATION_TIME_IN_MILLIS_FIELD_DESC);
        oprot.writeI64(this.expirationTimeInMillis);
        oprot.writeFieldEnd();
        if (this.publisher != null) {
            oprot.writeFieldBegin(PUBLISHER_FIELD_DESC);
            this.publisher.write(oprot);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    /**
     * Prints "null" for absent references; the expiration appears as a plain number whatever its
     * flag.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer("ActivityProviderSubscription(");
        sb.append("subscriptionId:");
        if (this.subscriptionId == null) {
            sb.append("null");
        } else {
            sb.append(this.subscriptionId);
        }
        sb.append(", ");
        sb.append("expirationTimeInMillis:");
        sb.append(this.expirationTimeInMillis);
        sb.append(", ");
        sb.append("publisher:");
        if (this.publisher == null) {
            sb.append("null");
        } else {
            sb.append(this.publisher);
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Empty, so neither read nor write rejects any combination of present and absent fields.
     */
    public void validate() throws TException {
    }
}
