package com.amazon.whisperlink.service;

import java.io.Serializable;

import org.a.a.b.d;
import org.a.a.b.h;
import org.a.a.b.j;
import org.a.a.b.m;
import org.a.a.b.p;
import org.a.a.d_2;
import org.a.a.k;
import org.a.a.q;

public class RegistrarCb {
    /**
     * Callbacks named serviceAdded, serviceRemoved, searchComplete and discoveryComplete, each
     * tagged with the explorerId string.
     */
    public interface Iface {
        void discoveryComplete(String str) throws k;

        void searchComplete(String str) throws k;

        void serviceAdded(Device device, Description description, String str) throws k;

        void serviceRemoved(Device device, Description description, String str) throws k;
    }

    /**
     * Dispatches one incoming message by its method name to the Iface given at construction.
     */
    public static class Processor<I extends Iface> implements org.a.a.m {
        private Iface iface_;

        public Processor(Iface iface) {
            this.iface_ = iface;
        }

        @Override // org.a.a.m
        public boolean process(j iprot, j oprot) throws k {
            return process(iprot, oprot, null);
        }

        public boolean process(j iprot, j oprot, h msg) throws k {
            // A caller that has already read the message header passes it in; otherwise it is read
            // here, and seqid is taken from whichever header is used.
            if (msg == null) {
                msg = iprot.readMessageBegin();
            }
            // The sequence number is copied before dispatch so every reply, including the error in
            // the catch block, echoes the request's number.
            int seqid = msg.c;
            try {
                if (msg.a.equals("serviceAdded")) {
                    serviceAdded_args args = new serviceAdded_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    this.iface_.serviceAdded(args.device, args.descriprion, args.explorerId);
                } else if (msg.a.equals("serviceRemoved")) {
                    serviceRemoved_args removedArgs = new serviceRemoved_args();
                    removedArgs.read(iprot);
                    iprot.readMessageEnd();
                    this.iface_.serviceRemoved(removedArgs.device, removedArgs.descriprion, removedArgs.explorerId);
                } else if (msg.a.equals("searchComplete")) {
                    searchComplete_args searchArgs = new searchComplete_args();
                    searchArgs.read(iprot);
                    iprot.readMessageEnd();
                    this.iface_.searchComplete(searchArgs.explorerId);
                } else if (msg.a.equals("discoveryComplete")) {
                    discoveryComplete_args discoveryArgs = new discoveryComplete_args();
                    discoveryArgs.read(iprot);
                    iprot.readMessageEnd();
                    // Only discoveryComplete sends anything back; the other three methods are
                    // one-way and a failure inside the Iface call produces no message to the
                    // sender.
                    discoveryComplete_result result = new discoveryComplete_result();
                    // The result is built before the call, but it is written only after the call
                    // returns; an exception from discoveryComplete other than org.a.a.b.k leaves
                    // the caller without a reply.
                    this.iface_.discoveryComplete(discoveryArgs.explorerId);
                    oprot.writeMessageBegin(new h("discoveryComplete", (byte) 2, seqid));
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else {
                    // Unknown method: skip its arguments and reply with an exception message
                    m.a(iprot, (byte) 12);
                    iprot.readMessageEnd();
                    // Error code 1 is used for an unknown method name; it is answered with true so
                    // processing of later messages continues.
                    d_2 error = new d_2(1, "Invalid method name: '" + msg.a + "'");
                    oprot.writeMessageBegin(new h(msg.a, (byte) 3, msg.c));
                    error.b(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                }
                return true;
            } catch (org.a.a.b.k e) {
                // This readMessageEnd runs even when the failure happened part way through a
                // struct, so the input may still hold unread bytes.
                iprot.readMessageEnd();
                d_2 error = new d_2(7, e.getMessage());
                oprot.writeMessageBegin(new h(msg.a, (byte) 3, seqid));
                error.b(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return false;
            }
        }
    }

    /**
     * Sends calls over oprot_ and reads the single expected reply from iprot_; the two may be the
     * same object when built with Factory.getClient(j).
     */
    public static class Client implements Iface, org.a.a.p {
        protected j iprot_;
        protected j oprot_;
        protected int seqid_;

        public Client(j iprot, j oprot) {
            this.iprot_ = iprot;
            this.oprot_ = oprot;
        }

        @Override // org.a.a.p
        public j getInputProtocol() {
            return this.iprot_;
        }

        @Override // org.a.a.p
        public j getOutputProtocol() {
            return this.oprot_;
        }

        @Override // com.amazon.whisperlink.service.RegistrarCb.Iface
        public void serviceAdded(Device device, Description descriprion, String explorerId) throws k {
            j out = this.oprot_;
            // Each call bumps seqid_ before writing, so the first request carries 1;
            // discoveryComplete later compares the reply against this stored value.
            int seqid = this.seqid_ + 1;
            this.seqid_ = seqid;
            out.writeMessageBegin(new h("serviceAdded", (byte) 1, seqid));
            new serviceAdded_args(device, descriprion, explorerId).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
        }

        @Override // com.amazon.whisperlink.service.RegistrarCb.Iface
        public void serviceRemoved(Device device, Description descriprion, String explorerId) throws k {
            j out = this.oprot_;
            int seqid = this.seqid_ + 1;
            this.seqid_ = seqid;
            out.writeMessageBegin(new h("serviceRemoved", (byte) 1, seqid));
            new serviceRemoved_args(device, descriprion, explorerId).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
        }

        @Override // com.amazon.whisperlink.service.RegistrarCb.Iface
        public void searchComplete(String explorerId) throws k {
            j out = this.oprot_;
            int seqid = this.seqid_ + 1;
            this.seqid_ = seqid;
            out.writeMessageBegin(new h("searchComplete", (byte) 1, seqid));
            new searchComplete_args(explorerId).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
        }

        @Override // com.amazon.whisperlink.service.RegistrarCb.Iface
        public void discoveryComplete(String explorerId) throws k {
            j out = this.oprot_;
            int seqid = this.seqid_ + 1;
            this.seqid_ = seqid;
            out.writeMessageBegin(new h("discoveryComplete", (byte) 1, seqid));
            new discoveryComplete_args(explorerId).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
            // Only discoveryComplete waits for an answer; the other three calls return right after
            // flushing, so a Client shared between threads must not interleave this read with
            // another send.
            h msg = this.iprot_.readMessageBegin();
            // A message whose type code differs from 3 is decoded as the normal result; type 3 is
            // read through d_2.a and rethrown, so the caller sees the remote error instead of
            // returning.
            if (msg.b != 3) {
                // seqid_ was set by this call before sending, so any other sequence number means
                // the reply belongs to a different request and is rejected rather than consumed as
                // ours.
                if (msg.c != this.seqid_) {
                    throw new d_2(4, "discoveryComplete failed: out of sequence response");
                }
                discoveryComplete_result result = new discoveryComplete_result();
                result.read(this.iprot_);
                this.iprot_.readMessageEnd();
                return;
            }
            d_2 error = d_2.a(this.iprot_);
            this.iprot_.readMessageEnd();
            throw error;
        }

        public static class Factory implements q<Client> {
            @Override // org.a.a.q
            public Client getClient(j prot) {
                // A single object is used for both directions here, so reads and writes share its
                // state.
                return new Client(prot, prot);
            }

            @Override // org.a.a.q
            public Client getClient(j iprot, j oprot) {
                return new Client(iprot, oprot);
            }
        }
    }

    /**
     * Argument holder for serviceAdded; all fields are public and optional on the wire.
     */
    public static final class serviceAdded_args implements Serializable {
        /**
         * The field ids 1 to 3 and type codes here must match those checked in read, on both sides
         * of the link, or the fields will be skipped as unknown.
         */
        private static final d DEVICE_FIELD_DESC = new d("device", (byte) 12, (short) 1);
        /**
         * The wire name is spelled descriprion here and in the field; changing only one side
         * changes the descriptor name but not the id.
         */
        private static final d DESCRIPRION_FIELD_DESC = new d("descriprion", (byte) 12, (short) 2);
        private static final d EXPLORER_ID_FIELD_DESC = new d("explorerId", (byte) 11, (short) 3);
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

        public void read(j iprot) throws k {
            iprot.readStructBegin();
            while (true) {
                d field = iprot.readFieldBegin();
                // A field type of 0 ends the struct; fields may arrive in any order and absent
                // ones stay null.
                if (field.b == 0) {
                    iprot.readStructEnd();
                    return;
                }
                // A known field id whose type code does not match its descriptor is skipped rather
                // than failing, so a peer sending a different type for the same id leaves the
                // field null.
                switch (field.c) {
                    case 1:
                        if (field.b != 12) {
                            m.a(iprot, field.b);
                            break;
                        } else {
                            // A fresh Device is created per occurrence, so a repeated field id
                            // keeps only the last value read.
                            this.device = new Device();
                            this.device.read(iprot);
                            break;
                        }
                    case 2:
                        if (field.b != 12) {
                            m.a(iprot, field.b);
                            break;
                        } else {
                            this.descriprion = new Description();
                            this.descriprion.read(iprot);
                            break;
                        }
                    case 3:
                        if (field.b != 11) {
                            m.a(iprot, field.b);
                            break;
                        } else {
                            this.explorerId = iprot.readString();
                            break;
                        }
                    // Unknown field ids are skipped so that senders with extra fields can still be
                    // read.
                    default:
                        m.a(iprot, field.b);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        public void write(j oprot) throws k {
            oprot.writeStructBegin(new p("serviceAdded_args"));
            // Null fields are left out of the output entirely; the reader then leaves them null,
            // so null survives a write and read.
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
            // The stop marker is always written, even when every field is null, so an empty struct
            // is still readable.
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Same layout and field ids as serviceAdded_args, differing only in the struct name written.
     */
    public static final class serviceRemoved_args implements Serializable {
        private static final d DEVICE_FIELD_DESC = new d("device", (byte) 12, (short) 1);
        private static final d DESCRIPRION_FIELD_DESC = new d("descriprion", (byte) 12, (short) 2);
        private static final d EXPLORER_ID_FIELD_DESC = new d("explorerId", (byte) 11, (short) 3);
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

        public void read(j iprot) throws k {
            iprot.readStructBegin();
            while (true) {
                d field = iprot.readFieldBegin();
                if (field.b == 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.c) {
                    case 1:
                        if (field.b != 12) {
                            m.a(iprot, field.b);
                            break;
                        } else {
                            this.device = new Device();
                            this.device.read(iprot);
                            break;
                        }
                    case 2:
                        if (field.b != 12) {
                            m.a(iprot, field.b);
                            break;
                        } else {
                            this.descriprion = new Description();
                            this.descriprion.read(iprot);
                            break;
                        }
                    case 3:
                        if (field.b != 11) {
                            m.a(iprot, field.b);
                            break;
                        } else {
                            this.explorerId = iprot.readString();
                            break;
                        }
                    default:
                        m.a(iprot, field.b);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        public void write(j oprot) throws k {
            oprot.writeStructBegin(new p("serviceRemoved_args"));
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

    public static final class searchComplete_args implements Serializable {
        /**
         * searchComplete and discoveryComplete carry explorerId as field 1, unlike the service
         * calls where it is field 3.
         */
        private static final d EXPLORER_ID_FIELD_DESC = new d("explorerId", (byte) 11, (short) 1);
        public String explorerId;

        public searchComplete_args() {
        }

        public searchComplete_args(String explorerId) {
            this.explorerId = explorerId;
        }

        public void read(j iprot) throws k {
            iprot.readStructBegin();
            while (true) {
                d field = iprot.readFieldBegin();
                if (field.b == 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.c) {
                    case 1:
                        if (field.b != 11) {
                            m.a(iprot, field.b);
                            break;
                        } else {
                            this.explorerId = iprot.readString();
                            break;
                        }
                    default:
                        m.a(iprot, field.b);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        public void write(j oprot) throws k {
            oprot.writeStructBegin(new p("searchComplete_args"));
            if (this.explorerId != null) {
                oprot.writeFieldBegin(EXPLORER_ID_FIELD_DESC);
                oprot.writeString(this.explorerId);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    public static final class discoveryComplete_args implements Serializable {
        private static final d EXPLORER_ID_FIELD_DESC = new d("explorerId", (byte) 11, (short) 1);
        public String explorerId;

        public discoveryComplete_args() {
        }

        public discoveryComplete_args(String explorerId) {
            this.explorerId = explorerId;
        }

        public void read(j iprot) throws k {
            iprot.readStructBegin();
            while (true) {
                d field = iprot.readFieldBegin();
                if (field.b == 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.c) {
                    case 1:
                        if (field.b != 11) {
                            m.a(iprot, field.b);
                            break;
                        } else {
                            this.explorerId = iprot.readString();
                            break;
                        }
                    default:
                        m.a(iprot, field.b);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        public void write(j oprot) throws k {
            oprot.writeStructBegin(new p("discoveryComplete_args"));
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
     * The result has no fields: reading skips anything present until the stop marker, and writing
     * emits only the stop marker.
     */
    public static final class discoveryComplete_result implements Serializable {
        public void read(j iprot) throws k {
            iprot.readStructBegin();
            while (true) {
                d field = iprot.readFieldBegin();
                if (field.b == 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.c) {
                    default:
                        m.a(iprot, field.b);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        public void write(j oprot) throws k {
            oprot.writeStructBegin(new p("discoveryComplete_result"));
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }
}
