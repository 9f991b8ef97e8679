/*
 * Defines a Thrift RPC surface that delivers, for a string-to-string filter map, a list of
 * ServiceEndpointData entries or a refresh-completion notice. Client writes each operation as a
 * CALL message and returns right after flushing, reading no reply. Processor decodes the message
 * and calls the Iface implementation, writing back only when the method name is unknown or
 * decoding fails. servicesUpdate_args and refreshComplete_args carry the arguments, and their read
 * and write use the same field ids and wire types.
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

    public interface Iface {

        /**
         * Neither operation returns anything and the Client reads no reply, so a failure on the
         * receiving side does not reach the sender.
         */
        public void servicesUpdate(Map<String, String> filter, List<ServiceEndpointData> serviceEndpointList) throws TException;

        public void refreshComplete(Map<String, String> filter) throws TException;

    }

    /**
     * Sending side of the two operations; nothing is read back from iprot_ by either method.
     */
    public static class Client implements Iface, org.apache.thrift.TServiceClient {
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

        protected TProtocol iprot_;
        protected TProtocol oprot_;

        /**
         * Incremented before each call so ids start at 1; it only tags outgoing messages, since no
         * replies are read.
         */
        protected int seqid_;

        public TProtocol getInputProtocol() {
            return iprot_;
        }

        public TProtocol getOutputProtocol() {
            return oprot_;
        }

        public void servicesUpdate(Map<String, String> filter, List<ServiceEndpointData> serviceEndpointList) throws TException {
            // Type 1 is CALL.
            oprot_.writeMessageBegin(new TMessage("servicesUpdate", (byte) 1, ++seqid_));
            servicesUpdate_args args = new servicesUpdate_args();
            args.filter = filter;
            args.serviceEndpointList = serviceEndpointList;
            args.write(oprot_);
            oprot_.writeMessageEnd();
            // Returns once the flush completes; no response is read.
            oprot_.getTransport().flush();
            return;
        }

        /**
         * Same send path as servicesUpdate, with only the filter argument.
         */
        public void refreshComplete(Map<String, String> filter) throws TException {
            oprot_.writeMessageBegin(new TMessage("refreshComplete", (byte) 1, ++seqid_));
            refreshComplete_args args = new refreshComplete_args();
            args.filter = filter;
            args.write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();
            return;
        }
    }

    /**
     * Dispatches each incoming message to iface_.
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
         * Handles one message, reading its header unless the caller passes one. Returns true when
         * handled and false after a TProtocolException; exceptions from the Iface propagate with
         * no reply written.
         */
        public boolean process(TProtocol iprot, TProtocol oprot, TMessage msg) throws TException {
            if (msg == null) {
                msg = iprot.readMessageBegin();
            }
            // Kept outside the try so the error reply in the catch can reuse it.
            int seqid = msg.seqid;
            try {
                if (msg.name.equals("servicesUpdate")) {
                    servicesUpdate_args args = new servicesUpdate_args();
                    args.read(iprot);
                    // The message is closed before the Iface call, and neither method is followed
                    // by a reply.
                    iprot.readMessageEnd();
                    iface_.servicesUpdate(args.filter, args.serviceEndpointList);
                } else if (msg.name.equals("refreshComplete")) {
                    refreshComplete_args args = new refreshComplete_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    iface_.refreshComplete(args.filter);
                } else {
                    // For an unknown name, the argument struct (type 12, STRUCT) is skipped to
                    // keep the stream aligned, then an EXCEPTION message (type 3) with error type
                    // 1, unknown method, is sent.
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
                // Type 7 is protocol error; false reports the failure to the caller.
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
     * Arguments for servicesUpdate: field 1 is the filter map, field 2 a list of
     * ServiceEndpointData structs.
     */
    public static final class servicesUpdate_args implements Serializable {
        public Map<String, String> filter;
        private static final TField FILTER_FIELD_DESC = new TField("filter", (byte) 13, (short) 1);

        public List<ServiceEndpointData> serviceEndpointList;
        /**
         * Type 15 is LIST at id 2.
         */
        private static final TField SERVICE_ENDPOINT_LIST_FIELD_DESC = new TField("serviceEndpointList", (byte) 15, (short) 2);

        public servicesUpdate_args() {}

        public servicesUpdate_args(Map<String, String> filter, List<ServiceEndpointData> serviceEndpointList) {
            this.filter = filter;
            this.serviceEndpointList = serviceEndpointList;
        }

        /**
         * Reads fields until STOP (type 0); members absent from the wire keep their values.
         */
        public void read(TProtocol iprot) throws TException {
            TField field = null;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == 0) {
                    break;
                }
                // Fields are matched by id; unknown ids or mismatched types are skipped through
                // TProtocolUtil.skip.
                switch (field.id) {
                    case 1:
                        if (field.type == 13) {
                            TMap map = iprot.readMapBegin();
                            // Twice the entry count avoids resizing; a duplicate key keeps the
                            // last value read.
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
                        if (field.type == 15) {
                            TList list = iprot.readListBegin();
                            // Sized to the declared element count; each element is a nested struct
                            // decoded by ServiceEndpointData.read in wire order, so list order is
                            // preserved.
                            this.serviceEndpointList = new ArrayList<ServiceEndpointData>(list.size);
                            for (int i = 0; i < list.size; i++) {
                                ServiceEndpointData _elem0;
                                _elem0 = new ServiceEndpointData();
                                _elem0.read(iprot);
                                this.serviceEndpointList.add(_elem0);
                            }
                            iprot.readListEnd();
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
         * Null members are left out; the list header declares element type 12 (STRUCT) and a count
         * equal to the list size, which the reader relies on.
         */
        public void write(TProtocol oprot) throws TException {
            TStruct struct = new TStruct("servicesUpdate_args");
            oprot.writeStructBegin(struct);
            if (this.filter != null) {
                oprot.writeFieldBegin(FILTER_FIELD_DESC);
                oprot.writeMapBegin(new TMap((byte) 11, (byte) 11, this.filter.size()));
                for (Map.Entry<String, String> _iter46 : this.filter.entrySet()) {
                    oprot.writeString(_iter46.getKey());
                    oprot.writeString(_iter46.getValue());
                }
                oprot.writeMapEnd();
                oprot.writeFieldEnd();
            }
            if (this.serviceEndpointList != null) {
                oprot.writeFieldBegin(SERVICE_ENDPOINT_LIST_FIELD_DESC);
                oprot.writeListBegin(new TList((byte) 12, this.serviceEndpointList.size()));
                for (ServiceEndpointData _iter47 : this.serviceEndpointList) {
                    _iter47.write(oprot);
                }
                oprot.writeListEnd();
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Arguments for refreshComplete, carrying only the filter map as field 1.
     */
    public static final class refreshComplete_args implements Serializable {
        public Map<String, String> filter;
        private static final TField FILTER_FIELD_DESC = new TField("filter", (byte) 13, (short) 1);

        public refreshComplete_args() {}

        public refreshComplete_args(Map<String, String> filter) {
            this.filter = filter;
        }

        /**
         * Reads until STOP; anything other than a MAP at id 1 is skipped, leaving filter as it
         * was, which is null for a new instance.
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
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        /**
         * Omits filter when null, so the receiver reads a null filter.
         */
        public void write(TProtocol oprot) throws TException {
            TStruct struct = new TStruct("refreshComplete_args");
            oprot.writeStructBegin(struct);
            if (this.filter != null) {
                oprot.writeFieldBegin(FILTER_FIELD_DESC);
                {
                    // STRING keys and values; the declared size must equal the number of entries
                    // written.
                    oprot.writeMapBegin(new TMap((byte) 11, (byte) 11, this.filter.size()));
                    for (Map.Entry<String, String> _iter51 : this.filter.entrySet()) {
                        oprot.writeString(_iter51.getKey());
                        oprot.writeString(_iter51.getValue());
                    }
                    oprot.writeMapEnd();
                }
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }
}
