/*
 * Implements a Thrift RPC service with three calls: addServiceFilter, removeServiceFilter and
 * refresh, each sending a string-to-string filter map and a DeviceCallback struct. Client writes a
 * call message with the next sequence id, flushes it, then blocks reading the reply on its input
 * protocol, so each call must finish before the next one starts on the same protocols. Processor
 * is the server side: it reads the message name, decodes the matching _args struct, passes the
 * fields to an Iface handler, and writes a reply or an exception that echoes the request's
 * sequence id. The _args and _result classes hold the wire layout that both sides share, and only
 * refresh carries a return value.
 */
package com.amazon.whisperlink.service;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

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
     * Contract that Client implements for callers and that Processor dispatches to on the server,
     * where an application supplies the real handler.
     */
    public interface Iface {
        void addServiceFilter(Map<String, String> map, DeviceCallback deviceCallback) throws TException;

        boolean refresh(Map<String, String> map, DeviceCallback deviceCallback) throws TException;

        void removeServiceFilter(Map<String, String> map, DeviceCallback deviceCallback) throws TException;
    }

    /**
     * Synchronous client: every call does a full write-flush-read round trip, and seqid_ is plain
     * mutable state shared by all three calls, so each call expects the next message on iprot_ to
     * be its own reply.
     */
    public static class Client implements Iface, org.apache.thrift.TServiceClient {
        protected TProtocol iprot_;
        protected TProtocol oprot_;
        /**
         * Starts at 0 and is raised by one before each call, so the first call on a new client
         * sends sequence id 1.
         */
        protected int seqid_;

        public static class Factory implements TServiceClientFactory<Client> {
            /**
             * Uses one protocol for both directions, for a transport that both sends and receives
             * on the same object.
             */
            public Client getClient(TProtocol prot) {
                return new Client(prot, prot);
            }

            public Client getClient(TProtocol iprot, TProtocol oprot) {
                return new Client(iprot, oprot);
            }
        }

        public Client(TProtocol iprot, TProtocol oprot) {
            this.iprot_ = iprot;
            this.oprot_ = oprot;
        }

        public TProtocol getInputProtocol() {
            return this.iprot_;
        }

        public TProtocol getOutputProtocol() {
            return this.oprot_;
        }

        public void addServiceFilter(Map<String, String> filter, DeviceCallback callback) throws TException {
            // Message type 1 is a Thrift CALL; the id is the previous one plus one, e.g. 7 after a
            // call that used 6.
            TMessage msg = new TMessage("addServiceFilter", (byte) 1, this.seqid_ + 1);
            // Saved before sending so the reply check below compares against this call's id rather
            // than the previous one.
            this.seqid_ = msg.seqid;
            this.oprot_.writeMessageBegin(msg);
            new addServiceFilter_args(filter, callback).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            // The flush pushes the request out; without it the bytes could stay buffered while
            // readMessageBegin below waits for a reply.
            this.oprot_.getTransport().flush();
            TMessage msg2 = this.iprot_.readMessageBegin();
            // Type 3 is a Thrift EXCEPTION reply: the server's error is decoded, the message end
            // is consumed, and the error is rethrown to the caller.
            if (msg2.type == (byte) 3) {
                TApplicationException x = TApplicationException.read(this.iprot_);
                this.iprot_.readMessageEnd();
                throw x;
            } else if (msg2.seqid != this.seqid_) {
                // Code 4 is BAD_SEQUENCE_ID; e.g. this call sent id 5 but the reply carries 4, so
                // it answers some other request.
                throw new TApplicationException(4, "addServiceFilter failed: out of sequence response");
            } else {
                // The result struct has no fields, so reading it only consumes the empty struct up
                // to its stop marker; the method returns nothing on success.
                addServiceFilter_result result = new addServiceFilter_result();
                result.read(this.iprot_);
                this.iprot_.readMessageEnd();
            }
        }

        public void removeServiceFilter(Map<String, String> filter, DeviceCallback callback) throws TException {
            // Same exchange as addServiceFilter, differing only in the message name and the
            // argument struct written.
            TMessage msg = new TMessage("removeServiceFilter", (byte) 1, this.seqid_ + 1);
            this.seqid_ = msg.seqid;
            this.oprot_.writeMessageBegin(msg);
            new removeServiceFilter_args(filter, callback).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
            TMessage msg2 = this.iprot_.readMessageBegin();
            if (msg2.type == (byte) 3) {
                TApplicationException x = TApplicationException.read(this.iprot_);
                this.iprot_.readMessageEnd();
                throw x;
            } else if (msg2.seqid != this.seqid_) {
                throw new TApplicationException(4, "removeServiceFilter failed: out of sequence response");
            } else {
                removeServiceFilter_result result = new removeServiceFilter_result();
                result.read(this.iprot_);
                this.iprot_.readMessageEnd();
            }
        }

        public boolean refresh(Map<String, String> filter, DeviceCallback callback) throws TException {
            // Same request sequence as the other calls; unlike them, the reply must carry a
            // boolean.
            TMessage msg = new TMessage("refresh", (byte) 1, this.seqid_ + 1);
            this.seqid_ = msg.seqid;
            this.oprot_.writeMessageBegin(msg);
            new refresh_args(filter, callback).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
            TMessage msg2 = this.iprot_.readMessageBegin();
            if (msg2.type == (byte) 3) {
                TApplicationException x = TApplicationException.read(this.iprot_);
                this.iprot_.readMessageEnd();
                throw x;
            } else if (msg2.seqid != this.seqid_) {
                throw new TApplicationException(4, "refresh failed: out of sequence response");
            } else {
                refresh_result result = new refresh_result();
                result.read(this.iprot_);
                this.iprot_.readMessageEnd();
                // The flag is only set when the reply held field 0 of type bool; a reply without
                // it is reported as MISSING_RESULT (code 5) rather than returning a default false.
                if (result.__isset_vector[0]) {
                    return result.success;
                }
                throw new TApplicationException(5, "refresh failed: unknown result");
            }
        }
    }

    /**
     * Server-side dispatcher: reads one request per process call, invokes iface_, and writes the
     * reply on oprot.
     */
    public static class Processor<I extends Iface> implements org.apache.thrift.TProcessor {
        private Iface iface_;

        public Processor(Iface iface) {
            this.iface_ = iface;
        }

        public boolean process(TProtocol iprot, TProtocol oprot) throws TException {
            // Passing null makes the three-argument overload read the message header itself.
            return process(iprot, oprot, null);
        }

        /**
         * A caller that has already read the header can pass it as msg; returns true once a reply
         * or unknown-method error was written, false after a protocol decoding error.
         */
        public boolean process(TProtocol iprot, TProtocol oprot, TMessage msg) throws TException {
            if (msg == null) {
                msg = iprot.readMessageBegin();
            }
            int seqid = msg.seqid;
            try {
                TApplicationException x;
                if (msg.name.equals("addServiceFilter")) {
                    addServiceFilter_args args = new addServiceFilter_args();
                    args.read(iprot);
                    // The request is fully consumed before the handler runs, so the input is
                    // positioned at the next message even if the handler throws TException.
                    iprot.readMessageEnd();
                    addServiceFilter_result result = new addServiceFilter_result();
                    // A TException from the handler that is not a TProtocolException leaves this
                    // method without a reply being written.
                    this.iface_.addServiceFilter(args.filter, args.callback);
                    // Type 2 is a Thrift REPLY; echoing the request's seqid is what lets the
                    // client's sequence check pass.
                    oprot.writeMessageBegin(new TMessage("addServiceFilter", (byte) 2, seqid));
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else if (msg.name.equals("removeServiceFilter")) {
                    removeServiceFilter_args args2 = new removeServiceFilter_args();
                    args2.read(iprot);
                    iprot.readMessageEnd();
                    removeServiceFilter_result result2 = new removeServiceFilter_result();
                    this.iface_.removeServiceFilter(args2.filter, args2.callback);
                    oprot.writeMessageBegin(new TMessage("removeServiceFilter", (byte) 2, seqid));
                    result2.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else if (msg.name.equals("refresh")) {
                    refresh_args args3 = new refresh_args();
                    args3.read(iprot);
                    iprot.readMessageEnd();
                    refresh_result result3 = new refresh_result();
                    // The handler's boolean is copied into the result, and the flag on the next
                    // line must be set or write would omit field 0 and the client would report a
                    // missing result.
                    result3.success = this.iface_.refresh(args3.filter, args3.callback);
                    result3.__isset_vector[0] = true;
                    oprot.writeMessageBegin(new TMessage("refresh", (byte) 2, seqid));
                    result3.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else {
                    // For an unknown name, type 12 (STRUCT) skip discards the whole argument
                    // struct so the input stays aligned, then an UNKNOWN_METHOD (code 1) exception
                    // is sent with the same name and seqid; the method still returns true.
                    TProtocolUtil.skip(iprot, (byte) 12);
                    iprot.readMessageEnd();
                    x = new TApplicationException(1, "Invalid method name: '" + msg.name + "'");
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
     * Arguments of addServiceFilter: field 1 is the filter map and field 2 the callback struct;
     * fields missing on the wire stay null after read.
     */
    public static final class addServiceFilter_args implements Serializable {
        /**
         * Type 12 marks a struct field; ids 1 and 2 must match what the peer uses, since read
         * dispatches on the id alone.
         */
        private static final TField CALLBACK_FIELD_DESC = new TField("callback", (byte) 12, (short) 2);
        private static final TField FILTER_FIELD_DESC = new TField("filter", (byte) 13, (short) 1);

        public DeviceCallback callback;
        public Map<String, String> filter;

        public addServiceFilter_args() {
        }

        public addServiceFilter_args(Map<String, String> filter, DeviceCallback callback) {
            this.filter = filter;
            this.callback = callback;
        }

        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                TMap _map6;
                // Type 0 is the STOP marker that ends the struct, so the loop ends only when the
                // writer's writeFieldStop is reached.
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    case (short) 1:
                        // A field with the expected id but the wrong type is skipped rather than
                        // rejected, leaving filter null.
                        if (field.type != (byte) 13) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        }
                        _map6 = iprot.readMapBegin();
                        // Initial capacity is twice the declared count, e.g. 3 entries give
                        // capacity 6; a repeated key keeps the value read last.
                        this.filter = new HashMap(_map6.size * 2);
                        for (int _i7 = 0; _i7 < _map6.size; _i7++) {
                            String _key8 = iprot.readString();
                            this.filter.put(_key8, iprot.readString());
                        }
                        iprot.readMapEnd();
                        break;
                    case (short) 2:
                        if (field.type != (byte) 12) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        }
                        // A fresh DeviceCallback is created and fills itself from the stream, so
                        // any callback set before read is replaced.
                        this.callback = new DeviceCallback();
                        this.callback.read(iprot);
                        break;
                    default:
                        // Unknown field ids are skipped, so extra fields from a peer with a larger
                        // struct do not break decoding.
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("addServiceFilter_args"));
            // A null filter omits field 1 entirely, so the reader sees null rather than an empty
            // map; an empty map is sent as a zero-count map.
            if (this.filter != null) {
                oprot.writeFieldBegin(FILTER_FIELD_DESC);
                // Type 11 is STRING for both key and value, and the count written must equal the
                // pairs that follow, since the reader loops exactly that many times.
                oprot.writeMapBegin(new TMap((byte) 11, (byte) 11, this.filter.size()));
                for (Entry<String, String> _iter9 : this.filter.entrySet()) {
                    oprot.writeString((String) _iter9.getKey());
                    oprot.writeString((String) _iter9.getValue());
                }
                oprot.writeMapEnd();
                oprot.writeFieldEnd();
            }
            if (this.callback != null) {
                oprot.writeFieldBegin(CALLBACK_FIELD_DESC);
                this.callback.write(oprot);
                oprot.writeFieldEnd();
            }
            // The stop marker is what ends the reader's loop; without it the reader would treat
            // following bytes as more fields.
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Empty result of addServiceFilter: write sends only a stop marker and read discards any
     * fields it meets.
     */
    public static final class addServiceFilter_result implements Serializable {
        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        iprot.readFieldEnd();
                        break;
                }
            }
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("addServiceFilter_result"));
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Arguments of refresh, with the same field ids and types as addServiceFilter_args, so a
     * filter and callback encode identically for every call.
     */
    public static final class refresh_args implements Serializable {
        private static final TField CALLBACK_FIELD_DESC = new TField("callback", (byte) 12, (short) 2);
        private static final TField FILTER_FIELD_DESC = new TField("filter", (byte) 13, (short) 1);

        public DeviceCallback callback;
        public Map<String, String> filter;

        public refresh_args() {
        }

        public refresh_args(Map<String, String> filter, DeviceCallback callback) {
            this.filter = filter;
            this.callback = callback;
        }

        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                TMap _map21;
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    case (short) 1:
                        if (field.type != (byte) 13) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        }
                        // Read like addServiceFilter_args: two strings per entry, key first, with
                        // a later duplicate key replacing the earlier value.
                        _map21 = iprot.readMapBegin();
                        this.filter = new HashMap(_map21.size * 2);
                        for (int _i22 = 0; _i22 < _map21.size; _i22++) {
                            String _key23 = iprot.readString();
                            this.filter.put(_key23, iprot.readString());
                        }
                        iprot.readMapEnd();
                        break;
                    case (short) 2:
                        if (field.type != (byte) 12) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        }
                        this.callback = new DeviceCallback();
                        this.callback.read(iprot);
                        break;
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("refresh_args"));
            // Null fields are omitted exactly as in addServiceFilter_args.write.
            if (this.filter != null) {
                oprot.writeFieldBegin(FILTER_FIELD_DESC);
                oprot.writeMapBegin(new TMap((byte) 11, (byte) 11, this.filter.size()));
                for (Entry<String, String> _iter24 : this.filter.entrySet()) {
                    oprot.writeString((String) _iter24.getKey());
                    oprot.writeString((String) _iter24.getValue());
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
     * Result of refresh: field 0 holds the boolean, and __isset_vector[0] records whether it was
     * present, since a primitive boolean cannot show absence.
     */
    public static final class refresh_result implements Serializable {
        private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte) 2, (short) 0);
        /**
         * Index into __isset_vector for the success flag; the code indexes the array with the
         * literal 0.
         */
        private static final int __SUCCESS_ISSET_ID = 0;
        private boolean[] __isset_vector;
        public boolean success;

        public refresh_result() {
            this.__isset_vector = new boolean[1];
        }

        /**
         * Marks the value as set, so write will emit field 0 even when success is false.
         */
        public refresh_result(boolean success) {
            this();
            this.success = success;
            this.__isset_vector[0] = true;
        }

        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    case (short) 0:
                        // Type 2 is BOOL; any other type under id 0 is skipped and the flag stays
                        // false.
                        if (field.type != (byte) 2) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        }
                        this.success = iprot.readBool();
                        this.__isset_vector[0] = true;
                        break;
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("refresh_result"));
            // With the flag unset no field is written, and Client.refresh then throws
            // MISSING_RESULT.
            if (this.__isset_vector[0]) {
                oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
                oprot.writeBool(this.success);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Arguments of removeServiceFilter, laid out like the other two argument structs.
     */
    public static final class removeServiceFilter_args implements Serializable {
        private static final TField CALLBACK_FIELD_DESC = new TField("callback", (byte) 12, (short) 2);
        private static final TField FILTER_FIELD_DESC = new TField("filter", (byte) 13, (short) 1);

        public DeviceCallback callback;
        public Map<String, String> filter;

        public removeServiceFilter_args() {
        }

        public removeServiceFilter_args(Map<String, String> filter, DeviceCallback callback) {
            this.filter = filter;
            this.callback = callback;
        }

        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                TMap _map14;
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    case (short) 1:
                        if (field.type != (byte) 13) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        }
                        // Same decoding as the other argument structs, including the doubled
                        // initial capacity.
                        _map14 = iprot.readMapBegin();
                        this.filter = new HashMap(_map14.size * 2);
                        for (int _i15 = 0; _i15 < _map14.size; _i15++) {
                            String _key16 = iprot.readString();
                            this.filter.put(_key16, iprot.readString());
                        }
                        iprot.readMapEnd();
                        break;
                    case (short) 2:
                        if (field.type != (byte) 12) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        }
                        this.callback = new DeviceCallback();
                        this.callback.read(iprot);
                        break;
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("removeServiceFilter_args"));
            // Same omission of null fields as the other argument structs.
            if (this.filter != null) {
                oprot.writeFieldBegin(FILTER_FIELD_DESC);
                oprot.writeMapBegin(new TMap((byte) 11, (byte) 11, this.filter.size()));
                for (Entry<String, String> _iter17 : this.filter.entrySet()) {
                    oprot.writeString((String) _iter17.getKey());
                    oprot.writeString((String) _iter17.getValue());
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
     * Empty result of removeServiceFilter, encoded and decoded exactly like
     * addServiceFilter_result.
     */
    public static final class removeServiceFilter_result implements Serializable {
        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        iprot.readFieldEnd();
                        break;
                }
            }
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("removeServiceFilter_result"));
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }
}
