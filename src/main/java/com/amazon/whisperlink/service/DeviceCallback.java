/*
 * Holds a device, a callback service description and two optional strings, and moves them to and
 * from a Thrift protocol stream. read fills the fields from tagged input and skips what it does
 * not expect. write emits only the non-null fields, each under the id and type byte of its static
 * descriptor, so a value written and read back has the same fields set. A field counts as set
 * exactly when it is non-null, and equals, hashCode, compareTo and toString all rely on the isSet
 * checks. validate is called at the end of read and at the start of write, so a check added there
 * guards both directions.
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

public class DeviceCallback implements Serializable, ThriftStruct {
    /**
     * Each descriptor pairs a field's name with the type byte and short id that write emits and
     * that read's switch matches. The ids 1 to 4 identify the fields on the wire, so changing one
     * makes data already written unreadable as that field.
     */
    private static final TField DEVICE_FIELD_DESC;
    private static final TField CALLBACK_SERVICE_FIELD_DESC;
    private static final TField COMM_CHANNEL_ID_FIELD_DESC;
    private static final TField CONN_INFO_FIELD_DESC;
    /**
     * Every field is public and optional: null means unset, and any of them may be null after
     * construction or after read.
     */
    public Device device;
    public Description callbackService;
    public String commChannelId;
    public String connInfo;

    public DeviceCallback() {
    }

    /**
     * Sets only the two struct fields, so commChannelId and connInfo stay null and write leaves
     * them out.
     */
    public DeviceCallback(Device device, Description callbackService) {
        this();
        this.device = device;
        this.callbackService = callbackService;
    }

    /**
     * Copies device and callbackService through their own copy constructors, so the new instance
     * does not share those objects. The two strings are shared by reference, which Java string
     * immutability makes harmless. Fields unset in other stay null here, and a null other throws a
     * NullPointerException at the first isSet call.
     */
    public DeviceCallback(DeviceCallback other) {
        if (other.isSetDevice()) {
            this.device = new Device(other.device);
        }

        if (other.isSetCallbackService()) {
            this.callbackService = new Description(other.callbackService);
        }

        if (other.isSetCommChannelId()) {
            this.commChannelId = other.commChannelId;
        }

        if (other.isSetConnInfo()) {
            this.connInfo = other.connInfo;
        }

    }

    /**
     * Returns an independent copy built by the copy constructor above.
     */
    public DeviceCallback deepCopy() {
        return new DeviceCallback(this);
    }

    /**
     * Resets all four fields to null, which is the same state the no-argument constructor leaves.
     */
    public void clear() {
        this.device = null;
        this.callbackService = null;
        this.commChannelId = null;
        this.connInfo = null;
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
     * Only false has an effect, and it clears device. True does nothing, because the set state
     * comes from the field being non-null and no value is supplied here.
     */
    public void setDeviceIsSet(boolean value) {
        if (!value) {
            this.device = null;
        }

    }

    public Description getCallbackService() {
        return this.callbackService;
    }

    public void setCallbackService(Description callbackService) {
        this.callbackService = callbackService;
    }

    public void unsetCallbackService() {
        this.callbackService = null;
    }

    public boolean isSetCallbackService() {
        return this.callbackService != null;
    }

    /**
     * As with setDeviceIsSet, true does nothing and false clears the field.
     */
    public void setCallbackServiceIsSet(boolean value) {
        if (!value) {
            this.callbackService = null;
        }

    }

    public String getCommChannelId() {
        return this.commChannelId;
    }

    public void setCommChannelId(String commChannelId) {
        this.commChannelId = commChannelId;
    }

    public void unsetCommChannelId() {
        this.commChannelId = null;
    }

    public boolean isSetCommChannelId() {
        return this.commChannelId != null;
    }

    public void setCommChannelIdIsSet(boolean value) {
        if (!value) {
            this.commChannelId = null;
        }

    }

    public String getConnInfo() {
        return this.connInfo;
    }

    public void setConnInfo(String connInfo) {
        this.connInfo = connInfo;
    }

    public void unsetConnInfo() {
        this.connInfo = null;
    }

    public boolean isSetConnInfo() {
        return this.connInfo != null;
    }

    public void setConnInfoIsSet(boolean value) {
        if (!value) {
            this.connInfo = null;
        }

    }

    /**
     * Delegates to the typed overload for any DeviceCallback; null or any other type gives false.
     */
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        } else {
            return that instanceof DeviceCallback ? this.equals((DeviceCallback) that) : false;
        }
    }

    /**
     * Compares the fields in declaration order. A field unset on both sides counts as equal, a
     * field set on just one side returns false, and a field set on both sides is compared with
     * equals. For example, two instances with equal devices and services, but commChannelId null
     * in one and "a" in the other, are unequal at the third check.
     */
    public boolean equals(DeviceCallback that) {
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

            boolean this_present_callbackService = this.isSetCallbackService();
            boolean that_present_callbackService = that.isSetCallbackService();
            if (this_present_callbackService || that_present_callbackService) {
                if (!this_present_callbackService || !that_present_callbackService) {
                    return false;
                }

                if (!this.callbackService.equals(that.callbackService)) {
                    return false;
                }
            }

            boolean this_present_commChannelId = this.isSetCommChannelId();
            boolean that_present_commChannelId = that.isSetCommChannelId();
            if (this_present_commChannelId || that_present_commChannelId) {
                if (!this_present_commChannelId || !that_present_commChannelId) {
                    return false;
                }

                if (!this.commChannelId.equals(that.commChannelId)) {
                    return false;
                }
            }

            boolean this_present_connInfo = this.isSetConnInfo();
            boolean that_present_connInfo = that.isSetConnInfo();
            if (this_present_connInfo || that_present_connInfo) {
                if (!this_present_connInfo || !that_present_connInfo) {
                    return false;
                }

                if (!this.connInfo.equals(that.connInfo)) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Appends each field's presence flag before its value so the hash agrees with equals: an unset
     * field contributes only false, and equal instances build the same sequence.
     */
    public int hashCode() {
        HashCodeBuilder hcb = new HashCodeBuilder();
        boolean present_device = this.isSetDevice();
        hcb.append(present_device);
        if (present_device) {
            hcb.append(this.device);
        }

        boolean present_callbackService = this.isSetCallbackService();
        hcb.append(present_callbackService);
        if (present_callbackService) {
            hcb.append(this.callbackService);
        }

        boolean present_commChannelId = this.isSetCommChannelId();
        hcb.append(present_commChannelId);
        if (present_commChannelId) {
            hcb.append(this.commChannelId);
        }

        boolean present_connInfo = this.isSetConnInfo();
        hcb.append(present_connInfo);
        if (present_connInfo) {
            hcb.append(this.connInfo);
        }

        return hcb.toHashCode();
    }

    /**
     * Orders by class name when the classes differ, and otherwise field by field in declaration
     * order, returning the first nonzero result. For each field the presence flags are compared
     * first through TBaseHelper, which puts an unset field before a set one. Values are compared
     * only when both are set. A null argument throws a NullPointerException from getClass.
     */
    public int compareTo(Object otherObject) {
        if (!this.getClass().equals(otherObject.getClass())) {
            return this.getClass().getName().compareTo(otherObject.getClass().getName());
        } else {
            DeviceCallback typedOther = (DeviceCallback) otherObject;
            int lastComparison = TBaseHelper.compareTo(this.isSetDevice(), typedOther.isSetDevice());
            if (lastComparison != 0) {
                return lastComparison;
            } else {
                if (this.isSetDevice()) {
                    // Device order comes from Device.compareTo, while the two strings below are
                    // compared through TBaseHelper.
                    lastComparison = this.device.compareTo(typedOther.device);
                    if (lastComparison != 0) {
                        return lastComparison;
                    }
                }

                lastComparison = TBaseHelper.compareTo(this.isSetCallbackService(), typedOther.isSetCallbackService());
                if (lastComparison != 0) {
                    return lastComparison;
                } else {
                    if (this.isSetCallbackService()) {
                        lastComparison = this.callbackService.compareTo(typedOther.callbackService);
                        if (lastComparison != 0) {
                            return lastComparison;
                        }
                    }

                    lastComparison = TBaseHelper.compareTo(this.isSetCommChannelId(), typedOther.isSetCommChannelId());
                    if (lastComparison != 0) {
                        return lastComparison;
                    } else {
                        if (this.isSetCommChannelId()) {
                            lastComparison = TBaseHelper.compareTo(this.commChannelId, typedOther.commChannelId);
                            if (lastComparison != 0) {
                                return lastComparison;
                            }
                        }

                        lastComparison = TBaseHelper.compareTo(this.isSetConnInfo(), typedOther.isSetConnInfo());
                        if (lastComparison != 0) {
                            return lastComparison;
                        } else {
                            if (this.isSetConnInfo()) {
                                lastComparison = TBaseHelper.compareTo(this.connInfo, typedOther.connInfo);
                                if (lastComparison != 0) {
                                    return lastComparison;
                                }
                            }

                            return 0;
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads into this instance without clearing it first, so any field absent from the input keeps
     * the value it already held. Call clear beforehand to get only the input's fields.
     */
    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();

        while (true) {
            TField schemeField = iprot.readFieldBegin();
            // A type byte of zero is the stop marker; apart from an exception thrown by the
            // protocol, this is the loop's only exit.
            if (schemeField.type == 0) {
                iprot.readStructEnd();
                this.validate();
                return;
            }

            // Dispatches on c, which matches the short ids 1 to 4 given to the descriptors in the
            // static block. An unknown id falls to the default branch and is passed to TProtocolUtil.skip, so
            // extra fields in the input are dropped instead of failing the read.
            switch (schemeField.id) {
                case 1:
                    // The 12 here must match the byte in DEVICE_FIELD_DESC. If the input has id 1
                    // with any other byte, the value is passed to TProtocolUtil.skip and device is left as it
                    // was.
                    if (schemeField.type == 12) {
                        // A fresh Device is created for each occurrence, so a repeated id 1 in the
                        // input replaces the earlier value instead of merging with it.
                        this.device = new Device();
                        this.device.read(iprot);
                        break;
                    }

                    TProtocolUtil.skip(iprot, schemeField.type);
                    break;
                case 2:
                    if (schemeField.type == 12) {
                        this.callbackService = new Description();
                        this.callbackService.read(iprot);
                        break;
                    }

                    TProtocolUtil.skip(iprot, schemeField.type);
                    break;
                case 3:
                    // Ids 3 and 4 are read as plain strings, and a repeated id simply overwrites
                    // the earlier string.
                    if (schemeField.type == 11) {
                        this.commChannelId = iprot.readString();
                        break;
                    }

                    TProtocolUtil.skip(iprot, schemeField.type);
                    break;
                case 4:
                    if (schemeField.type == 11) {
                        this.connInfo = iprot.readString();
                        break;
                    }

                    TProtocolUtil.skip(iprot, schemeField.type);
                    break;
                default:
                    TProtocolUtil.skip(iprot, schemeField.type);
            }

            // readFieldEnd runs after every field, including skipped ones, so the protocol is
            // positioned at the next field header.
            iprot.readFieldEnd();
        }
    }

    /**
     * Writes fields in id order 1 to 4, followed by the stop marker that read waits for. read
     * accepts the fields in any order.
     */
    public void write(TProtocol oprot) throws TException {
        this.validate();
        oprot.writeStructBegin(new TStruct("DeviceCallback"));
        // A null device is left out entirely, so a reader then keeps whatever device it already
        // held.
        if (this.device != null) {
            oprot.writeFieldBegin(DEVICE_FIELD_DESC);
            this.device.write(oprot);
            oprot.writeFieldEnd();
        }

        if (this.callbackService != null) {
            oprot.writeFieldBegin(CALLBACK_SERVICE_FIELD_DESC);
            this.callbackService.write(oprot);
            oprot.writeFieldEnd();
        }

        if (this.commChannelId != null && this.isSetCommChannelId()) {
            oprot.writeFieldBegin(COMM_CHANNEL_ID_FIELD_DESC);
            oprot.writeString(this.commChannelId);
            oprot.writeFieldEnd();
        }

        if (this.connInfo != null && this.isSetConnInfo()) {
            oprot.writeFieldBegin(CONN_INFO_FIELD_DESC);
            oprot.writeString(this.connInfo);
            oprot.writeFieldEnd();
        }

        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    /**
     * Prints device and callbackService whether null or not, while the two strings appear only
     * when set. For example, with only commChannelId set to "x" the result is
     * DeviceCallback(device:null, callbackService:null, commChannelId:x).
     */
    public String toString() {
        StringBuffer sb = new StringBuffer("DeviceCallback(");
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

        sb.append("callbackService:");
        if (this.callbackService == null) {
            sb.append("null");
        } else {
            sb.append(this.callbackService);
        }

        first = false;
        if (this.isSetCommChannelId()) {
            if (!first) {
                sb.append(", ");
            }

            sb.append("commChannelId:");
            if (this.commChannelId == null) {
                sb.append("null");
            } else {
                sb.append(this.commChannelId);
            }

            first = false;
        }

        if (this.isSetConnInfo()) {
            if (!first) {
                sb.append(", ");
            }

            sb.append("connInfo:");
            if (this.connInfo == null) {
                sb.append("null");
            } else {
                sb.append(this.connInfo);
            }

            first = false;
        }

        sb.append(")");
        return sb.toString();
    }

    /**
     * Runs after read and before write and accepts every state, so neither direction rejects a
     * struct with fields missing.
     */
    public void validate() throws TException {
    }

    static {
        // read checks each id against these same type bytes, so changing a byte here without
        // changing read makes read skip that field.
        DEVICE_FIELD_DESC = new TField("device", (byte) 12, (short) 1);
        CALLBACK_SERVICE_FIELD_DESC = new TField("callbackService", (byte) 12, (short) 2);
        COMM_CHANNEL_ID_FIELD_DESC = new TField("commChannelId", (byte) 11, (short) 3);
        CONN_INFO_FIELD_DESC = new TField("connInfo", (byte) 11, (short) 4);
    }
}
