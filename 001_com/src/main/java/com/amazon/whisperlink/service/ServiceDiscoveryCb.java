/*
 * Defines a Thrift RPC contract for a discovery callback with two operations. One delivers an
 * updated list of service endpoints that match a string-to-string filter. The other signals that a
 * refresh for such a filter has finished, and both return a boolean. Client writes each call as an
 * args struct on its output protocol, flushes it, then blocks reading the reply and unpacks the
 * boolean from the matching result struct. Processor does the reverse: it reads a message header,
 * dispatches by method name to a supplied Iface, and writes the result back under the caller's
 * sequence id. The args and result classes hold each call's fields and wire encoding, so both ends
 * depend on the same field ids and types.
 */
package com.amazon.whisperlink.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.TServiceClientFactory;

public class ServiceDiscoveryCb {

    /**
     * Operations shared by both ends: Client implements them over the wire, and Processor forwards
     * each decoded call to an implementation of them.
     */
    public interface Iface {

        boolean servicesUpdate(Map<String, String> filter, List<ServiceEndpointData> serviceEndpointList)
            throws TException;

        boolean refreshComplete(Map<String, String> filter)
            throws TException;

    }

    /**
     * Synchronous client: each call writes one request and then reads exactly one reply from
     * iprot_, matching it by sequence id. A second call started on the same instance before the
     * first reply is read would see the other call's reply.
     */
    public static class Client implements Iface, org.apache.thrift.TServiceClient {

        public Client(TProtocol iprot, TProtocol oprot) {
            iprot_ = iprot;
            oprot_ = oprot;
        }

        protected TProtocol iprot_;
        protected TProtocol oprot_;

        /**
         * Incremented before every request and compared against the reply's id; it starts at 0, so
         * the first call on a new client sends id 1.
         */
        protected int seqid_;

        public TProtocol getInputProtocol() {
            return iprot_;
        }

        public TProtocol getOutputProtocol() {
            return oprot_;
        }

        public boolean servicesUpdate(Map<String, String> filter, List<ServiceEndpointData> serviceEndpointList)
            throws TException {
            // Message type 1 marks a call in Thrift; the pre-increment gives this request a fresh
            // id that the sequence check below compares against.
            oprot_.writeMessageBegin(new TMessage("servicesUpdate", (byte)1, ++seqid_));
            servicesUpdate_args args = new servicesUpdate_args();
            args.filter = filter;
            args.serviceEndpointList = serviceEndpointList;
            args.write(oprot_);
            oprot_.writeMessageEnd();
            // Flushing sends the buffered request before the blocking read; otherwise a buffered
            // transport could wait for a reply to a request it never sent.
            oprot_.getTransport().flush();

            // The reply header is read from iprot_, which may be the same protocol object as
            // oprot_ when the single-protocol factory method was used.
            TMessage msg = iprot_.readMessageBegin();
            // message type 3: exception reply
            if (msg.type == 3) {
                // The remote side sent an error instead of a result; the exception body and
                // message end are both consumed before rethrowing, so the input is positioned at
                // the next message.
                TApplicationException x = TApplicationException.read(iprot_);
                iprot_.readMessageEnd();
                throw x;
            }
            // A reply carrying any id other than the last one sent belongs to a different call and
            // is rejected before its body is parsed.
            if (msg.seqid != seqid_) {
                throw new TApplicationException(4, "servicesUpdate failed: out of sequence response");
            }
            // The result struct's read leaves success unset unless the reply actually contains
            // field 0 as a bool.
            servicesUpdate_result result = new servicesUpdate_result();
            result.read(iprot_);
            iprot_.readMessageEnd();
            // Slot 0 is set only when the reply carried success, so an empty result struct ends in
            // the unknown-result error rather than returning the default false.
            if (result.__isset_vector[0]) {
                return result.success;
            }
            throw new TApplicationException(5, "servicesUpdate failed: unknown result");
        }

        public boolean refreshComplete(Map<String, String> filter)
            throws TException {
            // Same request and reply sequence as servicesUpdate, with the filter map as the only
            // argument.
            oprot_.writeMessageBegin(new TMessage("refreshComplete", (byte)1, ++seqid_));
            refreshComplete_args args = new refreshComplete_args();
            args.filter = filter;
            args.write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();

            TMessage msg = iprot_.readMessageBegin();
            // message type 3: exception reply
            if (msg.type == 3) {
                TApplicationException x = TApplicationException.read(iprot_);
                iprot_.readMessageEnd();
                throw x;
            }
            // As in servicesUpdate, a mismatched id is rejected without parsing the body.
            if (msg.seqid != seqid_) {
                throw new TApplicationException(4, "refreshComplete failed: out of sequence response");
            }
            refreshComplete_result result = new refreshComplete_result();
            result.read(iprot_);
            iprot_.readMessageEnd();
            if (result.__isset_vector[0]) {
                return result.success;
            }
            throw new TApplicationException(5, "refreshComplete failed: unknown result");
        }

        public static class Factory implements TServiceClientFactory<Client> {

            /**
             * The single-protocol overload reads and writes through the same protocol object.
             */
            public Client getClient(TProtocol prot) {
                return new Client(prot, prot);
            }

            public Client getClient(TProtocol iprot, TProtocol oprot) {
                return new Client(iprot, oprot);
            }

        }

    }

    /**
     * Server-side dispatcher: each process call decodes one incoming message, invokes the wrapped
     * implementation, and writes one reply.
     */
    public static class Processor<I extends Iface> implements org.apache.thrift.TProcessor {

        private Iface iface_;

        public Processor(Iface iface)
        {
            iface_ = iface;
        }

        public boolean process(TProtocol iprot, TProtocol oprot)
            throws TException {

            // Passing null makes the three-argument form read the message header itself.
            return process(iprot, oprot, null);
        }

        /**
         * A caller that has already read the header, for example to route among several
         * processors, passes it in so that it is not read twice.
         */
        public boolean process(TProtocol iprot, TProtocol oprot, TMessage msg)
            throws TException {

            if (msg == null) {
                msg = iprot.readMessageBegin();
            }
            // Saved so that every reply, including error replies, echoes the caller's id, which
            // Client checks against its own seqid_.
            int seqid = msg.seqid;
            try {
                // Dispatch is by exact, case-sensitive method name.
                if (msg.name.equals("servicesUpdate")) {
                    servicesUpdate_args args = new servicesUpdate_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    servicesUpdate_result result = new servicesUpdate_result();
                    // Only TProtocolException is caught below; any other TException from the
                    // implementation propagates out of process, and no reply is written.
                    result.success = iface_.servicesUpdate(args.filter, args.serviceEndpointList);
                    // Marking success as set is what makes result.write emit the field; without it
                    // the client would report an unknown result.
                    result.__isset_vector[0] = true;
                    // Type 2 marks a normal reply in Thrift.
                    oprot.writeMessageBegin(new TMessage("servicesUpdate", (byte)2, seqid));
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                    return true;
                }
                else if (msg.name.equals("refreshComplete")) {
                    refreshComplete_args args = new refreshComplete_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    refreshComplete_result result = new refreshComplete_result();
                    result.success = iface_.refreshComplete(args.filter);
                    result.__isset_vector[0] = true;
                    oprot.writeMessageBegin(new TMessage("refreshComplete", (byte)2, seqid));
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                    return true;
                }
                else {
                    // skip the unknown call's arguments and reply with an exception
                    TProtocolUtil.skip(iprot, (byte)12);
                    iprot.readMessageEnd();
                    // An unknown method still gets an answer, an exception reply under the same
                    // id, so the client is not left waiting; process still returns true.
                    TApplicationException x = new TApplicationException(1, "Invalid method name: '"+msg.name+"'");
                    oprot.writeMessageBegin(new TMessage(msg.name, (byte)3, msg.seqid));
                    x.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                    return true;
                }
            }
            catch (org.apache.thrift.protocol.TProtocolException e) {
                // A malformed argument struct is answered with an exception reply carrying the
                // parse error's message, and false tells the caller of process that this message
                // failed.
                iprot.readMessageEnd();
                TApplicationException x = new TApplicationException(7, e.getMessage());
                oprot.writeMessageBegin(new TMessage(msg.name, (byte)3, seqid));
                x.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return false;
            }
        }

    }

    /**
     * Wire form of servicesUpdate's arguments, with field 1 as the filter map and field 2 as the
     * endpoint list. The public fields may be null, and write leaves any null field out of the
     * encoding.
     */
    public static final class servicesUpdate_args implements Serializable {
        public servicesUpdate_args(
            Map<String, String> filter,
            List<ServiceEndpointData> serviceEndpointList) {
            this.filter = filter;
            this.serviceEndpointList = serviceEndpointList;
        }

        public servicesUpdate_args() {
        }

        public Map<String, String> filter;

        public List<ServiceEndpointData> serviceEndpointList;

        /**
         * Type 13 is a map and type 15 a list; these ids and types must match the cases in read.
         */
        private static final TField FILTER_FIELD_DESC = new TField("filter", (byte)13, (short)1);
        private static final TField SERVICE_ENDPOINT_LIST_FIELD_DESC = new TField("serviceEndpointList", (byte)15, (short)2);

        /**
         * Reads fields until the stop marker. A field with an unknown id or an unexpected type is
         * skipped, so an absent field leaves its member as it was, which is null on a fresh
         * instance.
         */
        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                // type 0: stop
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                case 1: // FILTER
                    // type 13: map
                    if (field.type == 13) {
                        TMap map = iprot.readMapBegin();
                        // A capacity of twice the entry count keeps the map under HashMap's
                        // default load factor while it fills; for 3 entries it starts at 6. If a
                        // key repeats on the wire, its last value wins.
                        this.filter = new HashMap<String, String>(2*map.size);
                        for (int i = 0; i < map.size; i++) {
                            String key = iprot.readString();
                            String value = iprot.readString();
                            this.filter.put(key, value);
                        }
                        iprot.readMapEnd();
                    }
                    else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 2: // SERVICE_ENDPOINT_LIST
                    // type 15: list
                    if (field.type == 15) {
                        TList list = iprot.readListBegin();
                        // Each element decodes itself through ServiceEndpointData.read, which
                        // consumes its own fields up to its stop marker.
                        this.serviceEndpointList = new ArrayList<ServiceEndpointData>(list.size);
                        for (int i = 0; i < list.size; i++) {
                            ServiceEndpointData elem = new ServiceEndpointData();
                            elem.read(iprot);
                            this.serviceEndpointList.add(elem);
                        }
                        iprot.readListEnd();
                    }
                    else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                // Skipping unknown field ids lets a newer sender add fields without breaking this
                // reader.
                default:
                    TProtocolUtil.skip(iprot, field.type);
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        /**
         * Writes only the non-null fields and then the stop marker that read loops on, so an args
         * struct with both fields null encodes as just the stop marker.
         */
        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("servicesUpdate_args"));
            if (this.filter != null) {
                oprot.writeFieldBegin(FILTER_FIELD_DESC);
                {
                    // map<string, string>
                    oprot.writeMapBegin(new TMap((byte)11, (byte)11, this.filter.size()));
                    for (Map.Entry<String, String> entry : this.filter.entrySet()) {
                        oprot.writeString(entry.getKey());
                        oprot.writeString(entry.getValue());
                    }
                    oprot.writeMapEnd();
                }
                oprot.writeFieldEnd();
            }
            if (this.serviceEndpointList != null) {
                oprot.writeFieldBegin(SERVICE_ENDPOINT_LIST_FIELD_DESC);
                {
                    // list<struct>
                    oprot.writeListBegin(new TList((byte)12, this.serviceEndpointList.size()));
                    for (ServiceEndpointData elem : this.serviceEndpointList) {
                        elem.write(oprot);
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
     * Reply struct for servicesUpdate. A primitive boolean cannot be null, so __isset_vector[0]
     * records whether success was actually assigned or received.
     */
    public static final class servicesUpdate_result implements Serializable {
        public servicesUpdate_result(
            boolean success) {
            this.success = success;
            // The value constructor marks the field as set so that write emits it.
            __isset_vector[0] = true;
        }

        public servicesUpdate_result() {
        }

        public boolean success;

        /**
         * Field id 0 holds a method's return value in a Thrift result struct.
         */
        private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte)2, (short)0);

        /**
         * Names the isset slot for success, although the code here indexes slot 0 directly.
         */
        private static final int __SUCCESS_ISSET_ID = 0;
        private boolean[] __isset_vector = new boolean[1];

        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                // type 0: stop
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                case 0: // SUCCESS
                    // type 2: bool
                    if (field.type == 2) {
                        // Only a bool-typed field 0 counts; a field 0 of any other type is skipped
                        // and leaves success unset.
                        this.success = iprot.readBool();
                        __isset_vector[0] = true;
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
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("servicesUpdate_result"));

            // When success is unset, the struct is written empty, and the client turns that into
            // an unknown-result error.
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
     * Same layout and null handling as servicesUpdate_args, but with only the filter field.
     */
    public static final class refreshComplete_args implements Serializable {
        public refreshComplete_args(
            Map<String, String> filter) {
            this.filter = filter;
        }

        public refreshComplete_args() {
        }

        public Map<String, String> filter;

        private static final TField FILTER_FIELD_DESC = new TField("filter", (byte)13, (short)1);

        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                // type 0: stop
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                case 1: // FILTER
                    // type 13: map
                    if (field.type == 13) {
                        TMap map = iprot.readMapBegin();
                        // Sized at twice the entry count, for the same reason as in
                        // servicesUpdate_args.read.
                        this.filter = new HashMap<String, String>(2*map.size);
                        for (int i = 0; i < map.size; i++) {
                            String key = iprot.readString();
                            String value = iprot.readString();
                            this.filter.put(key, value);
                        }
                        iprot.readMapEnd();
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
        }

        /**
         * A null filter writes only the stop marker.
         */
        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("refreshComplete_args"));
            if (this.filter != null) {
                oprot.writeFieldBegin(FILTER_FIELD_DESC);
                {
                    // map<string, string>
                    oprot.writeMapBegin(new TMap((byte)11, (byte)11, this.filter.size()));
                    for (Map.Entry<String, String> entry : this.filter.entrySet()) {
                        oprot.writeString(entry.getKey());
                        oprot.writeString(entry.getValue());
                    }
                    oprot.writeMapEnd();
                }
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

    }

    /**
     * Same encoding and isset handling as servicesUpdate_result, used for refreshComplete's
     * boolean reply.
     */
    public static final class refreshComplete_result implements Serializable {
        public refreshComplete_result(
            boolean success) {
            this.success = success;
            __isset_vector[0] = true;
        }

        public refreshComplete_result() {
        }

        public boolean success;

        private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte)2, (short)0);

        private static final int __SUCCESS_ISSET_ID = 0;
        private boolean[] __isset_vector = new boolean[1];

        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                // type 0: stop
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                case 0: // SUCCESS
                    // type 2: bool
                    if (field.type == 2) {
                        // Success is recorded only when field 0 arrives as a bool.
                        this.success = iprot.readBool();
                        __isset_vector[0] = true;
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
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("refreshComplete_result"));

            // Omits success unless it was set, matching the client's unknown-result check.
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
