/*
 * Defines a Thrift remote service with two calls, each taking one boolean and returning a list of
 * structs, along with both ends of the exchange. The Client methods write a CALL message holding
 * the arguments struct and flush it. They then block while reading the reply from the input
 * protocol and check it against the sequence id they sent. Processor reads a message header,
 * dispatches by method name to an Iface implementation, and writes a REPLY carrying a result
 * struct under the same sequence id. The nested args and result classes are the wire forms of
 * those arguments and return values.
 */
package com.amazon.whisperlink.service.state;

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

public class StateProvider {

    /**
     * Client side proxy for the interface used to retrieve information from state provider.
     */
    public static class Client implements Iface, org.apache.thrift.TServiceClient {
        /**
         * Separate input and output protocols; the Factory's single-protocol getClient passes the
         * same protocol for both.
         */
        protected TProtocol iprot_;
        protected TProtocol oprot_;

        /**
         * Sequence id of the last call sent. Each call pre-increments it, so the first call uses
         * 1, and the reply must echo that value.
         */
        protected int seqid_;

        public Client(TProtocol iprot, TProtocol oprot) {
            iprot_ = iprot;
            oprot_ = oprot;
        }

        public TProtocol getInputProtocol() {
            return this.iprot_;
        }

        public TProtocol getOutputProtocol() {
            return this.oprot_;
        }

        @Override
        public List<WPENInfo> getWPENInfo(boolean includeInvalidSubscribers) throws TException {
            // Message type 1 is a Thrift CALL. The request is fully written and flushed before any
            // reply is read, so each call is one blocking round trip.
            oprot_.writeMessageBegin(new TMessage("getWPENInfo", (byte) 1, ++seqid_));
            getWPENInfo_args args = new getWPENInfo_args(includeInvalidSubscribers);
            args.write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();

            TMessage msg = iprot_.readMessageBegin();
            // Type 3 marks an EXCEPTION reply: the server's TApplicationException is decoded, the
            // message end is consumed, and the exception is rethrown.
            if (msg.type == (byte) 3) {
                TApplicationException x = TApplicationException.read(iprot_);
                iprot_.readMessageEnd();
                throw x;
            }
            // A reply carrying a different sequence id fails with code 4 (bad sequence id) instead
            // of being matched to this call.
            if (msg.seqid != seqid_) {
                throw new TApplicationException(4, "getWPENInfo failed: out of sequence response");
            }
            getWPENInfo_result result = new getWPENInfo_result();
            result.read(iprot_);
            iprot_.readMessageEnd();
            // A null success means the reply carried no field 0. The server's result write omits a
            // null list, so a handler that returns null surfaces here as code 5 (missing result),
            // while an empty list comes back normally.
            if (result.success != null) {
                return result.success;
            }
            throw new TApplicationException(5, "getWPENInfo failed: unknown result");
        }

        @Override
        public List<DeviceServiceAccessibilityInfo> getDeviceServicesInfo(boolean includeInaccessible) throws TException {
            // Same round trip as getWPENInfo, with its own args and result types; both calls share
            // the seqid_ counter.
            oprot_.writeMessageBegin(new TMessage("getDeviceServicesInfo", (byte) 1, ++seqid_));
            getDeviceServicesInfo_args args = new getDeviceServicesInfo_args(includeInaccessible);
            args.write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();

            TMessage msg = iprot_.readMessageBegin();
            if (msg.type == (byte) 3) {
                TApplicationException x = TApplicationException.read(iprot_);
                iprot_.readMessageEnd();
                throw x;
            }
            if (msg.seqid != seqid_) {
                throw new TApplicationException(4, "getDeviceServicesInfo failed: out of sequence response");
            }
            getDeviceServicesInfo_result result = new getDeviceServicesInfo_result();
            result.read(iprot_);
            iprot_.readMessageEnd();
            if (result.success != null) {
                return result.success;
            }
            throw new TApplicationException(5, "getDeviceServicesInfo failed: unknown result");
        }

        public static class Factory implements TServiceClientFactory<Client> {
            public Factory() {
            }

            public Client getClient(TProtocol prot) {
                // Uses one protocol for both reading and writing.
                return new Client(prot, prot);
            }

            public Client getClient(TProtocol iprot, TProtocol oprot) {
                return new Client(iprot, oprot);
            }
        }

    }

    public interface Iface {

        public List<WPENInfo> getWPENInfo(boolean includeInvalidSubscribers) throws TException;

        public List<DeviceServiceAccessibilityInfo> getDeviceServicesInfo(boolean includeInaccessible) throws TException;
    }

    /**
     * State Provider service process function definitions.
     */
    public static class Processor<I extends Iface> implements org.apache.thrift.TProcessor {
        /**
         * Handler that each recognised call is forwarded to.
         */
        private Iface iface_;

        public Processor(Iface iface) {
            iface_ = iface;
        }

        public boolean process(TProtocol iprot, TProtocol oprot) throws TException {
            return process(iprot, oprot, null);
        }

        /**
         * _msg lets a caller that has already read the message header pass it in; otherwise the
         * header is read here. Returns true once a reply or an exception reply has been written,
         * and false after a protocol error.
         */
        public boolean process(TProtocol iprot, TProtocol oprot, TMessage _msg) throws TException {
            TMessage msg;
            if (_msg == null) {
                msg = iprot.readMessageBegin();
            } else {
                msg = _msg;
            }
            int seqid = msg.seqid;
            try {
                // Each branch reads the args struct and the message end before calling the
                // handler, so the input is fully consumed for this message before the reply is
                // written.
                if (msg.name.equals("getWPENInfo")) {
                    getWPENInfo_args args = new getWPENInfo_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    getWPENInfo_result result = new getWPENInfo_result();
                    result.success = iface_.getWPENInfo(args.includeInvalidSubscribers);
                    // Type 2 is a REPLY, and echoing the request's seqid is what lets the client's
                    // sequence check pass.
                    oprot.writeMessageBegin(new TMessage("getWPENInfo", (byte) 2, seqid));
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else if (msg.name.equals("getDeviceServicesInfo")) {
                    getDeviceServicesInfo_args args = new getDeviceServicesInfo_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    getDeviceServicesInfo_result result = new getDeviceServicesInfo_result();
                    result.success = iface_.getDeviceServicesInfo(args.includeInaccessible);
                    oprot.writeMessageBegin(new TMessage("getDeviceServicesInfo", (byte) 2, seqid));
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else {
                    // Type 12 is a struct: the unread arguments are skipped so the stream stays
                    // aligned, then an exception reply with code 1 (unknown method) is sent and
                    // true is returned.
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
     * Arguments of getWPENInfo, sent as field 1 with type 2 (bool).
     */
    public static final class getWPENInfo_args implements Serializable {
        private static final TField INCLUDE_INVALID_SUBSCRIBERS_FIELD_DESC = new TField("includeInvalidSubscribers", (byte) 2, (short) 1);
        private static final int __INCLUDEINVALIDSUBSCRIBERS_ISSET_ID = 0;
        /**
         * Records that includeInvalidSubscribers was given to the constructor or read from the
         * wire. write sends the field either way, so a default-constructed instance sends false.
         */
        private boolean[] __isset_vector = new boolean[1];
        public boolean includeInvalidSubscribers;

        public getWPENInfo_args() {
        }

        public getWPENInfo_args(boolean includeInvalidSubscribers) {
            this.includeInvalidSubscribers = includeInvalidSubscribers;
            this.__isset_vector[0] = true;
        }

        /**
         * Reads until the stop marker. Field 1 is taken only when its type is bool, and any other
         * field or type is skipped, so if nothing matches, includeInvalidSubscribers stays false
         * and its flag stays unset.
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
                        if (field.type != (byte) 2) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        }
                        this.includeInvalidSubscribers = iprot.readBool();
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
            oprot.writeStructBegin(new TStruct("getWPENInfo_args"));
            oprot.writeFieldBegin(INCLUDE_INVALID_SUBSCRIBERS_FIELD_DESC);
            oprot.writeBool(this.includeInvalidSubscribers);
            oprot.writeFieldEnd();
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Return value of getWPENInfo, carried in field 0, the id used for a call's success value.
     */
    public static final class getWPENInfo_result implements Serializable {
        private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte) 15, (short) 0);
        public List<WPENInfo> success;

        public getWPENInfo_result(List<WPENInfo> success) {
            this.success = success;
        }

        public getWPENInfo_result() {
        }

        /**
         * Field 0 is decoded only when it arrives as a list (type 15). Otherwise it is skipped and
         * success stays null, which the client reports as a missing result.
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
                    case (short) 0:
                        if (field.type != (byte) 15) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        }
                        TList _list6 = iprot.readListBegin();
                        // Sized from the list header; each WPENInfo is read in wire order and
                        // appended.
                        this.success = new ArrayList(_list6.size);
                        for (int _i7 = 0; _i7 < _list6.size; _i7++) {
                            WPENInfo _elem8 = new WPENInfo();
                            _elem8.read(iprot);
                            this.success.add(_elem8);
                        }
                        iprot.readListEnd();
                        break;
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("getWPENInfo_result"));
            if (this.success != null) {
                oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
                // Element type 12 (struct) and the size are written ahead of the elements, so read
                // can allocate the list and loop the right number of times.
                oprot.writeListBegin(new TList((byte) 12, this.success.size()));
                for (WPENInfo _iter9 : this.success) {
                    _iter9.write(oprot);
                }
                oprot.writeListEnd();
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Arguments of getDeviceServicesInfo, laid out like getWPENInfo_args: one bool in field 1,
     * plus a set flag that write does not consult.
     */
    public static final class getDeviceServicesInfo_args implements Serializable {
        private static final TField INCLUDE_INACCESSIBLE_FIELD_DESC = new TField("includeInaccessible", (byte) 2, (short) 1);
        private static final int __INCLUDEINACCESSIBLE_ISSET_ID = 0;
        private boolean[] __isset_vector = new boolean[1];
        public boolean includeInaccessible;

        public getDeviceServicesInfo_args() {
        }

        public getDeviceServicesInfo_args(boolean includeInaccessible) {
            this.includeInaccessible = includeInaccessible;
            this.__isset_vector[0] = true;
        }

        /**
         * Same decoding rules as getWPENInfo_args.read: only a bool in field 1 sets
         * includeInaccessible and its flag.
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
                        if (field.type != (byte) 2) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        }
                        this.includeInaccessible = iprot.readBool();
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
            oprot.writeStructBegin(new TStruct("getDeviceServicesInfo_args"));
            oprot.writeFieldBegin(INCLUDE_INACCESSIBLE_FIELD_DESC);
            oprot.writeBool(this.includeInaccessible);
            oprot.writeFieldEnd();
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Return value of getDeviceServicesInfo in field 0, encoded the same way as
     * getWPENInfo_result.
     */
    public static final class getDeviceServicesInfo_result implements Serializable {
        private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte) 15, (short) 0);
        public List<DeviceServiceAccessibilityInfo> success;

        public getDeviceServicesInfo_result(List<DeviceServiceAccessibilityInfo> success) {
            this.success = success;
        }

        public getDeviceServicesInfo_result() {
        }

        /**
         * A missing or wrongly typed field 0 leaves success null, which the client turns into a
         * missing-result error.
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
                    case (short) 0:
                        if (field.type != (byte) 15) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        }
                        TList _list0 = iprot.readListBegin();
                        this.success = new ArrayList(_list0.size);
                        for (int _i1 = 0; _i1 < _list0.size; _i1++) {
                            DeviceServiceAccessibilityInfo _elem2 = new DeviceServiceAccessibilityInfo();
                            _elem2.read(iprot);
                            this.success.add(_elem2);
                        }
                        iprot.readListEnd();
                        break;
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("getDeviceServicesInfo_result"));
            // A null success writes a struct holding only the stop marker, not an empty list.
            if (this.success != null) {
                oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
                oprot.writeListBegin(new TList((byte) 12, this.success.size()));
                for (DeviceServiceAccessibilityInfo _iter3 : this.success) {
                    _iter3.write(oprot);
                }
                oprot.writeListEnd();
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

}
