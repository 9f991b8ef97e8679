/*
 * Holds descriptive device information (class, manufacturer, model, OS major and minor strings,
 * plus an optional Dictionary of capabilities) and carries it over Thrift protocols. A field
 * counts as set exactly when it is non-null, with no separate presence bits, so the accessors,
 * equals, hashCode, compareTo, write and toString all test null to decide presence. read fills
 * fields from a protocol stream by field id, and write emits only the non-null fields in id order,
 * so a null field is simply absent from the stream. validate runs at the end of read and at the
 * start of write.
 */
package com.amazon.whisperlink.service;

import java.io.Serializable;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import com.amazon.whisperlink.thrift.ThriftStruct;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;

public class ExtendedInfo implements Serializable, ThriftStruct {
    /**
     * Each descriptor gives the wire name, the Thrift type code (11 for string, 12 for a nested
     * struct) and the field id that write uses. read matches the same ids and codes as literals in
     * its switch, so changing one here needs the matching case changed too.
     */
    private static final TField CAPABILITIES_FIELD_DESC = new TField("capabilities", (byte) 12, (short) 7);
    private static final TField DEVICE_CLASS_MAJOR_FIELD_DESC = new TField("deviceClassMajor", (byte) 11, (short) 1);
    private static final TField DEVICE_CLASS_MINOR_FIELD_DESC = new TField("deviceClassMinor", (byte) 11, (short) 2);
    private static final TField MANUFACTURER_FIELD_DESC = new TField("manufacturer", (byte) 11, (short) 3);
    private static final TField MODEL_FIELD_DESC = new TField("model", (byte) 11, (short) 4);
    private static final TField OSMAJOR_FIELD_DESC = new TField("OSMajor", (byte) 11, (short) 5);
    private static final TField OSMINOR_FIELD_DESC = new TField("OSMinor", (byte) 11, (short) 6);
    /**
     * These public fields may be assigned directly; a null value is what marks a field as unset
     * for the methods below.
     */
    public Dictionary capabilities;
    public String deviceClassMajor;
    public String deviceClassMinor;
    public String manufacturer;
    public String model;
    public String OSMajor;
    public String OSMinor;

    /**
     * All fields start null, so an instance built here and then read holds only the fields present
     * in the stream.
     */
    public ExtendedInfo() {
    }

    /**
     * Sets the six string fields only; capabilities stays null until setCapabilities is called.
     */
    public ExtendedInfo(String deviceClassMajor, String deviceClassMinor, String manufacturer, String model, String OSMajor, String OSMinor) {
        this();
        this.deviceClassMajor = deviceClassMajor;
        this.deviceClassMinor = deviceClassMinor;
        this.manufacturer = manufacturer;
        this.model = model;
        this.OSMajor = OSMajor;
        this.OSMinor = OSMinor;
    }

    /**
     * Strings are shared because they are immutable. capabilities is rebuilt through Dictionary's
     * copy constructor, so the copy does not hold the same Dictionary object. Null fields in other
     * stay null here, and passing null for other throws NullPointerException.
     */
    public ExtendedInfo(ExtendedInfo other) {
        if (other.deviceClassMajor != null) {
            this.deviceClassMajor = other.deviceClassMajor;
        }
        if (other.deviceClassMinor != null) {
            this.deviceClassMinor = other.deviceClassMinor;
        }
        if (other.manufacturer != null) {
            this.manufacturer = other.manufacturer;
        }
        if (other.model != null) {
            this.model = other.model;
        }
        if (other.OSMajor != null) {
            this.OSMajor = other.OSMajor;
        }
        if (other.OSMinor != null) {
            this.OSMinor = other.OSMinor;
        }
        if (other.capabilities != null) {
            this.capabilities = new Dictionary(other.capabilities);
        }
    }

    /**
     * Delegates to the copy constructor, so it copies exactly as deeply as that constructor does.
     */
    public ExtendedInfo deepCopy() {
        return new ExtendedInfo(this);
    }

    /**
     * Nulling all seven fields marks each one unset, so a following write emits a struct with no
     * fields before the stop marker.
     */
    public void clear() {
        this.deviceClassMajor = null;
        this.deviceClassMinor = null;
        this.manufacturer = null;
        this.model = null;
        this.OSMajor = null;
        this.OSMinor = null;
        this.capabilities = null;
    }

    public String getDeviceClassMajor() {
        return this.deviceClassMajor;
    }

    public void setDeviceClassMajor(String deviceClassMajor) {
        this.deviceClassMajor = deviceClassMajor;
    }

    public void unsetDeviceClassMajor() {
        this.deviceClassMajor = null;
    }

    public boolean isSetDeviceClassMajor() {
        return this.deviceClassMajor != null;
    }

    /**
     * Presence is the non-null value itself, so passing true changes nothing; only false has an
     * effect, clearing the field.
     */
    public void setDeviceClassMajorIsSet(boolean value) {
        if (!value) {
            this.deviceClassMajor = null;
        }
    }

    public String getDeviceClassMinor() {
        return this.deviceClassMinor;
    }

    public void setDeviceClassMinor(String deviceClassMinor) {
        this.deviceClassMinor = deviceClassMinor;
    }

    public void unsetDeviceClassMinor() {
        this.deviceClassMinor = null;
    }

    public boolean isSetDeviceClassMinor() {
        return this.deviceClassMinor != null;
    }

    public void setDeviceClassMinorIsSet(boolean value) {
        if (!value) {
            this.deviceClassMinor = null;
        }
    }

    public String getManufacturer() {
        return this.manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void unsetManufacturer() {
        this.manufacturer = null;
    }

    public boolean isSetManufacturer() {
        return this.manufacturer != null;
    }

    public void setManufacturerIsSet(boolean value) {
        if (!value) {
            this.manufacturer = null;
        }
    }

    public String getModel() {
        return this.model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void unsetModel() {
        this.model = null;
    }

    public boolean isSetModel() {
        return this.model != null;
    }

    public void setModelIsSet(boolean value) {
        if (!value) {
            this.model = null;
        }
    }

    public String getOSMajor() {
        return this.OSMajor;
    }

    public void setOSMajor(String OSMajor) {
        this.OSMajor = OSMajor;
    }

    public void unsetOSMajor() {
        this.OSMajor = null;
    }

    public boolean isSetOSMajor() {
        return this.OSMajor != null;
    }

    public void setOSMajorIsSet(boolean value) {
        if (!value) {
            this.OSMajor = null;
        }
    }

    public String getOSMinor() {
        return this.OSMinor;
    }

    public void setOSMinor(String OSMinor) {
        this.OSMinor = OSMinor;
    }

    public void unsetOSMinor() {
        this.OSMinor = null;
    }

    public boolean isSetOSMinor() {
        return this.OSMinor != null;
    }

    public void setOSMinorIsSet(boolean value) {
        if (!value) {
            this.OSMinor = null;
        }
    }

    /**
     * Returns the held Dictionary reference itself, so changes made through it are visible in this
     * object.
     */
    public Dictionary getCapabilities() {
        return this.capabilities;
    }

    public void setCapabilities(Dictionary capabilities) {
        this.capabilities = capabilities;
    }

    public void unsetCapabilities() {
        this.capabilities = null;
    }

    public boolean isSetCapabilities() {
        return this.capabilities != null;
    }

    /**
     * As with the string fields, true is a no-op because there is no stored flag to raise; a
     * Dictionary must be assigned for the field to count as set.
     */
    public void setCapabilitiesIsSet(boolean value) {
        if (!value) {
            this.capabilities = null;
        }
    }

    /**
     * Accepts only ExtendedInfo instances; null or any other type gives false before any field is
     * compared.
     */
    public boolean equals(Object that) {
        return that == null ? false : that instanceof ExtendedInfo ? equals((ExtendedInfo) that) : false;
    }

    /**
     * For each field, two nulls match, a null against a value fails, and two values must be equal.
     * Example: with this.model null and that.model "X", thisPresent is false and thatPresent is
     * true, so the condition holds and the method returns false. The last field, capabilities,
     * decides the result directly instead of falling through.
     */
    public boolean equals(ExtendedInfo that) {
        if (that == null) {
            return false;
        }
        boolean thisPresent = this.deviceClassMajor != null;
        boolean thatPresent = that.deviceClassMajor != null;
        if ((thisPresent || thatPresent) && !(thisPresent && thatPresent && this.deviceClassMajor.equals(that.deviceClassMajor))) {
            return false;
        }
        thisPresent = this.deviceClassMinor != null;
        thatPresent = that.deviceClassMinor != null;
        if ((thisPresent || thatPresent) && !(thisPresent && thatPresent && this.deviceClassMinor.equals(that.deviceClassMinor))) {
            return false;
        }
        thisPresent = this.manufacturer != null;
        thatPresent = that.manufacturer != null;
        if ((thisPresent || thatPresent) && !(thisPresent && thatPresent && this.manufacturer.equals(that.manufacturer))) {
            return false;
        }
        thisPresent = this.model != null;
        thatPresent = that.model != null;
        if ((thisPresent || thatPresent) && !(thisPresent && thatPresent && this.model.equals(that.model))) {
            return false;
        }
        thisPresent = this.OSMajor != null;
        thatPresent = that.OSMajor != null;
        if ((thisPresent || thatPresent) && !(thisPresent && thatPresent && this.OSMajor.equals(that.OSMajor))) {
            return false;
        }
        thisPresent = this.OSMinor != null;
        thatPresent = that.OSMinor != null;
        if ((thisPresent || thatPresent) && !(thisPresent && thatPresent && this.OSMinor.equals(that.OSMinor))) {
            return false;
        }
        thisPresent = this.capabilities != null;
        thatPresent = that.capabilities != null;
        if (thisPresent || thatPresent) {
            return thisPresent && thatPresent && this.capabilities.equals(that.capabilities);
        } else {
            return true;
        }
    }

    /**
     * Mirrors equals field by field. Each field contributes a presence boolean and, only when
     * present, its value, in the same order that equals checks them.
     */
    public int hashCode() {
        boolean capabilitiesPresent = true;
        HashCodeBuilder hashCodeBuilder = new HashCodeBuilder();
        boolean present = this.deviceClassMajor != null;
        hashCodeBuilder.append(present);
        if (present) {
            hashCodeBuilder.append(this.deviceClassMajor);
        }
        present = this.deviceClassMinor != null;
        hashCodeBuilder.append(present);
        if (present) {
            hashCodeBuilder.append(this.deviceClassMinor);
        }
        present = this.manufacturer != null;
        hashCodeBuilder.append(present);
        if (present) {
            hashCodeBuilder.append(this.manufacturer);
        }
        present = this.model != null;
        hashCodeBuilder.append(present);
        if (present) {
            hashCodeBuilder.append(this.model);
        }
        present = this.OSMajor != null;
        hashCodeBuilder.append(present);
        if (present) {
            hashCodeBuilder.append(this.OSMajor);
        }
        present = this.OSMinor != null;
        hashCodeBuilder.append(present);
        if (present) {
            hashCodeBuilder.append(this.OSMinor);
        }
        // capabilitiesPresent starts true and is cleared here when capabilities is null, giving
        // the same presence-then-value step as the string fields.
        if (this.capabilities == null) {
            capabilitiesPresent = false;
        }
        hashCodeBuilder.append(capabilitiesPresent);
        if (capabilitiesPresent) {
            hashCodeBuilder.append(this.capabilities);
        }
        return hashCodeBuilder.toHashCode();
    }

    /**
     * Orders first by class name when the classes differ, then field by field in id order from 1
     * to 7. For each field, presence is compared before value, and TBaseHelper's boolean
     * comparison puts absent before present. Example: if this.model is null and other.model is
     * "X", the result is negative and this sorts first. Values are compared only when both sides
     * are present, and the first nonzero result is returned.
     */
    public int compareTo(Object otherObject) {
        if (!getClass().equals(otherObject.getClass())) {
            return getClass().getName().compareTo(otherObject.getClass().getName());
        }
        int compareTo;
        ExtendedInfo other = (ExtendedInfo) otherObject;
        compareTo = TBaseHelper.compareTo(this.deviceClassMajor != null, other.deviceClassMajor != null);
        if (compareTo != 0) {
            return compareTo;
        }
        if (this.deviceClassMajor != null) {
            compareTo = TBaseHelper.compareTo(this.deviceClassMajor, other.deviceClassMajor);
            if (compareTo != 0) {
                return compareTo;
            }
        }
        compareTo = TBaseHelper.compareTo(this.deviceClassMinor != null, other.deviceClassMinor != null);
        if (compareTo != 0) {
            return compareTo;
        }
        if (this.deviceClassMinor != null) {
            compareTo = TBaseHelper.compareTo(this.deviceClassMinor, other.deviceClassMinor);
            if (compareTo != 0) {
                return compareTo;
            }
        }
        compareTo = TBaseHelper.compareTo(this.manufacturer != null, other.manufacturer != null);
        if (compareTo != 0) {
            return compareTo;
        }
        if (this.manufacturer != null) {
            compareTo = TBaseHelper.compareTo(this.manufacturer, other.manufacturer);
            if (compareTo != 0) {
                return compareTo;
            }
        }
        compareTo = TBaseHelper.compareTo(this.model != null, other.model != null);
        if (compareTo != 0) {
            return compareTo;
        }
        if (this.model != null) {
            compareTo = TBaseHelper.compareTo(this.model, other.model);
            if (compareTo != 0) {
                return compareTo;
            }
        }
        compareTo = TBaseHelper.compareTo(this.OSMajor != null, other.OSMajor != null);
        if (compareTo != 0) {
            return compareTo;
        }
        if (this.OSMajor != null) {
            compareTo = TBaseHelper.compareTo(this.OSMajor, other.OSMajor);
            if (compareTo != 0) {
                return compareTo;
            }
        }
        compareTo = TBaseHelper.compareTo(this.OSMinor != null, other.OSMinor != null);
        if (compareTo != 0) {
            return compareTo;
        }
        if (this.OSMinor != null) {
            compareTo = TBaseHelper.compareTo(this.OSMinor, other.OSMinor);
            if (compareTo != 0) {
                return compareTo;
            }
        }
        compareTo = TBaseHelper.compareTo(this.capabilities != null, other.capabilities != null);
        if (compareTo != 0) {
            return compareTo;
        }
        // At this point capabilities is either present on both sides or absent on both; two absent
        // values compare as equal.
        return this.capabilities != null ? this.capabilities.compareTo(other.capabilities) : 0;
    }

    /**
     * Reads field headers until the stop marker (type 0), assigning each recognized field by its
     * id. A field whose id is unknown or whose type code differs from the expected one is passed
     * to TProtocolUtil.skip. That call consumes the field's bytes so the next header is read from
     * the right position. Fields missing from the stream keep whatever value the object already
     * held, because nothing is cleared first.
     */
    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            if (field.type == 0) {
                // The struct end is consumed before returning so the caller's stream sits past
                // this struct; validate then runs on the filled object.
                iprot.readStructEnd();
                validate();
                return;
            }
            switch (field.id) {
                case 1:
                    if (field.type != (byte) 11) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    }
                    this.deviceClassMajor = iprot.readString();
                    break;
                case 2:
                    if (field.type != (byte) 11) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    }
                    this.deviceClassMinor = iprot.readString();
                    break;
                case 3:
                    if (field.type != (byte) 11) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    }
                    this.manufacturer = iprot.readString();
                    break;
                case 4:
                    if (field.type != (byte) 11) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    }
                    this.model = iprot.readString();
                    break;
                case 5:
                    if (field.type != (byte) 11) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    }
                    this.OSMajor = iprot.readString();
                    break;
                case 6:
                    if (field.type != (byte) 11) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    }
                    this.OSMinor = iprot.readString();
                    break;
                case 7:
                    if (field.type != (byte) 12) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    }
                    // A fresh Dictionary replaces any existing one and reads its own nested struct
                    // from the same protocol.
                    this.capabilities = new Dictionary();
                    this.capabilities.read(iprot);
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
            }
            // Each handled or skipped field is closed here before the next header is read.
            iprot.readFieldEnd();
        }
    }

    /**
     * Writes only the non-null fields, in id order 1 to 7, and then the stop marker that read
     * looks for. An absent field does not appear in the stream, and read leaves such a field
     * untouched.
     */
    public void write(TProtocol oprot) throws TException {
        validate();
        oprot.writeStructBegin(new TStruct("ExtendedInfo"));
        if (this.deviceClassMajor != null) {
            oprot.writeFieldBegin(DEVICE_CLASS_MAJOR_FIELD_DESC);
            oprot.writeString(this.deviceClassMajor);
            oprot.writeFieldEnd();
        }
        if (this.deviceClassMinor != null) {
            oprot.writeFieldBegin(DEVICE_CLASS_MINOR_FIELD_DESC);
            oprot.writeString(this.deviceClassMinor);
            oprot.writeFieldEnd();
        }
        if (this.manufacturer != null) {
            oprot.writeFieldBegin(MANUFACTURER_FIELD_DESC);
            oprot.writeString(this.manufacturer);
            oprot.writeFieldEnd();
        }
        if (this.model != null) {
            oprot.writeFieldBegin(MODEL_FIELD_DESC);
            oprot.writeString(this.model);
            oprot.writeFieldEnd();
        }
        if (this.OSMajor != null) {
            oprot.writeFieldBegin(OSMAJOR_FIELD_DESC);
            oprot.writeString(this.OSMajor);
            oprot.writeFieldEnd();
        }
        if (this.OSMinor != null) {
            oprot.writeFieldBegin(OSMINOR_FIELD_DESC);
            oprot.writeString(this.OSMinor);
            oprot.writeFieldEnd();
        }
        if (this.capabilities != null && this.capabilities != null) {
            oprot.writeFieldBegin(CAPABILITIES_FIELD_DESC);
            // The Dictionary writes its own struct body between this field's begin and end
            // markers.
            this.capabilities.write(oprot);
            oprot.writeFieldEnd();
        }
        // The stop field is needed because read's loop returns only after it sees a type-0 header.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    /**
     * The six string fields are printed on every call, with the text null for an absent value;
     * capabilities and its leading separator are added only when set. Example: with only model "M"
     * set, the result is ExtendedInfo(deviceClassMajor:null, deviceClassMinor:null,
     * manufacturer:null, model:M, OSMajor:null, OSMinor:null).
     */
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer("ExtendedInfo(");
        boolean first = true;
        stringBuffer.append("deviceClassMajor:");
        if (this.deviceClassMajor == null) {
            stringBuffer.append("null");
        } else {
            stringBuffer.append(this.deviceClassMajor);
        }
        first = false;
        if (!false) {
            stringBuffer.append(", ");
        }
        stringBuffer.append("deviceClassMinor:");
        if (this.deviceClassMinor == null) {
            stringBuffer.append("null");
        } else {
            stringBuffer.append(this.deviceClassMinor);
        }
        first = false;
        if (!false) {
            stringBuffer.append(", ");
        }
        stringBuffer.append("manufacturer:");
        if (this.manufacturer == null) {
            stringBuffer.append("null");
        } else {
            stringBuffer.append(this.manufacturer);
        }
        first = false;
        if (!false) {
            stringBuffer.append(", ");
        }
        stringBuffer.append("model:");
        if (this.model == null) {
            stringBuffer.append("null");
        } else {
            stringBuffer.append(this.model);
        }
        first = false;
        if (!false) {
            stringBuffer.append(", ");
        }
        stringBuffer.append("OSMajor:");
        if (this.OSMajor == null) {
            stringBuffer.append("null");
        } else {
            stringBuffer.append(this.OSMajor);
        }
        first = false;
        if (!false) {
            stringBuffer.append(", ");
        }
        stringBuffer.append("OSMinor:");
        if (this.OSMinor == null) {
            stringBuffer.append("null");
        } else {
            stringBuffer.append(this.OSMinor);
        }
        boolean afterOSMinor = false;
        if (this.capabilities != null) {
            if (!false) {
                stringBuffer.append(", ");
            }
            stringBuffer.append("capabilities:");
            if (this.capabilities == null) {
                stringBuffer.append("null");
            } else {
                stringBuffer.append(this.capabilities);
            }
            afterOSMinor = false;
        }
        stringBuffer.append(")");
        return stringBuffer.toString();
    }

    /**
     * Called by both read and write; it holds no checks, so no combination of null fields is
     * rejected.
     */
    public void validate() throws TException {
    }
}
