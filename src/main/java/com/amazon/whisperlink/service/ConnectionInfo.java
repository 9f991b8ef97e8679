/*
 * Holds a connection description made of a destination and a source Device, a hash string and an
 * integer version, and moves it to and from a Thrift protocol. For the three reference fields, a
 * null value means the field is unset. The int version instead has its own flag in __isset_vector,
 * which the constructors, setters, clear and read keep in step with the value. read fills fields
 * by wire id until the stop marker and then calls validate. write calls validate, emits each
 * non-null reference field and always emits the version. equals, hashCode and compareTo all walk
 * the fields in the same order: destination, source, hash, version.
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

public class ConnectionInfo implements Serializable, ThriftStruct {
    /**
     * Wire ids follow the descriptors rather than the declaration order: destination 1, source 2,
     * hash 3, version 4. The type bytes are Thrift type codes: 12 struct, 11 string, 8 i32.
     */
    private static final TField CONNECTION_INFO_VERSION_FIELD_DESC = new TField("connectionInfoVersion", (byte) 8, (short) 4);
    /**
     * Index of the version's presence flag in __isset_vector.
     */
    private static final int __CONNECTIONINFOVERSION_ISSET_ID = 0;
    private static final TField DESTINATION_FIELD_DESC = new TField("destination", (byte) 12, (short) 1);
    private static final TField SOURCE_FIELD_DESC = new TField("source", (byte) 12, (short) 2);
    private static final TField SOURCE_SERVICES_HASH_FIELD_DESC = new TField("sourceServicesHash", (byte) 11, (short) 3);
    public int connectionInfoVersion;
    public Device destination;
    public Device source;
    public String sourceServicesHash;
    /**
     * Has one slot because the version is the only primitive field, and a primitive cannot use
     * null to mark itself unset.
     */
    private boolean[] __isset_vector;

    public ConnectionInfo() {
        // Every constructor must allocate this array before any version setter or getter touches
        // index 0.
        this.__isset_vector = new boolean[1];
    }

    public ConnectionInfo(Device destination, Device source, String sourceServicesHash, int connectionInfoVersion) {
        this();
        this.destination = destination;
        this.source = source;
        this.sourceServicesHash = sourceServicesHash;
        this.connectionInfoVersion = connectionInfoVersion;
        // Marks the version as set even when the value passed is 0.
        setConnectionInfoVersionIsSet(true);
    }

    /**
     * Builds new Device objects from the other's values, so the copy does not share them. The
     * String is reused, which is harmless because strings are immutable. The version is copied
     * unconditionally, and its flag comes over through the arraycopy.
     */
    public ConnectionInfo(ConnectionInfo other) {
        this.__isset_vector = new boolean[1];
        System.arraycopy(other.__isset_vector, 0, this.__isset_vector, 0, other.__isset_vector.length);
        if (other.isSetDestination()) {
            this.destination = new Device(other.destination);
        }
        if (other.isSetSource()) {
            this.source = new Device(other.source);
        }
        if (other.isSetSourceServicesHash()) {
            this.sourceServicesHash = other.sourceServicesHash;
        }
        this.connectionInfoVersion = other.connectionInfoVersion;
    }

    public ConnectionInfo deepCopy() {
        return new ConnectionInfo(this);
    }

    public void clear() {
        this.destination = null;
        this.source = null;
        this.sourceServicesHash = null;
        // After clear, isSetConnectionInfoVersion returns false and the value reads as 0.
        setConnectionInfoVersionIsSet(false);
        this.connectionInfoVersion = 0;
    }

    public Device getDestination() {
        return this.destination;
    }

    public void setDestination(Device destination) {
        this.destination = destination;
    }

    public void unsetDestination() {
        this.destination = null;
    }

    public boolean isSetDestination() {
        return this.destination != null;
    }

    /**
     * Passing true has no effect; only false clears the field, because presence here is just
     * non-null.
     */
    public void setDestinationIsSet(boolean value) {
        if (!value) {
            this.destination = null;
        }
    }

    public Device getSource() {
        return this.source;
    }

    public void setSource(Device source) {
        this.source = source;
    }

    public void unsetSource() {
        this.source = null;
    }

    public boolean isSetSource() {
        return this.source != null;
    }

    public void setSourceIsSet(boolean value) {
        if (!value) {
            this.source = null;
        }
    }

    public String getSourceServicesHash() {
        return this.sourceServicesHash;
    }

    public void setSourceServicesHash(String sourceServicesHash) {
        this.sourceServicesHash = sourceServicesHash;
    }

    public void unsetSourceServicesHash() {
        this.sourceServicesHash = null;
    }

    public boolean isSetSourceServicesHash() {
        return this.sourceServicesHash != null;
    }

    public void setSourceServicesHashIsSet(boolean value) {
        if (!value) {
            this.sourceServicesHash = null;
        }
    }

    public int getConnectionInfoVersion() {
        return this.connectionInfoVersion;
    }

    public void setConnectionInfoVersion(int connectionInfoVersion) {
        this.connectionInfoVersion = connectionInfoVersion;
        setConnectionInfoVersionIsSet(true);
    }

    /**
     * Only lowers the flag and leaves the stored number unchanged.
     */
    public void unsetConnectionInfoVersion() {
        this.__isset_vector[0] = false;
    }

    public boolean isSetConnectionInfoVersion() {
        return this.__isset_vector[0];
    }

    public void setConnectionInfoVersionIsSet(boolean value) {
        this.__isset_vector[0] = value;
    }

    /**
     * Forwards ConnectionInfo arguments to the typed overload; any other type, or null, is
     * unequal.
     */
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        if (that instanceof ConnectionInfo) {
            return equals((ConnectionInfo) that);
        }
        return false;
    }

    /**
     * For each reference field, two nulls count as equal and exactly one null makes the objects
     * unequal. The version is compared by value alone, since both presence flags are fixed to
     * true. So two objects whose version is 0, one flagged set and one not, are still equal.
     */
    public boolean equals(ConnectionInfo that) {
        if (that == null) {
            return false;
        }
        if (!(this.destination == null && that.destination == null)) {
            if (this.destination == null || that.destination == null) {
                return false;
            }
            if (!this.destination.equals(that.destination)) {
                return false;
            }
        }
        if (!(this.source == null && that.source == null)) {
            if (this.source == null || that.source == null) {
                return false;
            }
            if (!this.source.equals(that.source)) {
                return false;
            }
        }
        if (!(this.sourceServicesHash == null && that.sourceServicesHash == null)) {
            if (this.sourceServicesHash == null || that.sourceServicesHash == null) {
                return false;
            }
            if (!this.sourceServicesHash.equals(that.sourceServicesHash)) {
                return false;
            }
        }
        boolean this_present_connectionInfoVersion = true;
        boolean that_present_connectionInfoVersion = true;
        if (this_present_connectionInfoVersion || that_present_connectionInfoVersion) {
            if (!this_present_connectionInfoVersion || !that_present_connectionInfoVersion) {
                return false;
            }
            if (this.connectionInfoVersion != that.connectionInfoVersion) {
                return false;
            }
        }
        return true;
    }

    /**
     * Appends a presence boolean before each reference value, so a null field and a set field add
     * different inputs. The version is always appended, which keeps the hash in line with equals
     * ignoring the version flag.
     */
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();
        boolean present_destination = isSetDestination();
        builder.append(present_destination);
        if (present_destination) {
            builder.append(this.destination);
        }
        boolean present_source = isSetSource();
        builder.append(present_source);
        if (present_source) {
            builder.append(this.source);
        }
        boolean present_sourceServicesHash = isSetSourceServicesHash();
        builder.append(present_sourceServicesHash);
        if (present_sourceServicesHash) {
            builder.append(this.sourceServicesHash);
        }
        boolean present_connectionInfoVersion = true;
        builder.append(present_connectionInfoVersion);
        if (present_connectionInfoVersion) {
            builder.append(this.connectionInfoVersion);
        }
        return builder.toHashCode();
    }

    /**
     * Objects of different classes are ordered by class name; a null argument throws
     * NullPointerException at getClass. Within the class, each field first compares presence, and
     * unset sorts before set because false orders before true. Only when both sides are set are
     * the values compared. Unlike equals, the version's flag takes part here.
     */
    public int compareTo(Object otherObject) {
        if (getClass().equals(otherObject.getClass())) {
            int lastComparison;
            ConnectionInfo typedOther = (ConnectionInfo) otherObject;
            lastComparison = TBaseHelper.compareTo(isSetDestination(), typedOther.isSetDestination());
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetDestination()) {
                lastComparison = this.destination.compareTo(typedOther.destination);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = TBaseHelper.compareTo(isSetSource(), typedOther.isSetSource());
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetSource()) {
                lastComparison = this.source.compareTo(typedOther.source);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = TBaseHelper.compareTo(isSetSourceServicesHash(), typedOther.isSetSourceServicesHash());
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetSourceServicesHash()) {
                lastComparison = TBaseHelper.compareTo(this.sourceServicesHash, typedOther.sourceServicesHash);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = TBaseHelper.compareTo(isSetConnectionInfoVersion(), typedOther.isSetConnectionInfoVersion());
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetConnectionInfoVersion()) {
                lastComparison = TBaseHelper.compareTo(this.connectionInfoVersion, typedOther.connectionInfoVersion);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            return 0;
        }
        return getClass().getName().compareTo(otherObject.getClass().getName());
    }

    /**
     * Reads field headers until one has type 0, the Thrift stop marker. Unknown ids, and known ids
     * whose type byte does not match, are skipped with TProtocolUtil.skip so the rest of the
     * stream stays aligned.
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
                    if (field.type != (byte) 12) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    }
                    // A fresh Device replaces any existing one before reading, so the result never
                    // mixes old and new values.
                    this.destination = new Device();
                    this.destination.read(iprot);
                    break;
                case (short) 2:
                    if (field.type != (byte) 12) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    }
                    this.source = new Device();
                    this.source.read(iprot);
                    break;
                case (short) 3:
                    if (field.type != (byte) 11) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    }
                    this.sourceServicesHash = iprot.readString();
                    break;
                case (short) 4:
                    if (field.type != (byte) 8) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    }
                    this.connectionInfoVersion = iprot.readI32();
                    // Setting the flag here is what lets a value of 0 read from the wire count as
                    // present.
                    setConnectionInfoVersionIsSet(true);
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
            }
            // Called after every field, including skipped ones, to keep the protocol's begin/end
            // pairing balanced.
            iprot.readFieldEnd();
        }
    }

    /**
     * Reference fields that are null are omitted from the output. The version is written even when
     * its flag is unset, so a reader always receives field 4 and marks it set.
     */
    public void write(TProtocol oprot) throws TException {
        validate();
        oprot.writeStructBegin(new TStruct("ConnectionInfo"));
        if (this.destination != null) {
            oprot.writeFieldBegin(DESTINATION_FIELD_DESC);
            this.destination.write(oprot);
            oprot.writeFieldEnd();
        }
        if (this.source != null) {
            oprot.writeFieldBegin(SOURCE_FIELD_DESC);
            this.source.write(oprot);
            oprot.writeFieldEnd();
        }
        if (this.sourceServicesHash != null) {
            oprot.writeFieldBegin(SOURCE_SERVICES_HASH_FIELD_DESC);
            oprot.writeString(this.sourceServicesHash);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldBegin(CONNECTION_INFO_VERSION_FIELD_DESC);
        oprot.writeI32(this.connectionInfoVersion);
        oprot.writeFieldEnd();
        // The stop field is what ends the read loop on the receiving side.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    /**
     * Prints all four fields separated by ", ", showing nulls as "null". For example, an empty
     * object prints "ConnectionInfo(destination:null, source:null, sourceServicesHash:null,
     * connectionInfoVersion:0)". Devices are printed through their own toString.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer("ConnectionInfo(");
        boolean first = true;
        sb.append("destination:");
        if (this.destination == null) {
            sb.append("null");
        } else {
            sb.append(this.destination);
        }
        boolean first2 = false;
        if (!false) {
            sb.append(", ");
        }
        sb.append("source:");
        if (this.source == null) {
            sb.append("null");
        } else {
            sb.append(this.source);
        }
        if (!first2) {
            sb.append(", ");
        }
        sb.append("sourceServicesHash:");
        if (this.sourceServicesHash == null) {
            sb.append("null");
        } else {
            sb.append(this.sourceServicesHash);
        }
        if (!first2) {
            sb.append(", ");
        }
        sb.append("connectionInfoVersion:");
        sb.append(this.connectionInfoVersion);
        first = false;
        sb.append(")");
        return sb.toString();
    }

    /**
     * Checks nothing, so neither read nor write rejects missing fields, but both still call it at
     * their fixed points.
     */
    public void validate() throws TException {
    }
}
