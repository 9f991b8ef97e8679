/*
 * Holds one data-transfer session as a serializable Thrift struct. It carries an int id, a string
 * key, a long byte total, a nested DeviceCallback and a MIME type string. The two primitive fields
 * record presence in a two-slot boolean array, while each object field counts as present when it
 * is non-null. read fills the fields from a protocol stream by field id, and write emits them
 * under the same ids and type codes. equals, hashCode and compareTo give the struct value
 * semantics, but they treat the presence flags differently.
 */
package com.amazon.whisperlink.service.data;

import com.amazon.whisperlink.service.DeviceCallback;

import java.io.Serializable;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import com.amazon.whisperlink.thrift.ThriftStruct;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;

public class Session implements Serializable, ThriftStruct {
    /**
     * Each descriptor pairs a field name with its Thrift type code (8 is i32, 11 is string, 10 is
     * i64, 12 is struct) and a field id from 1 to 5. write emits these descriptors, and read
     * dispatches on the same ids and type codes, so an id or type changed here must also change in
     * read.
     */
    private static final TField SESSION_ID_FIELD_DESC = new TField("sessionId", (byte) 8, (short) 1);
    private static final TField DATA_KEY_FIELD_DESC = new TField("dataKey", (byte) 11, (short) 2);
    private static final TField TOTAL_BYTES_FIELD_DESC = new TField("totalBytes", (byte) 10, (short) 3);
    private static final TField DATA_EXPORTER_FIELD_DESC = new TField("dataExporter", (byte) 12, (short) 4);
    private static final TField MIME_TYPE_FIELD_DESC = new TField("mimeType", (byte) 11, (short) 5);
    /**
     * These are indexes into __isset_vector: slot 0 tracks sessionId and slot 1 tracks totalBytes.
     * A primitive cannot be null, so its presence needs a separate flag.
     */
    private static final int __SESSIONID_ISSET_ID = 0;
    private static final int __TOTALBYTES_ISSET_ID = 1;
    private boolean[] __isset_vector = new boolean[2];
    public String dataKey;
    public DeviceCallback dataExporter;
    public String mimeType;
    public int sessionId;
    public long totalBytes;

    /**
     * Copies presence flags and primitives directly and shares the immutable strings. The
     * DeviceCallback is rebuilt through its own copy constructor instead of sharing the reference.
     * A null argument throws NullPointerException at the first access to other.
     */
    public Session(Session other) {
        System.arraycopy(other.__isset_vector, 0, this.__isset_vector, 0, other.__isset_vector.length);
        this.sessionId = other.sessionId;
        if (other.dataKey != null) {
            this.dataKey = other.dataKey;
        }
        this.totalBytes = other.totalBytes;
        if (other.dataExporter != null) {
            this.dataExporter = new DeviceCallback(other.dataExporter);
        }
        if (other.mimeType != null) {
            this.mimeType = other.mimeType;
        }
    }

    public Session deepCopy() {
        return new Session(this);
    }

    /**
     * Returns the object to the state the no-argument constructor leaves: both flags false, both
     * numbers 0 and every reference null.
     */
    public void clear() {
        setSessionIdIsSet(false);
        this.sessionId = 0;
        this.dataKey = null;
        setTotalBytesIsSet(false);
        this.totalBytes = 0;
        this.dataExporter = null;
        this.mimeType = null;
    }

    public int getSessionId() {
        return this.sessionId;
    }

    /**
     * Storing a value also marks slot 0 present; compareTo reads that flag.
     */
    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
        this.__isset_vector[0] = true;
    }

    /**
     * Only the flag is cleared, so getSessionId still returns the last stored number, and write
     * still sends it.
     */
    public void unsetSessionId() {
        this.__isset_vector[0] = false;
    }

    public boolean isSetSessionId() {
        return this.__isset_vector[0];
    }

    public void setSessionIdIsSet(boolean value) {
        this.__isset_vector[0] = value;
    }

    public String getDataKey() {
        return this.dataKey;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    public void unsetDataKey() {
        this.dataKey = null;
    }

    public boolean isSetDataKey() {
        return this.dataKey != null;
    }

    /**
     * Presence of dataKey is derived from non-null, so passing true has no effect and only false
     * clears the value.
     */
    public void setDataKeyIsSet(boolean value) {
        if (!value) {
            this.dataKey = null;
        }
    }

    public long getTotalBytes() {
        return this.totalBytes;
    }

    /**
     * Storing a value also marks slot 1 present, which compareTo consults before it compares
     * totals.
     */
    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
        this.__isset_vector[1] = true;
    }

    /**
     * The stored total is kept, so getTotalBytes and write still see the old number after
     * unsetting.
     */
    public void unsetTotalBytes() {
        this.__isset_vector[1] = false;
    }

    public boolean isSetTotalBytes() {
        return this.__isset_vector[1];
    }

    public void setTotalBytesIsSet(boolean value) {
        this.__isset_vector[1] = value;
    }

    public DeviceCallback getDataExporter() {
        return this.dataExporter;
    }

    public void setDataExporter(DeviceCallback dataExporter) {
        this.dataExporter = dataExporter;
    }

    public void unsetDataExporter() {
        this.dataExporter = null;
    }

    public boolean isSetDataExporter() {
        return this.dataExporter != null;
    }

    public void setDataExporterIsSet(boolean value) {
        if (!value) {
            this.dataExporter = null;
        }
    }

    public String getMimeType() {
        return this.mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void unsetMimeType() {
        this.mimeType = null;
    }

    public boolean isSetMimeType() {
        return this.mimeType != null;
    }

    public void setMimeTypeIsSet(boolean value) {
        if (!value) {
            this.mimeType = null;
        }
    }

    /**
     * Returns false for null or for any non-Session object; otherwise it hands off to the typed
     * overload.
     */
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        if (that instanceof Session) {
            return equals((Session) that);
        }
        return false;
    }

    /**
     * sessionId and totalBytes are always compared by value, and their presence flags are never
     * read, so an unset field holding 0 equals a set field holding 0. For each object field, both
     * null counts as equal and exactly one null counts as unequal. For example, two sessions with
     * id 5, total 100 and every reference null are equal.
     */
    public boolean equals(Session that) {
        if (that == null) {
            return false;
        }
        boolean this_present_sessionId = true;
        boolean that_present_sessionId = true;
        // Both presence values are the constant true, so this block reduces to a plain comparison
        // of the two numbers.
        if (this_present_sessionId || that_present_sessionId) {
            if (!this_present_sessionId || !that_present_sessionId) {
                return false;
            }
            if (this.sessionId != that.sessionId) {
                return false;
            }
        }
        boolean this_present_dataKey = this.dataKey != null;
        boolean that_present_dataKey = that.dataKey != null;
        if (this_present_dataKey || that_present_dataKey) {
            if (!this_present_dataKey || !that_present_dataKey) {
                return false;
            }
            if (!this.dataKey.equals(that.dataKey)) {
                return false;
            }
        }
        boolean this_present_totalBytes = true;
        boolean that_present_totalBytes = true;
        if (this_present_totalBytes || that_present_totalBytes) {
            if (!this_present_totalBytes || !that_present_totalBytes) {
                return false;
            }
            if (this.totalBytes != that.totalBytes) {
                return false;
            }
        }
        boolean this_present_dataExporter = this.dataExporter != null;
        boolean that_present_dataExporter = that.dataExporter != null;
        if (this_present_dataExporter || that_present_dataExporter) {
            if (!this_present_dataExporter || !that_present_dataExporter) {
                return false;
            }
            if (!this.dataExporter.equals(that.dataExporter)) {
                return false;
            }
        }
        boolean this_present_mimeType = this.mimeType != null;
        boolean that_present_mimeType = that.mimeType != null;
        if (this_present_mimeType || that_present_mimeType) {
            if (!this_present_mimeType || !that_present_mimeType) {
                return false;
            }
            if (!this.mimeType.equals(that.mimeType)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Appends a presence boolean before each value, following the same field order and presence
     * rules as equals. Objects that equals treats as equal therefore feed the builder identical
     * input. The dataExporter contribution comes from that object's own hashCode.
     */
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();
        boolean present_sessionId = true;
        builder.append(present_sessionId);
        if (present_sessionId) {
            builder.append(this.sessionId);
        }
        boolean present_dataKey = this.dataKey != null;
        builder.append(present_dataKey);
        if (present_dataKey) {
            builder.append(this.dataKey);
        }
        boolean present_totalBytes = true;
        builder.append(present_totalBytes);
        if (present_totalBytes) {
            builder.append(this.totalBytes);
        }
        boolean present_dataExporter = this.dataExporter != null;
        builder.append(present_dataExporter);
        if (present_dataExporter) {
            builder.append(this.dataExporter);
        }
        boolean present_mimeType = this.mimeType != null;
        builder.append(present_mimeType);
        if (present_mimeType) {
            builder.append(this.mimeType);
        }
        return builder.toHashCode();
    }

    /**
     * Objects of different classes are ordered by class name. Otherwise fields are compared in id
     * order: for each field, presence is compared first, and because false sorts before true an
     * unset field sorts first. Values are compared only when both sides are present, and the first
     * nonzero result is returned. For example, an unset sessionId against a set one returns a
     * negative number. A null argument throws NullPointerException at getClass.
     */
    public int compareTo(Object otherObject) {
        if (!getClass().equals(otherObject.getClass())) {
            return getClass().getName().compareTo(otherObject.getClass().getName());
        }
        Session typedOther = (Session) otherObject;
        int lastComparison = TBaseHelper.compareTo(this.__isset_vector[0], typedOther.__isset_vector[0]);
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (this.__isset_vector[0]) {
            lastComparison = TBaseHelper.compareTo(this.sessionId, typedOther.sessionId);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = TBaseHelper.compareTo(this.dataKey != null, typedOther.dataKey != null);
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (this.dataKey != null) {
            lastComparison = TBaseHelper.compareTo(this.dataKey, typedOther.dataKey);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = TBaseHelper.compareTo(this.__isset_vector[1], typedOther.__isset_vector[1]);
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (this.__isset_vector[1]) {
            lastComparison = TBaseHelper.compareTo(this.totalBytes, typedOther.totalBytes);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = TBaseHelper.compareTo(this.dataExporter != null, typedOther.dataExporter != null);
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (this.dataExporter != null) {
            // Ordering within the nested struct is left to DeviceCallback's own compareTo.
            lastComparison = this.dataExporter.compareTo(typedOther.dataExporter);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = TBaseHelper.compareTo(this.mimeType != null, typedOther.mimeType != null);
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (this.mimeType != null) {
            lastComparison = TBaseHelper.compareTo(this.mimeType, typedOther.mimeType);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }

    /**
     * Reads field headers until the stop marker (type 0). Each known id is accepted only with its
     * expected type code; a mismatched type or an unknown id is skipped, which keeps the stream
     * aligned for the next header. Fields missing from the stream keep whatever value this object
     * held before, so reusing an object may need clear first.
     */
    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            if (field.type == 0) {
                iprot.readStructEnd();
                validate();
                return;
            }
            switch (field.id) {
                case 1:
                    if (field.type != 8) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.sessionId = iprot.readI32();
                        // The value is assigned directly rather than through setSessionId, so the
                        // flag has to be set here as well.
                        this.__isset_vector[0] = true;
                        break;
                    }
                case 2:
                    if (field.type != 11) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.dataKey = iprot.readString();
                        break;
                    }
                case 3:
                    if (field.type != 10) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.totalBytes = iprot.readI64();
                        this.__isset_vector[1] = true;
                        break;
                    }
                case 4:
                    if (field.type != 12) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        // A fresh DeviceCallback consumes its own nested struct from the same
                        // protocol, up to that struct's stop marker.
                        this.dataExporter = new DeviceCallback();
                        this.dataExporter.read(iprot);
                        break;
                    }
                case 5:
                    if (field.type != 11) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.mimeType = iprot.readString();
                        break;
                    }
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
            }
            // Closes every field, including skipped ones, before the next header is read.
            iprot.readFieldEnd();
        }
    }

    /**
     * sessionId and totalBytes are always written, even when their flags are clear, so an unset
     * value goes out as its current number. Object fields are written only when they are non-null.
     * The trailing stop marker is what ends the read loop on the other side.
     */
    public void write(TProtocol oprot) throws TException {
        validate();
        oprot.writeStructBegin(new TStruct("Session"));
        oprot.writeFieldBegin(SESSION_ID_FIELD_DESC);
        oprot.writeI32(this.sessionId);
        oprot.writeFieldEnd();
        if (this.dataKey != null) {
            oprot.writeFieldBegin(DATA_KEY_FIELD_DESC);
            oprot.writeString(this.dataKey);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldBegin(TOTAL_BYTES_FIELD_DESC);
        oprot.writeI64(this.totalBytes);
        oprot.writeFieldEnd();
        if (this.dataExporter != null) {
            oprot.writeFieldBegin(DATA_EXPORTER_FIELD_DESC);
            this.dataExporter.write(oprot);
            oprot.writeFieldEnd();
        }
        if (this.mimeType != null && this.mimeType != null) {
            oprot.writeFieldBegin(MIME_TYPE_FIELD_DESC);
            oprot.writeString(this.mimeType);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    public void validate() throws TException {
    }

    /**
     * Null dataKey and dataExporter print as "null", whereas the mimeType segment, including its
     * separator, appears only when mimeType is non-null.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer("Session(");
        buffer.append("sessionId:");
        buffer.append(this.sessionId);
        buffer.append(", ");
        buffer.append("dataKey:");
        if (this.dataKey == null) {
            buffer.append("null");
        } else {
            buffer.append(this.dataKey);
        }
        buffer.append(", ");
        buffer.append("totalBytes:");
        buffer.append(this.totalBytes);
        buffer.append(", ");
        buffer.append("dataExporter:");
        if (this.dataExporter == null) {
            buffer.append("null");
        } else {
            buffer.append(this.dataExporter);
        }
        if (this.mimeType != null) {
            buffer.append(", ");
            buffer.append("mimeType:");
            if (this.mimeType == null) {
                buffer.append("null");
            } else {
                buffer.append(this.mimeType);
            }
        }
        buffer.append(")");
        return buffer.toString();
    }

    public Session() {
    }

    /**
     * Marks both primitive fields present. mimeType is left null, so write omits it until
     * setMimeType is called.
     */
    public Session(int sessionId, String dataKey, long totalBytes, DeviceCallback dataExporter) {
        this();
        this.sessionId = sessionId;
        this.__isset_vector[0] = true;
        this.dataKey = dataKey;
        this.totalBytes = totalBytes;
        this.__isset_vector[1] = true;
        this.dataExporter = dataExporter;
    }
}
