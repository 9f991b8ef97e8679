/*
 * Defines a Thrift RPC surface with three operations, each taking a string-to-string filter map
 * and a DeviceCallback struct. Client packs a call into an *_args struct and writes it as a CALL
 * message on its output protocol. On the other side, Processor reads that message, decodes the
 * same *_args struct and dispatches to an Iface implementation. addServiceFilter and
 * removeServiceFilter get no reply, so the client returns right after flushing. refresh waits for
 * a REPLY whose refresh_result carries the boolean. Client and Processor must agree on method
 * names, field ids and wire types, since each struct's read and write mirror one another.
 */
package com.amazon.whisperlink.service;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.TServiceClientFactory;

public class EndpointDiscovery {

    /**
     * Operations both sides share: Client implements them by sending messages, and Processor
     * forwards decoded calls to an implementation of them.
     */
    public interface Iface {

        /**
         * Returns nothing, and the Client reads no reply for it, so a failure in the receiving
         * handler is not reported back to the caller.
         */
        public void addServiceFilter(Map<String, String> filter, DeviceCallback callback) throws TException;

        public void removeServiceFilter(Map<String, String> filter, DeviceCallback callback) throws TException;

        public boolean refresh(Map<String, String> filter, DeviceCallback callback) throws TException;
    }

    public static class Client implements Iface, org.apache.thrift.TServiceClient {
        /**
         * The single-protocol overload uses one protocol object for both reading and writing.
         */
        public static class Factory implements TServiceClientFactory<Client> {
            @Override
            public Client getClient(TProtocol prot) {
                return new Client(prot, prot);
            }

            @Override
            public Client getClient(TProtocol iprot, TProtocol oprot) {
                return new Client(iprot, oprot);
            }
        }

        public Client(TProtocol iprot, TProtocol oprot) {
            iprot_ = iprot;
            oprot_ = oprot;
        }

        /**
         * iprot_ reads replies and oprot_ writes calls; the two may be the same object.
         */
        protected TProtocol iprot_;
        protected TProtocol oprot_;

        /**
         * Sequence id of the last call sent, shared by every method of one Client; it is
         * pre-incremented per call, so the first call uses 1, and refresh compares it with the
         * reply's id.
         */
        protected int seqid_;

        public TProtocol getInputProtocol() {
            return iprot_;
        }

        public TProtocol getOutputProtocol() {
            return oprot_;
        }

        /**
         * Sends the call and returns once it is flushed; an error in the server's handler is not
         * seen here.
         */
        public void addServiceFilter(Map<String, String> filter, DeviceCallback callback) throws TException {
            // Message type 1 is a Thrift CALL; the sequence id pairs this request with any reply.
            oprot_.writeMessageBegin(new TMessage("addServiceFilter", (byte) 1, ++seqid_));
            addServiceFilter_args args = new addServiceFilter_args();
            args.filter = filter;
            args.callback = callback;
            args.write(oprot_);
            oprot_.writeMessageEnd();
            // Flushing pushes the buffered message onto the transport so the receiver can read it.
            oprot_.getTransport().flush();
            // Returns without reading a reply; the Processor writes none for this method.
            return;
        }

        public void removeServiceFilter(Map<String, String> filter, DeviceCallback callback) throws TException {
            oprot_.writeMessageBegin(new TMessage("removeServiceFilter", (byte) 1, ++seqid_));
            removeServiceFilter_args args = new removeServiceFilter_args();
            args.filter = filter;
            args.callback = callback;
            args.write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();
            return;
        }

        /**
         * The only call here that blocks for a reply: it sends the request, reads the reply on
         * iprot_ and returns its boolean, or throws TApplicationException for an exception reply,
         * a sequence mismatch or a missing result.
         */
        public boolean refresh(Map<String, String> filter, DeviceCallback callback) throws TException {
            oprot_.writeMessageBegin(new TMessage("refresh", (byte) 1, ++seqid_));
            refresh_args args = new refresh_args();
            args.filter = filter;
            args.callback = callback;
            args.write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();
            // Blocks until the reply message header arrives on the input protocol.
            TMessage msg = iprot_.readMessageBegin();
            // Type 3 is EXCEPTION: the server sent a TApplicationException (such as unknown method
            // or protocol error) instead of a result, which is read, the message closed, and
            // rethrown here.
            if (msg.type == 3) {
                TApplicationException x = TApplicationException.read(iprot_);
                iprot_.readMessageEnd();
                throw x;
            }
            // A reply whose id differs from the one just sent is rejected with error type 4 (bad
            // sequence id); for example, after sending id 5, a reply tagged 4 throws.
            if (msg.seqid != seqid_) {
                throw new TApplicationException(4, "refresh failed: out of sequence response");
            }
            refresh_result result = new refresh_result();
            result.read(iprot_);
            iprot_.readMessageEnd();
            // The flag records whether field 0 was present in the reply; without it, an absent
            // field would read as false.
            if (result.__isset_vector[0]) {
                return result.success;
            }
            // Error type 5 is missing result: the reply struct carried no success field.
            throw new TApplicationException(5, "refresh failed: unknown result");
        }
    }

    /**
     * Server-side dispatcher that decodes one incoming message per process call and invokes the
     * matching method on iface_.
     */
    public static class Processor<I extends Iface> implements org.apache.thrift.TProcessor {
        private Iface iface_;

        public Processor(Iface iface) {
            iface_ = iface;
        }

        @Override
        public boolean process(TProtocol iprot, TProtocol oprot) throws TException {
            return process(iprot, oprot, null);
        }

        /**
         * Handles one message, reading its header here unless a caller that already read it passes
         * it as msg. Returns true when the message was handled, including an unknown method
         * answered with an error, and false after a TProtocolException; other exceptions,
         * including those from the Iface, propagate with no reply written.
         */
        public boolean process(TProtocol iprot, TProtocol oprot, TMessage msg) throws TException {
            if (msg == null) {
                msg = iprot.readMessageBegin();
            }
            // Captured before the try so the catch block can reply with the same id.
            int seqid = msg.seqid;
            try {
                if (msg.name.equals("addServiceFilter")) {
                    addServiceFilter_args args = new addServiceFilter_args();
                    args.read(iprot);
                    // The whole message is consumed before the implementation runs, leaving the
                    // input positioned at the next message.
                    iprot.readMessageEnd();
                    // No reply is written for this method, matching the Client, which reads none.
                    iface_.addServiceFilter(args.filter, args.callback);
                } else if (msg.name.equals("removeServiceFilter")) {
                    removeServiceFilter_args args = new removeServiceFilter_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    iface_.removeServiceFilter(args.filter, args.callback);
                } else if (msg.name.equals("refresh")) {
                    refresh_args args = new refresh_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    refresh_result result = new refresh_result();
                    // Setting the isset flag makes write emit field 0; without it the Client would
                    // see a missing result and throw.
                    result.success = iface_.refresh(args.filter, args.callback);
                    result.__isset_vector[0] = true;
                    // Type 2 is REPLY, tagged with the request's sequence id so the Client's id
                    // check passes.
                    oprot.writeMessageBegin(new TMessage("refresh", (byte) 2, seqid));
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else {
                    // Type 12 is STRUCT: the unread argument struct is skipped to keep the stream
                    // aligned, then an EXCEPTION message with error type 1 (unknown method) is
                    // sent; a message named "ping" yields "Invalid method name: 'ping'".
                    TProtocolUtil.skip(iprot, (byte) 12);
                    iprot.readMessageEnd();
                    TApplicationException x = new TApplicationException(1, "Invalid method name: '" + msg.name + "'");
                    oprot.writeMessageBegin(new TMessage(msg.name, (byte) 3, msg.seqid));
                    x.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                }
                return true;
            } catch (org.apache.thrift.protocol.TProtocolException e) {
                iprot.readMessageEnd();
                TApplicationException x = new TApplicationException(7, e.getMessage());
                oprot.writeMessageBegin(new TMessage(msg.name, (byte) 3, seqid));
                x.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return false;
            }
        }
    }

    /**
     * Argument struct for addServiceFilter: field 1 is the filter map and field 2 the callback
     * struct. A null member is left out by write and stays null after read when absent.
     */
    public static final class addServiceFilter_args implements Serializable {
        public Map<String, String> filter;
        /**
         * Type 13 is MAP at id 1; read matches the same id and type.
         */
        private static final TField FILTER_FIELD_DESC = new TField("filter", (byte) 13, (short) 1);

        public DeviceCallback callback;
        /**
         * Type 12 is STRUCT at id 2.
         */
        private static final TField CALLBACK_FIELD_DESC = new TField("callback", (byte) 12, (short) 2);

        public addServiceFilter_args() {}

        public addServiceFilter_args(Map<String, String> filter, DeviceCallback callback) {
            this.filter = filter;
            this.callback = callback;
        }

        /**
         * Reads fields until a STOP field (type 0), filling the matching members; members absent
         * from the wire keep their current values.
         */
        public void read(TProtocol iprot) throws TException {
            TField field = null;

            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                // Fields are matched by id, not by position, so they may arrive in any order.
                // Unknown ids or wrong types are skipped through TProtocolUtil.skip instead of failing.
                switch (field.id) {
                    case 1:
                        if (field.type == 13) {
                            TMap map = iprot.readMapBegin();
                            // Capacity is twice the entry count so the map need not resize: 3
                            // entries give capacity 6, above 3 / 0.75 = 4. A repeated key keeps
                            // the last value read.
                            this.filter = new HashMap<String, String>(2 * map.size);
                            for (int i = 0; i < map.size; i++) {
                                String key = iprot.readString();
                                String val = iprot.readString();
                                this.filter.put(key, val);
                            }
                            iprot.readMapEnd();
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    case 2:
                        if (field.type == 12) {
                            // A new DeviceCallback is created and filled from the nested struct.
                            this.callback = new DeviceCallback();
                            this.callback.read(iprot);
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
         * Writes the non-null members in id order, then a STOP field; an empty map is still
         * written, with size 0.
         */
        public void write(TProtocol oprot) throws TException {
            TStruct struct = new TStruct("addServiceFilter_args");
            oprot.writeStructBegin(struct);
            if (this.filter != null) {
                oprot.writeFieldBegin(FILTER_FIELD_DESC);
                // Key and value type 11 is STRING; the size written must match the entries that
                // follow, since the reader loops exactly that many times.
                oprot.writeMapBegin(new TMap((byte) 11, (byte) 11, this.filter.size()));
                for (Map.Entry<String, String> _iter52 : this.filter.entrySet()) {
                    oprot.writeString(_iter52.getKey());
                    oprot.writeString(_iter52.getValue());
                }
                oprot.writeMapEnd();
                oprot.writeFieldEnd();
            }
            if (this.callback != null) {
                oprot.writeFieldBegin(CALLBACK_FIELD_DESC);
                this.callback.write(oprot);
                oprot.writeFieldEnd();
            }
            // The STOP marker is what ends the reader's loop.
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Same field ids and wire types as addServiceFilter_args; only the struct name written
     * differs.
     */
    public static final class removeServiceFilter_args implements Serializable {
        public Map<String, String> filter;
        private static final TField FILTER_FIELD_DESC = new TField("filter", (byte) 13, (short) 1);

        public DeviceCallback callback;
        private static final TField CALLBACK_FIELD_DESC = new TField("callback", (byte) 12, (short) 2);

        public removeServiceFilter_args() {}

        public removeServiceFilter_args(Map<String, String> filter, DeviceCallback callback) {
            this.filter = filter;
            this.callback = callback;
        }

        /**
         * Decodes the same way as addServiceFilter_args.read: MAP at id 1, STRUCT at id 2,
         * anything else skipped.
         */
        public void read(TProtocol iprot) throws TException {
            TField field = null;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                    case 1:
                        if (field.type == 13) {
                            TMap map = iprot.readMapBegin();
                            this.filter = new HashMap<String, String>(2 * map.size);
                            for (int i = 0; i < map.size; i++) {
                                String key = iprot.readString();
                                String val = iprot.readString();
                                this.filter.put(key, val);
                            }
                            iprot.readMapEnd();
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    case 2:
                        if (field.type == 12) {
                            this.callback = new DeviceCallback();
                            this.callback.read(iprot);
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
         * Null members are omitted; the map goes out as STRING-to-STRING entries followed by STOP.
         */
        public void write(TProtocol oprot) throws TException {
            TStruct struct = new TStruct("removeServiceFilter_args");
            oprot.writeStructBegin(struct);
            if (this.filter != null) {
                oprot.writeFieldBegin(FILTER_FIELD_DESC);
                oprot.writeMapBegin(new TMap((byte) 11, (byte) 11, this.filter.size()));
                for (Map.Entry<String, String> _iter53 : this.filter.entrySet()) {
                    oprot.writeString(_iter53.getKey());
                    oprot.writeString(_iter53.getValue());
                }
                oprot.writeMapEnd();
                oprot.writeFieldEnd();
            }
            if (this.callback != null) {
                oprot.writeFieldBegin(CALLBACK_FIELD_DESC);
                this.callback.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Arguments for refresh, with the same two fields and ids as the other argument structs.
     */
    public static final class refresh_args implements Serializable {
        public Map<String, String> filter;
        private static final TField FILTER_FIELD_DESC = new TField("filter", (byte) 13, (short) 1);

        public DeviceCallback callback;
        private static final TField CALLBACK_FIELD_DESC = new TField("callback", (byte) 12, (short) 2);

        public refresh_args() {}

        public refresh_args(Map<String, String> filter, DeviceCallback callback) {
            this.filter = filter;
            this.callback = callback;
        }

        /**
         * MAP at id 1 and STRUCT at id 2 are decoded; any other id or wrong type is skipped.
         */
        public void read(TProtocol iprot) throws TException {
            TField field = null;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                    case 1:
                        if (field.type == 13) {
                            TMap map = iprot.readMapBegin();
                            this.filter = new HashMap<String, String>(2 * map.size);
                            for (int i = 0; i < map.size; i++) {
                                String key = iprot.readString();
                                String val = iprot.readString();
                                this.filter.put(key, val);
                            }
                            iprot.readMapEnd();
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    case 2:
                        if (field.type == 12) {
                            this.callback = new DeviceCallback();
                            this.callback.read(iprot);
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
         * Writes only the non-null members, then the STOP field.
         */
        public void write(TProtocol oprot) throws TException {
            TStruct struct = new TStruct("refresh_args");
            oprot.writeStructBegin(struct);
            if (this.filter != null) {
                oprot.writeFieldBegin(FILTER_FIELD_DESC);
                oprot.writeMapBegin(new TMap((byte) 11, (byte) 11, this.filter.size()));
                for (Map.Entry<String, String> _iter54 : this.filter.entrySet()) {
                    oprot.writeString(_iter54.getKey());
                    oprot.writeString(_iter54.getValue());
                }
                oprot.writeMapEnd();
                oprot.writeFieldEnd();
            }
            if (this.callback != null) {
                oprot.writeFieldBegin(CALLBACK_FIELD_DESC);
                this.callback.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Reply struct for refresh. Field 0 holds the boolean return value, and __isset_vector tracks
     * whether it was set, since a primitive boolean has no null state.
     */
    public static final class refresh_result implements Serializable {
        public boolean success;
        /**
         * Type 2 is BOOL; id 0 is the return-value slot.
         */
        private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte) 2, (short) 0);
        /**
         * Index 0 (__SUCCESS_ISSET_ID) records whether success was assigned or read.
         */
        private boolean[] __isset_vector = new boolean[1];
        private static final int __SUCCESS_ISSET_ID = 0;

        public refresh_result() {}

        /**
         * Marks success as set so write emits it even when the value is false.
         */
        public refresh_result(boolean success) {
            this.success = success;
            __isset_vector[0] = true;
        }

        public void read(TProtocol iprot) throws TException {
            TField field = null;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                    case 0:
                        if (field.type == 2) {
                            // A field 0 of the wrong type is skipped and leaves the flag false, so
                            // Client.refresh reports a missing result.
                            this.success = iprot.readBool();
                            __isset_vector[0] = true;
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

        public void write(TProtocol oprot) throws TException {
            TStruct struct = new TStruct("refresh_result");
            oprot.writeStructBegin(struct);

            // Omitted when unset, so an unset result goes out as an empty struct.
            if (this.__isset_vector[0]) {
                oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
                oprot.writeBool(this.success);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

    }
}
