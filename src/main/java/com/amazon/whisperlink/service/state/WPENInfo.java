/*
 * Carries one publisher Device and a list of PublisherProperties as a Thrift struct that read and
 * write move over a TProtocol. Both fields are public and optional, and null means unset: the
 * isSet, unset and setIsSet(false) methods all test or assign null, so there is no separate
 * set-flag to keep in step. The copy constructor, and deepCopy through it, rebuild the device and
 * each list element with their own copy constructors, while the other constructor and the setters
 * keep the caller's references. equals, hashCode and compareTo all treat an absent field as a
 * state of its own, checked before any values. read calls validate after filling fields, and write
 * calls it before writing anything.
 */
package com.amazon.whisperlink.service.state;

import com.amazon.whisperlink.service.Device;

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

public class WPENInfo implements Serializable, ThriftStruct {
    /**
     * Used only by write. The field ids 1 and 2 and the type codes must match the case labels and
     * type checks in read, or written data is skipped when read back.
     */
    private static final TField PUBLISHER_DEVICE_FIELD_DESC = new TField("publisherDevice", (byte) 12, (short) 1);
    private static final TField PUBLISHER_PROPS_FIELD_DESC = new TField("publisherProps", (byte) 15, (short) 2);
    public Device publisherDevice;
    public List<PublisherProperties> publisherProps;

    public WPENInfo() {
    }

    public WPENInfo(Device publisherDevice, List<PublisherProperties> publisherProps) {
        this();
        this.publisherDevice = publisherDevice;
        this.publisherProps = publisherProps;
    }

    /**
     * A null field stays null. A non-null list becomes a new ArrayList of PublisherProperties
     * copies, so adding to or removing from the copy's list leaves the source list unchanged.
     */
    public WPENInfo(WPENInfo other) {
        if (other.publisherDevice != null) {
            this.publisherDevice = new Device(other.publisherDevice);
        }
        if (other.publisherProps != null) {
            List<PublisherProperties> __this__publisherProps = new ArrayList<>();
            for (PublisherProperties other_element : other.publisherProps) {
                __this__publisherProps.add(new PublisherProperties(other_element));
            }
            this.publisherProps = __this__publisherProps;
        }
    }

    public WPENInfo deepCopy() {
        return new WPENInfo(this);
    }

    public void clear() {
        this.publisherDevice = null;
        this.publisherProps = null;
    }

    public Device getPublisherDevice() {
        return this.publisherDevice;
    }

    public void setPublisherDevice(Device publisherDevice) {
        this.publisherDevice = publisherDevice;
    }

    public void unsetPublisherDevice() {
        this.publisherDevice = null;
    }

    public boolean isSetPublisherDevice() {
        return this.publisherDevice != null;
    }

    /**
     * Passing true does nothing, because being set only means being non-null; only false clears
     * the field.
     */
    public void setPublisherDeviceIsSet(boolean value) {
        if (!value) {
            this.publisherDevice = null;
        }
    }

    /**
     * Gives 0 both for an unset list and for an empty one, so use isSetPublisherProps to tell them
     * apart.
     */
    public int getPublisherPropsSize() {
        return this.publisherProps == null ? 0 : this.publisherProps.size();
    }

    /**
     * Unlike the size getter, this returns null rather than an empty iterator when the list is
     * unset, so callers must check before iterating.
     */
    public Iterator<PublisherProperties> getPublisherPropsIterator() {
        return this.publisherProps == null ? null : this.publisherProps.iterator();
    }

    /**
     * Creates the list on the first add, which also makes the field count as set.
     */
    public void addToPublisherProps(PublisherProperties elem) {
        if (this.publisherProps == null) {
            this.publisherProps = new ArrayList();
        }
        this.publisherProps.add(elem);
    }

    public List<PublisherProperties> getPublisherProps() {
        return this.publisherProps;
    }

    public void setPublisherProps(List<PublisherProperties> publisherProps) {
        this.publisherProps = publisherProps;
    }

    public void unsetPublisherProps() {
        this.publisherProps = null;
    }

    public boolean isSetPublisherProps() {
        return this.publisherProps != null;
    }

    public void setPublisherPropsIsSet(boolean value) {
        if (!value) {
            this.publisherProps = null;
        }
    }

    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        if (that instanceof WPENInfo) {
            return equals((WPENInfo) that);
        }
        return false;
    }

    /**
     * A field matches when both sides are null, or when both are non-null and equal; one null and
     * one set is a mismatch. Example: {D, null} equals {D, null} but not {D, []}, because an empty
     * list counts as set.
     */
    public boolean equals(WPENInfo that) {
        if (that == null) {
            return false;
        }
        boolean this_present_publisherDevice = this.publisherDevice != null;
        boolean that_present_publisherDevice = that.publisherDevice != null;
        if ((this_present_publisherDevice || that_present_publisherDevice) && (!this_present_publisherDevice || !that_present_publisherDevice || !this.publisherDevice.equals(that.publisherDevice))) {
            return false;
        }
        boolean this_present_publisherProps = this.publisherProps != null;
        boolean that_present_publisherProps = that.publisherProps != null;
        if (this_present_publisherProps || that_present_publisherProps) {
            return this_present_publisherProps && that_present_publisherProps && this.publisherProps.equals(that.publisherProps);
        }
        return true;
    }

    /**
     * Appends a presence flag before each non-null value, following the same null checks as
     * equals, so equal structs feed the builder the same sequence.
     */
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();
        boolean present_publisherDevice = this.publisherDevice != null;
        builder.append(present_publisherDevice);
        if (present_publisherDevice) {
            builder.append(this.publisherDevice);
        }
        boolean present_publisherProps = this.publisherProps != null;
        builder.append(present_publisherProps);
        if (present_publisherProps) {
            builder.append(this.publisherProps);
        }
        return builder.toHashCode();
    }

    /**
     * Objects of other classes order by class name; otherwise unset sorts relative to set through
     * TBaseHelper.compareTo, before the values are compared.
     */
    public int compareTo(Object otherObject) {
        int lastComparison;
        if (!getClass().equals(otherObject.getClass())) {
            return getClass().getName().compareTo(otherObject.getClass().getName());
        }
        WPENInfo other = (WPENInfo) otherObject;
        // Thrift's boolean ordering puts false before true, so a struct with no device sorts
        // before one that has a device.
        int deviceSetComparison = TBaseHelper.compareTo(this.publisherDevice != null, other.publisherDevice != null);
        if (deviceSetComparison != 0) {
            return deviceSetComparison;
        }
        // Devices are compared only when both are present, because any difference in presence
        // already returned above.
        if (this.publisherDevice != null && (lastComparison = this.publisherDevice.compareTo(other.publisherDevice)) != 0) {
            return lastComparison;
        }
        int propsSetComparison = TBaseHelper.compareTo(this.publisherProps != null, other.publisherProps != null);
        if (propsSetComparison != 0) {
            return propsSetComparison;
        }
        if (this.publisherProps == null) {
            return 0;
        }
        // TBaseHelper compares list sizes first and then elements in order, so a one-element list
        // sorts before a two-element list whatever the contents.
        int compare = TBaseHelper.compareTo(this.publisherProps, other.publisherProps);
        if (compare == 0) {
            return 0;
        }
        return compare;
    }

    /**
     * Fields are matched by id. A field with an unknown id, or with a type code other than the one
     * expected, is skipped rather than treated as an error. read never clears a field, so a field
     * missing from the stream keeps the value this object already held.
     */
    public void read(TProtocol iprot) throws TException {
        TField field;
        iprot.readStructBegin();
        while (true) {
            field = iprot.readFieldBegin();
            // Type 0 is Thrift's stop marker, which write puts after the last field.
            if (field.type == 0) {
                break;
            }
            switch (field.id) {
                case 1:
                    if (field.type != 12) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.publisherDevice = new Device();
                        this.publisherDevice.read(iprot);
                        break;
                    }
                case 2:
                    if (field.type != 15) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        org.apache.thrift.protocol.TList _list0 = iprot.readListBegin();
                        // A new list replaces any earlier one, so if field 2 appears twice only
                        // the last list read is kept.
                        this.publisherProps = new ArrayList();
                        for (int _i1 = 0; _i1 < _list0.size; _i1++) {
                            PublisherProperties _elem2 = new PublisherProperties();
                            _elem2.read(iprot);
                            this.publisherProps.add(_elem2);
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

    /**
     * Only non-null fields are written, so an unset field is absent from the stream and reads back
     * as null in a fresh object.
     */
    public void write(TProtocol oprot) throws TException {
        validate();
        oprot.writeStructBegin(new TStruct("WPENInfo"));
        if (this.publisherDevice != null) {
            oprot.writeFieldBegin(PUBLISHER_DEVICE_FIELD_DESC);
            this.publisherDevice.write(oprot);
            oprot.writeFieldEnd();
        }
        if (this.publisherProps != null) {
            oprot.writeFieldBegin(PUBLISHER_PROPS_FIELD_DESC);
            // The list header declares the element type and the current size. The loop must then
            // write exactly that many elements, so the list must not change during the write.
            oprot.writeListBegin(new org.apache.thrift.protocol.TList((byte) 12, this.publisherProps.size()));
            for (PublisherProperties _iter3 : this.publisherProps) {
                _iter3.write(oprot);
            }
            oprot.writeListEnd();
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    /**
     * Always prints both fields, with null for an unset one, for example
     * WPENInfo(publisherDevice:null, publisherProps:[]).
     */
    public String toString() {
        StringBuffer sb = new StringBuffer("WPENInfo(");
        boolean first = true;
        sb.append("publisherDevice:");
        if (this.publisherDevice == null) {
            sb.append("null");
        } else {
            sb.append(this.publisherDevice);
        }
        first = false;
        if (0 == 0) {
            sb.append(", ");
        }
        sb.append("publisherProps:");
        if (this.publisherProps == null) {
            sb.append("null");
        } else {
            sb.append(this.publisherProps);
        }
        first = false;
        sb.append(")");
        return sb.toString();
    }

    public void validate() throws TException {
    }
}
