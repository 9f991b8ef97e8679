/*
 * Holds one activity record as a Thrift struct of seven optional fields and moves it to and from a
 * Thrift protocol. The fields are a key, a type, an access level, lists of properties and involved
 * devices, and two string identifiers. Presence is tracked purely by nullness: each field's isSet,
 * unset and setIsSet methods read or null the public field. equals, hashCode, compareTo, write and
 * toString all branch on that same null test. write emits only non-null fields, and read assigns
 * only the fields it finds in the stream. The copy constructor rebuilds the key and each list
 * element through their own copy constructors, so the lists themselves are never shared.
 */
package com.amazon.whisperlink.service.activity;

import com.amazon.whisperlink.service.Device;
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

public class WPActivity implements Serializable, ThriftStruct {
    /**
     * Each descriptor pairs a field name with its Thrift wire type and field id. write emits these
     * descriptors, and read matches incoming fields by the same ids (1 to 7) and wire types.
     * Changing an id or type here without changing read breaks compatibility with data already
     * encoded.
     */
    private static final TField ACCESS_LEVEL_FIELD_DESC = new TField("accessLevel", (byte) 8, (short) 3);
    private static final TField APPLICATION_ID_FIELD_DESC = new TField("applicationId", (byte) 11, (short) 7);
    private static final TField DEVICES_INVOLVED_FIELD_DESC = new TField("devicesInvolved", (byte) 15, (short) 5);
    private static final TField KEY_FIELD_DESC = new TField("key", (byte) 12, (short) 1);
    private static final TField PROPERTIES_FIELD_DESC = new TField("properties", (byte) 15, (short) 4);
    private static final TField STORE_ID_FIELD_DESC = new TField("storeId", (byte) 11, (short) 6);
    private static final TField TYPE_FIELD_DESC = new TField("type", (byte) 8, (short) 2);
    /**
     * The public fields double as presence flags: null means unset. Any non-null value, including
     * an empty list or an empty string, counts as set and is written.
     */
    public ActivityAccessLevel accessLevel;
    public String applicationId;
    public List<Device> devicesInvolved;
    public BasicActivityKey key;
    public List<Property> properties;
    public String storeId;
    public ActivityType type;

    public WPActivity() {
    }

    /**
     * Copies field by field, skipping nulls so that absent fields stay absent. The key goes
     * through BasicActivityKey's copy constructor. The two lists are rebuilt as new ArrayLists,
     * with each element passed through its own copy constructor. The enum-like values and the
     * strings are shared by reference.
     */
    public WPActivity(WPActivity other) {
        if (other.key != null) {
            this.key = new BasicActivityKey(other.key);
        }
        if (other.type != null) {
            this.type = other.type;
        }
        if (other.accessLevel != null) {
            this.accessLevel = other.accessLevel;
        }
        if (other.properties != null) {
            List<Property> __this__properties = new ArrayList();
            for (Property other_element : other.properties) {
                __this__properties.add(new Property(other_element));
            }
            this.properties = __this__properties;
        }
        if (other.devicesInvolved != null) {
            List<Device> __this__devicesInvolved = new ArrayList();
            for (Device other_element : other.devicesInvolved) {
                __this__devicesInvolved.add(new Device(other_element));
            }
            this.devicesInvolved = __this__devicesInvolved;
        }
        if (other.storeId != null) {
            this.storeId = other.storeId;
        }
        if (other.applicationId != null) {
            this.applicationId = other.applicationId;
        }
    }

    /**
     * Delegates to the copy constructor, so the same per-field copying rules apply.
     */
    public WPActivity deepCopy() {
        return new WPActivity(this);
    }

    /**
     * Sets only the key and type, storing the given references without copying them. The other
     * five fields stay null and therefore unset.
     */
    public WPActivity(BasicActivityKey key, ActivityType type) {
        this();
        this.key = key;
        this.type = type;
    }

    /**
     * Nulls all seven fields, so every isSet method returns false. read assigns only the fields
     * present in the stream, so clearing first stops values from an earlier read surviving in a
     * reused instance.
     */
    public void clear() {
        this.key = null;
        this.type = null;
        this.accessLevel = null;
        this.properties = null;
        this.devicesInvolved = null;
        this.storeId = null;
        this.applicationId = null;
    }

    public BasicActivityKey getKey() {
        return this.key;
    }

    public void setKey(BasicActivityKey key) {
        this.key = key;
    }

    public void unsetKey() {
        this.key = null;
    }

    public boolean isSetKey() {
        return this.key != null;
    }

    /**
     * Presence is the field's nullness, so passing false clears the key while passing true changes
     * nothing. A value must be given through setKey to make the key set. The same holds for every
     * setXxxIsSet method below.
     */
    public void setKeyIsSet(boolean value) {
        if (!value) {
            this.key = null;
        }
    }

    public ActivityType getType() {
        return this.type;
    }

    public void setType(ActivityType type) {
        this.type = type;
    }

    public void unsetType() {
        this.type = null;
    }

    public boolean isSetType() {
        return this.type != null;
    }

    public void setTypeIsSet(boolean value) {
        if (!value) {
            this.type = null;
        }
    }

    public ActivityAccessLevel getAccessLevel() {
        return this.accessLevel;
    }

    public void setAccessLevel(ActivityAccessLevel accessLevel) {
        this.accessLevel = accessLevel;
    }

    public void unsetAccessLevel() {
        this.accessLevel = null;
    }

    public boolean isSetAccessLevel() {
        return this.accessLevel != null;
    }

    public void setAccessLevelIsSet(boolean value) {
        if (!value) {
            this.accessLevel = null;
        }
    }

    /**
     * Reports 0 both for an unset list and for an empty one, so use isSetProperties to tell them
     * apart.
     */
    public int getPropertiesSize() {
        return this.properties == null ? 0 : this.properties.size();
    }

    /**
     * Returns null rather than an empty iterator when the list is unset, so callers must check
     * before iterating.
     */
    public Iterator<Property> getPropertiesIterator() {
        return this.properties == null ? null : this.properties.iterator();
    }

    /**
     * Creates the list on first use, so adding an element also marks properties as set. A list
     * handed to setProperties is appended to directly, so the caller's own list is modified.
     */
    public void addToProperties(Property elem) {
        if (this.properties == null) {
            this.properties = new ArrayList();
        }
        this.properties.add(elem);
    }

    public List<Property> getProperties() {
        return this.properties;
    }

    public void setProperties(List<Property> properties) {
        this.properties = properties;
    }

    public void unsetProperties() {
        this.properties = null;
    }

    public boolean isSetProperties() {
        return this.properties != null;
    }

    public void setPropertiesIsSet(boolean value) {
        if (!value) {
            this.properties = null;
        }
    }

    /**
     * As with properties, 0 here can mean either unset or empty.
     */
    public int getDevicesInvolvedSize() {
        return this.devicesInvolved == null ? 0 : this.devicesInvolved.size();
    }

    /**
     * Returns null when unset, as getPropertiesIterator does.
     */
    public Iterator<Device> getDevicesInvolvedIterator() {
        return this.devicesInvolved == null ? null : this.devicesInvolved.iterator();
    }

    /**
     * Uses the same lazy creation as addToProperties: the first call makes devicesInvolved set.
     */
    public void addToDevicesInvolved(Device elem) {
        if (this.devicesInvolved == null) {
            this.devicesInvolved = new ArrayList();
        }
        this.devicesInvolved.add(elem);
    }

    public List<Device> getDevicesInvolved() {
        return this.devicesInvolved;
    }

    public void setDevicesInvolved(List<Device> devicesInvolved) {
        this.devicesInvolved = devicesInvolved;
    }

    public void unsetDevicesInvolved() {
        this.devicesInvolved = null;
    }

    public boolean isSetDevicesInvolved() {
        return this.devicesInvolved != null;
    }

    public void setDevicesInvolvedIsSet(boolean value) {
        if (!value) {
            this.devicesInvolved = null;
        }
    }

    public String getStoreId() {
        return this.storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void unsetStoreId() {
        this.storeId = null;
    }

    public boolean isSetStoreId() {
        return this.storeId != null;
    }

    public void setStoreIdIsSet(boolean value) {
        if (!value) {
            this.storeId = null;
        }
    }

    public String getApplicationId() {
        return this.applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void unsetApplicationId() {
        this.applicationId = null;
    }

    public boolean isSetApplicationId() {
        return this.applicationId != null;
    }

    public void setApplicationIdIsSet(boolean value) {
        if (!value) {
            this.applicationId = null;
        }
    }

    /**
     * Any argument that is not a WPActivity, including null, is unequal. WPActivity arguments go
     * to the typed overload.
     */
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        if (that instanceof WPActivity) {
            return equals((WPActivity) that);
        }
        return false;
    }

    /**
     * Compares field by field in id order and returns false at the first difference. A field
     * matches when both sides are null, or when both are non-null and equal; one side null and the
     * other set is a mismatch. Lists use List.equals, so order matters. For example, properties
     * [a, b] does not equal [b, a], and an empty list does not equal an unset one.
     */
    public boolean equals(WPActivity that) {
        if (that == null) {
            return false;
        }
        boolean this_present_key;
        boolean that_present_key;
        if (this.key != null) {
            this_present_key = true;
        } else {
            this_present_key = false;
        }
        if (that.key != null) {
            that_present_key = true;
        } else {
            that_present_key = false;
        }
        // This reads as: at least one side is set, and it is not the case that both are set and
        // equal.
        if ((this_present_key || that_present_key) && (!this_present_key || !that_present_key || !this.key.equals(that.key))) {
            return false;
        }
        boolean this_present_type;
        boolean that_present_type;
        if (this.type != null) {
            this_present_type = true;
        } else {
            this_present_type = false;
        }
        if (that.type != null) {
            that_present_type = true;
        } else {
            that_present_type = false;
        }
        if ((this_present_type || that_present_type) && (!this_present_type || !that_present_type || !this.type.equals(that.type))) {
            return false;
        }
        boolean this_present_accessLevel;
        boolean that_present_accessLevel;
        if (this.accessLevel != null) {
            this_present_accessLevel = true;
        } else {
            this_present_accessLevel = false;
        }
        if (that.accessLevel != null) {
            that_present_accessLevel = true;
        } else {
            that_present_accessLevel = false;
        }
        if ((this_present_accessLevel || that_present_accessLevel) && (!this_present_accessLevel || !that_present_accessLevel || !this.accessLevel.equals(that.accessLevel))) {
            return false;
        }
        boolean this_present_properties;
        boolean that_present_properties;
        if (this.properties != null) {
            this_present_properties = true;
        } else {
            this_present_properties = false;
        }
        if (that.properties != null) {
            that_present_properties = true;
        } else {
            that_present_properties = false;
        }
        if ((this_present_properties || that_present_properties) && (!this_present_properties || !that_present_properties || !this.properties.equals(that.properties))) {
            return false;
        }
        boolean this_present_devicesInvolved;
        boolean that_present_devicesInvolved;
        if (this.devicesInvolved != null) {
            this_present_devicesInvolved = true;
        } else {
            this_present_devicesInvolved = false;
        }
        if (that.devicesInvolved != null) {
            that_present_devicesInvolved = true;
        } else {
            that_present_devicesInvolved = false;
        }
        if ((this_present_devicesInvolved || that_present_devicesInvolved) && (!this_present_devicesInvolved || !that_present_devicesInvolved || !this.devicesInvolved.equals(that.devicesInvolved))) {
            return false;
        }
        boolean this_present_storeId;
        boolean that_present_storeId;
        if (this.storeId != null) {
            this_present_storeId = true;
        } else {
            this_present_storeId = false;
        }
        if (that.storeId != null) {
            that_present_storeId = true;
        } else {
            that_present_storeId = false;
        }
        if ((this_present_storeId || that_present_storeId) && (!this_present_storeId || !that_present_storeId || !this.storeId.equals(that.storeId))) {
            return false;
        }
        boolean this_present_applicationId;
        boolean that_present_applicationId;
        if (this.applicationId != null) {
            this_present_applicationId = true;
        } else {
            this_present_applicationId = false;
        }
        if (that.applicationId != null) {
            that_present_applicationId = true;
        } else {
            that_present_applicationId = false;
        }
        if (this_present_applicationId || that_present_applicationId) {
            if (!this_present_applicationId || !that_present_applicationId) {
                return false;
            }
            if (!this.applicationId.equals(that.applicationId)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Appends a presence flag before each present value, so an unset field and a set one feed
     * different input to the builder. The type and access level are hashed by their integer
     * values. The key, lists and strings are hashed through their own hashCode.
     */
    public int hashCode() {
        boolean present;
        boolean presentApplicationId;

        HashCodeBuilder hcb = new HashCodeBuilder();
        if (this.key != null) {
            present = true;
        } else {
            present = false;
        }
        hcb.append(present);
        if (present) {
            hcb.append(this.key);
        }
        if (this.type != null) {
            present = true;
        } else {
            present = false;
        }
        hcb.append(present);
        if (present) {
            hcb.append(this.type.getValue());
        }
        if (this.accessLevel != null) {
            present = true;
        } else {
            present = false;
        }
        hcb.append(present);
        if (present) {
            hcb.append(this.accessLevel.getValue());
        }
        if (this.properties != null) {
            present = true;
        } else {
            present = false;
        }
        hcb.append(present);
        if (present) {
            hcb.append(this.properties);
        }
        if (this.devicesInvolved != null) {
            present = true;
        } else {
            present = false;
        }
        hcb.append(present);
        if (present) {
            hcb.append(this.devicesInvolved);
        }
        if (this.storeId != null) {
            present = true;
        } else {
            present = false;
        }
        hcb.append(present);
        if (present) {
            hcb.append(this.storeId);
        }
        if (this.applicationId != null) {
            presentApplicationId = true;
        } else {
            presentApplicationId = false;
        }
        hcb.append(presentApplicationId);
        if (presentApplicationId) {
            hcb.append(this.applicationId);
        }
        return hcb.toHashCode();
    }

    /**
     * Orders two WPActivity values by walking the fields in id order. For each field, an unset
     * value sorts before a set one; when both are set, the values decide, with type and access
     * level compared by their integer values. The first nonzero result wins. For example, if the
     * keys compare equal and only this object has a type, the result is positive.
     */
    public int compareTo(Object other) {
        int lastComparison;
        // other must be non-null, since its class is read before any field. Objects of a different
        // class fall through to a comparison of class names.
        if (getClass().equals(other.getClass())) {
            WPActivity typedOther = (WPActivity) other;
            lastComparison = TBaseHelper.compareTo(isSetKey(), typedOther.isSetKey());
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetKey()) {
                lastComparison = this.key.compareTo(typedOther.key);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = TBaseHelper.compareTo(isSetType(), typedOther.isSetType());
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetType()) {
                lastComparison = TBaseHelper.compareTo(this.type.getValue(), typedOther.type.getValue());
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = TBaseHelper.compareTo(isSetAccessLevel(), typedOther.isSetAccessLevel());
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetAccessLevel()) {
                lastComparison = TBaseHelper.compareTo(this.accessLevel.getValue(), typedOther.accessLevel.getValue());
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = TBaseHelper.compareTo(isSetProperties(), typedOther.isSetProperties());
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetProperties()) {
                // TBaseHelper compares lists by size first and then element by element. A shorter
                // properties list therefore sorts first regardless of its contents.
                lastComparison = TBaseHelper.compareTo(this.properties, typedOther.properties);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = TBaseHelper.compareTo(isSetDevicesInvolved(), typedOther.isSetDevicesInvolved());
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetDevicesInvolved()) {
                lastComparison = TBaseHelper.compareTo(this.devicesInvolved, typedOther.devicesInvolved);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = TBaseHelper.compareTo(isSetStoreId(), typedOther.isSetStoreId());
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetStoreId()) {
                lastComparison = TBaseHelper.compareTo(this.storeId, typedOther.storeId);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = TBaseHelper.compareTo(isSetApplicationId(), typedOther.isSetApplicationId());
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetApplicationId()) {
                lastComparison = TBaseHelper.compareTo(this.applicationId, typedOther.applicationId);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            return 0;
        }
        lastComparison = getClass().getName().compareTo(other.getClass().getName());
        return lastComparison;
    }

    /**
     * Reads fields until the stop marker, dispatching on field id. A field with an unknown id, or
     * with a known id but an unexpected wire type, is skipped rather than failing, so data
     * carrying extra or changed fields still parses. Fields absent from the stream keep their
     * previous values.
     */
    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField schemeField = iprot.readFieldBegin();
            // Wire type 0 marks the end of the struct. validate runs only here, after every field
            // has been read.
            if (schemeField.type == (byte) 0) {
                iprot.readStructEnd();
                validate();
                return;
            }
            org.apache.thrift.protocol.TList listHeader;
            int i;
            switch (schemeField.id) {
                case (byte) 1:
                    if (schemeField.type != (byte) 12) {
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    }
                    this.key = new BasicActivityKey();
                    this.key.read(iprot);
                    break;
                case (byte) 2:
                    if (schemeField.type != (byte) 8) {
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    }
                    // The integer is mapped through ActivityType.findByValue, so whatever that
                    // returns for an unrecognised number becomes the field's value.
                    this.type = ActivityType.findByValue(iprot.readI32());
                    break;
                case (byte) 3:
                    if (schemeField.type != (byte) 8) {
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    }
                    // The access level is decoded the same way, through
                    // ActivityAccessLevel.findByValue.
                    this.accessLevel = ActivityAccessLevel.findByValue(iprot.readI32());
                    break;
                case (byte) 4:
                    if (schemeField.type != (byte) 15) {
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    }
                    listHeader = iprot.readListBegin();
                    // The list is replaced, not appended to, and is presized from the header
                    // count. Each element is then read in turn as a nested struct.
                    this.properties = new ArrayList(listHeader.size);
                    for (i = 0; i < listHeader.size; i++) {
                        Property property = new Property();
                        property.read(iprot);
                        this.properties.add(property);
                    }
                    iprot.readListEnd();
                    break;
                case (byte) 5:
                    if (schemeField.type != (byte) 15) {
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    }
                    listHeader = iprot.readListBegin();
                    // Handled like properties: a fresh list is filled with Device elements, each
                    // reading its own nested struct.
                    this.devicesInvolved = new ArrayList(listHeader.size);
                    for (i = 0; i < listHeader.size; i++) {
                        Device device = new Device();
                        device.read(iprot);
                        this.devicesInvolved.add(device);
                    }
                    iprot.readListEnd();
                    break;
                case (byte) 6:
                    if (schemeField.type != (byte) 11) {
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    }
                    // readString replaces storeId. An empty string received here still counts as
                    // set.
                    this.storeId = iprot.readString();
                    break;
                case (byte) 7:
                    if (schemeField.type != (byte) 11) {
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    }
                    this.applicationId = iprot.readString();
                    break;
                default:
                    TProtocolUtil.skip(iprot, schemeField.type);
                    break;
            }
            iprot.readFieldEnd();
        }
    }

    /**
     * Validates, then writes each non-null field in id order 1 to 7, followed by the stop marker
     * that read looks for. A null field is simply omitted, so a reader sees it as absent.
     */
    public void write(TProtocol oprot) throws TException {
        validate();
        oprot.writeStructBegin(new TStruct("WPActivity"));
        if (this.key != null) {
            oprot.writeFieldBegin(KEY_FIELD_DESC);
            // The nested key writes its own fields between this field's begin and end calls.
            this.key.write(oprot);
            oprot.writeFieldEnd();
        }
        if (this.type != null) {
            oprot.writeFieldBegin(TYPE_FIELD_DESC);
            oprot.writeI32(this.type.getValue());
            oprot.writeFieldEnd();
        }
        if (!(this.accessLevel == null || this.accessLevel == null)) {
            oprot.writeFieldBegin(ACCESS_LEVEL_FIELD_DESC);
            oprot.writeI32(this.accessLevel.getValue());
            oprot.writeFieldEnd();
        }
        if (!(this.properties == null || this.properties == null)) {
            oprot.writeFieldBegin(PROPERTIES_FIELD_DESC);
            // The list header records element type 12, the same code the key descriptor uses for
            // its nested struct. It also records the list's current size, which must match the
            // number of elements written after it.
            oprot.writeListBegin(new org.apache.thrift.protocol.TList((byte) 12, this.properties.size()));
            for (Property property : this.properties) {
                property.write(oprot);
            }
            oprot.writeListEnd();
            oprot.writeFieldEnd();
        }
        if (!(this.devicesInvolved == null || this.devicesInvolved == null)) {
            oprot.writeFieldBegin(DEVICES_INVOLVED_FIELD_DESC);
            oprot.writeListBegin(new org.apache.thrift.protocol.TList((byte) 12, this.devicesInvolved.size()));
            for (Device device : this.devicesInvolved) {
                device.write(oprot);
            }
            oprot.writeListEnd();
            oprot.writeFieldEnd();
        }
        if (!(this.storeId == null || this.storeId == null)) {
            oprot.writeFieldBegin(STORE_ID_FIELD_DESC);
            oprot.writeString(this.storeId);
            oprot.writeFieldEnd();
        }
        if (!(this.applicationId == null || this.applicationId == null)) {
            oprot.writeFieldBegin(APPLICATION_ID_FIELD_DESC);
            oprot.writeString(this.applicationId);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    /**
     * Always prints key and type, showing null when absent, while the other five fields appear
     * only when set. Because first is false after type, every later field is preceded by a comma.
     * For example, an activity with only a key and a storeId prints WPActivity(key:..., type:null,
     * storeId:...).
     */
    public String toString() {
        boolean first = true;
        StringBuffer sb = new StringBuffer("WPActivity(");
        sb.append("key:");
        if (this.key == null) {
            sb.append("null");
        } else {
            sb.append(this.key);
        }
        first = false;
        if (!first) {
            sb.append(", ");
        }
        sb.append("type:");
        if (this.type == null) {
            sb.append("null");
        } else {
            sb.append(this.type);
        }
        first = false;
        if (isSetAccessLevel()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("accessLevel:");
            if (this.accessLevel == null) {
                sb.append("null");
            } else {
                sb.append(this.accessLevel);
            }
            first = false;
        }
        if (isSetProperties()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("properties:");
            if (this.properties == null) {
                sb.append("null");
            } else {
                sb.append(this.properties);
            }
            first = false;
        }
        if (isSetDevicesInvolved()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("devicesInvolved:");
            if (this.devicesInvolved == null) {
                sb.append("null");
            } else {
                sb.append(this.devicesInvolved);
            }
            first = false;
        }
        if (isSetStoreId()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("storeId:");
            if (this.storeId == null) {
                sb.append("null");
            } else {
                sb.append(this.storeId);
            }
            first = false;
        }
        if (isSetApplicationId()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("applicationId:");
            if (this.applicationId == null) {
                sb.append("null");
            } else {
                sb.append(this.applicationId);
            }
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Performs no checks, so read and write accept an instance with any combination of fields
     * unset, including key and type.
     */
    public void validate() throws TException {
    }
}
