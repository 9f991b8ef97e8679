/*
 * Pairs a device with a list of service descriptions and moves the pair to and from a Thrift
 * protocol stream. read builds a fresh list from the encoded list header and its elements. write
 * emits a header carrying the element count and then each element in order, so list order survives
 * a round trip. A field counts as set when non-null: an empty list is set and is written as a
 * zero-length list, while a null list is left out.
 */
package com.amazon.whisperlink.service;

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

public class DeviceServices implements Serializable, ThriftStruct {
    private static final TField DEVICE_FIELD_DESC;
    private static final TField SERVICES_FIELD_DESC;
    /**
     * services is held by reference. setServices and the two-argument constructor store the
     * caller's list itself, so later changes made through either reference are seen by both.
     */
    public Device device;
    public List<Description> services;

    public DeviceServices() {
    }

    public DeviceServices(Device device, List<Description> services) {
        this();
        this.device = device;
        this.services = services;
    }

    /**
     * Builds a new ArrayList that holds a copy of each Description, so neither the list nor its
     * elements are shared with other. The copy is an ArrayList whatever list type other held.
     */
    public DeviceServices(DeviceServices other) {
        if (other.isSetDevice()) {
            this.device = new Device(other.device);
        }

        if (other.isSetServices()) {
            List<Description> __this__services = new ArrayList();
            Iterator otherServicesIterator = other.services.iterator();

            while (otherServicesIterator.hasNext()) {
                Description other_element = (Description) otherServicesIterator.next();
                __this__services.add(new Description(other_element));
            }

            this.services = __this__services;
        }

    }

    public DeviceServices deepCopy() {
        return new DeviceServices(this);
    }

    public void clear() {
        this.device = null;
        this.services = null;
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

    public void setDeviceIsSet(boolean value) {
        if (!value) {
            this.device = null;
        }

    }

    /**
     * Returns 0 both when services is unset and when it is empty, so it cannot tell those apart;
     * isSetServices can.
     */
    public int getServicesSize() {
        return this.services == null ? 0 : this.services.size();
    }

    /**
     * Returns null, not an empty iterator, when services is unset, so callers must check before
     * iterating.
     */
    public Iterator<Description> getServicesIterator() {
        return this.services == null ? null : this.services.iterator();
    }

    /**
     * Creates the list on first use, which also makes services count as set.
     */
    public void addToServices(Description elem) {
        if (this.services == null) {
            this.services = new ArrayList();
        }

        this.services.add(elem);
    }

    public List<Description> getServices() {
        return this.services;
    }

    public void setServices(List<Description> services) {
        this.services = services;
    }

    public void unsetServices() {
        this.services = null;
    }

    public boolean isSetServices() {
        return this.services != null;
    }

    /**
     * Only false has an effect, and it clears the list; true does nothing.
     */
    public void setServicesIsSet(boolean value) {
        if (!value) {
            this.services = null;
        }

    }

    public boolean equals(Object that) {
        if (that == null) {
            return false;
        } else {
            return that instanceof DeviceServices ? this.equals((DeviceServices) that) : false;
        }
    }

    /**
     * A field unset on both sides counts as equal, and a field set on one side only makes the
     * result unequal. Two set lists are compared with List.equals, which needs the same elements
     * in the same order, so [a, b] and [b, a] are unequal.
     */
    public boolean equals(DeviceServices that) {
        if (that == null) {
            return false;
        } else {
            boolean this_present_device = this.isSetDevice();
            boolean that_present_device = that.isSetDevice();
            if (this_present_device || that_present_device) {
                if (!this_present_device || !that_present_device) {
                    return false;
                }

                if (!this.device.equals(that.device)) {
                    return false;
                }
            }

            boolean this_present_services = this.isSetServices();
            boolean that_present_services = that.isSetServices();
            if (this_present_services || that_present_services) {
                if (!this_present_services || !that_present_services) {
                    return false;
                }

                if (!this.services.equals(that.services)) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Presence flags go in ahead of values so the hash follows equals. For the list,
     * HashCodeBuilder uses the list's own hashCode, which depends on element order just as equals
     * does.
     */
    public int hashCode() {
        HashCodeBuilder hcb = new HashCodeBuilder();
        boolean present_device = this.isSetDevice();
        hcb.append(present_device);
        if (present_device) {
            hcb.append(this.device);
        }

        boolean present_services = this.isSetServices();
        hcb.append(present_services);
        if (present_services) {
            hcb.append(this.services);
        }

        return hcb.toHashCode();
    }

    /**
     * Orders by class name across classes, then by device presence and value, then by services
     * presence and value. TBaseHelper compares lists by size first and then element by element, so
     * a shorter list sorts first whatever its contents.
     */
    public int compareTo(Object otherObject) {
        if (!this.getClass().equals(otherObject.getClass())) {
            return this.getClass().getName().compareTo(otherObject.getClass().getName());
        } else {
            DeviceServices typedOther = (DeviceServices) otherObject;
            int lastComparison = TBaseHelper.compareTo(this.isSetDevice(), typedOther.isSetDevice());
            if (lastComparison != 0) {
                return lastComparison;
            } else {
                if (this.isSetDevice()) {
                    lastComparison = this.device.compareTo(typedOther.device);
                    if (lastComparison != 0) {
                        return lastComparison;
                    }
                }

                lastComparison = TBaseHelper.compareTo(this.isSetServices(), typedOther.isSetServices());
                if (lastComparison != 0) {
                    return lastComparison;
                } else {
                    if (this.isSetServices()) {
                        lastComparison = TBaseHelper.compareTo(this.services, typedOther.services);
                        if (lastComparison != 0) {
                            return lastComparison;
                        }
                    }

                    return 0;
                }
            }
        }
    }

    /**
     * Reads fields until the zero stop marker. Unknown ids, and known ids carrying an unexpected
     * byte, are passed to TProtocolUtil.skip. A services field in the input replaces the whole list rather than
     * appending to it.
     */
    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();

        while (true) {
            TField schemeField = iprot.readFieldBegin();
            if (schemeField.type == 0) {
                iprot.readStructEnd();
                this.validate();
                return;
            }

            org.apache.thrift.protocol.TList _list0;
            switch (schemeField.id) {
                case 1:
                    if (schemeField.type == 12) {
                        this.device = new Device();
                        this.device.read(iprot);
                        break;
                    }

                    TProtocolUtil.skip(iprot, schemeField.type);
                    break;
                case 2:
                    if (schemeField.type == 15) {
                        // The header gives the element count, which presizes the ArrayList. A
                        // negative count from the input makes that constructor throw
                        // IllegalArgumentException.
                        _list0 = iprot.readListBegin();
                        this.services = new ArrayList(_list0.size);

                        // Elements are read one after another as full Description structs, exactly
                        // as many as the header announced, before readListEnd.
                        for (int _i2 = 0; _i2 < _list0.size; ++_i2) {
                            Description _elem4 = new Description();
                            _elem4.read(iprot);
                            this.services.add(_elem4);
                        }

                        iprot.readListEnd();
                        break;
                    }

                    TProtocolUtil.skip(iprot, schemeField.type);
                    break;
                default:
                    TProtocolUtil.skip(iprot, schemeField.type);
            }

            iprot.readFieldEnd();
        }
    }

    public void write(TProtocol oprot) throws TException {
        this.validate();
        oprot.writeStructBegin(new TStruct("DeviceServices"));
        if (this.device != null) {
            oprot.writeFieldBegin(DEVICE_FIELD_DESC);
            this.device.write(oprot);
            oprot.writeFieldEnd();
        }

        if (this.services != null) {
            oprot.writeFieldBegin(SERVICES_FIELD_DESC);
            // The header records the size taken before iterating, so the list must not change
            // while it is written. A null element throws a NullPointerException at its write call.
            oprot.writeListBegin(new org.apache.thrift.protocol.TList((byte) 12, this.services.size()));
            Iterator servicesIterator = this.services.iterator();

            while (servicesIterator.hasNext()) {
                Description _iter5 = (Description) servicesIterator.next();
                _iter5.write(oprot);
            }

            oprot.writeListEnd();
            oprot.writeFieldEnd();
        }

        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    /**
     * Prints both fields whether set or not and uses the list's own toString for the elements;
     * with no device and an empty list, for example, it gives DeviceServices(device:null,
     * services:[]).
     */
    public String toString() {
        StringBuffer sb = new StringBuffer("DeviceServices(");
        boolean first = true;
        sb.append("device:");
        if (this.device == null) {
            sb.append("null");
        } else {
            sb.append(this.device);
        }

        first = false;
        if (!first) {
            sb.append(", ");
        }

        sb.append("services:");
        if (this.services == null) {
            sb.append("null");
        } else {
            sb.append(this.services);
        }

        first = false;
        sb.append(")");
        return sb.toString();
    }

    /**
     * Runs after read and before write and accepts every state.
     */
    public void validate() throws TException {
    }

    static {
        // The services byte 15 is the one read's case 2 requires before it will decode the list.
        DEVICE_FIELD_DESC = new TField("device", (byte) 12, (short) 1);
        SERVICES_FIELD_DESC = new TField("services", (byte) 15, (short) 2);
    }
}
