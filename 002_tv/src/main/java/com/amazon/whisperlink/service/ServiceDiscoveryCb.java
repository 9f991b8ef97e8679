package com.amazon.whisperlink.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.a.b.d;
import org.apache.a.b.f;
import org.apache.a.b.g;
import org.apache.a.b.h;
import org.apache.a.b.j;
import org.apache.a.b.m;
import org.apache.a.b.p;
import org.apache.a.d_2;
import org.apache.a.k;
import org.apache.a.q;

/**
 * Callback stubs. A discovery peer calls these to push endpoint lists and to signal the end of a
 * refresh.
 */
public class ServiceDiscoveryCb {

    public interface Iface {

        public void servicesUpdate(Map<String, String> filter, List<ServiceEndpointData> serviceEndpointList) throws k;

        public void refreshComplete(Map<String, String> filter) throws k;

    }

    /**
     * Both methods only write and flush; nothing is read back.
     */
    public static class Client implements Iface, org.apache.a.p {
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

        /**
         * The input protocol is kept for symmetry with other clients, but no method here reads
         * from it.
         */
        public Client(j iprot, j oprot) {
            iprot_ = iprot;
            oprot_ = oprot;
        }

        protected j iprot_;
        protected j oprot_;

        /**
         * Starts at 0; each call sends the next id even though no reply is matched against it.
         */
        protected int seqid_;

        public j getInputProtocol() {
            return iprot_;
        }

        public j getOutputProtocol() {
            return oprot_;
        }

        public void servicesUpdate(Map<String, String> filter, List<ServiceEndpointData> serviceEndpointList) throws k {
            oprot_.writeMessageBegin(new h("servicesUpdate", (byte) 1, ++seqid_));
            servicesUpdate_args args = new servicesUpdate_args();
            args.filter = filter;
            args.serviceEndpointList = serviceEndpointList;
            args.write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();
            return;
        }

        public void refreshComplete(Map<String, String> filter) throws k {
            oprot_.writeMessageBegin(new h("refreshComplete", (byte) 1, ++seqid_));
            refreshComplete_args args = new refreshComplete_args();
            args.filter = filter;
            args.write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();
            return;
        }
    }

    /**
     * Neither method produces a reply. Only an unknown name or a caught exception writes to oprot.
     */
    public static class Processor<I extends Iface> implements org.apache.a.m {
        private Iface iface_;

        public Processor(Iface iface) {
            iface_ = iface;
        }

        @Override
        public boolean process(j iprot, j oprot) throws k {
            return process(iprot, oprot, null);
        }

        public boolean process(j iprot, j oprot, h msg) throws k {
            if (msg == null) {
                msg = iprot.readMessageBegin();
            }
            int seqid = msg.c;
            try {
                if (msg.a.equals("servicesUpdate")) {
                    servicesUpdate_args args = new servicesUpdate_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    // No reply follows, matching the client, which reads none.
                    iface_.servicesUpdate(args.filter, args.serviceEndpointList);
                } else if (msg.a.equals("refreshComplete")) {
                    refreshComplete_args args = new refreshComplete_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    iface_.refreshComplete(args.filter);
                } else {
                    // The unknown body is skipped as a struct so the next message starts cleanly.
                    // A code-1 error then echoes the caller's name and id.
                    m.a(iprot, (byte) 12);
                    iprot.readMessageEnd();
                    d_2 x = new d_2(1, "Invalid method name: '" + msg.a + "'");
                    oprot.writeMessageBegin(new h(msg.a, (byte) 3, msg.c));
                    x.b(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                }
                return true;
            } catch (org.apache.a.b.k e) {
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
     * Field 1 is a string map (type 13), field 2 a list (type 15) of structs.
     */
    public static final class servicesUpdate_args implements Serializable {
        public Map<String, String> filter;
        private static final d FILTER_FIELD_DESC = new d("filter", (byte) 13, (short) 1);

        public List<ServiceEndpointData> serviceEndpointList;
        private static final d SERVICE_ENDPOINT_LIST_FIELD_DESC = new d("serviceEndpointList", (byte) 15, (short) 2);

        public servicesUpdate_args() {}

        public servicesUpdate_args(Map<String, String> filter, List<ServiceEndpointData> serviceEndpointList) {
            this.filter = filter;
            this.serviceEndpointList = serviceEndpointList;
        }

        public void read(j iprot) throws k {
            d field = null;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.b == 0) {
                    break;
                }
                // Fields are matched by id; unknown ids or mismatched types are skipped through
                // m.a.
                switch (field.c) {
                    case 1:
                        if (field.b == 13) {
                            g map = iprot.readMapBegin();
                            // Capacity is twice the count; 4 entries give 8. Later duplicate keys
                            // overwrite earlier ones.
                            this.filter = new HashMap<String, String>(2 * map.c);
                            for (int i = 0; i < map.c; i++) {
                                String key = iprot.readString();
                                String val = iprot.readString();
                                this.filter.put(key, val);
                            }
                            iprot.readMapEnd();
                        } else {
                            m.a(iprot, field.b);
                        }
                        break;
                    case 2:
                        if (field.b == 15) {
                            f list = iprot.readListBegin();
                            // The list is sized from the announced count. A count of 0 gives an
                            // empty list, not null.
                            this.serviceEndpointList = new ArrayList<ServiceEndpointData>(list.b);
                            for (int i = 0; i < list.b; i++) {
                                ServiceEndpointData _elem0;
                                _elem0 = new ServiceEndpointData();
                                // Each element reads its own nested struct, including its end
                                // marker.
                                _elem0.read(iprot);
                                this.serviceEndpointList.add(_elem0);
                            }
                            iprot.readListEnd();
                        } else {
                            m.a(iprot, field.b);
                        }
                        break;
                    default:
                        m.a(iprot, field.b);
                        break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(j oprot) throws k {
            p struct = new p("servicesUpdate_args");
            oprot.writeStructBegin(struct);
            // A null field is omitted, so the reader keeps it null.
            if (this.filter != null) {
                oprot.writeFieldBegin(FILTER_FIELD_DESC);
                oprot.writeMapBegin(new g((byte) 11, (byte) 11, this.filter.size()));
                for (Map.Entry<String, String> _iter46 : this.filter.entrySet()) {
                    oprot.writeString(_iter46.getKey());
                    oprot.writeString(_iter46.getValue());
                }
                oprot.writeMapEnd();
                oprot.writeFieldEnd();
            }
            if (this.serviceEndpointList != null) {
                oprot.writeFieldBegin(SERVICE_ENDPOINT_LIST_FIELD_DESC);
                // Element type 12 with the current size. Elements are written in list order and
                // read back in that order.
                oprot.writeListBegin(new f((byte) 12, this.serviceEndpointList.size()));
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
     * Carries only the filter, in field 1, with the same map layout as servicesUpdate_args.
     */
    public static final class refreshComplete_args implements Serializable {
        public Map<String, String> filter;
        private static final d FILTER_FIELD_DESC = new d("filter", (byte) 13, (short) 1);

        public refreshComplete_args() {}

        public refreshComplete_args(Map<String, String> filter) {
            this.filter = filter;
        }

        public void read(j iprot) throws k {
            d field = null;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.b == 0) {
                    break;
                }
                switch (field.c) {
                    case 1:
                        if (field.b == 13) {
                            g map = iprot.readMapBegin();
                            // Capacity is twice the announced count, as at line 615.
                            this.filter = new HashMap<String, String>(2 * map.c);
                            for (int i = 0; i < map.c; i++) {
                                String key = iprot.readString();
                                String val = iprot.readString();
                                this.filter.put(key, val);
                            }
                            iprot.readMapEnd();
                        } else {
                            m.a(iprot, field.b);
                        }
                        break;
                    default:
                        m.a(iprot, field.b);
                        break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(j oprot) throws k {
            p struct = new p("refreshComplete_args");
            oprot.writeStructBegin(struct);
            // A null filter is omitted; the reader then leaves the field null.
            if (this.filter != null) {
                oprot.writeFieldBegin(FILTER_FIELD_DESC);
                {
                    oprot.writeMapBegin(new g((byte) 11, (byte) 11, this.filter.size()));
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
