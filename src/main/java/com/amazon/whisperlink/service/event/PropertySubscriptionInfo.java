/*
 * Holds a subscription entry, a string key and an optional NotificationPolicy, and moves it to and
 * from a Thrift protocol. A field counts as set exactly when it is non-null. Equality, hashing,
 * ordering and serialization all follow that rule, so a null field is treated as absent rather
 * than as a value. read decodes fields by id and skips unknown or mistyped ones. read calls
 * validate after decoding, and write calls it before encoding.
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

/**
 * Both fields are public, so callers can bypass the accessors. The set, unset and isSet helpers
 * only assign, null or test the fields.
 */
public class PropertySubscriptionInfo implements Serializable, ThriftStruct {
    /**
     * Key is field 1 of type 11 (STRING), and notificationPolicy is field 2 of type 12 (STRUCT).
     */
    private static final TField KEY_FIELD_DESC = new TField("key", (byte) 11, (short) 1);
    private static final TField NOTIFICATION_POLICY_FIELD_DESC = new TField("notificationPolicy", (byte) 12, (short) 2);
    
    public String key;
    public NotificationPolicy notificationPolicy;
    
    public PropertySubscriptionInfo() {
    }
    
    public PropertySubscriptionInfo(String key) {
        this();
        this.key = key;
    }
    
    /**
     * The key string is shared, which is harmless because strings are immutable. The policy is
     * duplicated through NotificationPolicy's copy constructor, so replacing it on one object
     * leaves the other unchanged. A null argument throws NullPointerException.
     */
    public PropertySubscriptionInfo(PropertySubscriptionInfo other) {
        if (other.key != null) {
            key = other.key;
        }
        if (other.notificationPolicy != null) {
            notificationPolicy = new NotificationPolicy(other.notificationPolicy);
        }
    }
    
    public PropertySubscriptionInfo deepCopy() {
        return new PropertySubscriptionInfo(this);
    }
    
    public void clear() {
        key = null;
        notificationPolicy = null;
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
    
    // Returns true if field key is set (has been asigned a value) and false otherwise
    public boolean isSetKey() {
        return this.key != null;
    }
    
    /**
     * Passing true has no effect, because being set only means non-null; only false clears the
     * key.
     */
    public void setKeyIsSet(boolean value) {
        if (!value) {
            this.key = null;
        }
    }
    
    public NotificationPolicy getNotificationPolicy() {
        return this.notificationPolicy;
    }
    
    public void setNotificationPolicy(NotificationPolicy notificationPolicy) {
        this.notificationPolicy = notificationPolicy;
    }
    
    public void unsetNotificationPolicy() {
        this.notificationPolicy = null;
    }
    
    // Returns true if field notificationPolicy is set (has been asigned a value) and false otherwise
    public boolean isSetNotificationPolicy() {
        return this.notificationPolicy != null;
    }
    
    /**
     * As with the key, only false changes anything: it drops the policy.
     */
    public void setNotificationPolicyIsSet(boolean value) {
        if (!value) {
            this.notificationPolicy = null;
        }
    }
    
    @Override
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        if (that instanceof PropertySubscriptionInfo) {
            return this.equals((PropertySubscriptionInfo) that);
        }
        return false;
    }
    
    /**
     * Two instances are equal when each field is either null in both or present in both and equal.
     * For example, key "a" with no policy equals another key "a" with no policy, but not key "a"
     * that has a policy.
     */
    public boolean equals(PropertySubscriptionInfo that) {
        if (that == null) {
            return false;
        }
        
        boolean this_present_key = true && this.isSetKey();
        boolean that_present_key = true && that.isSetKey();
        if (this_present_key || that_present_key) {
            if (!(this_present_key && that_present_key)) {
                return false;
            }
            if (!this.key.equals(that.key)) {
                return false;
            }
        }
        
        boolean this_present_notificationPolicy = true && this.isSetNotificationPolicy();
        boolean that_present_notificationPolicy = true && that.isSetNotificationPolicy();
        if (this_present_notificationPolicy || that_present_notificationPolicy) {
            if (!(this_present_notificationPolicy && that_present_notificationPolicy)) {
                return false;
            }
            if (!this.notificationPolicy.equals(that.notificationPolicy)) {
                return false;
            }
        }
        
        return true;
    }
    
    @Override
    public int hashCode() {
        // A presence flag is appended before each value, so a null field hashes differently from
        // any present value, and the hash stays consistent with equals.
        HashCodeBuilder builder = new HashCodeBuilder();
        
        boolean present_key = true && (isSetKey());
        builder.append(present_key);
        if (present_key)
            builder.append(key);
        
        boolean present_notificationPolicy = true && (isSetNotificationPolicy());
        builder.append(present_notificationPolicy);
        if (present_notificationPolicy)
            builder.append(notificationPolicy);
        
        return builder.toHashCode();
    }
    
    @Override
    public int compareTo(Object otherObj) {
        // Objects of different classes are ordered by class name. A null argument throws
        // NullPointerException here.
        if (!getClass().equals(otherObj.getClass())) {
            return getClass().getName().compareTo(otherObj.getClass().getName());
        }
        
        PropertySubscriptionInfo other = (PropertySubscriptionInfo) otherObj;
        int lastComparison = 0;
        
        // An unset field sorts before a set one (false before true). Set values then compare
        // naturally: the key in string order and the policy by its own compareTo. For example, a
        // null key against key "a" returns a negative result at this step.
        lastComparison = TBaseHelper.compareTo(isSetKey(), other.isSetKey());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetKey()) {
            lastComparison = TBaseHelper.compareTo(this.key, other.key);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = TBaseHelper.compareTo(isSetNotificationPolicy(), other.isSetNotificationPolicy());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetNotificationPolicy()) {
            lastComparison = this.notificationPolicy.compareTo(other.notificationPolicy);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }
    
    /**
     * Fields are accepted in any order until the STOP type 0, and unknown ids or mismatched types
     * are skipped. Fields missing from the input keep their previous values, so reading into a
     * reused object can leave old data unless clear is called first.
     */
    @Override
    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            if (field.type == 0) {
                break;
            }
            switch (field.id) {
                case 1:
                    if (field.type == 11) {
                        this.key = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 2:
                    if (field.type == 12) {

                        // A fresh policy object is created and decoded, replacing any earlier
                        // policy rather than merging into it.
                        this.notificationPolicy = new NotificationPolicy();

                        this.notificationPolicy.read(iprot);

                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
        
        validate();
    }
    
    @Override
    public void write(TProtocol oprot) throws TException {
        // Validation runs before the struct header, so a failing check would leave nothing written
        // to the stream.
        validate();
        
        oprot.writeStructBegin(new TStruct("PropertySubscriptionInfo"));
        // A null field is omitted from the encoding entirely, and read on the other side leaves it
        // unassigned.
        if (this.key != null) {
            oprot.writeFieldBegin(KEY_FIELD_DESC);
            oprot.writeString(this.key);
            oprot.writeFieldEnd();
        }
        if (this.notificationPolicy != null) {
            if (this.notificationPolicy != null) {
                oprot.writeFieldBegin(NOTIFICATION_POLICY_FIELD_DESC);
                this.notificationPolicy.write(oprot);
                oprot.writeFieldEnd();
            }
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
    
    @Override
    public String toString() {
        // Always prints the key, even when null, but prints notificationPolicy only when set. For
        // example, key "a" with no policy gives PropertySubscriptionInfo(key:a).
        StringBuffer sb = new StringBuffer("PropertySubscriptionInfo(");
        boolean first = true;
        
        sb.append("key:");
        if (this.key == null) {
            sb.append("null");
        } else {
            sb.append(this.key);
        }
        first = false;
        if (isSetNotificationPolicy()) {
            if (!first)
                sb.append(", ");
            sb.append("notificationPolicy:");
            if (this.notificationPolicy == null) {
                sb.append("null");
            } else {
                sb.append(this.notificationPolicy);
            }
            first = false;
        }
        sb.append(")");
        return sb.toString();
    }
    
    public void validate() throws TException {
    }
    
}
