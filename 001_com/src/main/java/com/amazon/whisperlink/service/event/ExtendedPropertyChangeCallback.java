package com.amazon.whisperlink.service.event;

import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.service.Device;
import com.amazon.whisperlink.service.DeviceCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.a.a.b.d;
import org.a.a.b.f;
import org.a.a.b.h;
import org.a.a.b.j;
import org.a.a.b.m;
import org.a.a.b.p;
import org.a.a.d_2;
import org.a.a.k;
import org.a.a.q;

/**
 * Wire-level binding for the extended property change callback. Message names not handled here
 * fall through to PropertyChangeCallback.
 */
public class ExtendedPropertyChangeCallback {

    public interface Iface extends PropertyChangeCallback.Iface {
        void extendedPropertiesUpdated(Device device, Description description, List<Property> list, DeviceCallback deviceCallback) throws k;

        void extendedPropertyUpdated(Device device, Description description, Property property, DeviceCallback deviceCallback) throws k;
    }

    /**
     * Argument struct for extendedPropertyUpdated. Any field may be null, in which case write()
     * leaves it out and read() leaves it unchanged.
     */
    public static final class extendedPropertyUpdated_args implements Serializable {
        private static final d CHANGED_PROPERTY_FIELD_DESC = new d("changedProperty", (byte) 12, (short) 3);
        private static final d DATA_SOURCE_FIELD_DESC = new d("dataSource", (byte) 12, (short) 4);
        private static final d PUBLISHER_FIELD_DESC = new d("publisher", (byte) 12, (short) 2);
        private static final d PUBLISHING_DEVICE_FIELD_DESC = new d("publishingDevice", (byte) 12, (short) 1);
        public Property changedProperty;
        public DeviceCallback dataSource;
        public Description publisher;
        public Device publishingDevice;

        public extendedPropertyUpdated_args() {
        }

        /**
         * Fields end at a type-0 stop marker. Mismatched types and unknown ids are skipped, so
         * every field is optional on the wire. No validation happens after reading, so missing
         * arguments reach the handler as null.
         */
        public void read(j iprot) throws k {
            iprot.readStructBegin();
            while (true) {
                d field = iprot.readFieldBegin();
                if (field.b == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                // Field ids follow the parameter order of the interface method: 1
                // publishingDevice, 2 publisher, 3 changedProperty, 4 dataSource.
                switch (field.c) {
                    case (short) 1:
                        if (field.b != (byte) 12) {
                            m.a(iprot, field.b);
                            break;
                        } else {
                            this.publishingDevice = new Device();
                            this.publishingDevice.read(iprot);
                            break;
                        }
                    case (short) 2:
                        if (field.b != (byte) 12) {
                            m.a(iprot, field.b);
                            break;
                        } else {
                            this.publisher = new Description();
                            this.publisher.read(iprot);
                            break;
                        }
                    case (short) 3:
                        if (field.b != (byte) 12) {
                            m.a(iprot, field.b);
                            break;
                        } else {
                            this.changedProperty = new Property();
                            this.changedProperty.read(iprot);
                            break;
                        }
                    case (short) 4:
                        if (field.b != (byte) 12) {
                            m.a(iprot, field.b);
                            break;
                        } else {
                            this.dataSource = new DeviceCallback();
                            this.dataSource.read(iprot);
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
            oprot.writeStructBegin(new p("extendedPropertyUpdated_args"));
            if (this.publishingDevice != null) {
                oprot.writeFieldBegin(PUBLISHING_DEVICE_FIELD_DESC);
                this.publishingDevice.write(oprot);
                oprot.writeFieldEnd();
            }
            if (this.publisher != null) {
                oprot.writeFieldBegin(PUBLISHER_FIELD_DESC);
                this.publisher.write(oprot);
                oprot.writeFieldEnd();
            }
            if (this.changedProperty != null) {
                oprot.writeFieldBegin(CHANGED_PROPERTY_FIELD_DESC);
                this.changedProperty.write(oprot);
                oprot.writeFieldEnd();
            }
            if (this.dataSource != null) {
                oprot.writeFieldBegin(DATA_SOURCE_FIELD_DESC);
                this.dataSource.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

        public extendedPropertyUpdated_args(Device publishingDevice, Description publisher, Property changedProperty, DeviceCallback dataSource) {
            this.publishingDevice = publishingDevice;
            this.publisher = publisher;
            this.changedProperty = changedProperty;
            this.dataSource = dataSource;
        }
    }

    /**
     * Argument struct for extendedPropertiesUpdated. Field 3 is a list of Property structs; the
     * element type is 12 and the list type is 15.
     */
    public static final class extendedPropertiesUpdated_args implements Serializable {
        private static final d CHANGED_PROPERTIES_FIELD_DESC = new d("changedProperties", (byte) 15, (short) 3);
        private static final d DATA_SOURCE_FIELD_DESC = new d("dataSource", (byte) 12, (short) 4);
        private static final d PUBLISHER_FIELD_DESC = new d("publisher", (byte) 12, (short) 2);
        private static final d PUBLISHING_DEVICE_FIELD_DESC = new d("publishingDevice", (byte) 12, (short) 1);
        public List<Property> changedProperties;
        public DeviceCallback dataSource;
        public Description publisher;
        public Device publishingDevice;

        public extendedPropertiesUpdated_args() {
        }

        public void read(j iprot) throws k {
            iprot.readStructBegin();
            while (true) {
                d field = iprot.readFieldBegin();
                if (field.b == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                f _list0;
                switch (field.c) {
                    case (short) 1:
                        if (field.b != (byte) 12) {
                            m.a(iprot, field.b);
                            break;
                        } else {
                            this.publishingDevice = new Device();
                            this.publishingDevice.read(iprot);
                            break;
                        }
                    case (short) 2:
                        if (field.b != (byte) 12) {
                            m.a(iprot, field.b);
                            break;
                        } else {
                            this.publisher = new Description();
                            this.publisher.read(iprot);
                            break;
                        }
                    case (short) 3:
                        if (field.b != (byte) 15) {
                            m.a(iprot, field.b);
                            break;
                        } else {
                            // The list is presized from the count declared on the wire. If a
                            // stream claims a very large count, a large allocation is attempted
                            // before any element is read. A count of 0 gives an empty list rather
                            // than null.
                            _list0 = iprot.readListBegin();
                            this.changedProperties = new ArrayList<>(_list0.b);
                            for (int _i2 = 0; _i2 < _list0.b; _i2++) {
                                Property _elem1 = new Property();
                                _elem1.read(iprot);
                                this.changedProperties.add(_elem1);
                            }
                            iprot.readListEnd();
                            break;
                        }
                    case (short) 4:
                        if (field.b != (byte) 12) {
                            m.a(iprot, field.b);
                            break;
                        } else {
                            this.dataSource = new DeviceCallback();
                            this.dataSource.read(iprot);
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
            oprot.writeStructBegin(new p("extendedPropertiesUpdated_args"));
            if (this.publishingDevice != null) {
                oprot.writeFieldBegin(PUBLISHING_DEVICE_FIELD_DESC);
                this.publishingDevice.write(oprot);
                oprot.writeFieldEnd();
            }
            if (this.publisher != null) {
                oprot.writeFieldBegin(PUBLISHER_FIELD_DESC);
                this.publisher.write(oprot);
                oprot.writeFieldEnd();
            }
            if (this.changedProperties != null) {
                oprot.writeFieldBegin(CHANGED_PROPERTIES_FIELD_DESC);
                // The declared size must match the number of elements written next, so the list
                // must not change during the loop.
                oprot.writeListBegin(new f((byte) 12, this.changedProperties.size()));
                for (Property _iter3 : this.changedProperties) {
                    _iter3.write(oprot);
                }
                oprot.writeListEnd();
                oprot.writeFieldEnd();
            }
            if (this.dataSource != null) {
                oprot.writeFieldBegin(DATA_SOURCE_FIELD_DESC);
                this.dataSource.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

        public extendedPropertiesUpdated_args(Device publishingDevice, Description publisher, List<Property> changedProperties, DeviceCallback dataSource) {
            this.publishingDevice = publishingDevice;
            this.publisher = publisher;
            this.changedProperties = changedProperties;
            this.dataSource = dataSource;
        }
    }

    public static class Processor<I extends Iface> extends com.amazon.whisperlink.service.event.PropertyChangeCallback.Processor implements org.a.a.m {
        private Iface iface_;

        public Processor(Iface iface) {
            super(iface);
            this.iface_ = iface;
        }

        /**
         * Reads the message header itself and then dispatches.
         */
        public boolean process(j iprot, j oprot) throws k {
            return process(iprot, oprot, null);
        }

        /**
         * A caller that has already read the header passes it in as msg, which is how a subclass
         * or the superclass dispatch avoids reading it twice.
         */
        public boolean process(j iprot, j oprot, h msg) throws k {
            if (msg == null) {
                msg = iprot.readMessageBegin();
            }
            int seqid = msg.c;
            d_2 appex;
            try {
                extendedPropertyUpdated_args args;
                // Both methods are one-way: the handler is called and nothing is written to oprot
                // on success. The client side also never reads a reply.
                if (msg.a.equals("extendedPropertyUpdated")) {
                    args = new extendedPropertyUpdated_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    this.iface_.extendedPropertyUpdated(args.publishingDevice, args.publisher, args.changedProperty, args.dataSource);
                    return true;
                } else if (msg.a.equals("extendedPropertiesUpdated")) {
                    extendedPropertiesUpdated_args args2 = new extendedPropertiesUpdated_args();
                    args2.read(iprot);
                    iprot.readMessageEnd();
                    this.iface_.extendedPropertiesUpdated(args2.publishingDevice, args2.publisher, args2.changedProperties, args2.dataSource);
                    return true;
                } else {
                    // Unknown names go to the parent processor, which handles the base
                    // PropertyChangeCallback methods.
                    return super.process(iprot, oprot, msg);
                }
            } catch (org.a.a.b.k e) {
                iprot.readMessageEnd();
                appex = new d_2(7, e.getMessage());
                oprot.writeMessageBegin(new h(msg.a, (byte) 3, seqid));
                appex.b(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return false;
            }
        }
    }

    public static class Client extends com.amazon.whisperlink.service.event.PropertyChangeCallback.Client implements Iface, org.a.a.p {

        /**
         * The single-protocol factory uses one protocol for both directions.
         */
        public static class Factory implements q<Client> {
            public Client getClient(j prot) {
                return new Client(prot, prot);
            }

            public Client getClient(j iprot, j oprot) {
                return new Client(iprot, oprot);
            }
        }

        public Client(j iprot, j oprot) {
            super(iprot, oprot);
        }

        /**
         * Sends the call with a fresh sequence id and flushes right away. The method returns as
         * soon as the bytes are written, with no acknowledgement from the peer.
         */
        public void extendedPropertyUpdated(Device publishingDevice, Description publisher, Property changedProperty, DeviceCallback dataSource) throws k {
            // Pre-incrementing seqid_ means the first call from a new client uses 1, assuming the
            // inherited counter starts at 0.
            this.oprot_.writeMessageBegin(new h("extendedPropertyUpdated", (byte) 1, ++this.seqid_));
            extendedPropertyUpdated_args args = new extendedPropertyUpdated_args(publishingDevice, publisher, changedProperty, dataSource);
            args.write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
        }

        public void extendedPropertiesUpdated(Device publishingDevice, Description publisher, List<Property> changedProperties, DeviceCallback dataSource) throws k {
            this.oprot_.writeMessageBegin(new h("extendedPropertiesUpdated", (byte) 1, ++this.seqid_));
            extendedPropertiesUpdated_args args = new extendedPropertiesUpdated_args(publishingDevice, publisher, changedProperties, dataSource);
            args.write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
        }
    }
}
