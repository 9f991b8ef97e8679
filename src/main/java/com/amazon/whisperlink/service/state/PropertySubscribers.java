/*
 * Pairs one Property with a list of valid and a list of invalid DeviceCallback entries, and reads
 * and writes them through a Thrift protocol. Every field is an object reference, so a field counts
 * as present when it is non-null and no flag array is kept. read assigns fields by id and skips
 * unknown or mistyped ones. write emits property, validSubscribers and invalidSubscribers in id
 * order, each only when non-null, then a stop marker. equals, hashCode and compareTo check
 * presence before value in that same field order, so a null list and an empty list never match.
 */
package com.amazon.whisperlink.service.state;

import com.amazon.whisperlink.service.DeviceCallback;
import com.amazon.whisperlink.service.event.Property;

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

public class PropertySubscribers implements Serializable, ThriftStruct {
    /**
     * Each descriptor pairs a field name with its Thrift type code (12 struct, 15 list) and field
     * id; write passes them to writeFieldBegin, and read checks incoming fields against the same
     * ids and codes.
     */
    private static final TField PROPERTY_FIELD_DESC = new TField("property", (byte) 12, (short) 1);
    private static final TField VALID_SUBSCRIBERS_FIELD_DESC = new TField("validSubscribers", (byte) 15, (short) 2);
    private static final TField INVALID_SUBSCRIBERS_FIELD_DESC = new TField("invalidSubscribers", (byte) 15, (short) 3);
    /**
     * The fields are public, and assigning null to one is what marks it unset for isSet, equals,
     * hashCode, compareTo and write.
     */
    public List<DeviceCallback> invalidSubscribers;
    public Property property;
    public List<DeviceCallback> validSubscribers;

    public PropertySubscribers() {
    }

    /**
     * invalidSubscribers stays null, and the property and list passed in are stored as given.
     */
    public PropertySubscribers(Property property, List<DeviceCallback> validSubscribers) {
        this();
        this.property = property;
        this.validSubscribers = validSubscribers;
    }

    /**
     * Builds new lists and rebuilds the property and each DeviceCallback through their copy
     * constructors, so changing membership of the source lists leaves the copy alone. A null
     * source list stays null rather than becoming empty.
     */
    public PropertySubscribers(PropertySubscribers other) {
        if (other.isSetProperty()) {
            this.property = new Property(other.property);
        }
        if (other.isSetValidSubscribers()) {
            List<DeviceCallback> __this__validSubscribers = new ArrayList();
            for (DeviceCallback other_element : other.validSubscribers) {
                __this__validSubscribers.add(new DeviceCallback(other_element));
            }
            this.validSubscribers = __this__validSubscribers;
        }
        if (other.isSetInvalidSubscribers()) {
            List<DeviceCallback> __this__invalidSubscribers = new ArrayList();
            for (DeviceCallback other_element2 : other.invalidSubscribers) {
                __this__invalidSubscribers.add(new DeviceCallback(other_element2));
            }
            this.invalidSubscribers = __this__invalidSubscribers;
        }
    }

    public PropertySubscribers deepCopy() {
        return new PropertySubscribers(this);
    }

    /**
     * With no primitive fields, nulling the three references is enough to make every field unset.
     */
    public void clear() {
        this.property = null;
        this.validSubscribers = null;
        this.invalidSubscribers = null;
    }

    public Property getProperty() {
        return this.property;
    }

    public void setProperty(Property property) {
        this.property = property;
    }

    public void unsetProperty() {
        this.property = null;
    }

    public boolean isSetProperty() {
        return this.property != null;
    }

    /**
     * Passing true changes nothing, because presence follows only from a non-null reference; the
     * same holds for the two list variants below.
     */
    public void setPropertyIsSet(boolean value) {
        if (!value) {
            this.property = null;
        }
    }

    /**
     * Gives 0 for a null list and for an empty one alike, although equals, compareTo and write
     * distinguish the two.
     */
    public int getValidSubscribersSize() {
        return this.validSubscribers == null ? 0 : this.validSubscribers.size();
    }

    /**
     * Returns null, not an empty iterator, when the list is unset.
     */
    public Iterator<DeviceCallback> getValidSubscribersIterator() {
        return this.validSubscribers == null ? null : this.validSubscribers.iterator();
    }

    /**
     * Creates the list on the first add, so isSetValidSubscribers turns true from then on.
     */
    public void addToValidSubscribers(DeviceCallback elem) {
        if (this.validSubscribers == null) {
            this.validSubscribers = new ArrayList();
        }
        this.validSubscribers.add(elem);
    }

    public List<DeviceCallback> getValidSubscribers() {
        return this.validSubscribers;
    }

    public void setValidSubscribers(List<DeviceCallback> validSubscribers) {
        this.validSubscribers = validSubscribers;
    }

    public void unsetValidSubscribers() {
        this.validSubscribers = null;
    }

    public boolean isSetValidSubscribers() {
        return this.validSubscribers != null;
    }

    public void setValidSubscribersIsSet(boolean value) {
        if (!value) {
            this.validSubscribers = null;
        }
    }

    public int getInvalidSubscribersSize() {
        return this.invalidSubscribers == null ? 0 : this.invalidSubscribers.size();
    }

    public Iterator<DeviceCallback> getInvalidSubscribersIterator() {
        return this.invalidSubscribers == null ? null : this.invalidSubscribers.iterator();
    }

    public void addToInvalidSubscribers(DeviceCallback elem) {
        if (this.invalidSubscribers == null) {
            this.invalidSubscribers = new ArrayList();
        }
        this.invalidSubscribers.add(elem);
    }

    public List<DeviceCallback> getInvalidSubscribers() {
        return this.invalidSubscribers;
    }

    public void setInvalidSubscribers(List<DeviceCallback> invalidSubscribers) {
        this.invalidSubscribers = invalidSubscribers;
    }

    public void unsetInvalidSubscribers() {
        this.invalidSubscribers = null;
    }

    public boolean isSetInvalidSubscribers() {
        return this.invalidSubscribers != null;
    }

    public void setInvalidSubscribersIsSet(boolean value) {
        if (!value) {
            this.invalidSubscribers = null;
        }
    }

    @Override
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        if (that instanceof PropertySubscribers) {
            return equals((PropertySubscribers) that);
        }
        return false;
    }

    /**
     * Each field must be unset on both sides, or set on both and equal; the first mismatch returns
     * false. For example, validSubscribers null here and an empty list there gives false, even
     * though both report a size of 0.
     */
    public boolean equals(PropertySubscribers that) {
        if (that != null) {
            boolean this_present_property = isSetProperty();
            boolean that_present_property = that.isSetProperty();
            if ((this_present_property || that_present_property) && !(this_present_property && that_present_property && this.property.equals(that.property))) {
                return false;
            }
            boolean this_present_validSubscribers = isSetValidSubscribers();
            boolean that_present_validSubscribers = that.isSetValidSubscribers();
            if ((this_present_validSubscribers || that_present_validSubscribers) && !(this_present_validSubscribers && that_present_validSubscribers && this.validSubscribers.equals(that.validSubscribers))) {
                return false;
            }
            boolean this_present_invalidSubscribers = isSetInvalidSubscribers();
            boolean that_present_invalidSubscribers = that.isSetInvalidSubscribers();
            if ((this_present_invalidSubscribers || that_present_invalidSubscribers) && !(this_present_invalidSubscribers && that_present_invalidSubscribers && this.invalidSubscribers.equals(that.invalidSubscribers))) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override // java.lang.Object
    public int hashCode() {
        // Appends each presence flag before its value, matching equals, so a null list contributes
        // a different flag than an empty one.
        HashCodeBuilder hcb = new HashCodeBuilder();
        boolean present_property = isSetProperty();
        hcb.append(present_property);
        if (present_property) {
            hcb.append(this.property);
        }
        boolean present_validSubscribers = isSetValidSubscribers();
        hcb.append(present_validSubscribers);
        if (present_validSubscribers) {
            hcb.append(this.validSubscribers);
        }
        boolean present_invalidSubscribers = isSetInvalidSubscribers();
        hcb.append(present_invalidSubscribers);
        if (present_invalidSubscribers) {
            hcb.append(this.invalidSubscribers);
        }
        return hcb.toHashCode();
    }

    @Override
    public int compareTo(Object otherObject) {
        int lastComparison;
        if (!getClass().equals(otherObject.getClass())) {
            return getClass().getName().compareTo(otherObject.getClass().getName());
        }
        PropertySubscribers typedOther = (PropertySubscribers) otherObject;
        int lastComparison2 = TBaseHelper.compareTo(isSetProperty(), typedOther.isSetProperty());
        if (lastComparison2 != 0) {
            return lastComparison2;
        }
        if (isSetProperty() && (lastComparison = this.property.compareTo(typedOther.property)) != 0) {
            return lastComparison;
        }
        int lastComparison3 = TBaseHelper.compareTo(isSetValidSubscribers(), typedOther.isSetValidSubscribers());
        if (lastComparison3 != 0) {
            return lastComparison3;
        }
        // TBaseHelper compares the lists by size first, then element by element.
        if (isSetValidSubscribers() && (lastComparison = TBaseHelper.compareTo(this.validSubscribers, typedOther.validSubscribers)) != 0) {
            return lastComparison;
        }
        int lastComparison4 = TBaseHelper.compareTo(isSetInvalidSubscribers(), typedOther.isSetInvalidSubscribers());
        if (lastComparison4 != 0) {
            return lastComparison4;
        }
        // Returns 0 when invalidSubscribers is unset on both sides or equal, otherwise the list
        // comparison.
        if (!isSetInvalidSubscribers() || (lastComparison = TBaseHelper.compareTo(this.invalidSubscribers, typedOther.invalidSubscribers)) == 0) {
            return 0;
        }
        return lastComparison;
    }

    @Override
    public void read(TProtocol iprot) throws TException {
        TField field;
        iprot.readStructBegin();
        while (true) {
            field = iprot.readFieldBegin();
            if (field.type == 0) {
                break;
            }
            switch (field.id) {
                case 1:
                    if (field.type != 12) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.property = new Property();
                        this.property.read(iprot);
                        break;
                    }
                case 2:
                    if (field.type != 15) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        org.apache.thrift.protocol.TList _list = iprot.readListBegin();
                        // Pre-sizes the list from the header count, then reads one DeviceCallback
                        // per element in order.
                        this.validSubscribers = new ArrayList(_list.size);
                        for (int _i = 0; _i < _list.size; _i++) {
                            DeviceCallback _elem = new DeviceCallback();
                            _elem.read(iprot);
                            this.validSubscribers.add(_elem);
                        }
                        iprot.readListEnd();
                        break;
                    }
                case 3:
                    if (field.type != 15) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        org.apache.thrift.protocol.TList _list2 = iprot.readListBegin();
                        this.invalidSubscribers = new ArrayList(_list2.size);
                        for (int _i2 = 0; _i2 < _list2.size; _i2++) {
                            DeviceCallback _elem2 = new DeviceCallback();
                            _elem2.read(iprot);
                            this.invalidSubscribers.add(_elem2);
                        }
                        iprot.readListEnd();
                        break;
                    }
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
        validate();
        oprot.writeStructBegin(new TStruct("PropertySubscribers"));
        if (this.property != null) {
            oprot.writeFieldBegin(PROPERTY_FIELD_DESC);
            this.property.write(oprot);
            oprot.writeFieldEnd();
        }
        if (this.validSubscribers != null) {
            oprot.writeFieldBegin(VALID_SUBSCRIBERS_FIELD_DESC);
            // The header records element type 12 (struct) and the count, and the elements follow.
            oprot.writeListBegin(new org.apache.thrift.protocol.TList((byte) 12, this.validSubscribers.size()));
            for (DeviceCallback _iter0 : this.validSubscribers) {
                _iter0.write(oprot);
            }
            oprot.writeListEnd();
            oprot.writeFieldEnd();
        }
        if (this.invalidSubscribers != null && isSetInvalidSubscribers()) {
            oprot.writeFieldBegin(INVALID_SUBSCRIBERS_FIELD_DESC);
            oprot.writeListBegin(new org.apache.thrift.protocol.TList((byte) 12, this.invalidSubscribers.size()));
            for (DeviceCallback _iter1 : this.invalidSubscribers) {
                _iter1.write(oprot);
            }
            oprot.writeListEnd();
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("PropertySubscribers(");
        sb.append("property:");
        if (this.property == null) {
            sb.append("null");
        } else {
            sb.append(this.property);
        }
        sb.append(", ");
        sb.append("validSubscribers:");
        if (this.validSubscribers == null) {
            sb.append("null");
        } else {
            sb.append(this.validSubscribers);
        }
        if (isSetInvalidSubscribers()) {
            sb.append(", ");
            sb.append("invalidSubscribers:");
            if (this.invalidSubscribers == null) {
                sb.append("null");
            } else {
                sb.append(this.invalidSubscribers);
            }
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Performs no checks, so any combination of null fields is accepted on read and write.
     */
    public void validate() throws TException {
    }
}
