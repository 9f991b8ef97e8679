package com.amazon.whisperlink.service.fling.media;

import java.io.Serializable;

import org.a.a.b.d;
import org.a.a.b.h;
import org.a.a.b.j;
import org.a.a.b.m;
import org.a.a.b.p;
import org.a.a.d_2;
import org.a.a.k;
import org.a.a.q;

public class SimplePlayerStatusCb {
    /**
     * Argument struct for the one-way onStatusChanged call. Its field ids are 1 for deviceUuid, 2
     * for status and 3 for position.
     */
    public static final class onStatusChanged_args implements Serializable {
        private static final d DEVICE_UUID_FIELD_DESC = new d(
                "deviceUuid", (byte) 11, (short) 1);
        private static final d POSITION_FIELD_DESC = new d("position",
                (byte) 10, (short) 3);
        private static final int __POSITION_ISSET_ID = 0;
        private static final d STATUS_FIELD_DESC = new d("status", (byte) 12,
                (short) 2);
        public String deviceUuid;
        public long position;
        public SimplePlayerStatus status;
        private boolean[] __isset_vector = new boolean[1];

        public onStatusChanged_args() {
        }

        public onStatusChanged_args(String deviceUuid, SimplePlayerStatus status,
                long position) {
            this();
            this.deviceUuid = deviceUuid;
            this.status = status;
            this.position = position;
            // The constructor always marks position as set, since a long argument is always
            // supplied.
            this.__isset_vector[0] = true;
        }

        public void read(j iprot) throws k {
            d __field;
            iprot.readStructBegin();
            while (true) {
                __field = iprot.readFieldBegin();
                if (__field.b == 0) {
                    break;
                }
                switch (__field.c) {
                case 1:
                    if (__field.b == (byte) 11) {
                        this.deviceUuid = iprot.readString();
                    } else {
                        m.a(iprot, __field.b);
                    }
                    break;
                case 2:
                    if (__field.b == (byte) 12) {
                        // The nested status is read into a fresh instance, so no values from an
                        // earlier read survive.
                        this.status = new SimplePlayerStatus();
                        this.status.read(iprot);
                    } else {
                        m.a(iprot, __field.b);
                    }
                    break;
                case 3:
                    if (__field.b == (byte) 10) {
                        this.position = iprot.readI64();
                        this.__isset_vector[0] = true;
                    } else {
                        m.a(iprot, __field.b);
                    }
                    break;
                default:
                    m.a(iprot, __field.b);
                    break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(j oprot) throws k {
            oprot.writeStructBegin(new p(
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
            // Position is written unconditionally, even when its isset flag is false, and in that
            // case the value written is 0.
            oprot.writeFieldBegin(POSITION_FIELD_DESC);
            oprot.writeI64(this.position);
            oprot.writeFieldEnd();
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    public static class Client implements Iface, org.a.a.p {
        protected j iprot_;

        protected j oprot_;

        protected int seqid_;

        public Client(j iprot, j oprot) {
            this.iprot_ = iprot;
            this.oprot_ = oprot;
        }

        @Override
        public j getInputProtocol() {
            return this.iprot_;
        }

        @Override
        public j getOutputProtocol() {
            return this.oprot_;
        }

        public static class Factory implements q<Client> {
            @Override
            public Client getClient(j prot) {
                return new Client(prot, prot);
            }

            @Override
            public Client getClient(j iprot, j oprot) {
                return new Client(iprot, oprot);
            }
        }

        @Override
        public void onStatusChanged(String deviceUuid, SimplePlayerStatus status,
                long position) throws k {
            // Message type 1 is a call. seqid_ is incremented before use, so the first call sends
            // 1. No reply is read, and the method returns once the message is flushed.
            this.oprot_.writeMessageBegin(new h("onStatusChanged",
                    (byte) 1, ++this.seqid_));
            new onStatusChanged_args(deviceUuid, status, position).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
        }
    }

    public interface Iface {
        public void onStatusChanged(String deviceUuid, SimplePlayerStatus status,
                long position) throws k;
    }

    public static class Processor<I extends Iface> implements org.a.a.m {
        private Iface iface_;

        public Processor(Iface iface) {
            this.iface_ = iface;
        }

        @Override
        public boolean process(j iprot, j oprot) throws k {
            h msg = iprot.readMessageBegin();
            // The seqid is captured before the try block so the exception reply can echo it back.
            int seqid = msg.c;
            try {
                if (msg.a.equals("onStatusChanged")) {
                    onStatusChanged_args args = new onStatusChanged_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    this.iface_.onStatusChanged(args.deviceUuid, args.status,
                            args.position);
                } else {
                    // The body of an unknown method is skipped as a struct so the input stream
                    // stays aligned. An exception reply of type 3 with code 1 is then sent back.
                    m.a(iprot, (byte) 12);
                    iprot.readMessageEnd();
                    d_2 x = new d_2(1,
                            "Invalid method name: '" + msg.a + "'");
                    oprot.writeMessageBegin(new h(msg.a, (byte) 3, msg.c));
                    x.b(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                }
            } catch (org.a.a.b.k i) {
                iprot.readMessageEnd();
                d_2 x = new d_2(7, i.getMessage());
                oprot.writeMessageBegin(new h(msg.a, (byte) 3, seqid));
                x.b(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return false;
            }
            return true;
        }
    }
}
