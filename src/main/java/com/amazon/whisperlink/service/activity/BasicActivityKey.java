/*
 * Key made of three optional strings (a service id, an activity id and a description) that reads
 * and writes itself as a Thrift struct. A field counts as set exactly when it is non-null; unlike
 * the structs holding a long, there is no flag array. The field ids are 1 for service, 2 for
 * activity and 3 for description, and write emits them in that order. equals, hashCode and
 * compareTo all walk the fields in that same order. toString always prints the service id but
 * includes the other two only when present.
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

public class BasicActivityKey implements Serializable, ThriftStruct {
    /**
     * Declared out of id order; only the ids matter on the wire, and write decides the output
     * order itself. All three use type code 11, a Thrift string.
     */
    private static final TField ACTIVITY_ID_FIELD_DESC = new TField("activityId", (byte) 11, (short) 2);
    private static final TField DESCRIPTION_FIELD_DESC = new TField("description", (byte) 11, (short) 3);
    private static final TField SERVICE_ID_FIELD_DESC = new TField("serviceId", (byte) 11, (short) 1);
    public String activityId;
    public String description;
    public String serviceId;

    public BasicActivityKey() {
    }

    /**
     * Sets only the service id; the activity id and description stay null, so they count as absent
     * and are omitted by write.
     */
    public BasicActivityKey(String serviceId) {
        this();
        this.serviceId = serviceId;
    }

    /**
     * String references are shared with the source; Java strings are immutable, so neither record
     * can change the other's values through them.
     */
    public BasicActivityKey(BasicActivityKey other) {
        if (other.isSetServiceId()) {
            this.serviceId = other.serviceId;
        }
        if (other.isSetActivityId()) {
            this.activityId = other.activityId;
        }
        if (other.isSetDescription()) {
            this.description = other.description;
        }
    }

    public BasicActivityKey deepCopy() {
        return new BasicActivityKey(this);
    }

    public void clear() {
        this.serviceId = null;
        this.activityId = null;
        this.description = null;
    }

    public String getServiceId() {
        return this.serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void unsetServiceId() {
        this.serviceId = null;
    }

    public boolean isSetServiceId() {
        return this.serviceId != null;
    }

    /**
     * Only false has an effect; true cannot mark a null string as present.
     */
    public void setServiceIdIsSet(boolean value) {
        if (!value) {
            this.serviceId = null;
        }
    }

    public String getActivityId() {
        return this.activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void unsetActivityId() {
        this.activityId = null;
    }

    public boolean isSetActivityId() {
        return this.activityId != null;
    }

    public void setActivityIdIsSet(boolean value) {
        if (!value) {
            this.activityId = null;
        }
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void unsetDescription() {
        this.description = null;
    }

    public boolean isSetDescription() {
        return this.description != null;
    }

    public void setDescriptionIsSet(boolean value) {
        if (!value) {
            this.description = null;
        }
    }

    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        if (that instanceof BasicActivityKey) {
            return equals((BasicActivityKey) that);
        }
        return false;
    }

    /**
     * Each field matches when both sides lack it, or both have it with equal strings. Example:
     * keys with service id "a" and no activity id or description on both sides are equal, while
     * adding a description to one side makes them unequal.
     */
    public boolean equals(BasicActivityKey that) {
        if (that == null) {
            return false;
        }
        boolean this_present_serviceId = isSetServiceId();
        boolean that_present_serviceId = that.isSetServiceId();
        if ((this_present_serviceId || that_present_serviceId) && (!this_present_serviceId || !that_present_serviceId || !this.serviceId.equals(that.serviceId))) {
            return false;
        }
        boolean this_present_activityId = isSetActivityId();
        boolean that_present_activityId = that.isSetActivityId();
        if ((this_present_activityId || that_present_activityId) && (!this_present_activityId || !that_present_activityId || !this.activityId.equals(that.activityId))) {
            return false;
        }
        boolean this_present_description = isSetDescription();
        boolean that_present_description = that.isSetDescription();
        if ((this_present_description || that_present_description) && (!this_present_description || !that_present_description || !this.description.equals(that.description))) {
            return false;
        }
        return true;
    }

    /**
     * Appends a presence flag and then, if present, the string for each field in equals order, so
     * equal keys hash alike.
     */
    public int hashCode() {
        HashCodeBuilder hcb = new HashCodeBuilder();
        boolean present_serviceId = isSetServiceId();
        hcb.append(present_serviceId);
        if (present_serviceId) {
            hcb.append(this.serviceId);
        }
        boolean present_activityId = isSetActivityId();
        hcb.append(present_activityId);
        if (present_activityId) {
            hcb.append(this.activityId);
        }
        boolean present_description = isSetDescription();
        hcb.append(present_description);
        if (present_description) {
            hcb.append(this.description);
        }
        return hcb.toHashCode();
    }

    /**
     * Keys of another class are ordered by class name. Otherwise each field is compared by
     * presence and then by string value, in service, activity, description order, and the first
     * non-zero result is returned. Example: keys whose service ids differ are ordered by those
     * strings alone, without looking at the other fields.
     */
    public int compareTo(Object otherObject) {
        if (!getClass().equals(otherObject.getClass())) {
            return getClass().getName().compareTo(otherObject.getClass().getName());
        }
        int lastComparison;
        BasicActivityKey other = (BasicActivityKey) otherObject;
        int lastComparison2 = TBaseHelper.compareTo(isSetServiceId(), other.isSetServiceId());
        if (lastComparison2 != 0) {
            return lastComparison2;
        }
        if (isSetServiceId() && (lastComparison2 = TBaseHelper.compareTo(this.serviceId, other.serviceId)) != 0) {
            return lastComparison2;
        }
        int lastComparison3 = TBaseHelper.compareTo(isSetActivityId(), other.isSetActivityId());
        if (lastComparison3 != 0) {
            return lastComparison3;
        }
        if (isSetActivityId() && (lastComparison3 = TBaseHelper.compareTo(this.activityId, other.activityId)) != 0) {
            return lastComparison3;
        }
        int lastComparison4 = TBaseHelper.compareTo(isSetDescription(), other.isSetDescription());
        if (lastComparison4 != 0) {
            return lastComparison4;
        }
        // The description is compared only when this side has one; the presence check above
        // already made the other side match.
        if (!isSetDescription() || (lastComparison = TBaseHelper.compareTo(this.description, other.description)) == 0) {
            return 0;
        }
        return lastComparison;
    }

    /**
     * Reads fields until type 0, the stop marker, then validates. A string arriving under an
     * expected id but with another type is skipped, as is any unknown id. Fields not in the stream
     * keep their earlier values.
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
                        this.serviceId = iprot.readString();
                        break;
                    }
                case (short) 2:
                    if (schemeField.type != (byte) 11) {
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    } else {
                        this.activityId = iprot.readString();
                        break;
                    }
                case (short) 3:
                    if (schemeField.type != (byte) 11) {
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    } else {
                        this.description = iprot.readString();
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
     * Each field is written only when it is non-null, so absent fields do not appear on the wire
     * at all.
     */
    public void write(TProtocol oprot) throws TException {
        validate();
        oprot.writeStructBegin(new TStruct("BasicActivityKey"));
        if (this.serviceId != null) {
            oprot.writeFieldBegin(SERVICE_ID_FIELD_DESC);
            oprot.writeString(this.serviceId);
            oprot.writeFieldEnd();
        }
        // isSetActivityId is the same non-null test, so this field is written exactly when it is
        // non-null.
        if (this.activityId != null && isSetActivityId()) {
            oprot.writeFieldBegin(ACTIVITY_ID_FIELD_DESC);
            oprot.writeString(this.activityId);
            oprot.writeFieldEnd();
        }
        // Equivalent to description being non-null; both conditions reduce to the same check.
        if (!(this.description == null || !isSetDescription())) {
            oprot.writeFieldBegin(DESCRIPTION_FIELD_DESC);
            oprot.writeString(this.description);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("BasicActivityKey(");
        sb.append("serviceId:");
        if (this.serviceId == null) {
            sb.append("null");
        } else {
            sb.append(this.serviceId);
        }
        // Absent optional fields are left out of the text entirely, so the inner null branch
        // cannot be reached.
        if (isSetActivityId()) {
            sb.append(", ");
            sb.append("activityId:");
            if (this.activityId == null) {
                sb.append("null");
            } else {
                sb.append(this.activityId);
            }
        }
        if (isSetDescription()) {
            sb.append(", ");
            sb.append("description:");
            if (this.description == null) {
                sb.append("null");
            } else {
                sb.append(this.description);
            }
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * No checks, so a key with every field null is accepted on read and write.
     */
    public void validate() throws TException {
    }
}
