/*
 * Holds one device's description as a Thrift struct with nine numbered fields, and moves it to and
 * from a TProtocol stream. The String, ExtendedInfo and map fields count as present when non-null.
 * The two int fields, deviceType and extProtocolVersion, keep a separate presence flag at indices
 * 0 and 1 of __isset_vector. read fills fields until it meets a stop marker, and write emits
 * present fields in ascending id order and ends with that marker; both call validate. equals,
 * hashCode and compareTo walk the fields in id order, mostly checking presence before value, and
 * deepCopy relies on the copy constructor for nested copies of exInfo and each Route.
 */
package com.amazon.whisperlink.service;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import com.amazon.whisperlink.thrift.ThriftStruct;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;

public class Device
implements Serializable, ThriftStruct {
    /**
     * Each descriptor pairs a field name with a Thrift type code and the field id; write emits
     * these, and read matches the same ids and codes (11 string, 8 i32, 12 struct, 13 map, as in
     * Thrift's TType).
     */
    private static final TField FRIENDLY_NAME_FIELD_DESC = new TField("friendlyName", (byte)11, (short)1);
    private static final TField UUID_FIELD_DESC = new TField("uuid", (byte)11, (short)2);
    private static final TField DEVICE_TYPE_FIELD_DESC = new TField("deviceType", (byte)8, (short)3);
    private static final TField EX_INFO_FIELD_DESC = new TField("exInfo", (byte)12, (short)4);
    private static final TField ROUTES_FIELD_DESC = new TField("routes", (byte)13, (short)5);
    private static final TField ACCOUNT_HINT_FIELD_DESC = new TField("accountHint", (byte)11, (short)6);
    private static final TField FAMILY_HINT_FIELD_DESC = new TField("familyHint", (byte)11, (short)7);
    private static final TField CDS_ID_FIELD_DESC = new TField("cdsId", (byte)11, (short)8);
    private static final TField EXT_PROTOCOL_VERSION_FIELD_DESC = new TField("extProtocolVersion", (byte)8, (short)9);
    /**
     * The fields are public, so direct assignment bypasses the setters; assigning deviceType or
     * extProtocolVersion directly does not touch their flags in __isset_vector.
     */
    public String friendlyName;
    public String uuid;
    public int deviceType;
    public ExtendedInfo exInfo;
    public Map<String, Route> routes;
    public String accountHint;
    public String familyHint;
    public String cdsId;
    public int extProtocolVersion;
    /**
     * These constants name the flag slots, but the methods below index __isset_vector with the
     * literals 0 and 1, so the two must stay in step.
     */
    private static final int __DEVICETYPE_ISSET_ID = 0;
    private static final int __EXTPROTOCOLVERSION_ISSET_ID = 1;
    /**
     * Primitive ints cannot be null, so this array is the only record of whether deviceType (slot
     * 0) or extProtocolVersion (slot 1) was given a value.
     */
    private boolean[] __isset_vector = new boolean[2];

    public Device() {
    }

    /**
     * Marks deviceType as set but leaves the extProtocolVersion flag false, so write omits that
     * field until setExtProtocolVersion is called.
     */
    public Device(String friendlyName, String uuid, int deviceType) {
        this();
        this.friendlyName = friendlyName;
        this.uuid = uuid;
        this.deviceType = deviceType;
        this.__isset_vector[0] = true;
    }

    /**
     * Copies the presence flags first, so the copy reports the same isSet state for both int
     * fields even when a value is 0.
     */
    public Device(Device device) {
        System.arraycopy(device.__isset_vector, 0, this.__isset_vector, 0, device.__isset_vector.length);
        if (device.friendlyName != null) {
            this.friendlyName = device.friendlyName;
        }
        if (device.uuid != null) {
            this.uuid = device.uuid;
        }
        this.deviceType = device.deviceType;
        if (device.exInfo != null) {
            // exInfo is rebuilt through its own copy constructor rather than shared, so changing
            // the copy's ExtendedInfo leaves the source untouched.
            this.exInfo = new ExtendedInfo(device.exInfo);
        }
        if (device.routes != null) {
            // Builds a new map holding a new Route per entry, so neither the map nor its Route
            // values are shared with the source; the String keys are shared.
            HashMap<String, Route> routesCopy = new HashMap<String, Route>();
            for (Map.Entry<String, Route> entry : device.routes.entrySet()) {
                String key = entry.getKey();
                Route route = entry.getValue();
                routesCopy.put(key, new Route(route));
            }
            this.routes = routesCopy;
        }
        if (device.accountHint != null) {
            this.accountHint = device.accountHint;
        }
        if (device.familyHint != null) {
            this.familyHint = device.familyHint;
        }
        if (device.cdsId != null) {
            this.cdsId = device.cdsId;
        }
        this.extProtocolVersion = device.extProtocolVersion;
    }

    /**
     * Produces an independent copy: nested structs and the routes map are duplicated by the copy
     * constructor.
     */
    public Device deepCopy() {
        return new Device(this);
    }

    /**
     * Nulls every reference field and zeroes both ints together with their flags, returning the
     * struct to the state of the no-argument constructor.
     */
    public void clear() {
        this.friendlyName = null;
        this.uuid = null;
        this.setDeviceTypeIsSet(false);
        this.deviceType = 0;
        this.exInfo = null;
        this.routes = null;
        this.accountHint = null;
        this.familyHint = null;
        this.cdsId = null;
        this.setExtProtocolVersionIsSet(false);
        this.extProtocolVersion = 0;
    }

    public String getFriendlyName() {
        return this.friendlyName;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public void unsetFriendlyName() {
        this.friendlyName = null;
    }

    public boolean isSetFriendlyName() {
        return this.friendlyName != null;
    }

    /**
     * Passing true does nothing here, because presence of a reference field is defined by the
     * field being non-null; only false has an effect, which clears the value.
     */
    public void setFriendlyNameIsSet(boolean value) {
        if (!value) {
            this.friendlyName = null;
        }
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void unsetUuid() {
        this.uuid = null;
    }

    public boolean isSetUuid() {
        return this.uuid != null;
    }

    public void setUuidIsSet(boolean value) {
        if (!value) {
            this.uuid = null;
        }
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    /**
     * Setting any value, including 0, also raises the flag, so isSetDeviceType becomes true even
     * for a zero device type.
     */
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
        this.__isset_vector[0] = true;
    }

    /**
     * Only the flag is cleared; deviceType keeps its old number, and write still sends it because
     * write does not consult this flag.
     */
    public void unsetDeviceType() {
        this.__isset_vector[0] = false;
    }

    public boolean isSetDeviceType() {
        return this.__isset_vector[0];
    }

    /**
     * Changes presence without touching the stored value, so setDeviceTypeIsSet(true) on a fresh
     * struct marks a deviceType of 0 as present.
     */
    public void setDeviceTypeIsSet(boolean value) {
        this.__isset_vector[0] = value;
    }

    public ExtendedInfo getExInfo() {
        return this.exInfo;
    }

    public void setExInfo(ExtendedInfo exInfo) {
        this.exInfo = exInfo;
    }

    public void unsetExInfo() {
        this.exInfo = null;
    }

    public boolean isSetExInfo() {
        return this.exInfo != null;
    }

    public void setExInfoIsSet(boolean value) {
        if (!value) {
            this.exInfo = null;
        }
    }

    /**
     * Reports 0 both when routes is null and when it is an empty map, so the result cannot tell
     * the two states apart.
     */
    public int getRoutesSize() {
        return this.routes == null ? 0 : this.routes.size();
    }

    /**
     * Creates the HashMap on first use; a duplicate key replaces the earlier Route, as HashMap.put
     * does.
     */
    public void putToRoutes(String key, Route route) {
        if (this.routes == null) {
            this.routes = new HashMap<String, Route>();
        }
        this.routes.put(key, route);
    }

    /**
     * Returns the live map, not a copy; edits made through it change this struct and what write
     * later emits.
     */
    public Map<String, Route> getRoutes() {
        return this.routes;
    }

    public void setRoutes(Map<String, Route> routes) {
        this.routes = routes;
    }

    public void unsetRoutes() {
        this.routes = null;
    }

    public boolean isSetRoutes() {
        return this.routes != null;
    }

    /**
     * As with the other reference fields, true is ignored and only false clears routes.
     */
    public void setRoutesIsSet(boolean value) {
        if (!value) {
            this.routes = null;
        }
    }

    public String getAccountHint() {
        return this.accountHint;
    }

    public void setAccountHint(String accountHint) {
        this.accountHint = accountHint;
    }

    public void unsetAccountHint() {
        this.accountHint = null;
    }

    public boolean isSetAccountHint() {
        return this.accountHint != null;
    }

    public void setAccountHintIsSet(boolean value) {
        if (!value) {
            this.accountHint = null;
        }
    }

    public String getFamilyHint() {
        return this.familyHint;
    }

    public void setFamilyHint(String familyHint) {
        this.familyHint = familyHint;
    }

    public void unsetFamilyHint() {
        this.familyHint = null;
    }

    public boolean isSetFamilyHint() {
        return this.familyHint != null;
    }

    public void setFamilyHintIsSet(boolean value) {
        if (!value) {
            this.familyHint = null;
        }
    }

    public String getCdsId() {
        return this.cdsId;
    }

    public void setCdsId(String cdsId) {
        this.cdsId = cdsId;
    }

    public void unsetCdsId() {
        this.cdsId = null;
    }

    public boolean isSetCdsId() {
        return this.cdsId != null;
    }

    public void setCdsIdIsSet(boolean value) {
        if (!value) {
            this.cdsId = null;
        }
    }

    public int getExtProtocolVersion() {
        return this.extProtocolVersion;
    }

    /**
     * Like setDeviceType, any value raises flag slot 1, so a version of 0 set this way is still
     * written and compared.
     */
    public void setExtProtocolVersion(int extProtocolVersion) {
        this.extProtocolVersion = extProtocolVersion;
        this.__isset_vector[1] = true;
    }

    public void unsetExtProtocolVersion() {
        this.__isset_vector[1] = false;
    }

    public boolean isSetExtProtocolVersion() {
        return this.__isset_vector[1];
    }

    public void setExtProtocolVersionIsSet(boolean value) {
        this.__isset_vector[1] = value;
    }

    /**
     * Routes any Device argument to the typed overload; other types, and null, yield false.
     */
    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        if (object instanceof Device) {
            return this.equals((Device)object);
        }
        return false;
    }

    /**
     * Two structs are equal when each field is either absent from both or present in both with
     * equal values; a field present on only one side makes them unequal.
     */
    public boolean equals(Device device) {
        if (device == null) {
            return false;
        }
        boolean thisHasFriendlyName = this.isSetFriendlyName();
        boolean thatHasFriendlyName = device.isSetFriendlyName();
        if (thisHasFriendlyName || thatHasFriendlyName) {
            if (!thisHasFriendlyName || !thatHasFriendlyName) {
                return false;
            }
            if (!this.friendlyName.equals(device.friendlyName)) {
                return false;
            }
        }
        boolean thisHasUuid = this.isSetUuid();
        boolean thatHasUuid = device.isSetUuid();
        if (thisHasUuid || thatHasUuid) {
            if (!thisHasUuid || !thatHasUuid) {
                return false;
            }
            if (!this.uuid.equals(device.uuid)) {
                return false;
            }
        }
        // deviceType is always treated as present
        boolean thisHasDeviceType = true;
        boolean thatHasDeviceType = true;
        if (thisHasDeviceType || thatHasDeviceType) {
            if (!thisHasDeviceType || !thatHasDeviceType) {
                return false;
            }
            if (this.deviceType != device.deviceType) {
                return false;
            }
        }
        boolean thisHasExInfo = this.isSetExInfo();
        boolean thatHasExInfo = device.isSetExInfo();
        if (thisHasExInfo || thatHasExInfo) {
            if (!thisHasExInfo || !thatHasExInfo) {
                return false;
            }
            if (!this.exInfo.equals(device.exInfo)) {
                return false;
            }
        }
        boolean thisHasRoutes = this.isSetRoutes();
        boolean thatHasRoutes = device.isSetRoutes();
        if (thisHasRoutes || thatHasRoutes) {
            if (!thisHasRoutes || !thatHasRoutes) {
                return false;
            }
            if (!this.routes.equals(device.routes)) {
                return false;
            }
        }
        boolean thisHasAccountHint = this.isSetAccountHint();
        boolean thatHasAccountHint = device.isSetAccountHint();
        if (thisHasAccountHint || thatHasAccountHint) {
            if (!thisHasAccountHint || !thatHasAccountHint) {
                return false;
            }
            if (!this.accountHint.equals(device.accountHint)) {
                return false;
            }
        }
        boolean thisHasFamilyHint = this.isSetFamilyHint();
        boolean thatHasFamilyHint = device.isSetFamilyHint();
        if (thisHasFamilyHint || thatHasFamilyHint) {
            if (!thisHasFamilyHint || !thatHasFamilyHint) {
                return false;
            }
            if (!this.familyHint.equals(device.familyHint)) {
                return false;
            }
        }
        boolean thisHasCdsId = this.isSetCdsId();
        boolean thatHasCdsId = device.isSetCdsId();
        if (thisHasCdsId || thatHasCdsId) {
            if (!thisHasCdsId || !thatHasCdsId) {
                return false;
            }
            if (!this.cdsId.equals(device.cdsId)) {
                return false;
            }
        }
        // Uses the flag rather than the value: when both flags are false the stored numbers are
        // ignored, so two structs with extProtocolVersion 3 and 7 but no flags still compare
        // equal.
        boolean thisHasExtProtocolVersion = this.__isset_vector[1];
        boolean thatHasExtProtocolVersion = device.__isset_vector[1];
        if (thisHasExtProtocolVersion || thatHasExtProtocolVersion) {
            if (!thisHasExtProtocolVersion || !thatHasExtProtocolVersion) {
                return false;
            }
            if (this.extProtocolVersion != device.extProtocolVersion) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Mirrors equals by appending each presence flag and then, only when present, the value,
        // so equal structs always produce the same hash.
        HashCodeBuilder builder = new HashCodeBuilder();
        boolean hasFriendlyName = this.isSetFriendlyName();
        builder.append(hasFriendlyName);
        if (hasFriendlyName) {
            builder.append(this.friendlyName);
        }
        boolean hasUuid = this.isSetUuid();
        builder.append(hasUuid);
        if (hasUuid) {
            builder.append(this.uuid);
        }
        // deviceType is hashed unconditionally, matching equals, which compares it whatever its
        // flag says.
        boolean hasDeviceType = true;
        builder.append(hasDeviceType);
        if (hasDeviceType) {
            builder.append(this.deviceType);
        }
        boolean hasExInfo = this.isSetExInfo();
        builder.append(hasExInfo);
        if (hasExInfo) {
            builder.append(this.exInfo);
        }
        boolean hasRoutes = this.isSetRoutes();
        builder.append(hasRoutes);
        if (hasRoutes) {
            builder.append(this.routes);
        }
        boolean hasAccountHint = this.isSetAccountHint();
        builder.append(hasAccountHint);
        if (hasAccountHint) {
            builder.append(this.accountHint);
        }
        boolean hasFamilyHint = this.isSetFamilyHint();
        builder.append(hasFamilyHint);
        if (hasFamilyHint) {
            builder.append(this.familyHint);
        }
        boolean hasCdsId = this.isSetCdsId();
        builder.append(hasCdsId);
        if (hasCdsId) {
            builder.append(this.cdsId);
        }
        // An unset extProtocolVersion contributes only the false flag, so its stored number does
        // not change the hash, consistent with equals ignoring it.
        boolean hasExtProtocolVersion = this.__isset_vector[1];
        builder.append(hasExtProtocolVersion);
        if (hasExtProtocolVersion) {
            builder.append(this.extProtocolVersion);
        }
        return builder.toHashCode();
    }

    /**
     * Orders first by class name when the classes differ, then field by field in id order,
     * returning at the first difference.
     */
    @Override
    public int compareTo(Object object) {
        int result = 0;
        if (!this.getClass().equals(object.getClass())) {
            return this.getClass().getName().compareTo(object.getClass().getName());
        }
        Device device = (Device)object;
        // For each field the presence flags are compared before the values, so a struct lacking a
        // field sorts before one that has it, and values are only compared when both have the
        // field.
        result = TBaseHelper.compareTo(this.isSetFriendlyName(), device.isSetFriendlyName());
        if (result != 0) {
            return result;
        }
        if (this.isSetFriendlyName()) {
            result = TBaseHelper.compareTo(this.friendlyName, device.friendlyName);
            if (result != 0) {
                return result;
            }
        }
        result = TBaseHelper.compareTo(this.isSetUuid(), device.isSetUuid());
        if (result != 0) {
            return result;
        }
        if (this.isSetUuid()) {
            result = TBaseHelper.compareTo(this.uuid, device.uuid);
            if (result != 0) {
                return result;
            }
        }
        // Unlike equals and hashCode, ordering consults the deviceType flag, so deviceType values
        // are compared only when both flags are set.
        result = TBaseHelper.compareTo(this.__isset_vector[0], device.__isset_vector[0]);
        if (result != 0) {
            return result;
        }
        if (this.__isset_vector[0]) {
            result = TBaseHelper.compareTo(this.deviceType, device.deviceType);
            if (result != 0) {
                return result;
            }
        }
        result = TBaseHelper.compareTo(this.isSetExInfo(), device.isSetExInfo());
        if (result != 0) {
            return result;
        }
        if (this.isSetExInfo()) {
            // Nested ordering is delegated to ExtendedInfo's own compareTo; the presence check
            // above guarantees both sides are non-null here.
            result = this.exInfo.compareTo(device.exInfo);
            if (result != 0) {
                return result;
            }
        }
        result = TBaseHelper.compareTo(this.isSetRoutes(), device.isSetRoutes());
        if (result != 0) {
            return result;
        }
        if (this.isSetRoutes()) {
            // Map ordering is delegated to TBaseHelper.
            result = TBaseHelper.compareTo(this.routes, device.routes);
            if (result != 0) {
                return result;
            }
        }
        result = TBaseHelper.compareTo(this.isSetAccountHint(), device.isSetAccountHint());
        if (result != 0) {
            return result;
        }
        if (this.isSetAccountHint()) {
            result = TBaseHelper.compareTo(this.accountHint, device.accountHint);
            if (result != 0) {
                return result;
            }
        }
        result = TBaseHelper.compareTo(this.isSetFamilyHint(), device.isSetFamilyHint());
        if (result != 0) {
            return result;
        }
        if (this.isSetFamilyHint()) {
            result = TBaseHelper.compareTo(this.familyHint, device.familyHint);
            if (result != 0) {
                return result;
            }
        }
        result = TBaseHelper.compareTo(this.isSetCdsId(), device.isSetCdsId());
        if (result != 0) {
            return result;
        }
        if (this.isSetCdsId()) {
            result = TBaseHelper.compareTo(this.cdsId, device.cdsId);
            if (result != 0) {
                return result;
            }
        }
        // extProtocolVersion is ordered like deviceType: flag first, then the number when both
        // have it.
        result = TBaseHelper.compareTo(this.__isset_vector[1], device.__isset_vector[1]);
        if (result != 0) {
            return result;
        }
        if (this.__isset_vector[1]) {
            result = TBaseHelper.compareTo(this.extProtocolVersion, device.extProtocolVersion);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    @Override
    public void read(TProtocol iprot) throws TException {
        // read does not reset fields before reading, so any field absent from the stream keeps
        // whatever value this instance already held; call clear first to reuse an instance.
        iprot.readStructBegin();
        do {
            TField field;
            // A field header with type code 0 is the stop marker that write emits last; reading
            // ends there and validate runs only after the whole struct has been consumed.
            if ((field = iprot.readFieldBegin()).type == 0) {
                iprot.readStructEnd();
                this.validate();
                return;
            }
            // Dispatch is on the numeric id in c, not on the name, so renaming a field keeps it
            // readable but changing an id breaks exchange with existing peers. Unknown ids fall to
            // default and are passed to TProtocolUtil.skip, so newer senders with extra fields can still be read.
            switch (field.id) {
                case 1: {
                    // A known id arriving with a different type code than expected is handed to
                    // TProtocolUtil.skip instead of being read, and the field keeps its previous value.
                    if (field.type == 11) {
                        this.friendlyName = iprot.readString();
                        break;
                    }
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                case 2: {
                    if (field.type == 11) {
                        this.uuid = iprot.readString();
                        break;
                    }
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                case 3: {
                    // Reading deviceType also raises its flag, so a received 0 still counts as
                    // present and is compared by compareTo.
                    if (field.type == 8) {
                        this.deviceType = iprot.readI32();
                        this.__isset_vector[0] = true;
                        break;
                    }
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                case 4: {
                    if (field.type == 12) {
                        // A fresh ExtendedInfo is created and fills itself from the stream,
                        // replacing any earlier value rather than merging into it.
                        this.exInfo = new ExtendedInfo();
                        this.exInfo.read(iprot);
                        break;
                    }
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                case 5: {
                    if (field.type == 13) {
                        // The map header gives the entry count; each entry is a string key
                        // followed by a Route struct, matching the layout write emits.
                        TMap mapHeader = iprot.readMapBegin();
                        // The HashMap is presized to twice the entry count, so with the default
                        // load factor of 0.75 it holds all entries without resizing; for 4 entries
                        // the capacity is 8.
                        this.routes = new HashMap<String, Route>(2 * mapHeader.size);
                        for (int i = 0; i < mapHeader.size; ++i) {
                            String key = iprot.readString();
                            Route route = new Route();
                            route.read(iprot);
                            this.routes.put(key, route);
                        }
                        // The earlier routes map is replaced, not merged, and a duplicate key in
                        // the stream leaves the last Route read for that key.
                        iprot.readMapEnd();
                        break;
                    }
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                case 6: {
                    if (field.type == 11) {
                        this.accountHint = iprot.readString();
                        break;
                    }
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                case 7: {
                    if (field.type == 11) {
                        this.familyHint = iprot.readString();
                        break;
                    }
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                case 8: {
                    if (field.type == 11) {
                        this.cdsId = iprot.readString();
                        break;
                    }
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                case 9: {
                    if (field.type == 8) {
                        this.extProtocolVersion = iprot.readI32();
                        this.__isset_vector[1] = true;
                        break;
                    }
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                default: {
                    TProtocolUtil.skip(iprot, field.type);
                }
            }
            // Every field, including skipped and unknown ones, is closed here before the next
            // header is read.
            iprot.readFieldEnd();
        } while (true);
    }

    @Override
    public void write(TProtocol oprot) throws TException {
        // validate runs before anything is written, so any exception it throws leaves the output
        // stream untouched.
        this.validate();
        oprot.writeStructBegin(new TStruct("Device"));
        // Reference fields are written only when non-null, so a null field is absent on the wire
        // and a reader keeps its own value for it.
        if (this.friendlyName != null) {
            oprot.writeFieldBegin(FRIENDLY_NAME_FIELD_DESC);
            oprot.writeString(this.friendlyName);
            oprot.writeFieldEnd();
        }
        if (this.uuid != null) {
            oprot.writeFieldBegin(UUID_FIELD_DESC);
            oprot.writeString(this.uuid);
            oprot.writeFieldEnd();
        }
        // deviceType is always written, even when its flag is false, so a struct whose deviceType
        // was never set sends 0.
        oprot.writeFieldBegin(DEVICE_TYPE_FIELD_DESC);
        oprot.writeI32(this.deviceType);
        oprot.writeFieldEnd();
        if (this.exInfo != null && this.exInfo != null) {
            oprot.writeFieldBegin(EX_INFO_FIELD_DESC);
            this.exInfo.write(oprot);
            oprot.writeFieldEnd();
        }
        if (this.routes != null && this.routes != null) {
            oprot.writeFieldBegin(ROUTES_FIELD_DESC);
            // The map header declares string keys, struct values and the current entry count,
            // which read uses to know how many key/value pairs follow.
            oprot.writeMapBegin(new TMap((byte)11, (byte)12, this.routes.size()));
            for (Map.Entry<String, Route> entry : this.routes.entrySet()) {
                oprot.writeString(entry.getKey());
                entry.getValue().write(oprot);
            }
            oprot.writeMapEnd();
            oprot.writeFieldEnd();
        }
        if (this.accountHint != null && this.accountHint != null) {
            oprot.writeFieldBegin(ACCOUNT_HINT_FIELD_DESC);
            oprot.writeString(this.accountHint);
            oprot.writeFieldEnd();
        }
        if (this.familyHint != null && this.familyHint != null) {
            oprot.writeFieldBegin(FAMILY_HINT_FIELD_DESC);
            oprot.writeString(this.familyHint);
            oprot.writeFieldEnd();
        }
        if (this.cdsId != null && this.cdsId != null) {
            oprot.writeFieldBegin(CDS_ID_FIELD_DESC);
            oprot.writeString(this.cdsId);
            oprot.writeFieldEnd();
        }
        // extProtocolVersion is emitted only when flag slot 1 is set, so a value assigned directly
        // to the public field without the flag is not sent.
        if (this.__isset_vector[1]) {
            oprot.writeFieldBegin(EXT_PROTOCOL_VERSION_FIELD_DESC);
            oprot.writeI32(this.extProtocolVersion);
            oprot.writeFieldEnd();
        }
        // The stop marker is what ends read's loop on the receiving side; without it a reader
        // would read past this struct.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    @Override
    public String toString() {
        // Output always lists friendlyName, uuid and deviceType, then each optional field only
        // when present; for example, a struct holding "tv", null, 5 and a cdsId of "x" prints
        // Device(friendlyName:tv, uuid:null, deviceType:5, cdsId:x).
        StringBuffer buffer = new StringBuffer("Device(");
        boolean first = true;
        buffer.append("friendlyName:");
        if (this.friendlyName == null) {
            buffer.append("null");
        } else {
            buffer.append(this.friendlyName);
        }
        // The condition is constant true, so a separator always follows each of the first two
        // fields.
        if (!false) {
            buffer.append(", ");
        }
        buffer.append("uuid:");
        if (this.uuid == null) {
            buffer.append("null");
        } else {
            buffer.append(this.uuid);
        }
        if (!false) {
            buffer.append(", ");
        }
        buffer.append("deviceType:");
        buffer.append(this.deviceType);
        // firstOptional starts false and is only ever set to false, so a ", " separator precedes
        // every optional field that is printed.
        boolean firstOptional = false;
        if (this.exInfo != null) {
            if (!false) {
                buffer.append(", ");
            }
            buffer.append("exInfo:");
            if (this.exInfo == null) {
                buffer.append("null");
            } else {
                buffer.append(this.exInfo);
            }
            firstOptional = false;
        }
        if (this.routes != null) {
            if (!firstOptional) {
                buffer.append(", ");
            }
            buffer.append("routes:");
            if (this.routes == null) {
                buffer.append("null");
            } else {
                buffer.append(this.routes);
            }
            firstOptional = false;
        }
        if (this.accountHint != null) {
            if (!firstOptional) {
                buffer.append(", ");
            }
            buffer.append("accountHint:");
            if (this.accountHint == null) {
                buffer.append("null");
            } else {
                buffer.append(this.accountHint);
            }
            firstOptional = false;
        }
        if (this.familyHint != null) {
            if (!firstOptional) {
                buffer.append(", ");
            }
            buffer.append("familyHint:");
            if (this.familyHint == null) {
                buffer.append("null");
            } else {
                buffer.append(this.familyHint);
            }
            firstOptional = false;
        }
        if (this.cdsId != null) {
            if (!firstOptional) {
                buffer.append(", ");
            }
            buffer.append("cdsId:");
            if (this.cdsId == null) {
                buffer.append("null");
            } else {
                buffer.append(this.cdsId);
            }
            firstOptional = false;
        }
        // The version is printed only when its flag is set, matching write; an unflagged stored
        // number never appears.
        if (this.__isset_vector[1]) {
            if (!firstOptional) {
                buffer.append(", ");
            }
            buffer.append("extProtocolVersion:");
            buffer.append(this.extProtocolVersion);
            boolean lastOptional = false;
        }
        buffer.append(")");
        return buffer.toString();
    }

    /**
     * Called at the end of read and the start of write; its body is empty, so neither method
     * rejects a struct for missing fields.
     */
    public void validate() throws TException {
    }

}
