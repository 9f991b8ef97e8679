/*
 * Sends and receives three one-way notifications over Thrift protocols: one property change, a
 * batch of property changes, and a publisher's deregistration. On the sending side, Client packs
 * each call's arguments into the matching args struct, writes it inside a CALL message stamped
 * with an increasing sequence id, flushes, and returns without reading any reply. On the receiving
 * side, Processor reads the message header, decodes the same args struct, and passes the fields to
 * an Iface implementation. Processor writes a reply only for an unknown method name or a protocol
 * error. Each args class's write and read must agree on field ids and types, or the receiver will
 * skip fields instead of decoding them.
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
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.TServiceClientFactory;

/**
 * Service through which subscribers are notified of property changes of publishers
 * and of a publisher's deregistration.
 */
public class PropertyChangeCallback {
    
    /**
     * Client that sends property change notifications without waiting for a reply.
     */
    public static class Client implements Iface, org.apache.thrift.TServiceClient {
        
        /**
         * Builds clients that either share one protocol for both directions or use separate input
         * and output protocols.
         */
        public static class Factory implements TServiceClientFactory<Client> {
            public Factory() {}
            
            @Override
            public Client getClient(TProtocol prot) {
                // The single protocol is stored as both input and output, though the notification
                // methods only ever write to the output.
                return new Client(prot, prot);
            }
            
            @Override
            public Client getClient(TProtocol iprot, TProtocol oprot) {
                return new Client(iprot, oprot);
            }
        }
        
        /**
         * Stores the protocols as given and does not open or check anything, so the first failure
         * appears on the first notification sent.
         */
        public Client(TProtocol iprot, TProtocol oprot) {
            iprot_ = iprot;
            oprot_ = oprot;
        }
        
        protected TProtocol iprot_;
        protected TProtocol oprot_;
        
        /**
         * Sequence id for outgoing messages. Each call increments it before use, so the first
         * message carries 1. Nothing resets it, and because no replies are read it is never
         * matched against a response. As a Java int it wraps to negative after 2147483647 calls.
         */
        protected int seqid_;
        
        @Override
        public TProtocol getInputProtocol() {
            return this.iprot_;
        }
        
        @Override
        public TProtocol getOutputProtocol() {
            return this.oprot_;
        }
        
        @Override
        public void onPropertyChanged(Device publishingDevice,
                                      Description publisher,
                                      Property changedProperty) throws TException {
            // Message type byte 1 is Thrift's CALL type. The sequence id is incremented before it
            // is written into the header.
            oprot_.writeMessageBegin(new TMessage("onPropertyChanged",
                    (byte) 1,
                    ++seqid_));
            // Fields are assigned directly with no checks. Any argument left null is omitted by
            // the args writer rather than rejected, and the receiver sees it as null.
            onPropertyChanged_args args = new onPropertyChanged_args();
            args.publishingDevice = publishingDevice;
            args.publisher = publisher;
            args.changedProperty = changedProperty;
            args.write(oprot_);
            oprot_.writeMessageEnd();
            // The method returns right after the flush without reading a reply. Delivery problems
            // therefore show up only as exceptions thrown by the writes or by this flush.
            oprot_.getTransport().flush();
            
            // This is ONEWAY
        }
        
        @Override
        public void onPropertiesChanged(Device publishingDevice,
                                        Description publisher,
                                        List<Property> properties) throws TException {
            oprot_.writeMessageBegin(new TMessage("onPropertiesChanged",
                    (byte) 1,
                    ++seqid_));
            // The caller's list is stored by reference and serialized as it stands. A null list is
            // left out of the message, while an empty list is written as a zero-length list.
            onPropertiesChanged_args args = new onPropertiesChanged_args();
            args.publishingDevice = publishingDevice;
            args.publisher = publisher;
            args.properties = properties;
            args.write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();
            
            // This is ONEWAY
        }
        
        @Override
        public void publisherDeregistered(Device publishingDevice,
                                          Description publisher) throws TException {
            oprot_.writeMessageBegin(new TMessage("publisherDeregistered",
                    (byte) 1,
                    ++seqid_));
            // Only two fields are sent, so the receiver's deregistration handler gets the device
            // and description and nothing else.
            publisherDeregistered_args args = new publisherDeregistered_args();
            args.publishingDevice = publishingDevice;
            args.publisher = publisher;
            args.write(oprot_);
            oprot_.writeMessageEnd();
            // The flush is the last step, as with the other notifications. No response is awaited.
            oprot_.getTransport().flush();
            
            // This is ONEWAY
        }
        
    }
    
    /**
     * Receiving-side dispatcher: each process call decodes one incoming message and forwards it to
     * the wrapped Iface. No member uses the type parameter I; the delegate is held as a plain
     * Iface.
     */
    public static class Processor<I extends Iface> implements org.apache.thrift.TProcessor {
        private Iface iface_;
        
        public Processor(Iface iface) {
            iface_ = iface;
        }
        
        @Override
        public boolean process(TProtocol iprot, TProtocol oprot) throws TException {
            // Passing null tells the three-argument overload to read the message header itself.
            return process(iprot, oprot, null);
        }
        
        /**
         * A caller that has already read the header can pass it in; otherwise it is read here.
         * Returns true when the message was consumed, including unknown names, and false after a
         * protocol error while decoding.
         */
        public boolean process(TProtocol iprot, TProtocol oprot, TMessage msg) throws TException {
            if (msg == null) msg = iprot.readMessageBegin();
            // The sequence id is captured before the try block so the error reply in the catch can
            // echo it back.
            int seqId = msg.seqid;
            try {
                if (msg.name.equals("onPropertyChanged")) {
                    onPropertyChanged_args args = new onPropertyChanged_args();
                    args.read(iprot);
                    // The message end is read before the handler runs, so the input is past this
                    // message even if the handler throws.
                    iprot.readMessageEnd();
                    
                    // No reply is written after the handler returns, which matches the client's
                    // one-way sends. A TException thrown by the handler that is not a
                    // TProtocolException propagates out of process with nothing written.
                    iface_.onPropertyChanged(args.publishingDevice,
                            args.publisher,
                            args.changedProperty);
                    return true;
                } else if (msg.name.equals("onPropertiesChanged")) {
                    onPropertiesChanged_args args = new onPropertiesChanged_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    
                    iface_.onPropertiesChanged(args.publishingDevice,
                            args.publisher,
                            args.properties);
                    return true;
                } else if (msg.name.equals("publisherDeregistered")) {
                    publisherDeregistered_args args = new publisherDeregistered_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    
                    iface_.publisherDeregistered(args.publishingDevice,
                            args.publisher);
                    return true;
                } else {
                    // 12 is Thrift's STRUCT type. The unknown call's whole argument struct is
                    // skipped so the input stays aligned with the next message.
                    TProtocolUtil.skip(iprot, (byte) 12);
                    iprot.readMessageEnd();
                    // Code 1 is TApplicationException.UNKNOWN_METHOD. The reply uses message type
                    // 3 (EXCEPTION) and the incoming sequence id so the sender can correlate it.
                    // For example, a message named foo with seqid 5 produces an EXCEPTION message
                    // foo/5 carrying "Invalid method name: 'foo'".
                    TApplicationException appExc = new TApplicationException(1,
                            "Invalid method name: '" + msg.name + "'");
                    oprot.writeMessageBegin(new TMessage(msg.name, (byte) 3, msg.seqid));
                    appExc.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                    // Returns true because the input was fully consumed and answered, even though
                    // the call itself was rejected.
                    return true;
                }
            } catch (org.apache.thrift.protocol.TProtocolException e) {
                // Code 7 is PROTOCOL_ERROR. The message end is still read to close the input
                // message, then the decoder's error text is sent back under the original sequence
                // id. Returning false reports that decoding failed.
                iprot.readMessageEnd();
                TApplicationException appExc = new TApplicationException(7,
                        e.getMessage());
                oprot.writeMessageBegin(new TMessage(msg.name, (byte) 3, seqId));
                appExc.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return false;
            }
        }
        
    }
    
    /**
     * Contract the Processor dispatches into and the Client implements. Arguments can arrive null
     * when the sender left them unset, because null fields are not written and absent fields stay
     * unassigned on read.
     */
    public interface Iface {
        public void onPropertyChanged(Device publishingDevice,
                                      Description publisher,
                                      Property changedProperty) throws TException;
        
        public void onPropertiesChanged(Device publishingDevice,
                                        Description publisher,
                                        List<Property> properties) throws TException;
        
        public void publisherDeregistered(Device publishingDevice,
                                          Description publisher) throws TException;
        
    }
    
    /**
     * Wire form of the batch notification. Field 1 is the device struct, field 2 the description
     * struct, and field 3 a list of Property structs.
     */
    @SuppressWarnings("serial")
    public static final class onPropertiesChanged_args implements Serializable {
        public Device publishingDevice;
        public Description publisher;
        public List<Property> properties;
        /**
         * Type 12 is STRUCT and type 15 is LIST. The ids 1 to 3 here must match the cases in read,
         * or the receiver skips the fields.
         */
        private static final TField PUBLISHING_DEVICE_FIELD_DESC = new TField("publishingDevice", (byte) 12, (short) 1);
        private static final TField PUBLISHER_FIELD_DESC = new TField("publisher", (byte) 12, (short) 2);
        private static final TField PROPERTIES_FIELD_DESC = new TField("properties", (byte) 15, (short) 3);
        
        public onPropertiesChanged_args() {
        }
        
        public onPropertiesChanged_args(Device publishingDevice,
                                        Description publisher,
                                        List<Property> properties) {
            this.publishingDevice = publishingDevice;
            this.publisher = publisher;
            this.properties = properties;
        }
        
        /**
         * Reads fields in any order until a field of type 0 (STOP). A known id with an unexpected
         * type, or an unknown id, is skipped rather than treated as an error, so a peer with extra
         * fields can still be decoded. Fields absent from the input keep whatever value they had
         * before.
         */
        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                    case 1:
                        if (field.type == 12) {
                            publishingDevice = new Device();
                            publishingDevice.read(iprot);
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    case 2:
                        if (field.type == 12) {
                            publisher = new Description();
                            publisher.read(iprot);
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    case 3:
                        if (field.type == 15) {
                            {
                                TList _list8 = iprot.readListBegin();
                                // The list is presized from the count in the list header, and that
                                // many Property structs are decoded in sequence. For example, a
                                // header with size 3 gives three fresh Property objects in arrival
                                // order.
                                properties = new ArrayList<Property>(_list8.size);
                                for (int _i9 = 0; _i9 < _list8.size; ++_i9) {
                                    Property _elem10;
                                    _elem10 = new Property();
                                    _elem10.read(iprot);
                                    properties.add(_elem10);
                                }
                                iprot.readListEnd();
                            }
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                // readFieldEnd runs after every field, including skipped ones, which keeps
                // protocols that frame each field in step.
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
            
        }
        
        /**
         * Writes only the non-null fields, then the STOP marker. On the receiving side, a fresh
         * args object leaves any omitted field null.
         */
        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("onPropertiesChanged_args"));
            if (publishingDevice != null) {
                oprot.writeFieldBegin(PUBLISHING_DEVICE_FIELD_DESC);
                publishingDevice.write(oprot);
                oprot.writeFieldEnd();
            }
            if (publisher != null) {
                oprot.writeFieldBegin(PUBLISHER_FIELD_DESC);
                publisher.write(oprot);
                oprot.writeFieldEnd();
            }
            if (properties != null) {
                oprot.writeFieldBegin(PROPERTIES_FIELD_DESC);
                {
                    // The list header records element type 12 (STRUCT) and the current size before
                    // the elements are written. The list must therefore keep the same length while
                    // this runs, or the count and the elements will disagree.
                    oprot.writeListBegin(new TList((byte) 12, properties.size()));
                    for (Property _iter11 : properties) {
                        _iter11.write(oprot);
                    }
                    oprot.writeListEnd();
                }
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
        
    }
    
    /**
     * Same layout as the batch arguments, except field 3 is a single Property struct instead of a
     * list.
     */
    @SuppressWarnings("serial")
    public static final class onPropertyChanged_args implements Serializable {
        public Device publishingDevice;
        public Description publisher;
        public Property changedProperty;
        private static final TField PUBLISHING_DEVICE_FIELD_DESC = new TField("publishingDevice", (byte) 12, (short) 1);
        private static final TField PUBLISHER_FIELD_DESC = new TField("publisher", (byte) 12, (short) 2);
        private static final TField CHANGED_PROPERTY_FIELD_DESC = new TField("changedProperty", (byte) 12, (short) 3);
        
        public onPropertyChanged_args() {
        }
        
        public onPropertyChanged_args(Device publishingDevice,
                                      Description publisher,
                                      Property changedProperty) {
            this.publishingDevice = publishingDevice;
            this.publisher = publisher;
            this.changedProperty = changedProperty;
        }
        
        /**
         * Same decoding loop as the batch variant, with field 3 expected as one struct (type 12);
         * any other type for id 3 is skipped.
         */
        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                    case 1:
                        if (field.type == 12) {
                            publishingDevice = new Device();
                            publishingDevice.read(iprot);
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    case 2:
                        if (field.type == 12) {
                            publisher = new Description();
                            publisher.read(iprot);
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    case 3:
                        if (field.type == 12) {
                            changedProperty = new Property();
                            changedProperty.read(iprot);
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
            
        }
        
        /**
         * Each field is written only when non-null, in id order, and followed by the STOP marker.
         */
        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("onPropertyChanged_args"));
            if (publishingDevice != null) {
                oprot.writeFieldBegin(PUBLISHING_DEVICE_FIELD_DESC);
                publishingDevice.write(oprot);
                oprot.writeFieldEnd();
            }
            if (publisher != null) {
                oprot.writeFieldBegin(PUBLISHER_FIELD_DESC);
                publisher.write(oprot);
                oprot.writeFieldEnd();
            }
            if (changedProperty != null) {
                oprot.writeFieldBegin(CHANGED_PROPERTY_FIELD_DESC);
                changedProperty.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
        
    }
    
    /**
     * Uses the same ids 1 and 2 as the other notifications and has no third field. A field 3 sent
     * by a peer falls into read's default case and is skipped.
     */
    @SuppressWarnings("serial")
    public static final class publisherDeregistered_args implements Serializable {
        public Device publishingDevice;
        public Description publisher;
        private static final TField PUBLISHING_DEVICE_FIELD_DESC = new TField("publishingDevice", (byte) 12, (short) 1);
        private static final TField PUBLISHER_FIELD_DESC = new TField("publisher", (byte) 12, (short) 2);
        
        public publisherDeregistered_args() {
        }
        
        public publisherDeregistered_args(Device publishingDevice,
                                          Description publisher) {
            this.publishingDevice = publishingDevice;
            this.publisher = publisher;
        }
        
        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                    case 1:
                        if (field.type == 12) {
                            publishingDevice = new Device();
                            publishingDevice.read(iprot);
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    case 2:
                        if (field.type == 12) {
                            publisher = new Description();
                            publisher.read(iprot);
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
            
        }
        
        /**
         * The struct name written here does not affect decoding on the reading side, which matches
         * fields only by id and type.
         */
        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("publisherDeregistered_args"));
            if (publishingDevice != null) {
                oprot.writeFieldBegin(PUBLISHING_DEVICE_FIELD_DESC);
                publishingDevice.write(oprot);
                oprot.writeFieldEnd();
            }
            if (publisher != null) {
                oprot.writeFieldBegin(PUBLISHER_FIELD_DESC);
                publisher.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
        
    }

}
