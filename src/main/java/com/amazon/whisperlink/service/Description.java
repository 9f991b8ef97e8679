/*
 * Holds an eight-field Thrift struct (three strings, three ints and two shorts) in public fields
 * and converts it to and from a TProtocol stream with read and write. The string fields count as
 * present when non-null. The five primitive fields track presence in a shared boolean array,
 * __isset_vector, which the setters, read, equals, hashCode, compareTo and toString all consult.
 * write always emits the three int fields and version, but emits minSupportedVersion only when its
 * flag is set. read raises a flag only for a field it actually decoded, so after a round trip
 * those four always come back marked as set. equals and hashCode apply the same presence rules, so
 * equal objects hash alike.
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

public class Description implements Serializable, ThriftStruct {
    /**
     * Each descriptor holds a name, a Thrift type code (11 is string, 8 is i32, 6 is i16) and a
     * field id. The ids run 1 to 4 and 6 to 9, with no field 5.
     */
    private static final TField SID_FIELD_DESC = new TField("sid", (byte) 11, (short) 1);
    private static final TField FRIENDLY_NAME_FIELD_DESC = new TField("friendlyName", (byte) 11, (short) 2);
    private static final TField ACCESS_LEVEL_FIELD_DESC = new TField("accessLevel", (byte) 8, (short) 3);
    private static final TField SECURITY_FIELD_DESC = new TField("security", (byte) 8, (short) 6);
    private static final TField FLAGS_FIELD_DESC = new TField("flags", (byte) 8, (short) 7);
    private static final TField VERSION_FIELD_DESC = new TField("version", (byte) 6, (short) 4);
    private static final TField MIN_SUPPORTED_VERSION_FIELD_DESC = new TField("minSupportedVersion", (byte) 6, (short) 8);
    private static final TField APP_DATA_FIELD_DESC = new TField("appData", (byte) 11, (short) 9);
    public String appData;
    public int accessLevel;
    public String friendlyName;
    public int flags;
    public short minSupportedVersion;
    public int security;
    public String sid;
    public short version;

    /**
     * These give the slot of each primitive field's presence flag in __isset_vector. The accessors
     * below index the array with these same numbers written directly.
     */
    private static final int __ACCESSLEVEL_ISSET_ID = 0;
    private static final int __SECURITY_ISSET_ID = 1;
    private static final int __FLAGS_ISSET_ID = 2;
    private static final int __VERSION_ISSET_ID = 3;
    private static final int __MINSUPPORTEDVERSION_ISSET_ID = 4;
    /**
     * Holds one presence flag per primitive field, since an int or short can't hold null. Index 4
     * belongs to minSupportedVersion.
     */
    private boolean[] __isset_vector;

    public Description() {
        // Every flag starts false, so all five primitives read as unset even though their values
        // are zero.
        this.__isset_vector = new boolean[5];
        this.accessLevel = 0;
        this.security = 0;
        this.flags = 0;
        this.version = (short) 0;
    }

    /**
     * Marks accessLevel, security, flags and version as set. minSupportedVersion stays unset and
     * appData stays null.
     */
    public Description(String sid, String friendlyName, int accessLevel, int security, int flags, short version) {
        this();
        this.sid = sid;
        this.friendlyName = friendlyName;
        this.accessLevel = accessLevel;
        this.__isset_vector[0] = true;
        this.security = security;
        this.__isset_vector[1] = true;
        this.flags = flags;
        this.__isset_vector[2] = true;
        this.version = version;
        this.__isset_vector[3] = true;
    }

    /**
     * Copies the presence flags first, so the copy reports the same set and unset state. The
     * strings are shared, which is harmless because Java strings are immutable.
     */
    public Description(Description other) {
        this.__isset_vector = new boolean[5];
        System.arraycopy(other.__isset_vector, 0, this.__isset_vector, 0, other.__isset_vector.length);
        if (other.sid != null) {
            this.sid = other.sid;
        }
        if (other.friendlyName != null) {
            this.friendlyName = other.friendlyName;
        }
        this.accessLevel = other.accessLevel;
        this.security = other.security;
        this.flags = other.flags;
        this.version = other.version;
        this.minSupportedVersion = other.minSupportedVersion;
        if (other.appData != null) {
            this.appData = other.appData;
        }
    }

    /**
     * Every member is a string or a primitive, so the copy made by the copy constructor shares no
     * mutable state with this object.
     */
    public Description deepCopy() {
        return new Description(this);
    }

    /**
     * Resets every value to null or zero, but only minSupportedVersion has its presence flag
     * cleared. The flags for accessLevel, security, flags and version keep whatever state they
     * had.
     */
    public void clear() {
        this.sid = null;
        this.friendlyName = null;
        this.accessLevel = 0;
        this.security = 0;
        this.flags = 0;
        this.version = (short) 0;
        setMinSupportedVersionIsSet(false);
        this.minSupportedVersion = (short) 0;
        this.appData = null;
    }

    public String getSid() {
        return this.sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void unsetSid() {
        this.sid = null;
    }

    /**
     * A string field has no separate flag; it is present exactly when it is non-null.
     */
    public boolean isSetSid() {
        return this.sid != null;
    }

    /**
     * Passing true has no effect, because a string field becomes present only by holding a
     * non-null value.
     */
    public void setSidIsSet(boolean isSet) {
        if (!isSet) {
            this.sid = null;
        }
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

    public void setFriendlyNameIsSet(boolean isSet) {
        if (!isSet) {
            this.friendlyName = null;
        }
    }

    public int getAccessLevel() {
        return this.accessLevel;
    }

    /**
     * Storing a value always raises its flag as well, so a value set through this method is never
     * left marked unset.
     */
    public void setAccessLevel(int accessLevel) {
        this.accessLevel = accessLevel;
        this.__isset_vector[0] = true;
    }

    /**
     * Clears only the flag. The stored value stays, getAccessLevel still returns it, and write
     * still emits it.
     */
    public void unsetAccessLevel() {
        this.__isset_vector[0] = false;
    }

    public boolean isSetAccessLevel() {
        return this.__isset_vector[0];
    }

    public void setAccessLevelIsSet(boolean isSet) {
        this.__isset_vector[0] = isSet;
    }

    public int getSecurity() {
        return this.security;
    }

    public void setSecurity(int security) {
        this.security = security;
        this.__isset_vector[1] = true;
    }

    public void unsetSecurity() {
        this.__isset_vector[1] = false;
    }

    public boolean isSetSecurity() {
        return this.__isset_vector[1];
    }

    public void setSecurityIsSet(boolean isSet) {
        this.__isset_vector[1] = isSet;
    }

    public int getFlags() {
        return this.flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
        this.__isset_vector[2] = true;
    }

    public void unsetFlags() {
        this.__isset_vector[2] = false;
    }

    public boolean isSetFlags() {
        return this.__isset_vector[2];
    }

    public void setFlagsIsSet(boolean isSet) {
        this.__isset_vector[2] = isSet;
    }

    public short getVersion() {
        return this.version;
    }

    public void setVersion(short version) {
        this.version = version;
        this.__isset_vector[3] = true;
    }

    public void unsetVersion() {
        this.__isset_vector[3] = false;
    }

    public boolean isSetVersion() {
        return this.__isset_vector[3];
    }

    public void setVersionIsSet(boolean isSet) {
        this.__isset_vector[3] = isSet;
    }

    public short getMinSupportedVersion() {
        return this.minSupportedVersion;
    }

    public void setMinSupportedVersion(short minSupportedVersion) {
        this.minSupportedVersion = minSupportedVersion;
        this.__isset_vector[4] = true;
    }

    /**
     * This is the only primitive whose flag decides whether write emits it. Unsetting it drops the
     * field from the output while the value stays in memory.
     */
    public void unsetMinSupportedVersion() {
        this.__isset_vector[4] = false;
    }

    public boolean isSetMinSupportedVersion() {
        return this.__isset_vector[4];
    }

    public void setMinSupportedVersionIsSet(boolean isSet) {
        this.__isset_vector[4] = isSet;
    }

    public String getAppData() {
        return this.appData;
    }

    public void setAppData(String appData) {
        this.appData = appData;
    }

    public void unsetAppData() {
        this.appData = null;
    }

    public boolean isSetAppData() {
        return this.appData != null;
    }

    public void setAppDataIsSet(boolean isSet) {
        if (!isSet) {
            this.appData = null;
        }
    }

    /**
     * Only another Description can be equal; null or any other type gives false.
     */
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        if (that instanceof Description) {
            return equals((Description) that);
        }
        return false;
    }

    /**
     * Walks the fields in declaration order and returns false at the first difference. Strings
     * must be both null or both equal. accessLevel, security, flags and version are compared by
     * value whatever their flags say. minSupportedVersion must have the same flag on both sides
     * and, when both flags are set, the same value.
     */
    public boolean equals(Description that) {
        if (that == null) {
            return false;
        }
        boolean this_present_sid = this.sid != null;
        boolean that_present_sid = that.sid != null;
        if (this_present_sid || that_present_sid) {
            if (!this_present_sid || !that_present_sid) {
                return false;
            }
            if (!this.sid.equals(that.sid)) {
                return false;
            }
        }
        boolean this_present_friendlyName = this.friendlyName != null;
        boolean that_present_friendlyName = that.friendlyName != null;
        if (this_present_friendlyName || that_present_friendlyName) {
            if (!this_present_friendlyName || !that_present_friendlyName) {
                return false;
            }
            if (!this.friendlyName.equals(that.friendlyName)) {
                return false;
            }
        }
        // The presence locals for the next four fields are fixed at true, so only the values
        // decide the result.
        boolean this_present_accessLevel = true;
        boolean that_present_accessLevel = true;
        if (this_present_accessLevel || that_present_accessLevel) {
            if (!this_present_accessLevel || !that_present_accessLevel) {
                return false;
            }
            if (this.accessLevel != that.accessLevel) {
                return false;
            }
        }
        boolean this_present_security = true;
        boolean that_present_security = true;
        if (this_present_security || that_present_security) {
            if (!this_present_security || !that_present_security) {
                return false;
            }
            if (this.security != that.security) {
                return false;
            }
        }
        boolean this_present_flags = true;
        boolean that_present_flags = true;
        if (this_present_flags || that_present_flags) {
            if (!this_present_flags || !that_present_flags) {
                return false;
            }
            if (this.flags != that.flags) {
                return false;
            }
        }
        boolean this_present_version = true;
        boolean that_present_version = true;
        if (this_present_version || that_present_version) {
            if (!this_present_version || !that_present_version) {
                return false;
            }
            if (this.version != that.version) {
                return false;
            }
        }
        // Example: if both values are 0 but only one flag is set, the result is false. Two unset
        // fields holding 3 and 7 still compare equal.
        boolean this_present_minSupportedVersion = this.__isset_vector[4];
        boolean that_present_minSupportedVersion = that.__isset_vector[4];
        if (this_present_minSupportedVersion || that_present_minSupportedVersion) {
            if (!this_present_minSupportedVersion || !that_present_minSupportedVersion) {
                return false;
            }
            if (this.minSupportedVersion != that.minSupportedVersion) {
                return false;
            }
        }
        boolean this_present_appData = this.appData != null;
        boolean that_present_appData = that.appData != null;
        if (this_present_appData || that_present_appData) {
            if (!this_present_appData || !that_present_appData) {
                return false;
            }
            if (!this.appData.equals(that.appData)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Feeds the builder a presence boolean and then the value for each field, in the same order
     * and under the same presence rules as equals. This keeps the hash consistent with equals.
     */
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();
        boolean present_sid = this.sid != null;
        builder.append(present_sid);
        if (present_sid) {
            builder.append(this.sid);
        }
        boolean present_friendlyName = this.friendlyName != null;
        builder.append(present_friendlyName);
        if (present_friendlyName) {
            builder.append(this.friendlyName);
        }
        boolean present_accessLevel = true;
        builder.append(present_accessLevel);
        if (present_accessLevel) {
            builder.append(this.accessLevel);
        }
        boolean present_security = true;
        builder.append(present_security);
        if (present_security) {
            builder.append(this.security);
        }
        boolean present_flags = true;
        builder.append(present_flags);
        if (present_flags) {
            builder.append(this.flags);
        }
        boolean present_version = true;
        builder.append(present_version);
        if (present_version) {
            builder.append(this.version);
        }
        boolean present_minSupportedVersion = this.__isset_vector[4];
        builder.append(present_minSupportedVersion);
        if (present_minSupportedVersion) {
            builder.append(this.minSupportedVersion);
        }
        boolean present_appData = this.appData != null;
        builder.append(present_appData);
        if (present_appData) {
            builder.append(this.appData);
        }
        return builder.toHashCode();
    }

    /**
     * Orders by sid, friendlyName, accessLevel, security, flags, version, minSupportedVersion and
     * then appData, stopping at the first nonzero comparison. For each field an absent one sorts
     * before a present one, and values are compared only when both are present. The primitives
     * take their presence from their isset flags. A null argument throws NullPointerException from
     * getClass.
     */
    public int compareTo(Object otherObject) {
        if (getClass().equals(otherObject.getClass())) {
            Description typedOther = (Description) otherObject;
            // Example: if this.sid is "a" and the other sid is null, true is compared with false,
            // and the result is positive before any string comparison happens.
            int lastComparison = TBaseHelper.compareTo(this.sid != null, typedOther.sid != null);
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (this.sid != null) {
                lastComparison = TBaseHelper.compareTo(this.sid, typedOther.sid);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = TBaseHelper.compareTo(this.friendlyName != null, typedOther.friendlyName != null);
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (this.friendlyName != null) {
                lastComparison = TBaseHelper.compareTo(this.friendlyName, typedOther.friendlyName);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = TBaseHelper.compareTo(this.__isset_vector[0], typedOther.__isset_vector[0]);
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (this.__isset_vector[0]) {
                lastComparison = TBaseHelper.compareTo(this.accessLevel, typedOther.accessLevel);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = TBaseHelper.compareTo(this.__isset_vector[1], typedOther.__isset_vector[1]);
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (this.__isset_vector[1]) {
                lastComparison = TBaseHelper.compareTo(this.security, typedOther.security);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = TBaseHelper.compareTo(this.__isset_vector[2], typedOther.__isset_vector[2]);
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (this.__isset_vector[2]) {
                lastComparison = TBaseHelper.compareTo(this.flags, typedOther.flags);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = TBaseHelper.compareTo(this.__isset_vector[3], typedOther.__isset_vector[3]);
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (this.__isset_vector[3]) {
                lastComparison = TBaseHelper.compareTo(this.version, typedOther.version);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = TBaseHelper.compareTo(this.__isset_vector[4], typedOther.__isset_vector[4]);
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (this.__isset_vector[4]) {
                lastComparison = TBaseHelper.compareTo(this.minSupportedVersion, typedOther.minSupportedVersion);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = TBaseHelper.compareTo(this.appData != null, typedOther.appData != null);
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (this.appData != null) {
                lastComparison = TBaseHelper.compareTo(this.appData, typedOther.appData);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            return 0;
        }
        // Objects of a different class are ordered by class name alone.
        return getClass().getName().compareTo(otherObject.getClass().getName());
    }

    /**
     * Reads fields until the stop marker, whose type byte is 0. A field whose id is unknown, or
     * whose type byte doesn't match the one expected for that id, is skipped through TProtocolUtil.skip rather
     * than rejected, so mismatched data leaves the field untouched. Only fields that are actually
     * read raise their isset flag.
     */
    public void read(TProtocol iprot) throws TException {
        // Fields absent from the stream keep whatever values and flags this object already held.
        // Reading into a reused instance therefore mixes in old data unless clear is called first.
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            if (field.type == (byte) 0) {
                iprot.readStructEnd();
                // validate runs only after the whole struct has been consumed. Its body is empty
                // here, so no field is required.
                validate();
                return;
            }
            // The ids match the field descriptors above. Id 5, and any other id not listed, falls
            // through to default.
            switch (field.id) {
                case 1:
                    if (field.type != (byte) 11) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.sid = iprot.readString();
                        break;
                    }
                case 2:
                    if (field.type != (byte) 11) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.friendlyName = iprot.readString();
                        break;
                    }
                case 3:
                    if (field.type != (byte) 8) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.accessLevel = iprot.readI32();
                        this.__isset_vector[0] = true;
                        break;
                    }
                case 4:
                    if (field.type != (byte) 6) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.version = iprot.readI16();
                        this.__isset_vector[3] = true;
                        break;
                    }
                case 6:
                    if (field.type != (byte) 8) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.security = iprot.readI32();
                        this.__isset_vector[1] = true;
                        break;
                    }
                case 7:
                    if (field.type != (byte) 8) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.flags = iprot.readI32();
                        this.__isset_vector[2] = true;
                        break;
                    }
                case 8:
                    if (field.type != (byte) 6) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.minSupportedVersion = iprot.readI16();
                        this.__isset_vector[4] = true;
                        break;
                    }
                case 9:
                    if (field.type != (byte) 11) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.appData = iprot.readString();
                        break;
                    }
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
            }
            // Each field, whether decoded or skipped, is closed before the next readFieldBegin.
            iprot.readFieldEnd();
        }
    }

    /**
     * Writes fields in ascending id order: sid and friendlyName only when non-null, then
     * accessLevel, version, security and flags unconditionally, then minSupportedVersion only when
     * its flag is set, then appData when non-null, and finally the stop marker. Example: a fresh
     * Description() writes ids 3, 4, 6 and 7 with value 0, and reading that output back sets those
     * four flags to true.
     */
    public void write(TProtocol oprot) throws TException {
        // validate runs before anything is written, so a check that threw would leave the protocol
        // untouched.
        validate();
        oprot.writeStructBegin(new TStruct("Description"));
        if (this.sid != null) {
            oprot.writeFieldBegin(SID_FIELD_DESC);
            oprot.writeString(this.sid);
            oprot.writeFieldEnd();
        }
        if (this.friendlyName != null) {
            oprot.writeFieldBegin(FRIENDLY_NAME_FIELD_DESC);
            oprot.writeString(this.friendlyName);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldBegin(ACCESS_LEVEL_FIELD_DESC);
        oprot.writeI32(this.accessLevel);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(VERSION_FIELD_DESC);
        oprot.writeI16(this.version);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(SECURITY_FIELD_DESC);
        oprot.writeI32(this.security);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(FLAGS_FIELD_DESC);
        oprot.writeI32(this.flags);
        oprot.writeFieldEnd();
        if (this.__isset_vector[4]) {
            oprot.writeFieldBegin(MIN_SUPPORTED_VERSION_FIELD_DESC);
            oprot.writeI16(this.minSupportedVersion);
            oprot.writeFieldEnd();
        }
        if (!(this.appData == null || this.appData == null)) {
            oprot.writeFieldBegin(APP_DATA_FIELD_DESC);
            oprot.writeString(this.appData);
            oprot.writeFieldEnd();
        }
        // The stop marker is what ends the loop in read; without it a reader would run on past
        // this struct.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    /**
     * Always prints sid, friendlyName, accessLevel, security, flags and version, showing null for
     * a null string. minSupportedVersion appears only when its flag is set, and appData only when
     * it is non-null. Example: new Description() prints Description(sid:null, friendlyName:null,
     * accessLevel:0, security:0, flags:0, version:0).
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer("Description(");
        boolean first = true;
        buffer.append("sid:");
        if (this.sid == null) {
            buffer.append("null");
        } else {
            buffer.append(this.sid);
        }
        first = false;
        if (!first) {
            buffer.append(", ");
        }
        buffer.append("friendlyName:");
        if (this.friendlyName == null) {
            buffer.append("null");
        } else {
            buffer.append(this.friendlyName);
        }
        first = false;
        if (!first) {
            buffer.append(", ");
        }
        buffer.append("accessLevel:");
        buffer.append(this.accessLevel);
        first = false;
        if (!first) {
            buffer.append(", ");
        }
        buffer.append("security:");
        buffer.append(this.security);
        first = false;
        if (!first) {
            buffer.append(", ");
        }
        buffer.append("flags:");
        buffer.append(this.flags);
        first = false;
        if (!first) {
            buffer.append(", ");
        }
        buffer.append("version:");
        buffer.append(this.version);
        first = false;
        if (this.__isset_vector[4]) {
            if (!first) {
                buffer.append(", ");
            }
            buffer.append("minSupportedVersion:");
            buffer.append(this.minSupportedVersion);
            first = false;
        }
        if (this.appData != null) {
            if (!first) {
                buffer.append(", ");
            }
            buffer.append("appData:");
            if (this.appData == null) {
                buffer.append("null");
            } else {
                buffer.append(this.appData);
            }
        }
        buffer.append(")");
        return buffer.toString();
    }

    /**
     * Checks nothing. It is the hook that read calls after the struct end and that write calls
     * before any output.
     */
    public void validate() throws TException {
    }
}
