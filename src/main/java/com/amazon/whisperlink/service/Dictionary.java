/*
 * Holds a Thrift struct made of a 16-bit version (field 1) and a string-to-string map (field 2),
 * with read and write converting it to and from a protocol stream. Version presence is tracked in
 * a one-slot flag array, while entries count as present only when the map is non-null. write emits
 * the version every time, regardless of its flag, so a struct that went through write and read
 * always comes back with the version marked set. equals and hashCode compare the version value and
 * the entries, while compareTo also orders by the version flag.
 */
package com.amazon.whisperlink.service;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import com.amazon.whisperlink.thrift.ThriftStruct;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;

public class Dictionary implements Serializable, ThriftStruct {
    /**
     * Slot of the version flag; the methods below index the array with the literal 0.
     */
    private static final int __VERSION_ISSET_ID = 0;
    /**
     * Type 13 is MAP and type 6 is I16; the ids 1 and 2 are what read dispatches on.
     */
    private static final TField ENTRIES_FIELD_DESC = new TField("entries", (byte) 13, (short) 2);
    private static final TField VERSION_FIELD_DESC = new TField("version", (byte) 6, (short) 1);
    /**
     * One slot, because version is the only primitive field whose presence must be recorded
     * separately.
     */
    private boolean[] __isset_vector;

    public Map<String, String> entries;
    public short version;

    public Dictionary() {
        this.__isset_vector = new boolean[1];
    }

    /**
     * Marks the version as set, so this constructor always yields a struct whose version counts as
     * present.
     */
    public Dictionary(short version, Map<String, String> entries) {
        this();
        this.version = version;
        setVersionIsSet(true);
        this.entries = entries;
    }

    /**
     * Copy constructor: the flag array is copied and the entries go into a new HashMap, so later
     * puts on either map do not affect the other; the strings themselves are shared.
     */
    public Dictionary(Dictionary other) {
        this.__isset_vector = new boolean[1];
        System.arraycopy(other.__isset_vector, 0, this.__isset_vector, 0, other.__isset_vector.length);
        this.version = other.version;
        if (other.entries != null) {
            Map<String, String> __this__entries = new HashMap();
            for (Entry<String, String> other_element : other.entries.entrySet()) {
                __this__entries.put((String) other_element.getKey(), (String) other_element.getValue());
            }
            this.entries = __this__entries;
        }
    }

    public Dictionary deepCopy() {
        return new Dictionary(this);
    }

    /**
     * Returns the struct to the state of the no-argument constructor: flag false, version 0 and
     * entries null.
     */
    public void clear() {
        setVersionIsSet(false);
        this.version = (short) 0;
        this.entries = null;
    }

    public short getVersion() {
        return this.version;
    }

    public void setVersion(short version) {
        this.version = version;
        setVersionIsSet(true);
    }

    /**
     * Clears only the flag; the old value stays in version and is still written and still counts
     * in equals.
     */
    public void unsetVersion() {
        this.__isset_vector[0] = false;
    }

    public boolean isSetVersion() {
        return this.__isset_vector[0];
    }

    public void setVersionIsSet(boolean value) {
        this.__isset_vector[0] = value;
    }

    /**
     * Returns 0 when entries is null, so callers can size without a null check.
     */
    public int getEntriesSize() {
        return this.entries == null ? 0 : this.entries.size();
    }

    /**
     * Creates the map on first use; putting an existing key replaces its value.
     */
    public void putToEntries(String key, String val) {
        if (this.entries == null) {
            this.entries = new HashMap();
        }
        this.entries.put(key, val);
    }

    /**
     * Returns the live map, so changes made through it alter this struct.
     */
    public Map<String, String> getEntries() {
        return this.entries;
    }

    public void setEntries(Map<String, String> entries) {
        this.entries = entries;
    }

    public void unsetEntries() {
        this.entries = null;
    }

    public boolean isSetEntries() {
        return this.entries != null;
    }

    /**
     * Passing true does nothing; only false has an effect, dropping the entries.
     */
    public void setEntriesIsSet(boolean value) {
        if (!value) {
            this.entries = null;
        }
    }

    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        if (that instanceof Dictionary) {
            return equals((Dictionary) that);
        }
        return false;
    }

    /**
     * The version is compared whatever its flag says, e.g. an unset version 0 equals a set version
     * 0; a null map and an empty map are not equal.
     */
    public boolean equals(Dictionary that) {
        if (that == null) {
            return false;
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
        boolean this_present_entries = this.entries != null;
        boolean that_present_entries = that.entries != null;
        if (!this_present_entries && !that_present_entries) {
            return true;
        }
        if (this_present_entries && that_present_entries) {
            return this.entries.equals(that.entries);
        }
        return false;
    }

    /**
     * Hashes the same parts equals compares: version, then whether entries is present, then the
     * map, so equal structs hash alike.
     */
    public int hashCode() {
        HashCodeBuilder hb = new HashCodeBuilder();
        hb.append(true);
        if (true) {
            hb.append(this.version);
        }
        hb.append(this.entries != null);
        if (this.entries != null) {
            hb.append(this.entries);
        }
        return hb.toHashCode();
    }

    /**
     * Objects of different classes are ordered by class name; otherwise by version flag, then
     * version, then entry presence, then the maps, so two structs that are equal by equals can
     * still differ here when only one version flag is set.
     */
    public int compareTo(Object otherObject) {
        if (!getClass().equals(otherObject.getClass())) {
            return getClass().getName().compareTo(otherObject.getClass().getName());
        }
        Dictionary other = (Dictionary) otherObject;
        int lastComparison = TBaseHelper.compareTo(this.__isset_vector[0], other.__isset_vector[0]);
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (this.__isset_vector[0]) {
            lastComparison = TBaseHelper.compareTo(this.version, other.version);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = TBaseHelper.compareTo(this.entries != null, other.entries != null);
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (this.entries != null) {
            lastComparison = TBaseHelper.compareTo(this.entries, other.entries);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }

    /**
     * Reads fields until the STOP marker and calls validate at the end; fields with a mismatched
     * type or unknown id are skipped, leaving the current value unchanged.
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
            TMap _map0;
            switch (field.id) {
                case (short) 1:
                    if (field.type != (byte) 6) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    }
                    // Only a successfully read I16 sets the flag, so a skipped version field
                    // leaves it as before.
                    this.version = iprot.readI16();
                    setVersionIsSet(true);
                    break;
                case (short) 2:
                    if (field.type != (byte) 13) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    }
                    _map0 = iprot.readMapBegin();
                    // Capacity is twice the declared count, e.g. 4 entries give 8; a repeated key
                    // keeps the last value.
                    this.entries = new HashMap(_map0.size * 2);
                    for (int _i1 = 0; _i1 < _map0.size; _i1++) {
                        String _key2 = iprot.readString();
                        this.entries.put(_key2, iprot.readString());
                    }
                    iprot.readMapEnd();
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
            }
            iprot.readFieldEnd();
        }
    }

    /**
     * The version field is written every time, even with its flag false, while entries are written
     * only when non-null.
     */
    public void write(TProtocol oprot) throws TException {
        validate();
        oprot.writeStructBegin(new TStruct("Dictionary"));
        oprot.writeFieldBegin(VERSION_FIELD_DESC);
        oprot.writeI16(this.version);
        oprot.writeFieldEnd();
        if (this.entries != null) {
            oprot.writeFieldBegin(ENTRIES_FIELD_DESC);
            // Both key and value are declared as type 11 STRING, and the count from size() tells
            // the reader how many pairs follow.
            oprot.writeMapBegin(new TMap((byte) 11, (byte) 11, this.entries.size()));
            for (Entry<String, String> _iter3 : this.entries.entrySet()) {
                oprot.writeString((String) _iter3.getKey());
                oprot.writeString((String) _iter3.getValue());
            }
            oprot.writeMapEnd();
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    /**
     * Always prints the version, and prints null for absent entries, e.g. Dictionary(version:2,
     * entries:null).
     */
    public String toString() {
        StringBuffer sb = new StringBuffer("Dictionary(");
        boolean first = true;
        sb.append("version:");
        sb.append(this.version);
        first = false;
        if (!false) {
            sb.append(", ");
        }
        sb.append("entries:");
        if (this.entries == null) {
            sb.append("null");
        } else {
            sb.append(this.entries);
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Has no checks, so read and write accept a struct in any state, including one with null
     * entries.
     */
    public void validate() throws TException {
    }
}
