/*
 * Defines the wire contract for a property broker service on Apache Thrift. It has a four-method
 * interface, a blocking client that encodes calls and decodes replies, a processor that dispatches
 * incoming calls to an Iface implementation, and one argument struct and one result struct per
 * method. A call flows from Client through an *_args struct written to the output protocol. The
 * Processor reads that struct, invokes the implementation, and sends back a *_result struct
 * holding a ResultCode, which the Client decodes and returns. Both sides pair a request with its
 * reply by sequence id, and every struct read loop skips fields whose id or type it does not
 * expect.
 */
package com.amazon.whisperlink.service.event;

import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.service.Device;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.TServiceClientFactory;

/**
 * Serves only as a namespace for the nested types; it has no fields or methods of its own.
 */
public class PropertyBroker {

    /**
     * Contract shared by Client, which forwards each call over the wire, and by whatever object is
     * handed to Processor, which receives the decoded calls. Every method returns a ResultCode and
     * may throw TException.
     */
    public interface Iface {

        public ResultCode registerProperties(Description publisher, List<Property> properties, Device sourceDevice) throws TException;

        public ResultCode registerExtendedProperties(Description publisher, List<Property> properties, Device sourceDevice) throws TException;

        /**
         * Unlike the other three methods, this one takes no property list, so its args struct
         * places sourceDevice at field id 2 rather than 3.
         */
        public ResultCode deregisterAllProperties(Description publisher, Device sourceDevice) throws TException;

        public ResultCode publisherPropertiesChanged(Description publisher, List<Property> changedProperties, Device sourceDevice) throws TException;

    }

    /**
     * Blocking client: each method writes one CALL message, flushes it, then reads the reply from
     * iprot_ before returning. Nothing is returned to the caller until that reply has been
     * consumed.
     */
    public static class Client implements Iface, org.apache.thrift.TServiceClient {
        /**
         * Input and output may be the same protocol object; Factory.getClient(TProtocol) passes
         * one object for both.
         */
        public Client(TProtocol iprot, TProtocol oprot) {
            iprot_ = iprot;
            oprot_ = oprot;
        }

        protected TProtocol iprot_;
        protected TProtocol oprot_;

        /**
         * Per-client counter, incremented before each request and compared with the reply's seqid.
         * It starts at 0, so the first call sends 1. It is read again after the reply arrives, so
         * if another call on the same Client incremented it between send and receive, the
         * comparison would fail. Past Integer.MAX_VALUE it wraps to a negative value, which still
         * matches because request and reply carry the same int.
         */
        protected int seqid_;

        public TProtocol getInputProtocol() {
            return this.iprot_;
        }

        public TProtocol getOutputProtocol() {
            return this.oprot_;
        }

        /**
         * Sends a CALL (message type 1) with a fresh seqid and blocks for the reply. It returns
         * the decoded ResultCode or throws TApplicationException. The other three client methods
         * follow the same steps with their own args and result types.
         */
        public ResultCode registerProperties(Description publisher, List<Property> properties, Device sourceDevice) throws TException {
            oprot_.writeMessageBegin(new TMessage("registerProperties", (byte) 1, ++seqid_));
            registerProperties_args args = new registerProperties_args();
            args.publisher = publisher;
            args.properties = properties;
            args.sourceDevice = sourceDevice;
            args.write(oprot_);
            oprot_.writeMessageEnd();
            // A buffered transport may hold the request until it is flushed. Reading first could
            // wait for a reply to a request that was never sent.
            oprot_.getTransport().flush();

            TMessage msg = iprot_.readMessageBegin();
            // Message type 3 is Thrift's EXCEPTION. The server sent a TApplicationException
            // instead of a result, such as the unknown-method reply written by Processor. It is
            // decoded, the message end is consumed, and it is rethrown.
            if (msg.type == 3) {
                TApplicationException x = TApplicationException.read(iprot_);
                iprot_.readMessageEnd();
                throw x;
            }
            // Code 4 is BAD_SEQUENCE_ID. Example: after two calls seqid_ is 2, so a reply tagged 1
            // is rejected here instead of being decoded as this call's result.
            if (msg.seqid != seqid_) {
                throw new TApplicationException(4,
                        "registerProperties failed: out of sequence response");
            }
            // The result body and message end are read before success is checked. This leaves the
            // input at the next message boundary even when the method throws below.
            registerProperties_result result = new registerProperties_result();
            result.read(iprot_);
            iprot_.readMessageEnd();
            // success stays null when the reply has no field 0 of type I32, or when the lookup of
            // the received number yields null.
            if (result.success != null) {
                return result.success;
            }
            // Code 5 is MISSING_RESULT: the reply was well formed but carried no usable
            // ResultCode, for example because the server implementation returned null.
            throw new TApplicationException(5,
                    "registerProperties failed: unknown result");
        }

        /**
         * Uses the same send, flush and reply-check sequence as registerProperties. Only the
         * method name and the args/result types differ. The two calls have identical argument
         * layouts, so the server can tell them apart only by the message name.
         */
        public ResultCode registerExtendedProperties(Description publisher, List<Property> properties, Device sourceDevice) throws TException {
            oprot_.writeMessageBegin(new TMessage("registerExtendedProperties", (byte) 1, ++seqid_));
            registerExtendedProperties_args args = new registerExtendedProperties_args();
            args.publisher = publisher;
            args.properties = properties;
            args.sourceDevice = sourceDevice;
            args.write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();

            TMessage msg = iprot_.readMessageBegin();
            if (msg.type == 3) {
                TApplicationException x = TApplicationException.read(iprot_);
                iprot_.readMessageEnd();
                throw x;
            }
            if (msg.seqid != seqid_) {
                throw new TApplicationException(4,
                        "registerExtendedProperties failed: out of sequence response");
            }
            registerExtendedProperties_result result = new registerExtendedProperties_result();
            result.read(iprot_);
            iprot_.readMessageEnd();
            if (result.success != null) {
                return result.success;
            }
            throw new TApplicationException(5,
                    "registerExtendedProperties failed: unknown result");
        }

        /**
         * Sends only publisher and sourceDevice. Otherwise it follows the same CALL, flush and
         * reply-check sequence as the other client methods.
         */
        public ResultCode deregisterAllProperties(Description publisher, Device sourceDevice) throws TException {
            oprot_.writeMessageBegin(new TMessage("deregisterAllProperties", (byte) 1, ++seqid_));
            deregisterAllProperties_args args = new deregisterAllProperties_args();
            args.publisher = publisher;
            args.sourceDevice = sourceDevice;
            args.write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();

            TMessage msg = iprot_.readMessageBegin();
            if (msg.type == 3) {
                TApplicationException x = TApplicationException.read(iprot_);
                iprot_.readMessageEnd();
                throw x;
            }
            if (msg.seqid != seqid_) {
                throw new TApplicationException(4,
                        "deregisterAllProperties failed: out of sequence response");
            }
            deregisterAllProperties_result result = new deregisterAllProperties_result();
            result.read(iprot_);
            iprot_.readMessageEnd();
            if (result.success != null) {
                return result.success;
            }
            throw new TApplicationException(5,
                    "deregisterAllProperties failed: unknown result");
        }

        /**
         * The list travels as field 2 under the name changedProperties. The checks on reply type,
         * seqid and missing success match those in registerProperties.
         */
        public ResultCode publisherPropertiesChanged(Description publisher, List<Property> changedProperties, Device sourceDevice) throws TException {
            oprot_.writeMessageBegin(new TMessage("publisherPropertiesChanged", (byte) 1, ++seqid_));
            publisherPropertiesChanged_args args = new publisherPropertiesChanged_args();
            args.publisher = publisher;
            args.changedProperties = changedProperties;
            args.sourceDevice = sourceDevice;
            args.write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();

            TMessage msg = iprot_.readMessageBegin();
            if (msg.type == 3) {
                TApplicationException x = TApplicationException.read(iprot_);
                iprot_.readMessageEnd();
                throw x;
            }
            if (msg.seqid != seqid_) {
                throw new TApplicationException(4,
                        "publisherPropertiesChanged failed: out of sequence response");
            }
            publisherPropertiesChanged_result result = new publisherPropertiesChanged_result();
            result.read(iprot_);
            iprot_.readMessageEnd();
            if (result.success != null) {
                return result.success;
            }
            throw new TApplicationException(5,
                    "publisherPropertiesChanged failed: unknown result");
        }

        /**
         * Implements TServiceClientFactory so library code can build Clients from protocols. The
         * one-argument form shares a single protocol for reading and writing.
         */
        public static class Factory implements TServiceClientFactory<Client> {
            public Factory() {
            }

            public Client getClient(TProtocol prot) {
                return new Client(prot, prot);
            }

            public Client getClient(TProtocol iprot, TProtocol oprot) {
                return new Client(iprot, oprot);
            }
        }

    }

    /**
     * Server side: reads one message per process call and dispatches it by method name to the
     * wrapped Iface. It answers with a REPLY (type 2) carrying the seqid the caller sent, which is
     * what the Client's sequence check expects.
     */
    public static class Processor<I extends Iface> implements org.apache.thrift.TProcessor {
        private Iface iface_;

        public Processor(Iface iface) {
            iface_ = iface;
        }

        /**
         * Passing null makes the three-argument form read the message header itself.
         */
        public boolean process(TProtocol iprot, TProtocol oprot) throws TException {
            return process(iprot, oprot, null);
        }

        /**
         * A non-null message means the caller has already consumed the header, which must not be
         * read again. Returns true after a result or an unknown-method exception is written, and
         * false after a protocol error. Any exception from the Iface other than TProtocolException
         * propagates to the caller with no reply written.
         */
        public boolean process(TProtocol iprot, TProtocol oprot, TMessage message) throws TException {
            if (message == null) {
                message = iprot.readMessageBegin();
            }
            int seqid = message.seqid;
            try {
                // Each branch reads the whole args struct and the message end before invoking the
                // implementation, so the input is at a message boundary while the handler runs.
                if (message.name.equals("registerProperties")) {
                    registerProperties_args args = new registerProperties_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    registerProperties_result result = new registerProperties_result();
                    // Whatever the implementation returns is stored, including null. A null
                    // success is written as an empty result, which the Client turns into a
                    // MISSING_RESULT error.
                    result.success = iface_.registerProperties(args.publisher, args.properties, args.sourceDevice);
                    // Echoes the request seqid in a message of type 2, REPLY.
                    oprot.writeMessageBegin(new TMessage("registerProperties", (byte) 2, seqid));
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                    return true;
                }

                if (message.name.equals("registerExtendedProperties")) {
                    registerExtendedProperties_args args = new registerExtendedProperties_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    registerExtendedProperties_result result = new registerExtendedProperties_result();
                    // Calls registerExtendedProperties on the implementation. On the wire the
                    // request differs from registerProperties only by its message name.
                    result.success = iface_.registerExtendedProperties(args.publisher, args.properties, args.sourceDevice);
                    oprot.writeMessageBegin(new TMessage("registerExtendedProperties", (byte) 2, seqid));
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                    return true;
                }

                if (message.name.equals("deregisterAllProperties")) {
                    deregisterAllProperties_args args = new deregisterAllProperties_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    deregisterAllProperties_result result = new deregisterAllProperties_result();
                    // There is no property list here; the args struct carries only publisher and
                    // sourceDevice.
                    result.success = iface_.deregisterAllProperties(args.publisher, args.sourceDevice);
                    oprot.writeMessageBegin(new TMessage("deregisterAllProperties", (byte) 2, seqid));
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                    return true;
                }

                if (message.name.equals("publisherPropertiesChanged")) {
                    publisherPropertiesChanged_args args = new publisherPropertiesChanged_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    publisherPropertiesChanged_result result = new publisherPropertiesChanged_result();
                    // The list arrives as changedProperties (field 2) and is passed to the
                    // implementation as read.
                    result.success = iface_.publisherPropertiesChanged(args.publisher, args.changedProperties, args.sourceDevice);
                    oprot.writeMessageBegin(new TMessage("publisherPropertiesChanged", (byte) 2, seqid));
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                    return true;
                }

                {
                    // Unknown method: skip its arguments and reply with an exception message
                    org.apache.thrift.protocol.TProtocolUtil.skip(iprot, (byte) 12);
                    // The arguments were skipped as one struct (type 12) to keep the stream
                    // aligned. readMessageEnd then closes the request before the reply is written.
                    iprot.readMessageEnd();
                    // Code 1 is UNKNOWN_METHOD. The name is echoed in the text, so a call named
                    // foo produces Invalid method name: 'foo'.
                    TApplicationException x = new TApplicationException(
                            1,
                            "Invalid method name: '" + message.name + "'");
                    // Sent as an EXCEPTION message (type 3) with the caller's seqid, so the
                    // Client's type check rethrows it instead of reading a result.
                    oprot.writeMessageBegin(new TMessage(message.name, (byte) 3, message.seqid));
                    x.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                    return true;
                }
            } catch (org.apache.thrift.protocol.TProtocolException e) {
                iprot.readMessageEnd();
                // Reached when decoding an args struct, or the implementation itself, throws
                // TProtocolException. The reply uses code 7, PROTOCOL_ERROR, with that exception's
                // message as its text.
                TApplicationException ex = new TApplicationException(
                        7, e.getMessage());
                oprot.writeMessageBegin(new TMessage(message.name, (byte) 3, seqid));
                ex.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                // false signals the failed exchange to whoever called process, although an error
                // reply has already been flushed.
                return false;
            }
        }
    }

    /**
     * Argument struct for registerProperties: Client writes it and Processor reads it. The field
     * ids 1 to 3 and their types form the wire contract. Changing an id or type breaks agreement
     * with peers, while a field with a new id falls into the default branch and is skipped by this
     * reader.
     */
    public static final class registerProperties_args implements Serializable {
        /**
         * Type 12 is STRUCT and 15 is LIST. These descriptors are used only by write; read matches
         * ids and types by number in its switch.
         */
        private static final TField PUBLISHER_FIELD_DESC = new TField("publisher", (byte) 12, (short) 1);
        private static final TField PROPERTIES_FIELD_DESC = new TField("properties", (byte) 15, (short) 2);
        private static final TField SOURCE_DEVICE_FIELD_DESC = new TField("sourceDevice", (byte) 12, (short) 3);

        /**
         * Null means the field was absent on the wire or never set. write omits null members
         * entirely.
         */
        public Description publisher;

        public List<Property> properties;

        public Device sourceDevice;

        /**
         * Used by read and by Processor. All fields start null and are filled as matching fields
         * arrive.
         */
        public registerProperties_args() {
        }

        public registerProperties_args(
                Description publisher,
                List<Property> properties,
                Device sourceDevice) {
            this.publisher = publisher;
            this.properties = properties;
            this.sourceDevice = sourceDevice;
        }

        /**
         * Reads fields in any order until a STOP marker (type 0). A field is decoded only when
         * both its id and type match. A known id with the wrong type, or an unknown id, is
         * skipped, and the member stays null. If a field appears twice, the second value
         * overwrites the first.
         */
        public void read(TProtocol iprot) throws TException {
            TField field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                    case 1:
                        if (field.type == 12) {
                            // A fresh Description is created and fills itself from the stream,
                            // handling its own nested fields.
                            this.publisher = new Description();
                            this.publisher.read(iprot);
                        } else {
                            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    case 2:
                        if (field.type == 15) {
                            {
                                TList _list5 = iprot.readListBegin();
                                // Capacity comes from the list header. For example, a header of
                                // size 3 reads exactly three Property structs before readListEnd.
                                // Elements are always decoded as Property structs.
                                this.properties = new ArrayList<Property>(_list5.size);
                                for (int _i6 = 0; _i6 < _list5.size; ++_i6) {
                                    Property _elem7;
                                    _elem7 = new Property();
                                    _elem7.read(iprot);
                                    this.properties.add(_elem7);
                                }
                                iprot.readListEnd();
                            }
                        } else {
                            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    case 3:
                        if (field.type == 12) {
                            this.sourceDevice = new Device();
                            this.sourceDevice.read(iprot);
                        } else {
                            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    default:
                        org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                // readFieldEnd runs for every field, whether decoded or skipped, so the begin and
                // end calls stay paired.
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        /**
         * Writes only the non-null members, in id order 1, 2, 3, then the STOP field. An empty
         * list is still written as a list of size 0, which a reader turns into an empty ArrayList
         * rather than null.
         */
        public void write(TProtocol oprot) throws TException {
            TStruct struct = new TStruct("registerProperties_args");
            oprot.writeStructBegin(struct);
            if (this.publisher != null) {
                oprot.writeFieldBegin(PUBLISHER_FIELD_DESC);
                this.publisher.write(oprot);
                oprot.writeFieldEnd();
            }
            if (this.properties != null) {
                oprot.writeFieldBegin(PROPERTIES_FIELD_DESC);
                {
                    // The header holds element type 12 (STRUCT) and the current size. For example,
                    // two properties produce header (12, 2) followed by two Property structs. The
                    // element count must match the header for the reader to stay aligned.
                    oprot.writeListBegin(new TList((byte) 12, this.properties.size()));
                    for (Property _iter8 : this.properties) {
                        _iter8.write(oprot);
                    }
                    oprot.writeListEnd();
                }
                oprot.writeFieldEnd();
            }
            if (this.sourceDevice != null) {
                oprot.writeFieldBegin(SOURCE_DEVICE_FIELD_DESC);
                this.sourceDevice.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Reply struct for registerProperties: one optional ResultCode at field id 0 with type I32
     * (8). Processor writes it, and Client reads it and treats a missing value as an error.
     */
    public static final class registerProperties_result implements Serializable {
        private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte) 8, (short) 0);

        public ResultCode success;

        public registerProperties_result() {
        }

        public registerProperties_result(
                ResultCode success) {
            this.success = success;
        }

        /**
         * Only field 0 with type 8 sets success. The received int is mapped through
         * ResultCode.findByValue, and everything else in the struct is skipped.
         */
        public void read(TProtocol iprot) throws TException {
            TField field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                    case 0:
                        if (field.type == 8) {
                            this.success = ResultCode.findByValue(iprot.readI32());
                        } else {
                            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    default:
                        org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        /**
         * The ResultCode is sent as its getValue() int. A null success leaves the struct with only
         * its STOP field.
         */
        public void write(TProtocol oprot) throws TException {
            TStruct struct = new TStruct("registerProperties_result");
            oprot.writeStructBegin(struct);

            if (this.success != null) {
                oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
                oprot.writeI32(this.success.getValue());
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Has the same field layout as registerProperties_args (publisher 1, properties 2,
     * sourceDevice 3), so read and write behave the same. Only the struct name passed to
     * writeStructBegin differs.
     */
    public static final class registerExtendedProperties_args implements Serializable {
        private static final TField PUBLISHER_FIELD_DESC = new TField("publisher", (byte) 12, (short) 1);
        private static final TField PROPERTIES_FIELD_DESC = new TField("properties", (byte) 15, (short) 2);
        private static final TField SOURCE_DEVICE_FIELD_DESC = new TField("sourceDevice", (byte) 12, (short) 3);

        public Description publisher;

        public List<Property> properties;

        public Device sourceDevice;

        public registerExtendedProperties_args() {
        }

        public registerExtendedProperties_args(
                Description publisher,
                List<Property> properties,
                Device sourceDevice) {
            this.publisher = publisher;
            this.properties = properties;
            this.sourceDevice = sourceDevice;
        }

        /**
         * Follows the same id and type matching and skip rules as registerProperties_args.read,
         * stopping at type 0.
         */
        public void read(TProtocol iprot) throws TException {
            TField field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                    case 1:
                        if (field.type == 12) {
                            this.publisher = new Description();
                            this.publisher.read(iprot);
                        } else {
                            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    case 2:
                        if (field.type == 15) {
                            {
                                TList _list9 = iprot.readListBegin();
                                // The list is sized from its header, and exactly that many
                                // Property structs are read.
                                this.properties = new ArrayList<Property>(_list9.size);
                                for (int _i10 = 0; _i10 < _list9.size; ++_i10) {
                                    Property _elem11;
                                    _elem11 = new Property();
                                    _elem11.read(iprot);
                                    this.properties.add(_elem11);
                                }
                                iprot.readListEnd();
                            }
                        } else {
                            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    case 3:
                        if (field.type == 12) {
                            this.sourceDevice = new Device();
                            this.sourceDevice.read(iprot);
                        } else {
                            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    default:
                        org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        /**
         * Null members are omitted; present fields are written in id order, then STOP.
         */
        public void write(TProtocol oprot) throws TException {
            TStruct struct = new TStruct("registerExtendedProperties_args");
            oprot.writeStructBegin(struct);
            if (this.publisher != null) {
                oprot.writeFieldBegin(PUBLISHER_FIELD_DESC);
                this.publisher.write(oprot);
                oprot.writeFieldEnd();
            }
            if (this.properties != null) {
                oprot.writeFieldBegin(PROPERTIES_FIELD_DESC);
                {
                    oprot.writeListBegin(new TList((byte) 12, this.properties.size()));
                    for (Property _iter12 : this.properties) {
                        _iter12.write(oprot);
                    }
                    oprot.writeListEnd();
                }
                oprot.writeFieldEnd();
            }
            if (this.sourceDevice != null) {
                oprot.writeFieldBegin(SOURCE_DEVICE_FIELD_DESC);
                this.sourceDevice.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Same single-field layout as registerProperties_result: field 0 of type I32 holding the
     * ResultCode value.
     */
    public static final class registerExtendedProperties_result implements Serializable {
        private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte) 8, (short) 0);

        public ResultCode success;

        public registerExtendedProperties_result() {
        }

        public registerExtendedProperties_result(
                ResultCode success) {
            this.success = success;
        }

        /**
         * Sets success only for field 0 of type 8; any other field is skipped.
         */
        public void read(TProtocol iprot) throws TException {
            TField field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                    case 0:
                        if (field.type == 8) {
                            this.success = ResultCode.findByValue(iprot.readI32());
                        } else {
                            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    default:
                        org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        /**
         * Writes nothing but STOP when success is null, which the Client reports as
         * MISSING_RESULT.
         */
        public void write(TProtocol oprot) throws TException {
            TStruct struct = new TStruct("registerExtendedProperties_result");
            oprot.writeStructBegin(struct);

            if (this.success != null) {
                oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
                oprot.writeI32(this.success.getValue());
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Holds only two fields: publisher at id 1 and sourceDevice at id 2. sourceDevice is id 2 here
     * but id 3 in the other args structs, so ids cannot be copied between these structs when
     * editing.
     */
    public static final class deregisterAllProperties_args implements Serializable {
        private static final TField PUBLISHER_FIELD_DESC = new TField("publisher", (byte) 12, (short) 1);
        private static final TField SOURCE_DEVICE_FIELD_DESC = new TField("sourceDevice", (byte) 12, (short) 2);

        public Description publisher;

        public Device sourceDevice;

        public deregisterAllProperties_args() {
        }

        public deregisterAllProperties_args(
                Description publisher,
                Device sourceDevice) {
            this.publisher = publisher;
            this.sourceDevice = sourceDevice;
        }

        public void read(TProtocol iprot) throws TException {
            TField field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                    case 1:
                        if (field.type == 12) {
                            this.publisher = new Description();
                            this.publisher.read(iprot);
                        } else {
                            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    // Id 2 is sourceDevice in this struct, so a STRUCT at id 2 is decoded as a
                    // Device. In the other args structs, id 2 holds the property list.
                    case 2:
                        if (field.type == 12) {
                            this.sourceDevice = new Device();
                            this.sourceDevice.read(iprot);
                        } else {
                            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    default:
                        org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        /**
         * Writes publisher then sourceDevice, each only if non-null, then STOP. A request with
         * both null carries an empty struct.
         */
        public void write(TProtocol oprot) throws TException {
            TStruct struct = new TStruct("deregisterAllProperties_args");
            oprot.writeStructBegin(struct);
            if (this.publisher != null) {
                oprot.writeFieldBegin(PUBLISHER_FIELD_DESC);
                this.publisher.write(oprot);
                oprot.writeFieldEnd();
            }
            if (this.sourceDevice != null) {
                oprot.writeFieldBegin(SOURCE_DEVICE_FIELD_DESC);
                this.sourceDevice.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Reply for deregisterAllProperties, with the same id-0 I32 layout as the other result
     * structs.
     */
    public static final class deregisterAllProperties_result implements Serializable {
        private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte) 8, (short) 0);

        public ResultCode success;

        public deregisterAllProperties_result() {
        }

        public deregisterAllProperties_result(
                ResultCode success) {
            this.success = success;
        }

        /**
         * Only a field 0 of type I32 fills success; other fields are skipped until STOP.
         */
        public void read(TProtocol iprot) throws TException {
            TField field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                    case 0:
                        if (field.type == 8) {
                            this.success = ResultCode.findByValue(iprot.readI32());
                        } else {
                            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    default:
                        org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        /**
         * The ResultCode goes out as its integer value, or is omitted when null.
         */
        public void write(TProtocol oprot) throws TException {
            TStruct struct = new TStruct("deregisterAllProperties_result");
            oprot.writeStructBegin(struct);

            if (this.success != null) {
                oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
                oprot.writeI32(this.success.getValue());
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Uses the same ids and types as the register args structs, but field 2 is named
     * changedProperties. That name appears only in the write-side descriptor.
     */
    public static final class publisherPropertiesChanged_args implements Serializable {
        private static final TField PUBLISHER_FIELD_DESC = new TField("publisher", (byte) 12, (short) 1);
        private static final TField CHANGED_PROPERTIES_FIELD_DESC = new TField("changedProperties", (byte) 15, (short) 2);
        private static final TField SOURCE_DEVICE_FIELD_DESC = new TField("sourceDevice", (byte) 12, (short) 3);

        public Description publisher;

        public List<Property> changedProperties;

        public Device sourceDevice;

        public publisherPropertiesChanged_args() {
        }

        public publisherPropertiesChanged_args(
                Description publisher,
                List<Property> changedProperties,
                Device sourceDevice) {
            this.publisher = publisher;
            this.changedProperties = changedProperties;
            this.sourceDevice = sourceDevice;
        }

        /**
         * Reads fields until STOP, decoding ids 1 to 3 only when their types match, as in the
         * other args structs.
         */
        public void read(TProtocol iprot) throws TException {
            TField field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                    case 1:
                        if (field.type == 12) {
                            this.publisher = new Description();
                            this.publisher.read(iprot);
                        } else {
                            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    case 2:
                        if (field.type == 15) {
                            {
                                TList _list13 = iprot.readListBegin();
                                // Capacity follows the list header, and one Property struct is
                                // read per counted element.
                                this.changedProperties = new ArrayList<Property>(_list13.size);
                                for (int _i14 = 0; _i14 < _list13.size; ++_i14) {
                                    Property _elem15;
                                    _elem15 = new Property();
                                    _elem15.read(iprot);
                                    this.changedProperties.add(_elem15);
                                }
                                iprot.readListEnd();
                            }
                        } else {
                            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    case 3:
                        if (field.type == 12) {
                            this.sourceDevice = new Device();
                            this.sourceDevice.read(iprot);
                        } else {
                            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    default:
                        org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        /**
         * Emits publisher, changedProperties and sourceDevice in id order, skipping null members,
         * then STOP.
         */
        public void write(TProtocol oprot) throws TException {
            TStruct struct = new TStruct("publisherPropertiesChanged_args");
            oprot.writeStructBegin(struct);
            if (this.publisher != null) {
                oprot.writeFieldBegin(PUBLISHER_FIELD_DESC);
                this.publisher.write(oprot);
                oprot.writeFieldEnd();
            }
            if (this.changedProperties != null) {
                oprot.writeFieldBegin(CHANGED_PROPERTIES_FIELD_DESC);
                {
                    // Header (12, n) precedes n Property structs. For example, one changed
                    // property is written as header (12, 1) followed by one struct.
                    oprot.writeListBegin(new TList((byte) 12, this.changedProperties.size()));
                    for (Property _iter16 : this.changedProperties) {
                        _iter16.write(oprot);
                    }
                    oprot.writeListEnd();
                }
                oprot.writeFieldEnd();
            }
            if (this.sourceDevice != null) {
                oprot.writeFieldBegin(SOURCE_DEVICE_FIELD_DESC);
                this.sourceDevice.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Reply for publisherPropertiesChanged: one optional ResultCode at field id 0, encoded as I32.
     */
    public static final class publisherPropertiesChanged_result implements Serializable {
        private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte) 8, (short) 0);

        public ResultCode success;

        public publisherPropertiesChanged_result() {
        }

        public publisherPropertiesChanged_result(
                ResultCode success) {
            this.success = success;
        }

        /**
         * Decodes field 0 of type 8 through ResultCode.findByValue; all other fields are skipped.
         */
        public void read(TProtocol iprot) throws TException {
            TField field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                    case 0:
                        if (field.type == 8) {
                            this.success = ResultCode.findByValue(iprot.readI32());
                        } else {
                            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    default:
                        org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        /**
         * Writes the value of success when it is set, then STOP.
         */
        public void write(TProtocol oprot) throws TException {
            TStruct struct = new TStruct("publisherPropertiesChanged_result");
            oprot.writeStructBegin(struct);

            if (this.success != null) {
                oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
                oprot.writeI32(this.success.getValue());
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

}
