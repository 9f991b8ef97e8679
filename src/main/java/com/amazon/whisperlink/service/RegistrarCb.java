/*
 * Carries four registrar callback notifications over Apache Thrift, acting as both sender and
 * receiver. Client turns each Iface call into a Thrift message on its output protocol and encodes
 * the arguments through the matching _args struct. Processor reads such a message, decodes the
 * same _args struct and invokes a handler's Iface method. Three of the calls are fire-and-forget,
 * while discoveryComplete makes Client wait for a reply, which Processor writes back as an empty
 * discoveryComplete_result. Client keeps a running sequence id that every call bumps and that the
 * reply to discoveryComplete must echo.
 */
package com.amazon.whisperlink.service;

import java.io.Serializable;

import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.TServiceClientFactory;

/**
 * Holds the service interface, both endpoints and the argument and result structs as nested types.
 */
public class RegistrarCb {
    /**
     * Four callbacks: Client implements them by sending messages, and Processor invokes a supplied
     * implementation when such messages arrive. For Client, a TException means a write, a flush
     * or, in discoveryComplete, a read failed, or the remote side answered with an exception
     * reply.
     */
    public interface Iface {
        void discoveryComplete(String str) throws TException;

        void searchComplete(String str) throws TException;

        void serviceAdded(Device device, Description description, String str) throws TException;

        void serviceRemoved(Device device, Description description, String str) throws TException;
    }

    public static class Processor<I extends Iface> implements org.apache.thrift.TProcessor {
        /**
         * Handler that receives every decoded call; it is set once in the constructor and never
         * replaced.
         */
        private Iface iface_;

        public Processor(Iface iface) {
            this.iface_ = iface;
        }

        /**
         * Has the message header read here by passing a null header to the three-argument
         * overload.
         */
        @Override // org.apache.thrift.TProcessor
        public boolean process(TProtocol iprot, TProtocol oprot) throws TException {
            return process(iprot, oprot, null);
        }

        /**
         * Dispatches on the message name. A caller that has already consumed the header from iprot
         * can pass it in, so it is not read twice; with null, the header is read here. Returns
         * true once a message has been handled, including an unknown name. Returns false only
         * after a protocol error has been answered with an exception reply.
         */
        public boolean process(TProtocol iprot, TProtocol oprot, TMessage msg) throws TException {
            if (msg == null) {
                msg = iprot.readMessageBegin();
            }
            // Kept so that any reply written below carries the request's sequence id, which the
            // sending Client checks.
            int seqid = msg.seqid;
            try {
                // The notification branches read the arguments and the message end before calling
                // the handler, so the whole request is consumed before the handler runs. These
                // branches write nothing to oprot.
                if (msg.name.equals("serviceAdded")) {
                    serviceAdded_args args = new serviceAdded_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    this.iface_.serviceAdded(args.device, args.descriprion, args.explorerId);
                } else if (msg.name.equals("serviceRemoved")) {
                    serviceRemoved_args removedArgs = new serviceRemoved_args();
                    removedArgs.read(iprot);
                    iprot.readMessageEnd();
                    this.iface_.serviceRemoved(removedArgs.device, removedArgs.descriprion, removedArgs.explorerId);
                } else if (msg.name.equals("searchComplete")) {
                    searchComplete_args searchArgs = new searchComplete_args();
                    searchArgs.read(iprot);
                    iprot.readMessageEnd();
                    this.iface_.searchComplete(searchArgs.explorerId);
                } else if (msg.name.equals("discoveryComplete")) {
                    discoveryComplete_args discoveryArgs = new discoveryComplete_args();
                    discoveryArgs.read(iprot);
                    iprot.readMessageEnd();
                    discoveryComplete_result result = new discoveryComplete_result();
                    // The result is built before the call, but it is written only after the call
                    // returns; an exception from discoveryComplete other than org.apache.thrift.protocol.TProtocolException leaves
                    // the caller without a reply.
                    this.iface_.discoveryComplete(discoveryArgs.explorerId);
                    // Message type 2 marks a reply; its body is the empty result struct, which is
                    // just a field stop.
                    oprot.writeMessageBegin(new TMessage("discoveryComplete", (byte) 2, seqid));
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else {
                    // Unknown method: skip its arguments and reply with an exception message
                    TProtocolUtil.skip(iprot, (byte) 12);
                    iprot.readMessageEnd();
                    // Code 1 is Thrift's unknown-method code. The exception reply (message type 3)
                    // reuses the request's name and sequence id so the sender can match it to its
                    // call.
                    TApplicationException error = new TApplicationException(1, "Invalid method name: '" + msg.name + "'");
                    oprot.writeMessageBegin(new TMessage(msg.name, (byte) 3, msg.seqid));
                    error.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                }
                return true;
            } catch (org.apache.thrift.protocol.TProtocolException e) {
                iprot.readMessageEnd();
                TApplicationException error = new TApplicationException(7, e.getMessage());
                oprot.writeMessageBegin(new TMessage(msg.name, (byte) 3, seqid));
                error.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return false;
            }
        }
    }

    /**
     * Sends each call on oprot_ and, for discoveryComplete only, reads the reply from iprot_. The
     * two may be the same protocol object, as the Factory's one-argument method makes them.
     */
    public static class Client implements Iface, org.apache.thrift.TServiceClient {
        protected TProtocol iprot_;
        protected TProtocol oprot_;
        /**
         * Sequence id of the last call sent, starting at 0. All four methods bump it before
         * writing, so the first call on a new Client goes out as 1 and the fourth as 4. As a plain
         * int, it wraps to negative after Integer.MAX_VALUE calls.
         */
        protected int seqid_;

        public Client(TProtocol iprot, TProtocol oprot) {
            this.iprot_ = iprot;
            this.oprot_ = oprot;
        }

        @Override // org.apache.thrift.TServiceClient
        public TProtocol getInputProtocol() {
            return this.iprot_;
        }

        @Override // org.apache.thrift.TServiceClient
        public TProtocol getOutputProtocol() {
            return this.oprot_;
        }

        @Override // com.amazon.whisperlink.service.RegistrarCb.Iface
        public void serviceAdded(Device device, Description descriprion, String explorerId) throws TException {
            TProtocol out = this.oprot_;
            int seqid = this.seqid_ + 1;
            this.seqid_ = seqid;
            // Message type 1 marks a call. The method returns as soon as the flush completes and
            // reads no reply, so nothing from the receiver's handler reaches this caller.
            out.writeMessageBegin(new TMessage("serviceAdded", (byte) 1, seqid));
            new serviceAdded_args(device, descriprion, explorerId).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
        }

        @Override // com.amazon.whisperlink.service.RegistrarCb.Iface
        public void serviceRemoved(Device device, Description descriprion, String explorerId) throws TException {
            TProtocol out = this.oprot_;
            int seqid = this.seqid_ + 1;
            this.seqid_ = seqid;
            // Same framing as serviceAdded, with only the name and argument struct changed; no
            // reply is read.
            out.writeMessageBegin(new TMessage("serviceRemoved", (byte) 1, seqid));
            new serviceRemoved_args(device, descriprion, explorerId).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
        }

        @Override // com.amazon.whisperlink.service.RegistrarCb.Iface
        public void searchComplete(String explorerId) throws TException {
            TProtocol out = this.oprot_;
            int seqid = this.seqid_ + 1;
            this.seqid_ = seqid;
            // Sends explorerId as the sole argument and, like the other notifications, returns
            // after the flush without reading anything.
            out.writeMessageBegin(new TMessage("searchComplete", (byte) 1, seqid));
            new searchComplete_args(explorerId).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
        }

        @Override // com.amazon.whisperlink.service.RegistrarCb.Iface
        public void discoveryComplete(String explorerId) throws TException {
            TProtocol out = this.oprot_;
            int seqid = this.seqid_ + 1;
            this.seqid_ = seqid;
            out.writeMessageBegin(new TMessage("discoveryComplete", (byte) 1, seqid));
            new discoveryComplete_args(explorerId).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
            // Blocks until the receiver's reply header arrives on iprot_. The request is flushed
            // first so that the receiver can see it.
            TMessage msg = this.iprot_.readMessageBegin();
            // A message whose type code differs from 3 is decoded as the normal result; type 3 is
            // read through TApplicationException.read and rethrown, so the caller sees the remote error instead of
            // returning.
            if (msg.type != 3) {
                // Only the sequence id is compared, against seqid_ as it stands now. For example,
                // after three calls on this Client seqid_ is 3, so a reply tagged 2 raises code 4,
                // Thrift's bad-sequence-id code, and the reply body is left unread.
                if (msg.seqid != this.seqid_) {
                    throw new TApplicationException(4, "discoveryComplete failed: out of sequence response");
                }
                discoveryComplete_result result = new discoveryComplete_result();
                // The result has no fields, so reading it just consumes and skips whatever fields
                // arrive up to the stop marker.
                result.read(this.iprot_);
                this.iprot_.readMessageEnd();
                return;
            }
            TApplicationException error = TApplicationException.read(this.iprot_);
            this.iprot_.readMessageEnd();
            throw error;
        }

        /**
         * Builds Clients; the one-argument form uses the same protocol for both requests and
         * replies.
         */
        public static class Factory implements TServiceClientFactory<Client> {
            @Override // org.apache.thrift.TServiceClientFactory
            public Client getClient(TProtocol prot) {
                return new Client(prot, prot);
            }

            @Override // org.apache.thrift.TServiceClientFactory
            public Client getClient(TProtocol iprot, TProtocol oprot) {
                return new Client(iprot, oprot);
            }
        }
    }

    /**
     * Arguments of serviceAdded as a Thrift struct. device is field 1 and descriprion is field 2,
     * both structs (type 12); explorerId is field 3, a string (type 11). The ids must match on
     * both sides, because read dispatches on them.
     */
    public static final class serviceAdded_args implements Serializable {
        private static final TField DEVICE_FIELD_DESC = new TField("device", (byte) 12, (short) 1);
        private static final TField DESCRIPRION_FIELD_DESC = new TField("descriprion", (byte) 12, (short) 2);
        private static final TField EXPLORER_ID_FIELD_DESC = new TField("explorerId", (byte) 11, (short) 3);
        public Device device;
        public Description descriprion;
        public String explorerId;

        public serviceAdded_args() {
        }

        public serviceAdded_args(Device device, Description descriprion, String explorerId) {
            this.device = device;
            this.descriprion = descriprion;
            this.explorerId = explorerId;
        }

        /**
         * Reads fields until the stop marker (type 0). A field whose id is unknown, or whose type
         * differs from the expected one, is skipped. Any field that is not present keeps its
         * current value, which is null on a fresh instance.
         */
        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    case 1:
                        // Example: if field 1 arrives as a string, type 11, it is skipped whole
                        // and device stays null.
                        if (field.type != 12) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        } else {
                            this.device = new Device();
                            this.device.read(iprot);
                            break;
                        }
                    case 2:
                        if (field.type != 12) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        } else {
                            this.descriprion = new Description();
                            this.descriprion.read(iprot);
                            break;
                        }
                    case 3:
                        if (field.type != 11) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        } else {
                            this.explorerId = iprot.readString();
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
         * Writes only non-null fields, so a null argument reaches the receiver as null again. The
         * stop marker ends the struct.
         */
        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("serviceAdded_args"));
            if (this.device != null) {
                oprot.writeFieldBegin(DEVICE_FIELD_DESC);
                this.device.write(oprot);
                oprot.writeFieldEnd();
            }
            if (this.descriprion != null) {
                oprot.writeFieldBegin(DESCRIPRION_FIELD_DESC);
                this.descriprion.write(oprot);
                oprot.writeFieldEnd();
            }
            if (this.explorerId != null) {
                oprot.writeFieldBegin(EXPLORER_ID_FIELD_DESC);
                oprot.writeString(this.explorerId);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Same layout and reading rules as serviceAdded_args; only the struct name written by write
     * differs.
     */
    public static final class serviceRemoved_args implements Serializable {
        private static final TField DEVICE_FIELD_DESC = new TField("device", (byte) 12, (short) 1);
        private static final TField DESCRIPRION_FIELD_DESC = new TField("descriprion", (byte) 12, (short) 2);
        private static final TField EXPLORER_ID_FIELD_DESC = new TField("explorerId", (byte) 11, (short) 3);
        public Device device;
        public Description descriprion;
        public String explorerId;

        public serviceRemoved_args() {
        }

        public serviceRemoved_args(Device device, Description descriprion, String explorerId) {
            this.device = device;
            this.descriprion = descriprion;
            this.explorerId = explorerId;
        }

        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    case 1:
                        if (field.type != 12) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        } else {
                            this.device = new Device();
                            this.device.read(iprot);
                            break;
                        }
                    case 2:
                        if (field.type != 12) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        } else {
                            this.descriprion = new Description();
                            this.descriprion.read(iprot);
                            break;
                        }
                    case 3:
                        if (field.type != 11) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        } else {
                            this.explorerId = iprot.readString();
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
            oprot.writeStructBegin(new TStruct("serviceRemoved_args"));
            if (this.device != null) {
                oprot.writeFieldBegin(DEVICE_FIELD_DESC);
                this.device.write(oprot);
                oprot.writeFieldEnd();
            }
            if (this.descriprion != null) {
                oprot.writeFieldBegin(DESCRIPRION_FIELD_DESC);
                this.descriprion.write(oprot);
                oprot.writeFieldEnd();
            }
            if (this.explorerId != null) {
                oprot.writeFieldBegin(EXPLORER_ID_FIELD_DESC);
                oprot.writeString(this.explorerId);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Argument of searchComplete: explorerId as field 1, a string (type 11).
     */
    public static final class searchComplete_args implements Serializable {
        private static final TField EXPLORER_ID_FIELD_DESC = new TField("explorerId", (byte) 11, (short) 1);
        public String explorerId;

        public searchComplete_args() {
        }

        public searchComplete_args(String explorerId) {
            this.explorerId = explorerId;
        }

        /**
         * Anything other than a string with id 1 is skipped; if no such field arrives, explorerId
         * stays null.
         */
        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    case 1:
                        if (field.type != 11) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        } else {
                            this.explorerId = iprot.readString();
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
         * A null explorerId is omitted, which leaves an empty struct holding just the stop marker.
         */
        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("searchComplete_args"));
            if (this.explorerId != null) {
                oprot.writeFieldBegin(EXPLORER_ID_FIELD_DESC);
                oprot.writeString(this.explorerId);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Same single-string layout as searchComplete_args, written under its own struct name.
     */
    public static final class discoveryComplete_args implements Serializable {
        private static final TField EXPLORER_ID_FIELD_DESC = new TField("explorerId", (byte) 11, (short) 1);
        public String explorerId;

        public discoveryComplete_args() {
        }

        public discoveryComplete_args(String explorerId) {
            this.explorerId = explorerId;
        }

        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    case 1:
                        if (field.type != 11) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        } else {
                            this.explorerId = iprot.readString();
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
            oprot.writeStructBegin(new TStruct("discoveryComplete_args"));
            if (this.explorerId != null) {
                oprot.writeFieldBegin(EXPLORER_ID_FIELD_DESC);
                oprot.writeString(this.explorerId);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Empty reply body of discoveryComplete; it carries no fields because the call returns
     * nothing.
     */
    public static final class discoveryComplete_result implements Serializable {
        /**
         * Skips every field it meets, so a reply with extra fields is still consumed up to its
         * stop marker.
         */
        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        /**
         * Writes an empty struct made of only the field stop, which is what the Client's result
         * read expects.
         */
        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("discoveryComplete_result"));
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }
}
