/*
 * Holds a Thrift struct that pairs a publisher Description with a list of PropertySubscribers, and
 * converts it to and from a Thrift protocol stream. read fills the fields from field ids 1 and 2
 * and skips anything else. write emits only the non-null fields, so null is the only marker of an
 * unset field: the isSet methods, equals, hashCode, compareTo and toString all test for null
 * instead of keeping separate flags. The copy constructor and deepCopy build a new list and new
 * element objects, so a copy shares no list with its source.
 */
package com.amazon.whisperlink.service.state;

import com.amazon.whisperlink.service.Description;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import com.amazon.whisperlink.thrift.ThriftStruct;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;

public class PublisherProperties implements Serializable, ThriftStruct {
    /**
     * Field descriptors used by write: type code 12 is a Thrift struct and 15 is a list, and ids 1
     * and 2 match the cases that read switches on.
     */
    private static final TField PUBLISHER_FIELD_DESC = new TField("publisher", (byte) 12, (short) 1);
    private static final TField PROPERTY_SUBCRIBERS_FIELD_DESC = new TField("propertySubcribers", (byte) 15, (short) 2);
    public Description publisher;
    public List<PropertySubscribers> propertySubcribers;

    public PublisherProperties() {
    }

    public PublisherProperties(Description publisher, List<PropertySubscribers> propertySubcribers) {
        this();
        this.publisher = publisher;
        this.propertySubcribers = propertySubcribers;
    }

    /**
     * Copies other field by field, leaving a null field null. Each list element is rebuilt through
     * the PropertySubscribers copy constructor into a fresh list, so adding to or removing from
     * the copy's list does not touch other's.
     */
    public PublisherProperties(PublisherProperties other) {
        if (other.publisher != null) {
            this.publisher = new Description(other.publisher);
        }
        if (other.propertySubcribers != null) {
            List<PropertySubscribers> __this__propertySubcribers = new ArrayList();
            for (PropertySubscribers other_element : other.propertySubcribers) {
                __this__propertySubcribers.add(new PropertySubscribers(other_element));
            }
            this.propertySubcribers = __this__propertySubcribers;
        }
    }

    public PublisherProperties deepCopy() {
        return new PublisherProperties(this);
    }

    public void clear() {
        this.publisher = null;
        this.propertySubcribers = null;
    }

    public Description getPublisher() {
        return this.publisher;
    }

    public void setPublisher(Description publisher) {
        this.publisher = publisher;
    }

    public void unsetPublisher() {
        this.publisher = null;
    }

    public boolean isSetPublisher() {
        return this.publisher != null;
    }

    /**
     * Passing false clears publisher and passing true does nothing, because a field counts as set
     * only while it holds a non-null value.
     */
    public void setPublisherIsSet(boolean value) {
        if (!value) {
            this.publisher = null;
        }
    }

    public int getPropertySubcribersSize() {
        return this.propertySubcribers == null ? 0 : this.propertySubcribers.size();
    }

    /**
     * Returns null rather than an empty iterator when the list is unset, while
     * getPropertySubcribersSize reports 0 in that case, so callers must check for null before
     * iterating.
     */
    public Iterator<PropertySubscribers> getPropertySubcribersIterator() {
        return this.propertySubcribers == null ? null : this.propertySubcribers.iterator();
    }

    /**
     * Creates the list on first use, so adding to an unset instance turns propertySubcribers from
     * null into a one-element list.
     */
    public void addToPropertySubcribers(PropertySubscribers elem) {
        if (this.propertySubcribers == null) {
            this.propertySubcribers = new ArrayList();
        }
        this.propertySubcribers.add(elem);
    }

    public List<PropertySubscribers> getPropertySubcribers() {
        return this.propertySubcribers;
    }

    public void setPropertySubcribers(List<PropertySubscribers> propertySubcribers) {
        this.propertySubcribers = propertySubcribers;
    }

    public void unsetPropertySubcribers() {
        this.propertySubcribers = null;
    }

    public boolean isSetPropertySubcribers() {
        return this.propertySubcribers != null;
    }

    public void setPropertySubcribersIsSet(boolean value) {
        if (!value) {
            this.propertySubcribers = null;
        }
    }

    public boolean equals(Object that) {
        if (that == null || !(that instanceof PublisherProperties)) {
            return false;
        }
        return equals((PublisherProperties) that);
    }

    /**
     * Two instances are equal when each field is either null on both sides or non-null and equal
     * on both. A null on one side only makes them unequal. List comparison uses List.equals, so
     * element order matters.
     */
    public boolean equals(PublisherProperties that) {
        if (that == null) {
            return false;
        }
        boolean this_present_publisher = this.publisher != null;
        boolean that_present_publisher = that.publisher != null;
        if ((this_present_publisher || that_present_publisher) && (!this_present_publisher || !that_present_publisher || !this.publisher.equals(that.publisher))) {
            return false;
        }
        boolean this_present_propertySubcribers = this.propertySubcribers != null;
        boolean that_present_propertySubcribers = that.propertySubcribers != null;
        if ((this_present_propertySubcribers || that_present_propertySubcribers) && (!this_present_propertySubcribers || !that_present_propertySubcribers || !this.propertySubcribers.equals(that.propertySubcribers))) {
            return false;
        }
        return true;
    }

    /**
     * Appends a presence flag before each non-null field, so an unset field and a set one hash
     * differently, matching how equals treats null.
     */
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();
        boolean z = this.publisher != null;
        builder.append(z);
        if (z) {
            builder.append(this.publisher);
        }
        z = this.propertySubcribers != null;
        builder.append(z);
        if (z) {
            builder.append(this.propertySubcribers);
        }
        return builder.toHashCode();
    }

    /**
     * Orders by publisher, then by propertySubcribers; for each field an unset value sorts before
     * a set one, because TBaseHelper ranks the presence boolean false below true. Objects of
     * another class are ordered by class name, and otherObject must be non-null because its class
     * is read first.
     */
    public int compareTo(Object otherObject) {
        if (getClass().equals(otherObject.getClass())) {
            int lastComparison;
            PublisherProperties other = (PublisherProperties) otherObject;
            lastComparison = TBaseHelper.compareTo(this.publisher != null, other.publisher != null);
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (this.publisher != null) {
                lastComparison = this.publisher.compareTo(other.publisher);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = TBaseHelper.compareTo(this.propertySubcribers != null, other.propertySubcribers != null);
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (this.propertySubcribers != null) {
                lastComparison = TBaseHelper.compareTo(this.propertySubcribers, other.propertySubcribers);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            return 0;
        }
        return getClass().getName().compareTo(otherObject.getClass().getName());
    }

    /**
     * Reads fields until the stop marker (type 0), then ends the struct and calls validate. Known
     * ids that arrive with an unexpected type are skipped, as are unknown ids, so a wrongly typed
     * field leaves its member at whatever value it held before read.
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
                    if (field.type == (byte) 12) {
                        this.publisher = new Description();
                        this.publisher.read(iprot);
                        break;
                    }
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                case (short) 2:
                    if (field.type == (byte) 15) {
                        org.apache.thrift.protocol.TList _list0 = iprot.readListBegin();
                        // Presizes the list from the count in the list header and replaces any
                        // previous list; elements are appended in wire order.
                        this.propertySubcribers = new ArrayList(_list0.size);
                        for (int _i1 = 0; _i1 < _list0.size; _i1++) {
                            PropertySubscribers _elem2 = new PropertySubscribers();
                            _elem2.read(iprot);
                            this.propertySubcribers.add(_elem2);
                        }
                        iprot.readListEnd();
                        break;
                    }
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
            }
            iprot.readFieldEnd();
        }
    }

    public void write(TProtocol oprot) throws TException {
        // validate runs before any bytes are written, so a failing check leaves the stream
        // untouched.
        validate();
        oprot.writeStructBegin(new TStruct("PublisherProperties"));
        // Null fields are left out of the output entirely, and a fresh instance that reads the
        // result keeps those fields null.
        if (this.publisher != null) {
            oprot.writeFieldBegin(PUBLISHER_FIELD_DESC);
            this.publisher.write(oprot);
            oprot.writeFieldEnd();
        }
        if (this.propertySubcribers != null) {
            oprot.writeFieldBegin(PROPERTY_SUBCRIBERS_FIELD_DESC);
            // The list header carries element type 12 (struct) and the element count, which read
            // uses to bound its loop.
            oprot.writeListBegin(new org.apache.thrift.protocol.TList((byte) 12, this.propertySubcribers.size()));
            for (PropertySubscribers _iter3 : this.propertySubcribers) {
                _iter3.write(oprot);
            }
            oprot.writeListEnd();
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("PublisherProperties(");
        boolean first = true;
        sb.append("publisher:");
        if (this.publisher == null) {
            sb.append("null");
        } else {
            sb.append(this.publisher);
        }
        first = false;
        if (!false) {
            sb.append(", ");
        }
        sb.append("propertySubcribers:");
        if (this.propertySubcribers == null) {
            sb.append("null");
        } else {
            sb.append(this.propertySubcribers);
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Imposes no checks, so either field may be null both when writing and after reading.
     */
    public void validate() throws TException {
    }
}
