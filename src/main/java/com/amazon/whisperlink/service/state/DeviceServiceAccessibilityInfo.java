/*
 * Holds one device with an integer access level and two lists of service descriptions, and moves
 * them to and from a Thrift protocol. The device and both lists count as present when their
 * references are non-null. The primitive level instead carries its own flag in __isset_vector:
 * setLastKnownAccessLevel, read and the three-argument constructor set it, and
 * unsetLastKnownAccessLevel and clear reset it. read fills fields by id from a stream, and write
 * emits them in id order and ends with a stop marker; both call validate. For the device and the
 * lists, equals, hashCode and compareTo weigh presence before value, so an unset list and an empty
 * list never match.
 */
package com.amazon.whisperlink.service.state;

import com.amazon.whisperlink.service.Description;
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

public class DeviceServiceAccessibilityInfo implements Serializable, ThriftStruct {
    /**
     * Each descriptor pairs a field name with its Thrift type code (12 struct, 8 i32, 15 list) and
     * its field id. write hands them to writeFieldBegin, and read matches incoming fields against
     * the same ids and codes.
     */
    private static final TField DEVICE_FIELD_DESC = new TField("device", (byte) 12, (short) 1);
    private static final TField LAST_KNOWN_ACCESS_LEVEL_FIELD_DESC = new TField("lastKnownAccessLevel", (byte) 8, (short) 2);
    private static final TField ACCESSIBLE_SERVICES_FIELD_DESC = new TField("accessibleServices", (byte) 15, (short) 3);
    private static final TField INACCESSIBLE_SERVICES_FIELD_DESC = new TField("inaccessibleServices", (byte) 15, (short) 4);
    /**
     * Slot of the level's flag in __isset_vector; the accessors below index slot 0 directly.
     */
    private static final int __LASTKNOWNACCESSLEVEL_ISSET_ID = 0;
    /**
     * These fields are public, so assigning lastKnownAccessLevel directly leaves its presence flag
     * untouched, while assigning null to a reference field is what makes that field unset.
     */
    public List<Description> accessibleServices;
    public Device device;
    public List<Description> inaccessibleServices;
    public int lastKnownAccessLevel;
    /**
     * Holds one flag per primitive field, because an int cannot be null to mark absence; slot 0
     * tracks lastKnownAccessLevel.
     */
    private boolean[] __isset_vector;

    public DeviceServiceAccessibilityInfo() {
        // The flag starts false, so a no-argument instance reports its level as unset even though
        // the value reads 0.
        this.__isset_vector = new boolean[1];
    }

    /**
     * Sets the level flag together with the value; inaccessibleServices stays null, and the device
     * and list passed in are stored as given.
     */
    public DeviceServiceAccessibilityInfo(Device device, int lastKnownAccessLevel, List<Description> accessibleServices) {
        this();
        this.device = device;
        this.lastKnownAccessLevel = lastKnownAccessLevel;
        setLastKnownAccessLevelIsSet(true);
        this.accessibleServices = accessibleServices;
    }

    /**
     * Builds new lists and rebuilds the device and each Description through their own copy
     * constructors, so adding to or removing from the source lists does not change this copy. A
     * list that is null in the source stays null here instead of becoming empty.
     */
    public DeviceServiceAccessibilityInfo(DeviceServiceAccessibilityInfo other) {
        this.__isset_vector = new boolean[1];
        // Copies the level flag too, so an unset level stays unset in the copy.
        System.arraycopy(other.__isset_vector, 0, this.__isset_vector, 0, other.__isset_vector.length);
        if (other.isSetDevice()) {
            this.device = new Device(other.device);
        }
        this.lastKnownAccessLevel = other.lastKnownAccessLevel;
        if (other.isSetAccessibleServices()) {
            List<Description> __this__accessibleServices = new ArrayList<>();
            for (Description other_element : other.accessibleServices) {
                __this__accessibleServices.add(new Description(other_element));
            }
            this.accessibleServices = __this__accessibleServices;
        }
        if (other.isSetInaccessibleServices()) {
            List<Description> __this__inaccessibleServices = new ArrayList<>();
            for (Description other_element2 : other.inaccessibleServices) {
                __this__inaccessibleServices.add(new Description(other_element2));
            }
            this.inaccessibleServices = __this__inaccessibleServices;
        }
    }

    public DeviceServiceAccessibilityInfo deepCopy() {
        return new DeviceServiceAccessibilityInfo(this);
    }

    /**
     * Returns every field to the no-argument state: references null, level 0 and its flag false.
     */
    public void clear() {
        this.device = null;
        setLastKnownAccessLevelIsSet(false);
        this.lastKnownAccessLevel = 0;
        this.accessibleServices = null;
        this.inaccessibleServices = null;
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

    /**
     * Passing true changes nothing, because the device counts as present only through a non-null
     * reference; only false has an effect, which clears it.
     */
    public void setDeviceIsSet(boolean value) {
        if (!value) {
            this.device = null;
        }
    }

    public int getLastKnownAccessLevel() {
        return this.lastKnownAccessLevel;
    }

    public void setLastKnownAccessLevel(int lastKnownAccessLevel) {
        this.lastKnownAccessLevel = lastKnownAccessLevel;
        setLastKnownAccessLevelIsSet(true);
    }

    /**
     * Clears only the flag and keeps the stored number, which write still emits because write
     * never checks the flag.
     */
    public void unsetLastKnownAccessLevel() {
        this.__isset_vector[0] = false;
    }

    public boolean isSetLastKnownAccessLevel() {
        return this.__isset_vector[0];
    }

    public void setLastKnownAccessLevelIsSet(boolean value) {
        this.__isset_vector[0] = value;
    }

    /**
     * Reports 0 both for a null list and for an empty one, even though equals and write treat
     * those two cases differently.
     */
    public int getAccessibleServicesSize() {
        return this.accessibleServices == null ? 0 : this.accessibleServices.size();
    }

    /**
     * Returns null rather than an empty iterator when the list is unset, so callers must check
     * before looping.
     */
    public Iterator<Description> getAccessibleServicesIterator() {
        return this.accessibleServices == null ? null : this.accessibleServices.iterator();
    }

    /**
     * Creates the list on the first add, which also turns isSetAccessibleServices true.
     */
    public void addToAccessibleServices(Description elem) {
        if (this.accessibleServices == null) {
            this.accessibleServices = new ArrayList();
        }
        this.accessibleServices.add(elem);
    }

    public List<Description> getAccessibleServices() {
        return this.accessibleServices;
    }

    public void setAccessibleServices(List<Description> accessibleServices) {
        this.accessibleServices = accessibleServices;
    }

    public void unsetAccessibleServices() {
        this.accessibleServices = null;
    }

    public boolean isSetAccessibleServices() {
        return this.accessibleServices != null;
    }

    /**
     * As with setDeviceIsSet, only false has an effect.
     */
    public void setAccessibleServicesIsSet(boolean value) {
        if (!value) {
            this.accessibleServices = null;
        }
    }

    public int getInaccessibleServicesSize() {
        return this.inaccessibleServices == null ? 0 : this.inaccessibleServices.size();
    }

    public Iterator<Description> getInaccessibleServicesIterator() {
        return this.inaccessibleServices == null ? null : this.inaccessibleServices.iterator();
    }

    /**
     * Same lazy creation as addToAccessibleServices; after the first add the list is written by
     * write and shown by toString.
     */
    public void addToInaccessibleServices(Description elem) {
        if (this.inaccessibleServices == null) {
            this.inaccessibleServices = new ArrayList();
        }
        this.inaccessibleServices.add(elem);
    }

    public List<Description> getInaccessibleServices() {
        return this.inaccessibleServices;
    }

    public void setInaccessibleServices(List<Description> inaccessibleServices) {
        this.inaccessibleServices = inaccessibleServices;
    }

    public void unsetInaccessibleServices() {
        this.inaccessibleServices = null;
    }

    public boolean isSetInaccessibleServices() {
        return this.inaccessibleServices != null;
    }

    public void setInaccessibleServicesIsSet(boolean value) {
        if (!value) {
            this.inaccessibleServices = null;
        }
    }

    @Override
    public boolean equals(Object that) {
        // Null and objects that fail the instanceof test give false; anything that passes goes to
        // the typed overload.
        if (that == null) {
            return false;
        }
        if (that instanceof DeviceServiceAccessibilityInfo) {
            return equals((DeviceServiceAccessibilityInfo) that);
        }
        return false;
    }

    /**
     * Compares field by field and stops at the first difference. Each reference field must be
     * unset on both sides, or set on both and equal. For example, accessibleServices null on one
     * side and an empty list on the other gives false.
     */
    public boolean equals(DeviceServiceAccessibilityInfo that) {
        if (that == null) {
            return false;
        }
        boolean this_present_device = isSetDevice();
        boolean that_present_device = that.isSetDevice();
        if ((this_present_device || that_present_device) && (!this_present_device || !that_present_device || !this.device.equals(that.device))) {
            return false;
        }
        // The level counts as always present, so only the values are compared and the flag plays
        // no part: two instances holding 0, one flagged and one not, are equal here.
        boolean this_present_lastKnownAccessLevel = true;
        boolean that_present_lastKnownAccessLevel = true;
        if ((this_present_lastKnownAccessLevel || that_present_lastKnownAccessLevel) && !(this_present_lastKnownAccessLevel && that_present_lastKnownAccessLevel && this.lastKnownAccessLevel == that.lastKnownAccessLevel)) {
            return false;
        }
        boolean this_present_accessibleServices = isSetAccessibleServices();
        boolean that_present_accessibleServices = that.isSetAccessibleServices();
        if ((this_present_accessibleServices || that_present_accessibleServices) && (!this_present_accessibleServices || !that_present_accessibleServices || !this.accessibleServices.equals(that.accessibleServices))) {
            return false;
        }
        boolean this_present_inaccessibleServices = isSetInaccessibleServices();
        boolean that_present_inaccessibleServices = that.isSetInaccessibleServices();
        if ((this_present_inaccessibleServices || that_present_inaccessibleServices) && (!this_present_inaccessibleServices || !that_present_inaccessibleServices || !this.inaccessibleServices.equals(that.inaccessibleServices))) {
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public int hashCode() {
        // Mixes in each presence flag before its value, following the same rules as equals: the
        // level always contributes, and a null list contributes a different flag than an empty
        // one.
        HashCodeBuilder hcb = new HashCodeBuilder();
        boolean present_device = isSetDevice();
        hcb.append(present_device);
        if (present_device) {
            hcb.append(this.device);
        }
        boolean present_lastKnownAccessLevel = true;
        hcb.append(present_lastKnownAccessLevel);
        if (present_lastKnownAccessLevel) {
            hcb.append(this.lastKnownAccessLevel);
        }
        boolean present_accessibleServices = isSetAccessibleServices();
        hcb.append(present_accessibleServices);
        if (present_accessibleServices) {
            hcb.append(this.accessibleServices);
        }
        boolean present_inaccessibleServices = isSetInaccessibleServices();
        hcb.append(present_inaccessibleServices);
        if (present_inaccessibleServices) {
            hcb.append(this.inaccessibleServices);
        }
        return hcb.toHashCode();
    }

    @Override
    public int compareTo(Object otherObject) {
        int lastComparison;
        if (!getClass().equals(otherObject.getClass())) {
            return getClass().getName().compareTo(otherObject.getClass().getName());
        }
        DeviceServiceAccessibilityInfo typedOther = (DeviceServiceAccessibilityInfo) otherObject;
        int lastComparison2 = TBaseHelper.compareTo(isSetDevice(), typedOther.isSetDevice());
        if (lastComparison2 != 0) {
            return lastComparison2;
        }
        if (isSetDevice() && (lastComparison = this.device.compareTo(typedOther.device)) != 0) {
            return lastComparison;
        }
        // Unlike equals and hashCode, the ordering consults the level's flag, so with equal values
        // the unflagged instance sorts first.
        int lastComparison3 = TBaseHelper.compareTo(this.__isset_vector[0], typedOther.__isset_vector[0]);
        if (lastComparison3 != 0) {
            return lastComparison3;
        }
        if (this.__isset_vector[0] && (lastComparison = TBaseHelper.compareTo(this.lastKnownAccessLevel, typedOther.lastKnownAccessLevel)) != 0) {
            return lastComparison;
        }
        int lastComparison4 = TBaseHelper.compareTo(isSetAccessibleServices(), typedOther.isSetAccessibleServices());
        if (lastComparison4 != 0) {
            return lastComparison4;
        }
        // TBaseHelper compares the lists by size first, then element by element.
        if (isSetAccessibleServices() && (lastComparison = TBaseHelper.compareTo(this.accessibleServices, typedOther.accessibleServices)) != 0) {
            return lastComparison;
        }
        int lastComparison5 = TBaseHelper.compareTo(isSetInaccessibleServices(), typedOther.isSetInaccessibleServices());
        if (lastComparison5 != 0) {
            return lastComparison5;
        }
        // Last field: returns 0 when the lists are unset on both sides or compare equal, otherwise
        // the list comparison.
        if (!isSetInaccessibleServices() || (lastComparison = TBaseHelper.compareTo(this.inaccessibleServices, typedOther.inaccessibleServices)) == 0) {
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
                        this.device = new Device();
                        this.device.read(iprot);
                        break;
                    }
                case 2:
                    if (field.type != 8) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.lastKnownAccessLevel = iprot.readI32();
                        // Only a level actually read from the stream sets the flag.
                        setLastKnownAccessLevelIsSet(true);
                        break;
                    }
                case 3:
                    if (field.type != 15) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        org.apache.thrift.protocol.TList _list = iprot.readListBegin();
                        // Pre-sizes the list from the count in the list header, then reads one
                        // Description per element in order.
                        this.accessibleServices = new ArrayList(_list.size);
                        for (int _i = 0; _i < _list.size; _i++) {
                            Description _elem = new Description();
                            _elem.read(iprot);
                            this.accessibleServices.add(_elem);
                        }
                        iprot.readListEnd();
                        break;
                    }
                case 4:
                    if (field.type != 15) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        org.apache.thrift.protocol.TList _list2 = iprot.readListBegin();
                        this.inaccessibleServices = new ArrayList(_list2.size);
                        for (int _i2 = 0; _i2 < _list2.size; _i2++) {
                            Description _elem2 = new Description();
                            _elem2.read(iprot);
                            this.inaccessibleServices.add(_elem2);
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
        oprot.writeStructBegin(new TStruct("DeviceServiceAccessibilityInfo"));
        if (this.device != null) {
            oprot.writeFieldBegin(DEVICE_FIELD_DESC);
            this.device.write(oprot);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldBegin(LAST_KNOWN_ACCESS_LEVEL_FIELD_DESC);
        oprot.writeI32(this.lastKnownAccessLevel);
        oprot.writeFieldEnd();
        if (this.accessibleServices != null) {
            oprot.writeFieldBegin(ACCESSIBLE_SERVICES_FIELD_DESC);
            // The list header records element type 12 (struct) and the element count ahead of the
            // elements themselves.
            oprot.writeListBegin(new org.apache.thrift.protocol.TList((byte) 12, this.accessibleServices.size()));
            for (Description _iter0 : this.accessibleServices) {
                _iter0.write(oprot);
            }
            oprot.writeListEnd();
            oprot.writeFieldEnd();
        }
        if (this.inaccessibleServices != null && isSetInaccessibleServices()) {
            oprot.writeFieldBegin(INACCESSIBLE_SERVICES_FIELD_DESC);
            oprot.writeListBegin(new org.apache.thrift.protocol.TList((byte) 12, this.inaccessibleServices.size()));
            for (Description _iter1 : this.inaccessibleServices) {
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
        StringBuffer sb = new StringBuffer("DeviceServiceAccessibilityInfo(");
        sb.append("device:");
        if (this.device == null) {
            sb.append("null");
        } else {
            sb.append(this.device);
        }
        sb.append(", ");
        sb.append("lastKnownAccessLevel:");
        sb.append(this.lastKnownAccessLevel);
        sb.append(", ");
        sb.append("accessibleServices:");
        if (this.accessibleServices == null) {
            sb.append("null");
        } else {
            sb.append(this.accessibleServices);
        }
        if (isSetInaccessibleServices()) {
            sb.append(", ");
            sb.append("inaccessibleServices:");
            if (this.inaccessibleServices == null) {
                sb.append("null");
            } else {
                sb.append(this.inaccessibleServices);
            }
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Performs no checks, so read and write accept any mix of set and unset fields.
     */
    public void validate() throws TException {
    }
}
