package com.amazon.whisperlink.service.event;

import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.service.Device;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.a.a.b.d;
import org.a.a.b.f;
import org.a.a.b.h;
import org.a.a.b.j;
import org.a.a.b.p;
import org.a.a.d_2;
import org.a.a.k;
import org.a.a.q;

public class PropertyBroker {

    public interface Iface {

        public ResultCode registerProperties(Description publisher, List<Property> properties, Device sourceDevice) throws k;

        public ResultCode registerExtendedProperties(Description publisher, List<Property> properties, Device sourceDevice) throws k;

        public ResultCode deregisterAllProperties(Description publisher, Device sourceDevice) throws k;

        public ResultCode publisherPropertiesChanged(Description publisher, List<Property> changedProperties, Device sourceDevice) throws k;

    }

    /**
     * Blocking client: each call writes one request, flushes it and then waits for exactly one
     * reply on the input protocol. It keeps one sequence counter and no locking, so a single
     * instance must not serve concurrent calls.
     */
    public static class Client implements Iface, org.a.a.p {
        public Client(j iprot, j oprot) {
            iprot_ = iprot;
            oprot_ = oprot;
        }

        protected j iprot_;
        protected j oprot_;

        /**
         * Incremented before each request; replies are checked against the current value, so at
         * most one call may be in flight at a time.
         */
        protected int seqid_;

        public j getInputProtocol() {
            return this.iprot_;
        }

        public j getOutputProtocol() {
            return this.oprot_;
        }

        public ResultCode registerProperties(Description publisher, List<Property> properties, Device sourceDevice) throws k {
            // Message type 1 marks a call; the processor answers with type 2, or with type 3 on
            // failure.
            oprot_.writeMessageBegin(new h("registerProperties", (byte) 1, ++seqid_));
            registerProperties_args args = new registerProperties_args();
            args.publisher = publisher;
            args.properties = properties;
            args.sourceDevice = sourceDevice;
            args.write(oprot_);
            oprot_.writeMessageEnd();
            // Flushing is needed before reading, or the request may stay buffered while this side
            // blocks waiting for the reply.
            oprot_.getTransport().flush();

            h msg = iprot_.readMessageBegin();
            // A type 3 reply carries an exception instead of a result. The message end is read
            // before throwing, which leaves the stream at the next message.
            if (msg.b == 3) {
                d_2 x = d_2.a(iprot_);
                iprot_.readMessageEnd();
                throw x;
            }
            // A reply whose sequence id differs from the last request means the stream is out of
            // step, so the call fails rather than return another call's result.
            if (msg.c != seqid_) {
                throw new d_2(4,
                        "registerProperties failed: out of sequence response");
            }
            registerProperties_result result = new registerProperties_result();
            result.read(iprot_);
            iprot_.readMessageEnd();
            // A null success means the reply held no usable result code, either because the field
            // was missing or because findByValue matched no known code.
            if (result.success != null) {
                return result.success;
            }
            // Code 5 is used when the reply holds no result, and code 4 for a mismatched sequence
            // id.
            throw new d_2(5,
                    "registerProperties failed: unknown result");
        }

        public ResultCode registerExtendedProperties(Description publisher, List<Property> properties, Device sourceDevice) throws k {
            // Same request and reply steps as registerProperties, under its own method name and
            // argument type.
            oprot_.writeMessageBegin(new h("registerExtendedProperties", (byte) 1, ++seqid_));
            registerExtendedProperties_args args = new registerExtendedProperties_args();
            args.publisher = publisher;
            args.properties = properties;
            args.sourceDevice = sourceDevice;
            args.write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();

            h msg = iprot_.readMessageBegin();
            if (msg.b == 3) {
                d_2 x = d_2.a(iprot_);
                iprot_.readMessageEnd();
                throw x;
            }
            if (msg.c != seqid_) {
                throw new d_2(4,
                        "registerExtendedProperties failed: out of sequence response");
            }
            registerExtendedProperties_result result = new registerExtendedProperties_result();
            result.read(iprot_);
            iprot_.readMessageEnd();
            if (result.success != null) {
                return result.success;
            }
            throw new d_2(5,
                    "registerExtendedProperties failed: unknown result");
        }

        public ResultCode deregisterAllProperties(Description publisher, Device sourceDevice) throws k {
            // Same request and reply steps as registerProperties, but with only publisher and
            // source device as arguments.
            oprot_.writeMessageBegin(new h("deregisterAllProperties", (byte) 1, ++seqid_));
            deregisterAllProperties_args args = new deregisterAllProperties_args();
            args.publisher = publisher;
            args.sourceDevice = sourceDevice;
            args.write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();

            h msg = iprot_.readMessageBegin();
            if (msg.b == 3) {
                d_2 x = d_2.a(iprot_);
                iprot_.readMessageEnd();
                throw x;
            }
            if (msg.c != seqid_) {
                throw new d_2(4,
                        "deregisterAllProperties failed: out of sequence response");
            }
            deregisterAllProperties_result result = new deregisterAllProperties_result();
            result.read(iprot_);
            iprot_.readMessageEnd();
            if (result.success != null) {
                return result.success;
            }
            throw new d_2(5,
                    "deregisterAllProperties failed: unknown result");
        }

        public ResultCode publisherPropertiesChanged(Description publisher, List<Property> changedProperties, Device sourceDevice) throws k {
            // Same request and reply steps as registerProperties; the list is sent under the field
            // name changedProperties.
            oprot_.writeMessageBegin(new h("publisherPropertiesChanged", (byte) 1, ++seqid_));
            publisherPropertiesChanged_args args = new publisherPropertiesChanged_args();
            args.publisher = publisher;
            args.changedProperties = changedProperties;
            args.sourceDevice = sourceDevice;
            args.write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();

            h msg = iprot_.readMessageBegin();
            if (msg.b == 3) {
                d_2 x = d_2.a(iprot_);
                iprot_.readMessageEnd();
                throw x;
            }
            if (msg.c != seqid_) {
                throw new d_2(4,
                        "publisherPropertiesChanged failed: out of sequence response");
            }
            publisherPropertiesChanged_result result = new publisherPropertiesChanged_result();
            result.read(iprot_);
            iprot_.readMessageEnd();
            if (result.success != null) {
                return result.success;
            }
            throw new d_2(5,
                    "publisherPropertiesChanged failed: unknown result");
        }

        /**
         * Builds clients. The one-argument form reads and writes over the same protocol object.
         */
        public static class Factory implements q<Client> {
            public Factory() {
            }

            public Client getClient(j prot) {
                return new Client(prot, prot);
            }

            public Client getClient(j iprot, j oprot) {
                return new Client(iprot, oprot);
            }
        }

    }

    /**
     * Server side: reads one call from iprot, runs it on the given implementation and writes the
     * reply to oprot.
     */
    public static class Processor<I extends Iface> implements org.a.a.m {
        private Iface iface_;

        public Processor(Iface iface) {
            iface_ = iface;
        }

        /**
         * Reads the message header itself and then dispatches, so callers that have not read the
         * header yet use this overload.
         */
        public boolean process(j iprot, j oprot) throws k {
            return process(iprot, oprot, null);
        }

        public boolean process(j iprot, j oprot, h message) throws k {
            // A caller that has already read the header passes it in, so it is not read a second
            // time from the stream.
            if (message == null) {
                message = iprot.readMessageBegin();
            }
            // The incoming sequence id is echoed in the reply so the client can match the reply to
            // its request.
            int seqid = message.c;
            try {
                if (message.a.equals("registerProperties")) {
                    registerProperties_args args = new registerProperties_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    registerProperties_result result = new registerProperties_result();
                    // An exception thrown by the implementation other than the one caught below
                    // leaves this method without writing any reply.
                    result.success = iface_.registerProperties(args.publisher, args.properties, args.sourceDevice);
                    oprot.writeMessageBegin(new h("registerProperties", (byte) 2, seqid));
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                    return true;
                }

                if (message.a.equals("registerExtendedProperties")) {
                    registerExtendedProperties_args args = new registerExtendedProperties_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    registerExtendedProperties_result result = new registerExtendedProperties_result();
                    result.success = iface_.registerExtendedProperties(args.publisher, args.properties, args.sourceDevice);
                    oprot.writeMessageBegin(new h("registerExtendedProperties", (byte) 2, seqid));
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                    return true;
                }

                if (message.a.equals("deregisterAllProperties")) {
                    deregisterAllProperties_args args = new deregisterAllProperties_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    deregisterAllProperties_result result = new deregisterAllProperties_result();
                    result.success = iface_.deregisterAllProperties(args.publisher, args.sourceDevice);
                    oprot.writeMessageBegin(new h("deregisterAllProperties", (byte) 2, seqid));
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                    return true;
                }

                if (message.a.equals("publisherPropertiesChanged")) {
                    publisherPropertiesChanged_args args = new publisherPropertiesChanged_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    publisherPropertiesChanged_result result = new publisherPropertiesChanged_result();
                    result.success = iface_.publisherPropertiesChanged(args.publisher, args.changedProperties, args.sourceDevice);
                    oprot.writeMessageBegin(new h("publisherPropertiesChanged", (byte) 2, seqid));
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                    return true;
                }

                {
                    // Unknown method: skip its arguments and reply with an exception message
                    org.a.a.b.m.a(iprot, (byte) 12);
                    iprot.readMessageEnd();
                    d_2 x = new d_2(
                            1,
                            "Invalid method name: '" + message.a + "'");
                    // A reply of type 3 is what the client side treats as an exception, which it
                    // reads and rethrows.
                    oprot.writeMessageBegin(new h(message.a, (byte) 3, message.c));
                    x.b(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                    return true;
                }
            } catch (org.a.a.b.k e) {
                // Ends the message that was only partly read, before the error reply is written.
                iprot.readMessageEnd();
                d_2 ex = new d_2(
                        7, e.getMessage());
                oprot.writeMessageBegin(new h(message.a, (byte) 3, seqid));
                ex.b(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return false;
            }
        }
    }

    /**
     * Call arguments. Field ids 1 to 3 are the wire identity, so they must match the peer's ids
     * even if the Java fields are renamed or reordered.
     */
    public static final class registerProperties_args implements Serializable {
        private static final d PUBLISHER_FIELD_DESC = new d("publisher", (byte) 12, (short) 1);
        private static final d PROPERTIES_FIELD_DESC = new d("properties", (byte) 15, (short) 2);
        private static final d SOURCE_DEVICE_FIELD_DESC = new d("sourceDevice", (byte) 12, (short) 3);

        public Description publisher;

        public List<Property> properties;

        public Device sourceDevice;

        public registerProperties_args() {
        }

        public registerProperties_args(
                Description publisher,
                List<Property> properties,
                Device sourceDevice) {
            this.publisher = publisher;
            this.properties = properties;
            this.sourceDevice = sourceDevice;
        }

        /**
         * Reads fields until the stop marker, which has type 0. Unknown ids and fields whose type
         * does not match the expected one are skipped, so a peer with extra or changed fields can
         * still be read. Fields that are absent stay null.
         */
        public void read(j iprot) throws k {
            d field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.b == 0) {
                    break;
                }
                switch (field.c) {
                    case 1:
                        if (field.b == 12) {
                            this.publisher = new Description();
                            this.publisher.read(iprot);
                        } else {
                            org.a.a.b.m.a(iprot, field.b);
                        }
                        break;
                    case 2:
                        if (field.b == 15) {
                            {
                                f _list5 = iprot.readListBegin();
                                // The list count from the stream sizes the ArrayList, and exactly
                                // that many elements are then read. A count of zero gives an empty
                                // list, not null.
                                this.properties = new ArrayList<Property>(_list5.b);
                                for (int _i6 = 0; _i6 < _list5.b; ++_i6) {
                                    Property _elem7;
                                    _elem7 = new Property();
                                    _elem7.read(iprot);
                                    this.properties.add(_elem7);
                                }
                                iprot.readListEnd();
                            }
                        } else {
                            org.a.a.b.m.a(iprot, field.b);
                        }
                        break;
                    case 3:
                        if (field.b == 12) {
                            this.sourceDevice = new Device();
                            this.sourceDevice.read(iprot);
                        } else {
                            org.a.a.b.m.a(iprot, field.b);
                        }
                        break;
                    default:
                        org.a.a.b.m.a(iprot, field.b);
                        break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        /**
         * Null fields are left out of the written struct rather than written empty, so the reader
         * sees them as absent and keeps them null.
         */
        public void write(j oprot) throws k {
            p struct = new p("registerProperties_args");
            oprot.writeStructBegin(struct);
            if (this.publisher != null) {
                oprot.writeFieldBegin(PUBLISHER_FIELD_DESC);
                this.publisher.write(oprot);
                oprot.writeFieldEnd();
            }
            if (this.properties != null) {
                oprot.writeFieldBegin(PROPERTIES_FIELD_DESC);
                {
                    // The element type tag given here must be the same one the reader checks, and
                    // the count comes from size() taken before iteration. The list must not change
                    // while it is written.
                    oprot.writeListBegin(new f((byte) 12, this.properties.size()));
                    for (Property _iter8 : this.properties) {
                        _iter8.write(oprot);
                    }
                    oprot.writeListEnd();
                }
                oprot.writeFieldEnd();
            }
            if (this.sourceDevice != null) {
                oprot.writeFieldBegin(SOURCE_DEVICE_FIELD_DESC);
                this.sourceDevice.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Reply holder. The result code travels as field id 0, written as a 32-bit value.
     */
    public static final class registerProperties_result implements Serializable {
        private static final d SUCCESS_FIELD_DESC = new d("success", (byte) 8, (short) 0);

        public ResultCode success;

        public registerProperties_result() {
        }

        public registerProperties_result(
                ResultCode success) {
            this.success = success;
        }

        public void read(j iprot) throws k {
            d field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.b == 0) {
                    break;
                }
                switch (field.c) {
                    case 0:
                        if (field.b == 8) {
                            // findByValue maps the number to a ResultCode. A value the client does
                            // not know leaves success unset, and the client then reports an
                            // unknown result.
                            this.success = ResultCode.findByValue(iprot.readI32());
                        } else {
                            org.a.a.b.m.a(iprot, field.b);
                        }
                        break;
                    default:
                        org.a.a.b.m.a(iprot, field.b);
                        break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(j oprot) throws k {
            p struct = new p("registerProperties_result");
            oprot.writeStructBegin(struct);

            // With no success set, only the stop marker is written, and the client reads that
            // reply as an unknown result.
            if (this.success != null) {
                oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
                oprot.writeI32(this.success.getValue());
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Same wire layout as registerProperties_args: publisher is id 1, properties id 2 and
     * sourceDevice id 3.
     */
    public static final class registerExtendedProperties_args implements Serializable {
        private static final d PUBLISHER_FIELD_DESC = new d("publisher", (byte) 12, (short) 1);
        private static final d PROPERTIES_FIELD_DESC = new d("properties", (byte) 15, (short) 2);
        private static final d SOURCE_DEVICE_FIELD_DESC = new d("sourceDevice", (byte) 12, (short) 3);

        public Description publisher;

        public List<Property> properties;

        public Device sourceDevice;

        public registerExtendedProperties_args() {
        }

        public registerExtendedProperties_args(
                Description publisher,
                List<Property> properties,
                Device sourceDevice) {
            this.publisher = publisher;
            this.properties = properties;
            this.sourceDevice = sourceDevice;
        }

        public void read(j iprot) throws k {
            d field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.b == 0) {
                    break;
                }
                switch (field.c) {
                    case 1:
                        if (field.b == 12) {
                            this.publisher = new Description();
                            this.publisher.read(iprot);
                        } else {
                            org.a.a.b.m.a(iprot, field.b);
                        }
                        break;
                    case 2:
                        if (field.b == 15) {
                            {
                                f _list9 = iprot.readListBegin();
                                this.properties = new ArrayList<Property>(_list9.b);
                                for (int _i10 = 0; _i10 < _list9.b; ++_i10) {
                                    Property _elem11;
                                    _elem11 = new Property();
                                    _elem11.read(iprot);
                                    this.properties.add(_elem11);
                                }
                                iprot.readListEnd();
                            }
                        } else {
                            org.a.a.b.m.a(iprot, field.b);
                        }
                        break;
                    case 3:
                        if (field.b == 12) {
                            this.sourceDevice = new Device();
                            this.sourceDevice.read(iprot);
                        } else {
                            org.a.a.b.m.a(iprot, field.b);
                        }
                        break;
                    default:
                        org.a.a.b.m.a(iprot, field.b);
                        break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(j oprot) throws k {
            p struct = new p("registerExtendedProperties_args");
            oprot.writeStructBegin(struct);
            if (this.publisher != null) {
                oprot.writeFieldBegin(PUBLISHER_FIELD_DESC);
                this.publisher.write(oprot);
                oprot.writeFieldEnd();
            }
            if (this.properties != null) {
                oprot.writeFieldBegin(PROPERTIES_FIELD_DESC);
                {
                    oprot.writeListBegin(new f((byte) 12, this.properties.size()));
                    for (Property _iter12 : this.properties) {
                        _iter12.write(oprot);
                    }
                    oprot.writeListEnd();
                }
                oprot.writeFieldEnd();
            }
            if (this.sourceDevice != null) {
                oprot.writeFieldBegin(SOURCE_DEVICE_FIELD_DESC);
                this.sourceDevice.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Same layout as registerProperties_result: the code is field id 0.
     */
    public static final class registerExtendedProperties_result implements Serializable {
        private static final d SUCCESS_FIELD_DESC = new d("success", (byte) 8, (short) 0);

        public ResultCode success;

        public registerExtendedProperties_result() {
        }

        public registerExtendedProperties_result(
                ResultCode success) {
            this.success = success;
        }

        public void read(j iprot) throws k {
            d field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.b == 0) {
                    break;
                }
                switch (field.c) {
                    case 0:
                        if (field.b == 8) {
                            this.success = ResultCode.findByValue(iprot.readI32());
                        } else {
                            org.a.a.b.m.a(iprot, field.b);
                        }
                        break;
                    default:
                        org.a.a.b.m.a(iprot, field.b);
                        break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(j oprot) throws k {
            p struct = new p("registerExtendedProperties_result");
            oprot.writeStructBegin(struct);

            if (this.success != null) {
                oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
                oprot.writeI32(this.success.getValue());
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Only two fields here, so sourceDevice is id 2 rather than 3. A peer must use these same ids.
     */
    public static final class deregisterAllProperties_args implements Serializable {
        private static final d PUBLISHER_FIELD_DESC = new d("publisher", (byte) 12, (short) 1);
        private static final d SOURCE_DEVICE_FIELD_DESC = new d("sourceDevice", (byte) 12, (short) 2);

        public Description publisher;

        public Device sourceDevice;

        public deregisterAllProperties_args() {
        }

        public deregisterAllProperties_args(
                Description publisher,
                Device sourceDevice) {
            this.publisher = publisher;
            this.sourceDevice = sourceDevice;
        }

        public void read(j iprot) throws k {
            d field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.b == 0) {
                    break;
                }
                switch (field.c) {
                    case 1:
                        if (field.b == 12) {
                            this.publisher = new Description();
                            this.publisher.read(iprot);
                        } else {
                            org.a.a.b.m.a(iprot, field.b);
                        }
                        break;
                    case 2:
                        if (field.b == 12) {
                            this.sourceDevice = new Device();
                            this.sourceDevice.read(iprot);
                        } else {
                            org.a.a.b.m.a(iprot, field.b);
                        }
                        break;
                    default:
                        org.a.a.b.m.a(iprot, field.b);
                        break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(j oprot) throws k {
            p struct = new p("deregisterAllProperties_args");
            oprot.writeStructBegin(struct);
            if (this.publisher != null) {
                oprot.writeFieldBegin(PUBLISHER_FIELD_DESC);
                this.publisher.write(oprot);
                oprot.writeFieldEnd();
            }
            if (this.sourceDevice != null) {
                oprot.writeFieldBegin(SOURCE_DEVICE_FIELD_DESC);
                this.sourceDevice.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Same layout as the other result holders: the code is field id 0.
     */
    public static final class deregisterAllProperties_result implements Serializable {
        private static final d SUCCESS_FIELD_DESC = new d("success", (byte) 8, (short) 0);

        public ResultCode success;

        public deregisterAllProperties_result() {
        }

        public deregisterAllProperties_result(
                ResultCode success) {
            this.success = success;
        }

        public void read(j iprot) throws k {
            d field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.b == 0) {
                    break;
                }
                switch (field.c) {
                    case 0:
                        if (field.b == 8) {
                            this.success = ResultCode.findByValue(iprot.readI32());
                        } else {
                            org.a.a.b.m.a(iprot, field.b);
                        }
                        break;
                    default:
                        org.a.a.b.m.a(iprot, field.b);
                        break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(j oprot) throws k {
            p struct = new p("deregisterAllProperties_result");
            oprot.writeStructBegin(struct);

            if (this.success != null) {
                oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
                oprot.writeI32(this.success.getValue());
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Same field ids as the register arguments; only the list field is named changedProperties.
     */
    public static final class publisherPropertiesChanged_args implements Serializable {
        private static final d PUBLISHER_FIELD_DESC = new d("publisher", (byte) 12, (short) 1);
        private static final d CHANGED_PROPERTIES_FIELD_DESC = new d("changedProperties", (byte) 15, (short) 2);
        private static final d SOURCE_DEVICE_FIELD_DESC = new d("sourceDevice", (byte) 12, (short) 3);

        public Description publisher;

        public List<Property> changedProperties;

        public Device sourceDevice;

        public publisherPropertiesChanged_args() {
        }

        public publisherPropertiesChanged_args(
                Description publisher,
                List<Property> changedProperties,
                Device sourceDevice) {
            this.publisher = publisher;
            this.changedProperties = changedProperties;
            this.sourceDevice = sourceDevice;
        }

        public void read(j iprot) throws k {
            d field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.b == 0) {
                    break;
                }
                switch (field.c) {
                    case 1:
                        if (field.b == 12) {
                            this.publisher = new Description();
                            this.publisher.read(iprot);
                        } else {
                            org.a.a.b.m.a(iprot, field.b);
                        }
                        break;
                    case 2:
                        if (field.b == 15) {
                            {
                                f _list13 = iprot.readListBegin();
                                this.changedProperties = new ArrayList<Property>(_list13.b);
                                for (int _i14 = 0; _i14 < _list13.b; ++_i14) {
                                    Property _elem15;
                                    _elem15 = new Property();
                                    _elem15.read(iprot);
                                    this.changedProperties.add(_elem15);
                                }
                                iprot.readListEnd();
                            }
                        } else {
                            org.a.a.b.m.a(iprot, field.b);
                        }
                        break;
                    case 3:
                        if (field.b == 12) {
                            this.sourceDevice = new Device();
                            this.sourceDevice.read(iprot);
                        } else {
                            org.a.a.b.m.a(iprot, field.b);
                        }
                        break;
                    default:
                        org.a.a.b.m.a(iprot, field.b);
                        break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(j oprot) throws k {
            p struct = new p("publisherPropertiesChanged_args");
            oprot.writeStructBegin(struct);
            if (this.publisher != null) {
                oprot.writeFieldBegin(PUBLISHER_FIELD_DESC);
                this.publisher.write(oprot);
                oprot.writeFieldEnd();
            }
            if (this.changedProperties != null) {
                oprot.writeFieldBegin(CHANGED_PROPERTIES_FIELD_DESC);
                {
                    oprot.writeListBegin(new f((byte) 12, this.changedProperties.size()));
                    for (Property _iter16 : this.changedProperties) {
                        _iter16.write(oprot);
                    }
                    oprot.writeListEnd();
                }
                oprot.writeFieldEnd();
            }
            if (this.sourceDevice != null) {
                oprot.writeFieldBegin(SOURCE_DEVICE_FIELD_DESC);
                this.sourceDevice.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Same layout as the other result holders: the code is field id 0.
     */
    public static final class publisherPropertiesChanged_result implements Serializable {
        private static final d SUCCESS_FIELD_DESC = new d("success", (byte) 8, (short) 0);

        public ResultCode success;

        public publisherPropertiesChanged_result() {
        }

        public publisherPropertiesChanged_result(
                ResultCode success) {
            this.success = success;
        }

        public void read(j iprot) throws k {
            d field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.b == 0) {
                    break;
                }
                switch (field.c) {
                    case 0:
                        if (field.b == 8) {
                            this.success = ResultCode.findByValue(iprot.readI32());
                        } else {
                            org.a.a.b.m.a(iprot, field.b);
                        }
                        break;
                    default:
                        org.a.a.b.m.a(iprot, field.b);
                        break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(j oprot) throws k {
            p struct = new p("publisherPropertiesChanged_result");
            oprot.writeStructBegin(struct);

            if (this.success != null) {
                oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
                oprot.writeI32(this.success.getValue());
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

}
