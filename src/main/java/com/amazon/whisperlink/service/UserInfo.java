/*
 * Holds a user record of three optional strings (a user id, a first name and a last name), where a
 * null field counts as unset, and moves it over a Thrift protocol. read fills fields by numeric id
 * (userId 1, firstName 2, lastName 3), and write emits only the non-null ones; both call the empty
 * validate hook. equals, hashCode and compareTo each look first at whether a field is set and then
 * at its value, in the order userId, firstName, lastName, so they agree with one another. Copies
 * share the string references, which is enough because strings are immutable.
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

public class UserInfo implements Serializable, ThriftStruct {
    /**
     * Each descriptor pairs a wire name, type 11 (Thrift's string type) and a field id; read in
     * this class matches incoming fields on id and type only, never on the name.
     */
    private static final TField FIRST_NAME_FIELD_DESC = new TField("firstName", (byte) 11, (short) 2);
    private static final TField LAST_NAME_FIELD_DESC = new TField("lastName", (byte) 11, (short) 3);
    /**
     * These fields are public and mutable, and setting one to null is the same as unsetting it,
     * since every isSet method just tests for null.
     */
    public String firstName;
    public String lastName;
    public String userId;
    private static final TField USER_ID_FIELD_DESC = new TField("userId", (byte) 11, (short) 1);

    public UserInfo() {
    }

    public UserInfo(String userId) {
        this();
        this.userId = userId;
    }

    /**
     * Copies only the fields that are set in other, so unset ones stay null as in a fresh object;
     * a null other throws NullPointerException.
     */
    public UserInfo(UserInfo other) {
        if (other.isSetUserId()) {
            this.userId = other.userId;
        }
        if (other.isSetFirstName()) {
            this.firstName = other.firstName;
        }
        if (other.isSetLastName()) {
            this.lastName = other.lastName;
        }
    }

    public UserInfo deepCopy() {
        return new UserInfo(this);
    }

    public void clear() {
        this.userId = null;
        this.firstName = null;
        this.lastName = null;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void unsetUserId() {
        this.userId = null;
    }

    public boolean isSetUserId() {
        return this.userId != null;
    }

    /**
     * Passing true has no effect, because being set simply means holding a non-null value; only
     * false clears the field. The firstName and lastName variants below follow the same rule.
     */
    public void setUserIdIsSet(boolean value) {
        if (!value) {
            this.userId = null;
        }
    }

    public String getFirstName() {
        return this.firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void unsetFirstName() {
        this.firstName = null;
    }

    public boolean isSetFirstName() {
        return this.firstName != null;
    }

    public void setFirstNameIsSet(boolean value) {
        if (!value) {
            this.firstName = null;
        }
    }

    public String getLastName() {
        return this.lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void unsetLastName() {
        this.lastName = null;
    }

    public boolean isSetLastName() {
        return this.lastName != null;
    }

    public void setLastNameIsSet(boolean value) {
        if (!value) {
            this.lastName = null;
        }
    }

    /**
     * Anything that is not a UserInfo, including null, is unequal; a UserInfo is handed to the
     * typed overload.
     */
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        if (that instanceof UserInfo) {
            return equals((UserInfo) that);
        }
        return false;
    }

    /**
     * A field matches when both sides leave it unset or both hold equal strings, while one set and
     * one null is a mismatch. For example, ("u1", null, "Lee") equals ("u1", null, "Lee") but not
     * ("u1", "Ann", "Lee").
     */
    public boolean equals(UserInfo that) {
        if (that == null) {
            return false;
        }
        boolean this_present_userId = isSetUserId();
        boolean that_present_userId = that.isSetUserId();
        if (this_present_userId || that_present_userId) {
            if (!this_present_userId || !that_present_userId || !this.userId.equals(that.userId)) {
                return false;
            }
        }
        boolean this_present_firstName = isSetFirstName();
        boolean that_present_firstName = that.isSetFirstName();
        if (this_present_firstName || that_present_firstName) {
            if (!this_present_firstName || !that_present_firstName || !this.firstName.equals(that.firstName)) {
                return false;
            }
        }
        boolean this_present_lastName = isSetLastName();
        boolean that_present_lastName = that.isSetLastName();
        if (this_present_lastName || that_present_lastName) {
            if (!this_present_lastName || !that_present_lastName || !this.lastName.equals(that.lastName)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Mixes in each field's presence flag and then its value if set, in the same field order as
     * equals, so equal objects get equal hashes.
     */
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();
        boolean present_userId = isSetUserId();
        builder.append(present_userId);
        if (present_userId) {
            builder.append(this.userId);
        }
        boolean present_firstName = isSetFirstName();
        builder.append(present_firstName);
        if (present_firstName) {
            builder.append(this.firstName);
        }
        boolean present_lastName = isSetLastName();
        builder.append(present_lastName);
        if (present_lastName) {
            builder.append(this.lastName);
        }
        return builder.toHashCode();
    }

    /**
     * Objects of another class are ordered by class name, and a null other throws
     * NullPointerException from getClass. Otherwise each field is compared first by presence,
     * where an unset field sorts before a set one, and then by value, stopping at the first
     * difference.
     */
    public int compareTo(Object other) {
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }
        int lastComparison = 0;
        UserInfo typedOther = (UserInfo) other;
        int lastComparison2 = TBaseHelper.compareTo(isSetUserId(), typedOther.isSetUserId());
        if (lastComparison2 != 0) {
            return lastComparison2;
        }
        // For example, userIds "a" and "b" are both set, so presence ties and the string
        // comparison returns a negative result here, and the names are never examined.
        if (isSetUserId() && (lastComparison = TBaseHelper.compareTo(this.userId, typedOther.userId)) != 0) {
            return lastComparison;
        }
        int lastComparison3 = TBaseHelper.compareTo(isSetFirstName(), typedOther.isSetFirstName());
        if (lastComparison3 != 0) {
            return lastComparison3;
        }
        if (isSetFirstName() && (lastComparison3 = TBaseHelper.compareTo(this.firstName, typedOther.firstName)) != 0) {
            return lastComparison3;
        }
        int lastComparison4 = TBaseHelper.compareTo(isSetLastName(), typedOther.isSetLastName());
        if (lastComparison4 != 0) {
            return lastComparison4;
        }
        // The last field returns 0 when it is unset on both sides or its values match, so objects
        // equal in every field compare as 0.
        if (!isSetLastName() || (lastComparison = TBaseHelper.compareTo(this.lastName, typedOther.lastName)) == 0) {
            return 0;
        }
        return lastComparison;
    }

    /**
     * Reads fields until the stop marker, in whatever order they arrive. A field absent from the
     * input keeps the value this object already had, so call clear first when reusing an instance.
     */
    @Override // com.amazon.whisperlink.thrift.ThriftStruct
    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField schemeField = iprot.readFieldBegin();
            // Type 0 is the stop marker that ends the struct, and validate runs only after all
            // fields have been read.
            if (schemeField.type == 0) {
                iprot.readStructEnd();
                validate();
                return;
            }
            // A known id with a non-string type, or an unknown id, is skipped rather than failing,
            // so input carrying extra fields still reads.
            switch (schemeField.id) {
                case 1:
                    if (schemeField.type == 11) {
                        this.userId = iprot.readString();
                        break;
                    } else {
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    }
                case 2:
                    if (schemeField.type == 11) {
                        this.firstName = iprot.readString();
                        break;
                    } else {
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    }
                case 3:
                    if (schemeField.type == 11) {
                        this.lastName = iprot.readString();
                        break;
                    } else {
                        TProtocolUtil.skip(iprot, schemeField.type);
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
     * Null fields are left out entirely rather than written empty, so a reader sees them as absent
     * and, through read, keeps its prior value for them.
     */
    @Override // com.amazon.whisperlink.thrift.ThriftStruct
    public void write(TProtocol oprot) throws TException {
        validate();
        oprot.writeStructBegin(new TStruct("UserInfo"));
        if (this.userId != null) {
            oprot.writeFieldBegin(USER_ID_FIELD_DESC);
            oprot.writeString(this.userId);
            oprot.writeFieldEnd();
        }
        if (!(this.firstName == null || this.firstName == null)) {
            oprot.writeFieldBegin(FIRST_NAME_FIELD_DESC);
            oprot.writeString(this.firstName);
            oprot.writeFieldEnd();
        }
        if (!(this.lastName == null || this.lastName == null)) {
            oprot.writeFieldBegin(LAST_NAME_FIELD_DESC);
            oprot.writeString(this.lastName);
            oprot.writeFieldEnd();
        }
        // The stop marker is what lets read's loop know the struct is over.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    /**
     * userId is always printed, as null when unset, while a name appears only when set. Each name
     * is preceded by a comma, because userId always comes before it. For example, ("u1", null,
     * "Lee") gives UserInfo(userId:u1, lastName:Lee).
     */
    public String toString() {
        StringBuffer sb = new StringBuffer("UserInfo(");
        sb.append("userId:");
        if (this.userId == null) {
            sb.append("null");
        } else {
            sb.append(this.userId);
        }
        boolean first = false;
        if (isSetFirstName()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("firstName:");
            if (this.firstName == null) {
                sb.append("null");
            } else {
                sb.append(this.firstName);
            }
            first = false;
        }
        if (isSetLastName()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("lastName:");
            if (this.lastName == null) {
                sb.append("null");
            } else {
                sb.append(this.lastName);
            }
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Checks nothing, so read and write accept any combination of set and unset fields.
     */
    public void validate() throws TException {
    }
}
