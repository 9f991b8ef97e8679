package com.amazon.whisperlink.service;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.a.a.b.d;
import org.a.a.b.g;
import org.a.a.b.h;
import org.a.a.b.j;
import org.a.a.b.m;
import org.a.a.b.p;
import org.a.a.d_2;
import org.a.a.k;
import org.a.a.q;

/**
 * Remote calls for adding, removing and refreshing service filters, with one filter map and one
 * DeviceCallback per call.
 */
public class EndpointDiscovery {

    public interface Iface {
        void addServiceFilter(Map<String, String> map, DeviceCallback deviceCallback) throws k;

        boolean refresh(Map<String, String> map, DeviceCallback deviceCallback) throws k;

        void removeServiceFilter(Map<String, String> map, DeviceCallback deviceCallback) throws k;
    }

    public static class Client implements Iface, org.a.a.p {
        protected j iprot_;
        protected j oprot_;
        /**
         * Last sequence number sent. Each call increments it first and then expects the reply to
         * carry the same number.
         */
        protected int seqid_;

        public static class Factory implements q<Client> {
            public Client getClient(j prot) {
                return new Client(prot, prot);
            }

            public Client getClient(j iprot, j oprot) {
                return new Client(iprot, oprot);
            }
        }

        public Client(j iprot, j oprot) {
            this.iprot_ = iprot;
            this.oprot_ = oprot;
        }

        public j getInputProtocol() {
            return this.iprot_;
        }

        public j getOutputProtocol() {
            return this.oprot_;
        }

        public void addServiceFilter(Map<String, String> filter, DeviceCallback callback) throws k {
            // Message type 1 is a call. The new sequence number is stored before sending so the
            // reply can be checked against it.
            h msg = new h("addServiceFilter", (byte) 1, this.seqid_ + 1);
            this.seqid_ = msg.c;
            this.oprot_.writeMessageBegin(msg);
            new addServiceFilter_args(filter, callback).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            // The flush must happen before the read, or the request may sit in a buffer while this
            // side blocks waiting for a reply.
            this.oprot_.getTransport().flush();
            h msg2 = this.iprot_.readMessageBegin();
            // Message type 3 means the server replied with an exception. It is read and the
            // message is ended before throwing, so the stream stays aligned for the next call.
            if (msg2.b == (byte) 3) {
                d_2 x = d_2.a(this.iprot_);
                this.iprot_.readMessageEnd();
                throw x;
            } else if (msg2.c != this.seqid_) {
                throw new d_2(4, "addServiceFilter failed: out of sequence response");
            } else {
                addServiceFilter_result result = new addServiceFilter_result();
                result.read(this.iprot_);
                this.iprot_.readMessageEnd();
            }
        }

        public void removeServiceFilter(Map<String, String> filter, DeviceCallback callback) throws k {
            h msg = new h("removeServiceFilter", (byte) 1, this.seqid_ + 1);
            this.seqid_ = msg.c;
            this.oprot_.writeMessageBegin(msg);
            new removeServiceFilter_args(filter, callback).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
            h msg2 = this.iprot_.readMessageBegin();
            if (msg2.b == (byte) 3) {
                d_2 x = d_2.a(this.iprot_);
                this.iprot_.readMessageEnd();
                throw x;
            } else if (msg2.c != this.seqid_) {
                throw new d_2(4, "removeServiceFilter failed: out of sequence response");
            } else {
                removeServiceFilter_result result = new removeServiceFilter_result();
                result.read(this.iprot_);
                this.iprot_.readMessageEnd();
            }
        }

        public boolean refresh(Map<String, String> filter, DeviceCallback callback) throws k {
            h msg = new h("refresh", (byte) 1, this.seqid_ + 1);
            this.seqid_ = msg.c;
            this.oprot_.writeMessageBegin(msg);
            new refresh_args(filter, callback).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
            h msg2 = this.iprot_.readMessageBegin();
            if (msg2.b == (byte) 3) {
                d_2 x = d_2.a(this.iprot_);
                this.iprot_.readMessageEnd();
                throw x;
            } else if (msg2.c != this.seqid_) {
                throw new d_2(4, "refresh failed: out of sequence response");
            } else {
                refresh_result result = new refresh_result();
                result.read(this.iprot_);
                this.iprot_.readMessageEnd();
                // The result only counts if the success field actually came over the wire;
                // otherwise the call fails with code 5 instead of returning a default false.
                if (result.__isset_vector[0]) {
                    return result.success;
                }
                throw new d_2(5, "refresh failed: unknown result");
            }
        }
    }

    public static class Processor<I extends Iface> implements org.a.a.m {
        private Iface iface_;

        public Processor(Iface iface) {
            this.iface_ = iface;
        }

        public boolean process(j iprot, j oprot) throws k {
            return process(iprot, oprot, null);
        }

        /**
         * A caller that already read the message header can pass it in; with null, the header is
         * read here.
         */
        public boolean process(j iprot, j oprot, h msg) throws k {
            if (msg == null) {
                msg = iprot.readMessageBegin();
            }
            int seqid = msg.c;
            try {
                d_2 x;
                if (msg.a.equals("addServiceFilter")) {
                    addServiceFilter_args args = new addServiceFilter_args();
                    args.read(iprot);
                    // The request is fully consumed before the handler runs, so the input is
                    // positioned at the next message even if the handler throws k.
                    iprot.readMessageEnd();
                    addServiceFilter_result result = new addServiceFilter_result();
                    this.iface_.addServiceFilter(args.filter, args.callback);
                    // Replies use message type 2 and echo the request's sequence number so the
                    // client check passes.
                    oprot.writeMessageBegin(new h("addServiceFilter", (byte) 2, seqid));
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else if (msg.a.equals("removeServiceFilter")) {
                    removeServiceFilter_args args2 = new removeServiceFilter_args();
                    args2.read(iprot);
                    iprot.readMessageEnd();
                    removeServiceFilter_result result2 = new removeServiceFilter_result();
                    this.iface_.removeServiceFilter(args2.filter, args2.callback);
                    oprot.writeMessageBegin(new h("removeServiceFilter", (byte) 2, seqid));
                    result2.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else if (msg.a.equals("refresh")) {
                    refresh_args args3 = new refresh_args();
                    args3.read(iprot);
                    iprot.readMessageEnd();
                    refresh_result result3 = new refresh_result();
                    result3.success = this.iface_.refresh(args3.filter, args3.callback);
                    // The flag is set by hand so that write sends the boolean even when it is
                    // false.
                    result3.__isset_vector[0] = true;
                    oprot.writeMessageBegin(new h("refresh", (byte) 2, seqid));
                    result3.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else {
                    // For an unknown method the argument struct (type 12) is skipped, then an
                    // exception reply with code 1 is sent. The method still returns true, because
                    // the stream stayed in sync.
                    m.a(iprot, (byte) 12);
                    iprot.readMessageEnd();
                    x = new d_2(1, "Invalid method name: '" + msg.a + "'");
                    oprot.writeMessageBegin(new h(msg.a, (byte) 3, msg.c));
                    x.b(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                }
                return true;
            } catch (org.a.a.b.k e) {
                iprot.readMessageEnd();
                d_2 x = new d_2(7, e.getMessage());
                oprot.writeMessageBegin(new h(msg.a, (byte) 3, seqid));
                x.b(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return false;
            }
        }
    }

    /**
     * Argument struct for addServiceFilter: the filter map is field 1 and the callback struct is
     * field 2.
     */
    public static final class addServiceFilter_args implements Serializable {
        private static final d CALLBACK_FIELD_DESC = new d("callback", (byte) 12, (short) 2);
        private static final d FILTER_FIELD_DESC = new d("filter", (byte) 13, (short) 1);

        public DeviceCallback callback;
        public Map<String, String> filter;

        public addServiceFilter_args() {
        }

        public addServiceFilter_args(Map<String, String> filter, DeviceCallback callback) {
            this.filter = filter;
            this.callback = callback;
        }

        public void read(j iprot) throws k {
            iprot.readStructBegin();
            while (true) {
                d field = iprot.readFieldBegin();
                g _map6;
                // Reaching the stop field ends the read. No field is required, so a missing filter
                // or callback stays null and is handed to the handler that way.
                if (field.b == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.c) {
                    case (short) 1:
                        if (field.b != (byte) 13) {
                            m.a(iprot, field.b);
                            break;
                        }
                        _map6 = iprot.readMapBegin();
                        this.filter = new HashMap(_map6.c * 2);
                        for (int _i7 = 0; _i7 < _map6.c; _i7++) {
                            String _key8 = iprot.readString();
                            this.filter.put(_key8, iprot.readString());
                        }
                        iprot.readMapEnd();
                        break;
                    case (short) 2:
                        if (field.b != (byte) 12) {
                            m.a(iprot, field.b);
                            break;
                        }
                        this.callback = new DeviceCallback();
                        this.callback.read(iprot);
                        break;
                    default:
                        m.a(iprot, field.b);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        public void write(j oprot) throws k {
            oprot.writeStructBegin(new p("addServiceFilter_args"));
            // Null fields are left out entirely, so the receiver sees them as null rather than as
            // empty.
            if (this.filter != null) {
                oprot.writeFieldBegin(FILTER_FIELD_DESC);
                oprot.writeMapBegin(new g((byte) 11, (byte) 11, this.filter.size()));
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
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Holds no fields; reading it skips whatever the peer sent, which keeps the stream aligned.
     */
    public static final class addServiceFilter_result implements Serializable {
        public void read(j iprot) throws k {
            iprot.readStructBegin();
            while (true) {
                d field = iprot.readFieldBegin();
                if (field.b == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.c) {
                    default:
                        m.a(iprot, field.b);
                        // readFieldEnd is called inside the loop here, after each skipped field,
                        // instead of after the switch.
                        iprot.readFieldEnd();
                        break;
                }
            }
        }

        public void write(j oprot) throws k {
            oprot.writeStructBegin(new p("addServiceFilter_result"));
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Same layout as addServiceFilter_args, under the refresh name.
     */
    public static final class refresh_args implements Serializable {
        private static final d CALLBACK_FIELD_DESC = new d("callback", (byte) 12, (short) 2);
        private static final d FILTER_FIELD_DESC = new d("filter", (byte) 13, (short) 1);

        public DeviceCallback callback;
        public Map<String, String> filter;

        public refresh_args() {
        }

        public refresh_args(Map<String, String> filter, DeviceCallback callback) {
            this.filter = filter;
            this.callback = callback;
        }

        public void read(j iprot) throws k {
            iprot.readStructBegin();
            while (true) {
                d field = iprot.readFieldBegin();
                g _map21;
                if (field.b == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.c) {
                    case (short) 1:
                        if (field.b != (byte) 13) {
                            m.a(iprot, field.b);
                            break;
                        }
                        _map21 = iprot.readMapBegin();
                        this.filter = new HashMap(_map21.c * 2);
                        for (int _i22 = 0; _i22 < _map21.c; _i22++) {
                            String _key23 = iprot.readString();
                            this.filter.put(_key23, iprot.readString());
                        }
                        iprot.readMapEnd();
                        break;
                    case (short) 2:
                        if (field.b != (byte) 12) {
                            m.a(iprot, field.b);
                            break;
                        }
                        this.callback = new DeviceCallback();
                        this.callback.read(iprot);
                        break;
                    default:
                        m.a(iprot, field.b);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        public void write(j oprot) throws k {
            oprot.writeStructBegin(new p("refresh_args"));
            if (this.filter != null) {
                oprot.writeFieldBegin(FILTER_FIELD_DESC);
                oprot.writeMapBegin(new g((byte) 11, (byte) 11, this.filter.size()));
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
     * Result struct for refresh; the boolean return value is field 0.
     */
    public static final class refresh_result implements Serializable {
        private static final d SUCCESS_FIELD_DESC = new d("success", (byte) 2, (short) 0);
        private static final int __SUCCESS_ISSET_ID = 0;
        private boolean[] __isset_vector;
        public boolean success;

        public refresh_result() {
            this.__isset_vector = new boolean[1];
        }

        /**
         * Marks success as set, so write will include it even when the value is false.
         */
        public refresh_result(boolean success) {
            this();
            this.success = success;
            this.__isset_vector[0] = true;
        }

        public void read(j iprot) throws k {
            iprot.readStructBegin();
            while (true) {
                d field = iprot.readFieldBegin();
                if (field.b == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.c) {
                    case (short) 0:
                        if (field.b != (byte) 2) {
                            m.a(iprot, field.b);
                            break;
                        }
                        this.success = iprot.readBool();
                        this.__isset_vector[0] = true;
                        break;
                    default:
                        m.a(iprot, field.b);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        public void write(j oprot) throws k {
            oprot.writeStructBegin(new p("refresh_result"));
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
     * Same layout as addServiceFilter_args, under the removeServiceFilter name.
     */
    public static final class removeServiceFilter_args implements Serializable {
        private static final d CALLBACK_FIELD_DESC = new d("callback", (byte) 12, (short) 2);
        private static final d FILTER_FIELD_DESC = new d("filter", (byte) 13, (short) 1);

        public DeviceCallback callback;
        public Map<String, String> filter;

        public removeServiceFilter_args() {
        }

        public removeServiceFilter_args(Map<String, String> filter, DeviceCallback callback) {
            this.filter = filter;
            this.callback = callback;
        }

        public void read(j iprot) throws k {
            iprot.readStructBegin();
            while (true) {
                d field = iprot.readFieldBegin();
                g _map14;
                if (field.b == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.c) {
                    case (short) 1:
                        if (field.b != (byte) 13) {
                            m.a(iprot, field.b);
                            break;
                        }
                        _map14 = iprot.readMapBegin();
                        this.filter = new HashMap(_map14.c * 2);
                        for (int _i15 = 0; _i15 < _map14.c; _i15++) {
                            String _key16 = iprot.readString();
                            this.filter.put(_key16, iprot.readString());
                        }
                        iprot.readMapEnd();
                        break;
                    case (short) 2:
                        if (field.b != (byte) 12) {
                            m.a(iprot, field.b);
                            break;
                        }
                        this.callback = new DeviceCallback();
                        this.callback.read(iprot);
                        break;
                    default:
                        m.a(iprot, field.b);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        public void write(j oprot) throws k {
            oprot.writeStructBegin(new p("removeServiceFilter_args"));
            if (this.filter != null) {
                oprot.writeFieldBegin(FILTER_FIELD_DESC);
                oprot.writeMapBegin(new g((byte) 11, (byte) 11, this.filter.size()));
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
     * Holds no fields; any fields it receives are skipped.
     */
    public static final class removeServiceFilter_result implements Serializable {
        public void read(j iprot) throws k {
            iprot.readStructBegin();
            while (true) {
                d field = iprot.readFieldBegin();
                if (field.b == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.c) {
                    default:
                        m.a(iprot, field.b);
                        iprot.readFieldEnd();
                        break;
                }
            }
        }

        public void write(j oprot) throws k {
            oprot.writeStructBegin(new p("removeServiceFilter_result"));
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }
}
