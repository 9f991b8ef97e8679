/*
 * Defines a Thrift service for extended property-change notifications that builds on
 * PropertyChangeCallback. Iface adds two handler methods: one takes a single changed Property and
 * the other takes a list of them. Each also carries the publishing Device, its Description and a
 * DeviceCallback. Client encodes a call as a CALL message with one of the args structs, flushes it
 * and returns without reading any reply. Processor reads the message name, decodes the matching
 * args struct and invokes the handler. Names it does not recognise go to the base processor, and a
 * decoding failure is answered with an exception message.
 */
package com.amazon.whisperlink.service.event;

import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.service.Device;
import com.amazon.whisperlink.service.DeviceCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.TServiceClientFactory;

public class ExtendedPropertyChangeCallback {

    /**
     * Both methods return nothing. Client writes the call and does not wait, and Processor writes
     * nothing back on success, so a handler's outcome never reaches the caller.
     */
    public interface Iface extends PropertyChangeCallback.Iface {
        void extendedPropertiesUpdated(Device device, Description description, List<Property> list, DeviceCallback deviceCallback) throws TException;

        void extendedPropertyUpdated(Device device, Description description, Property property, DeviceCallback deviceCallback) throws TException;
    }

    public static final class extendedPropertyUpdated_args implements Serializable {
        /**
         * Field ids run 1 to 4 in the order publishingDevice, publisher, changedProperty,
         * dataSource, and every field is a struct (type 12). Declaration order here differs from
         * id order; write emits fields in id order.
         */
        private static final TField CHANGED_PROPERTY_FIELD_DESC = new TField("changedProperty", (byte) 12, (short) 3);
        private static final TField DATA_SOURCE_FIELD_DESC = new TField("dataSource", (byte) 12, (short) 4);
        private static final TField PUBLISHER_FIELD_DESC = new TField("publisher", (byte) 12, (short) 2);
        private static final TField PUBLISHING_DEVICE_FIELD_DESC = new TField("publishingDevice", (byte) 12, (short) 1);
        public Property changedProperty;
        public DeviceCallback dataSource;
        public Description publisher;
        public Device publishingDevice;

        public extendedPropertyUpdated_args() {
        }

        /**
         * Loops over field headers until the stop marker, accepting each id only as a struct and
         * skipping anything else. Fields absent from the stream stay null. Unlike Session.read, no
         * validation runs at the end.
         */
        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    case (short) 1:
                        if (field.type != (byte) 12) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        } else {
                            // Each nested struct reads itself from the same protocol, consuming
                            // fields up to its own stop marker before this loop continues.
                            this.publishingDevice = new Device();
                            this.publishingDevice.read(iprot);
                            break;
                        }
                    case (short) 2:
                        if (field.type != (byte) 12) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        } else {
                            this.publisher = new Description();
                            this.publisher.read(iprot);
                            break;
                        }
                    case (short) 3:
                        if (field.type != (byte) 12) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        } else {
                            this.changedProperty = new Property();
                            this.changedProperty.read(iprot);
                            break;
                        }
                    case (short) 4:
                        if (field.type != (byte) 12) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        } else {
                            this.dataSource = new DeviceCallback();
                            this.dataSource.read(iprot);
                            break;
                        }
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        /**
         * Null fields are left out entirely, so after read on the receiving side they arrive as
         * null again.
         */
        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("extendedPropertyUpdated_args"));
            if (this.publishingDevice != null) {
                oprot.writeFieldBegin(PUBLISHING_DEVICE_FIELD_DESC);
                this.publishingDevice.write(oprot);
                oprot.writeFieldEnd();
            }
            if (this.publisher != null) {
                oprot.writeFieldBegin(PUBLISHER_FIELD_DESC);
                this.publisher.write(oprot);
                oprot.writeFieldEnd();
            }
            if (this.changedProperty != null) {
                oprot.writeFieldBegin(CHANGED_PROPERTY_FIELD_DESC);
                this.changedProperty.write(oprot);
                oprot.writeFieldEnd();
            }
            if (this.dataSource != null) {
                oprot.writeFieldBegin(DATA_SOURCE_FIELD_DESC);
                this.dataSource.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

        /**
         * Stores the given references as they are, with no copying, so later changes to those
         * objects before write are what gets sent.
         */
        public extendedPropertyUpdated_args(Device publishingDevice, Description publisher, Property changedProperty, DeviceCallback dataSource) {
            this.publishingDevice = publishingDevice;
            this.publisher = publisher;
            this.changedProperty = changedProperty;
            this.dataSource = dataSource;
        }
    }

    public static final class extendedPropertiesUpdated_args implements Serializable {
        /**
         * changedProperties is a list field (type 15); its elements are written as structs.
         */
        private static final TField CHANGED_PROPERTIES_FIELD_DESC = new TField("changedProperties", (byte) 15, (short) 3);
        private static final TField DATA_SOURCE_FIELD_DESC = new TField("dataSource", (byte) 12, (short) 4);
        private static final TField PUBLISHER_FIELD_DESC = new TField("publisher", (byte) 12, (short) 2);
        private static final TField PUBLISHING_DEVICE_FIELD_DESC = new TField("publishingDevice", (byte) 12, (short) 1);
        public List<Property> changedProperties;
        public DeviceCallback dataSource;
        public Description publisher;
        public Device publishingDevice;

        public extendedPropertiesUpdated_args() {
        }

        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                // _list0 is used only by the list case; it sits outside the switch so it is
                // declared once per loop pass.
                TList _list0;
                switch (field.id) {
                    case (short) 1:
                        if (field.type != (byte) 12) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        } else {
                            this.publishingDevice = new Device();
                            this.publishingDevice.read(iprot);
                            break;
                        }
                    case (short) 2:
                        if (field.type != (byte) 12) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        } else {
                            this.publisher = new Description();
                            this.publisher.read(iprot);
                            break;
                        }
                    case (short) 3:
                        if (field.type != (byte) 15) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        } else {
                            // The list header supplies the element count. The ArrayList is
                            // presized to it, and exactly that many Property structs are then read
                            // in order. A count of 0 gives an empty list, not null.
                            _list0 = iprot.readListBegin();
                            this.changedProperties = new ArrayList<>(_list0.size);
                            for (int _i2 = 0; _i2 < _list0.size; _i2++) {
                                Property _elem1 = new Property();
                                _elem1.read(iprot);
                                this.changedProperties.add(_elem1);
                            }
                            iprot.readListEnd();
                            break;
                        }
                    case (short) 4:
                        if (field.type != (byte) 12) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        } else {
                            this.dataSource = new DeviceCallback();
                            this.dataSource.read(iprot);
                            break;
                        }
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("extendedPropertiesUpdated_args"));
            if (this.publishingDevice != null) {
                oprot.writeFieldBegin(PUBLISHING_DEVICE_FIELD_DESC);
                this.publishingDevice.write(oprot);
                oprot.writeFieldEnd();
            }
            if (this.publisher != null) {
                oprot.writeFieldBegin(PUBLISHER_FIELD_DESC);
                this.publisher.write(oprot);
                oprot.writeFieldEnd();
            }
            if (this.changedProperties != null) {
                oprot.writeFieldBegin(CHANGED_PROPERTIES_FIELD_DESC);
                // The header declares struct elements and the list's current size, then elements
                // are written in iteration order. Every element must be non-null, since write is
                // called on each one.
                oprot.writeListBegin(new TList((byte) 12, this.changedProperties.size()));
                for (Property _iter3 : this.changedProperties) {
                    _iter3.write(oprot);
                }
                oprot.writeListEnd();
                oprot.writeFieldEnd();
            }
            if (this.dataSource != null) {
                oprot.writeFieldBegin(DATA_SOURCE_FIELD_DESC);
                this.dataSource.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

        public extendedPropertiesUpdated_args(Device publishingDevice, Description publisher, List<Property> changedProperties, DeviceCallback dataSource) {
            this.publishingDevice = publishingDevice;
            this.publisher = publisher;
            this.changedProperties = changedProperties;
            this.dataSource = dataSource;
        }
    }

    /**
     * Extends the base processor so method names from PropertyChangeCallback are still served.
     * iface_ keeps a typed reference for the two methods added here.
     */
    public static class Processor<I extends Iface> extends com.amazon.whisperlink.service.event.PropertyChangeCallback.Processor implements org.apache.thrift.TProcessor {
        private Iface iface_;

        /**
         * The same handler is passed to the base processor, so inherited and extended methods
         * reach one implementation.
         */
        public Processor(Iface iface) {
            super(iface);
            this.iface_ = iface;
        }

        public boolean process(TProtocol iprot, TProtocol oprot) throws TException {
            return process(iprot, oprot, null);
        }

        /**
         * A non-null msg lets a caller that has already consumed the message header dispatch
         * without reading it again; with null, the header is read here. Both known names return
         * true after the handler runs and write nothing to oprot, matching the one-way client. Any
         * other name is passed to the base processor with the same header, so nothing is read
         * twice.
         */
        public boolean process(TProtocol iprot, TProtocol oprot, TMessage msg) throws TException {
            if (msg == null) {
                msg = iprot.readMessageBegin();
            }
            int seqid = msg.seqid;
            TApplicationException appex;
            try {
                extendedPropertyUpdated_args args;
                if (msg.name.equals("extendedPropertyUpdated")) {
                    args = new extendedPropertyUpdated_args();
                    args.read(iprot);
                    // The input message is fully consumed before the handler runs, so the handler
                    // never sees a half-read stream.
                    iprot.readMessageEnd();
                    this.iface_.extendedPropertyUpdated(args.publishingDevice, args.publisher, args.changedProperty, args.dataSource);
                    return true;
                } else if (msg.name.equals("extendedPropertiesUpdated")) {
                    extendedPropertiesUpdated_args args2 = new extendedPropertiesUpdated_args();
                    args2.read(iprot);
                    iprot.readMessageEnd();
                    this.iface_.extendedPropertiesUpdated(args2.publishingDevice, args2.publisher, args2.changedProperties, args2.dataSource);
                    return true;
                } else {
                    return super.process(iprot, oprot, msg);
                }
            } catch (org.apache.thrift.protocol.TProtocolException e) {
                iprot.readMessageEnd();
                appex = new TApplicationException(7, e.getMessage());
                oprot.writeMessageBegin(new TMessage(msg.name, (byte) 3, seqid));
                appex.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return false;
            }
        }
    }

    /**
     * Uses the output protocol oprot_ and the sequence counter seqid_ inherited from the base
     * client, so both notification kinds and the base methods share one numbering.
     */
    public static class Client extends com.amazon.whisperlink.service.event.PropertyChangeCallback.Client implements Iface, org.apache.thrift.TServiceClient {

        public static class Factory implements TServiceClientFactory<Client> {
            /**
             * The single-protocol overload uses one protocol for both input and output.
             */
            public Client getClient(TProtocol prot) {
                return new Client(prot, prot);
            }

            public Client getClient(TProtocol iprot, TProtocol oprot) {
                return new Client(iprot, oprot);
            }
        }

        public Client(TProtocol iprot, TProtocol oprot) {
            super(iprot, oprot);
        }

        /**
         * Writes a CALL message (type 1) under a pre-incremented sequence number, so a counter at
         * 0 sends 1. The args struct and message end follow, and the flush pushes the message out
         * immediately. No response is read, so the method returns once the transport has flushed.
         */
        public void extendedPropertyUpdated(Device publishingDevice, Description publisher, Property changedProperty, DeviceCallback dataSource) throws TException {
            this.oprot_.writeMessageBegin(new TMessage("extendedPropertyUpdated", (byte) 1, ++this.seqid_));
            extendedPropertyUpdated_args args = new extendedPropertyUpdated_args(publishingDevice, publisher, changedProperty, dataSource);
            args.write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
        }

        public void extendedPropertiesUpdated(Device publishingDevice, Description publisher, List<Property> changedProperties, DeviceCallback dataSource) throws TException {
            // Same sequence as extendedPropertyUpdated, but the whole list goes in one message. A
            // null list is omitted from the args struct, not sent as empty.
            this.oprot_.writeMessageBegin(new TMessage("extendedPropertiesUpdated", (byte) 1, ++this.seqid_));
            extendedPropertiesUpdated_args args = new extendedPropertiesUpdated_args(publishingDevice, publisher, changedProperties, dataSource);
            args.write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
        }
    }
}
