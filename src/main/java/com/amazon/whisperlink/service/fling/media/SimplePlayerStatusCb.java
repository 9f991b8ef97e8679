/*
 * Defines a one-way callback that reports a device's player status and playback position. It holds
 * the Iface method onStatusChanged, a Client that sends the call, a Processor that receives it and
 * passes it to an Iface, and the argument struct both sides share. The Client writes a call
 * message with a rising sequence id and the encoded arguments, then flushes without waiting for
 * any reply. The Processor reads the message name, decodes the arguments and invokes the handler.
 * For an unknown method name or a protocol error, it instead writes an exception message that
 * echoes the incoming sequence id.
 */
package com.amazon.whisperlink.service.fling.media;

import java.io.Serializable;

import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.TServiceClientFactory;

public class SimplePlayerStatusCb {
    /**
     * These are the arguments of one callback, with field ids 1 to 3. Position is a primitive, so
     * its presence is tracked in slot 0 of __isset_vector.
     */
    public static final class onStatusChanged_args implements Serializable {
        private static final TField DEVICE_UUID_FIELD_DESC = new TField(
                "deviceUuid", (byte) 11, (short) 1);
        private static final TField POSITION_FIELD_DESC = new TField("position",
                (byte) 10, (short) 3);
        private static final int __POSITION_ISSET_ID = 0;
        private static final TField STATUS_FIELD_DESC = new TField("status", (byte) 12,
                (short) 2);
        public String deviceUuid;
        public long position;
        public SimplePlayerStatus status;
        private boolean[] __isset_vector = new boolean[1];

        public onStatusChanged_args() {
        }

        /**
         * This constructor marks position present as well as storing it.
         */
        public onStatusChanged_args(String deviceUuid, SimplePlayerStatus status,
                long position) {
            this();
            this.deviceUuid = deviceUuid;
            this.status = status;
            this.position = position;
            this.__isset_vector[0] = true;
        }

        /**
         * Reading stops at the type 0 marker and skips any field with an unknown id or wrong type.
         * The nested status consumes its own stop marker inside its own read().
         */
        public void read(TProtocol iprot) throws TException {
            TField __field;
            iprot.readStructBegin();
            while (true) {
                __field = iprot.readFieldBegin();
                if (__field.type == 0) {
                    break;
                }
                switch (__field.id) {
                case 1:
                    if (__field.type == (byte) 11) {
                        this.deviceUuid = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, __field.type);
                    }
                    break;
                case 2:
                    if (__field.type == (byte) 12) {
                        // A fresh instance is used, so no field from an earlier status carries
                        // over into the new one.
                        this.status = new SimplePlayerStatus();
                        this.status.read(iprot);
                    } else {
                        TProtocolUtil.skip(iprot, __field.type);
                    }
                    break;
                case 3:
                    if (__field.type == (byte) 10) {
                        this.position = iprot.readI64();
                        this.__isset_vector[0] = true;
                    } else {
                        TProtocolUtil.skip(iprot, __field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, __field.type);
                    break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        /**
         * deviceUuid and status are left out when null, but position is always written whatever
         * its presence flag says.
         */
        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct(
                    "onStatusChanged_args"));
            if (this.deviceUuid != null) {
                oprot.writeFieldBegin(DEVICE_UUID_FIELD_DESC);
                oprot.writeString(this.deviceUuid);
                oprot.writeFieldEnd();
            }
            if (this.status != null) {
                oprot.writeFieldBegin(STATUS_FIELD_DESC);
                this.status.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldBegin(POSITION_FIELD_DESC);
            oprot.writeI64(this.position);
            oprot.writeFieldEnd();
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    public static class Client implements Iface, org.apache.thrift.TServiceClient {
        protected TProtocol iprot_;

        protected TProtocol oprot_;

        /**
         * The counter starts at 0 and is pre-incremented, so the first call is sent with sequence
         * id 1.
         */
        protected int seqid_;

        public Client(TProtocol iprot, TProtocol oprot) {
            this.iprot_ = iprot;
            this.oprot_ = oprot;
        }

        @Override
        public TProtocol getInputProtocol() {
            return this.iprot_;
        }

        @Override
        public TProtocol getOutputProtocol() {
            return this.oprot_;
        }

        /**
         * The single-protocol variant uses the same protocol for both input and output.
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

        @Override
        public void onStatusChanged(String deviceUuid, SimplePlayerStatus status,
                long position) throws TException {
            // Message type 1 marks a call. Nothing is read back, so the method returns once the
            // transport is flushed, and any transport failure surfaces as a TException.
            this.oprot_.writeMessageBegin(new TMessage("onStatusChanged",
                    (byte) 1, ++this.seqid_));
            new onStatusChanged_args(deviceUuid, status, position).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
        }
    }

    public interface Iface {
        public void onStatusChanged(String deviceUuid, SimplePlayerStatus status,
                long position) throws TException;
    }

    /**
     * Each call to process() handles exactly one incoming message and writes a reply only on
     * failure.
     */
    public static class Processor<I extends Iface> implements org.apache.thrift.TProcessor {
        private Iface iface_;

        public Processor(Iface iface) {
            this.iface_ = iface;
        }

        @Override
        public boolean process(TProtocol iprot, TProtocol oprot) throws TException {
            TMessage msg = iprot.readMessageBegin();
            // The sequence id is saved before the try block so the catch block can echo it in the
            // error reply.
            int seqid = msg.seqid;
            try {
                if (msg.name.equals("onStatusChanged")) {
                    onStatusChanged_args args = new onStatusChanged_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    // A TException thrown by the handler, other than a TProtocolException,
                    // propagates out of process() with no reply written.
                    this.iface_.onStatusChanged(args.deviceUuid, args.status,
                            args.position);
                } else {
                    // The argument struct (type 12) is skipped so the input sits past this
                    // message. Then an exception message (type 3) with error code 1 is sent back,
                    // and process() still returns true.
                    TProtocolUtil.skip(iprot, (byte) 12);
                    iprot.readMessageEnd();
                    TApplicationException x = new TApplicationException(1,
                            "Invalid method name: '" + msg.name + "'");
                    oprot.writeMessageBegin(new TMessage(msg.name, (byte) 3, msg.seqid));
                    x.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                }
            } catch (org.apache.thrift.protocol.TProtocolException i) {
                // On a protocol error, the message is ended, code 7 is replied with the parser's
                // text, and process() returns false so the caller can tell this apart from
                // success.
                iprot.readMessageEnd();
                TApplicationException x = new TApplicationException(7, i.getMessage());
                oprot.writeMessageBegin(new TMessage(msg.name, (byte) 3, seqid));
                x.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return false;
            }
            return true;
        }
    }
}
