/*
 * Holds one discovered service endpoint: the device it runs on, the service description, and a
 * list of channel id strings. Each field is optional and counts as unset when null. The class
 * encodes itself as a Thrift struct with those fields as ids 1 to 3, reads them back while
 * skipping anything it does not recognize, and travels in lists inside ServiceDiscoveryCb's
 * servicesUpdate call. Equality, hashing and ordering all treat an unset field as different from
 * any set value and visit the fields in the same order: device, description, channel ids.
 */
package com.amazon.whisperlink.service;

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

public class ServiceEndpointData implements Serializable, ThriftStruct {
    public ServiceEndpointData() {
    }

    /**
     * Stores the given references as they are, so the caller's list and objects are shared with
     * this instance.
     */
    public ServiceEndpointData(
        Device device,
        Description serviceDescription,
        List<String> channelIds) {
        this();
        this.device = device;
        this.serviceDescription = serviceDescription;
        this.channelIds = channelIds;
    }

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public ServiceEndpointData(ServiceEndpointData other) {
        // Device and Description go through their own copy constructors; the channel list is
        // rebuilt as a new list of the same String objects. A null other throws
        // NullPointerException.
        if (other.isSetDevice()) {
            this.device = new Device(other.device);
        }
        if (other.isSetServiceDescription()) {
            this.serviceDescription = new Description(other.serviceDescription);
        }
        if (other.isSetChannelIds()) {
            List<String> copiedChannelIds = new ArrayList<String>();
            for (String otherElement : other.channelIds) {
                copiedChannelIds.add(otherElement);
            }
            this.channelIds = copiedChannelIds;
        }
    }

    public ServiceEndpointData deepCopy() {
        return new ServiceEndpointData(this);
    }

    /**
     * Because set-ness is just non-null, nulling the fields makes all three unset.
     */
    public void clear() {
        this.device = null;
        this.serviceDescription = null;
        this.channelIds = null;
    }

    public Device device;

    public Description serviceDescription;

    public List<String> channelIds;

    /**
     * Type 12 marks a nested struct and type 15 a list; these ids must match the cases in read.
     */
    private static final TField DEVICE_FIELD_DESC = new TField("device", (byte)12, (short)1);
    private static final TField SERVICE_DESCRIPTION_FIELD_DESC = new TField("serviceDescription", (byte)12, (short)2);
    private static final TField CHANNEL_IDS_FIELD_DESC = new TField("channelIds", (byte)15, (short)3);

    public Device getDevice() {
        return this.device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    // Returns true if field device is set (has been assigned a value) and false otherwise
    public boolean isSetDevice() {
        return this.device != null;
    }

    /**
     * Passing true does nothing, because a field counts as set only when it holds a value; only
     * false has an effect, clearing the field.
     */
    public void setDeviceIsSet(boolean value) {
        if (!value) {
            this.device = null;
        }
    }

    public void unsetDevice() {
        this.device = null;
    }

    public Description getServiceDescription() {
        return this.serviceDescription;
    }

    public void setServiceDescription(Description serviceDescription) {
        this.serviceDescription = serviceDescription;
    }

    public boolean isSetServiceDescription() {
        return this.serviceDescription != null;
    }

    public void setServiceDescriptionIsSet(boolean value) {
        if (!value) {
            this.serviceDescription = null;
        }
    }

    public void unsetServiceDescription() {
        this.serviceDescription = null;
    }

    public int getChannelIdsSize() {
        return (this.channelIds == null) ? 0 : this.channelIds.size();
    }

    /**
     * Returns null rather than an empty iterator when the list is unset, unlike getChannelIdsSize,
     * which reports 0.
     */
    public Iterator<String> getChannelIdsIterator() {
        return (this.channelIds == null) ? null : this.channelIds.iterator();
    }

    /**
     * Creates the list on first use, so adding one element to an unset field makes the field set.
     */
    public void addToChannelIds(String elem) {
        if (this.channelIds == null) {
            this.channelIds = new ArrayList<String>();
        }
        this.channelIds.add(elem);
    }

    public List<String> getChannelIds() {
        return this.channelIds;
    }

    public void setChannelIds(List<String> channelIds) {
        this.channelIds = channelIds;
    }

    public boolean isSetChannelIds() {
        return this.channelIds != null;
    }

    public void setChannelIdsIsSet(boolean value) {
        if (!value) {
            this.channelIds = null;
        }
    }

    public void unsetChannelIds() {
        this.channelIds = null;
    }

    @Override
    public boolean equals(Object that) {
        if (that == null)
            return false;
        if (that instanceof ServiceEndpointData)
            return this.equals((ServiceEndpointData)that);
        return false;
    }

    /**
     * Two fields match when both are unset, or both are set and equal; one set and one unset makes
     * the objects differ. For example, a null channelIds does not equal an empty list.
     */
    public boolean equals(ServiceEndpointData that) {
        if (that == null)
            return false;

        boolean this_present_device = this.isSetDevice();
        boolean that_present_device = that.isSetDevice();
        if (this_present_device || that_present_device) {
            if (!(this_present_device && that_present_device))
                return false;
            if (!this.device.equals(that.device))
                return false;
        }

        boolean this_present_serviceDescription = this.isSetServiceDescription();
        boolean that_present_serviceDescription = that.isSetServiceDescription();
        if (this_present_serviceDescription || that_present_serviceDescription) {
            if (!(this_present_serviceDescription && that_present_serviceDescription))
                return false;
            if (!this.serviceDescription.equals(that.serviceDescription))
                return false;
        }

        boolean this_present_channelIds = this.isSetChannelIds();
        boolean that_present_channelIds = that.isSetChannelIds();
        if (this_present_channelIds || that_present_channelIds) {
            if (!(this_present_channelIds && that_present_channelIds))
                return false;
            if (!this.channelIds.equals(that.channelIds))
                return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Each field's presence flag is appended before its value, so unset and set fields hash
        // differently, in line with equals.
        HashCodeBuilder hcb = new HashCodeBuilder();

        boolean present_device = this.isSetDevice();
        hcb.append(present_device);
        if (present_device)
            hcb.append(this.device);

        boolean present_serviceDescription = this.isSetServiceDescription();
        hcb.append(present_serviceDescription);
        if (present_serviceDescription)
            hcb.append(this.serviceDescription);

        boolean present_channelIds = this.isSetChannelIds();
        hcb.append(present_channelIds);
        if (present_channelIds)
            hcb.append(this.channelIds);

        return hcb.toHashCode();
    }

    @Override
    public int compareTo(Object that) {
        if (!getClass().equals(that.getClass())) {
            return getClass().getName().compareTo(that.getClass().getName());
        }

        ServiceEndpointData other = (ServiceEndpointData)that;
        int lastComparison = 0;

        lastComparison = TBaseHelper.compareTo(this.isSetDevice(), other.isSetDevice());
        if (lastComparison != 0) {
            return lastComparison;
        }

        if (this.isSetDevice()) {
            lastComparison = this.device.compareTo(other.device);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }

        lastComparison = TBaseHelper.compareTo(this.isSetServiceDescription(), other.isSetServiceDescription());
        if (lastComparison != 0) {
            return lastComparison;
        }

        if (this.isSetServiceDescription()) {
            lastComparison = this.serviceDescription.compareTo(other.serviceDescription);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }

        lastComparison = TBaseHelper.compareTo(this.isSetChannelIds(), other.isSetChannelIds());
        if (lastComparison != 0) {
            return lastComparison;
        }

        if (this.isSetChannelIds()) {
            // The list comparison goes through TBaseHelper because List itself has no compareTo.
            lastComparison = TBaseHelper.compareTo(this.channelIds, other.channelIds);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }

        return 0;
    }

    @Override
    public void read(TProtocol iprot) throws TException {

        // Fields absent from the message keep their current values, so call clear first when
        // reading into a reused instance.
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            // type 0: stop
            if (field.type == 0) {
                break;
            }
            switch (field.id) {
            case 1: // DEVICE
                // type 12: struct
                if (field.type == 12) {
                    // A new Device is built each time field 1 appears, replacing any earlier
                    // value.
                    this.device = new Device();
                    this.device.read(iprot);
                }
                else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 2: // SERVICE_DESCRIPTION
                if (field.type == 12) {
                    this.serviceDescription = new Description();
                    this.serviceDescription.read(iprot);
                }
                else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 3: // CHANNEL_IDS
                // type 15: list
                if (field.type == 15) {
                    org.apache.thrift.protocol.TList list = iprot.readListBegin();
                    // Preallocated to the declared element count; each element is read as a
                    // string.
                    this.channelIds = new ArrayList<String>(list.size);
                    for (int i = 0; i < list.size; i++) {
                        String elem;
                        elem = iprot.readString();
                        this.channelIds.add(elem);
                    }
                    iprot.readListEnd();
                }
                else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            default:
                TProtocolUtil.skip(iprot, field.type);
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();

        // validate runs after every read and before every write; its body is empty, so no field is
        // required.
        validate();
    }

    @Override
    public void write(TProtocol oprot) throws TException {
        validate();

        oprot.writeStructBegin(new TStruct("ServiceEndpointData"));
        // Null fields are left out, so an instance with all three unset writes only the stop
        // marker.
        if (this.device != null) {
            oprot.writeFieldBegin(DEVICE_FIELD_DESC);
            this.device.write(oprot);
            oprot.writeFieldEnd();
        }
        if (this.serviceDescription != null) {
            oprot.writeFieldBegin(SERVICE_DESCRIPTION_FIELD_DESC);
            this.serviceDescription.write(oprot);
            oprot.writeFieldEnd();
        }
        if (this.channelIds != null) {
            oprot.writeFieldBegin(CHANNEL_IDS_FIELD_DESC);
            {
                // list<string>
                oprot.writeListBegin(new org.apache.thrift.protocol.TList((byte)11, this.channelIds.size()));
                for (String channelId : this.channelIds) {
                    oprot.writeString(channelId);
                }
                oprot.writeListEnd();
            }
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    @Override
    public String toString() {
        // Prints each field as its name and then its value or null, separated by commas. For
        // example, with only channels a and b set: ServiceEndpointData(device:null,
        // serviceDescription:null, channelIds:[a, b]).
        StringBuffer sb = new StringBuffer("ServiceEndpointData(");
        boolean first = true;

        sb.append("device:");
        if (this.device == null) {
            sb.append("null");
        }
        else {
            sb.append(this.device);
        }
        first = false;
        if (!first) sb.append(", ");
        sb.append("serviceDescription:");
        if (this.serviceDescription == null) {
            sb.append("null");
        }
        else {
            sb.append(this.serviceDescription);
        }
        first = false;
        if (!first) sb.append(", ");
        sb.append("channelIds:");
        if (this.channelIds == null) {
            sb.append("null");
        }
        else {
            sb.append(this.channelIds);
        }
        first = false;
        sb.append(")");
        return sb.toString();
    }

    /**
     * Called by read and write; it accepts every state, including all fields unset.
     */
    public void validate() throws TException {
    }

}
