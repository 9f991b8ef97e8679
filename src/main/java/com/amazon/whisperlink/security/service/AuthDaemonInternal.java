/*
 * Implements the client of the internal authentication daemon by hand on the Thrift protocol. Each
 * Iface method passes its method name and expected result type to call(), which writes a CALL
 * message carrying the uuid, flushes, and reads the reply from the input protocol. Exception
 * replies, mismatched sequence ids and replies without a result all end in a
 * TApplicationException. Because the sequence counter and both protocols are shared, calls on one
 * client have to run one after another.
 */
package com.amazon.whisperlink.security.service;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

import java.util.ArrayList;
import java.util.List;

/**
 * Client side of the core's internal authentication daemon (service id amzn.auth.in): the
 * serial number, device type and stored key data it holds for each known remote device. Every
 * call takes the device's uuid as argument field 1 and answers in result field 0.
 */
public class AuthDaemonInternal {
    public interface Iface {
        String getDeviceSerialNumberWithoutForceUpdateFor(String uuid) throws TException;

        String getDeviceSerialNumberFor(String uuid) throws TException;

        String getDeviceTypeFor(String uuid) throws TException;

        List<String> getKeyDataFor(String uuid) throws TException;
    }

    public static class Client implements Iface, TServiceClient {
        public static class Factory implements TServiceClientFactory<Client> {
            public Client getClient(TProtocol prot) {
                // A single protocol serves as both input and output.
                return new Client(prot, prot);
            }

            public Client getClient(TProtocol iprot, TProtocol oprot) {
                return new Client(iprot, oprot);
            }
        }

        private final TProtocol iprot_;
        private final TProtocol oprot_;
        /**
         * Incremented before each request; the reply must carry the same value.
         */
        private int seqid_;

        public Client(TProtocol iprot, TProtocol oprot) {
            this.iprot_ = iprot;
            this.oprot_ = oprot;
        }

        public TProtocol getInputProtocol() {
            return iprot_;
        }

        public TProtocol getOutputProtocol() {
            return oprot_;
        }

        public String getDeviceSerialNumberWithoutForceUpdateFor(String uuid) throws TException {
            return (String) call("getDeviceSerialNumberWithoutForceUpdateFor", uuid, TType.STRING);
        }

        public String getDeviceSerialNumberFor(String uuid) throws TException {
            return (String) call("getDeviceSerialNumberFor", uuid, TType.STRING);
        }

        public String getDeviceTypeFor(String uuid) throws TException {
            return (String) call("getDeviceTypeFor", uuid, TType.STRING);
        }

        @SuppressWarnings("unchecked")
        public List<String> getKeyDataFor(String uuid) throws TException {
            return (List<String>) call("getKeyDataFor", uuid, TType.LIST);
        }

        private Object call(String method, String uuid, byte resultType) throws TException {
            // Message type 1 is a Thrift CALL; the pre-increment gives the first call sequence id
            // 1.
            oprot_.writeMessageBegin(new TMessage(method, (byte) 1, ++seqid_));
            oprot_.writeStructBegin(new TStruct(method + "_args"));
            // A null uuid omits field 1 entirely instead of writing an empty string.
            if (uuid != null) {
                oprot_.writeFieldBegin(new TField("uuid", TType.STRING, (short) 1));
                oprot_.writeString(uuid);
                oprot_.writeFieldEnd();
            }
            oprot_.writeFieldStop();
            oprot_.writeStructEnd();
            oprot_.writeMessageEnd();
            // Without a flush, a buffered transport might never send the request, and the read
            // below would wait.
            oprot_.getTransport().flush();

            TMessage msg = iprot_.readMessageBegin();
            // Type 3 is a Thrift EXCEPTION reply: the server's TApplicationException is read and
            // rethrown as is.
            if (msg.type == 3) {
                TApplicationException x = TApplicationException.read(iprot_);
                iprot_.readMessageEnd();
                throw x;
            }
            // Error 4 is Thrift's bad sequence id, raised when a reply answers a different
            // request.
            if (msg.seqid != seqid_) {
                throw new TApplicationException(4, method + " failed: out of sequence response");
            }
            Object success = null;
            iprot_.readStructBegin();
            while (true) {
                TField field = iprot_.readFieldBegin();
                if (field.type == TType.STOP) {
                    break;
                }
                // Only field 0 with the expected type is taken; a field 0 of another type, or any
                // other field, is skipped so that unknown fields do not break the read.
                if (field.id == 0 && field.type == resultType) {
                    success = resultType == TType.STRING ? iprot_.readString() : readStringList();
                } else {
                    TProtocolUtil.skip(iprot_, field.type);
                }
                iprot_.readFieldEnd();
            }
            iprot_.readStructEnd();
            iprot_.readMessageEnd();
            // Error 5 is Thrift's missing result, raised when no usable field 0 arrived.
            if (success == null) {
                throw new TApplicationException(5, method + " failed: unknown result");
            }
            return success;
        }

        private List<String> readStringList() throws TException {
            TList list = iprot_.readListBegin();
            // The list size from the wire sizes the array; a size of 0 gives an empty list.
            List<String> values = new ArrayList<String>(list.size);
            for (int i = 0; i < list.size; i++) {
                values.add(iprot_.readString());
            }
            iprot_.readListEnd();
            return values;
        }
    }
}
