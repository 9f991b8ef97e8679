/*
 * Defines a Thrift-style RPC service for activity providers, with a calling side and a serving
 * side that share one wire format. Client turns each Iface call into a request message carrying an
 * increasing sequence id, writes a per-method argument struct, flushes the transport, and for most
 * methods reads back a reply whose sequence id must match. Processor reads a request, dispatches
 * on the method name to a supplied Iface implementation, and writes the matching result struct
 * back with the request's sequence id. The nested _args and _result structs read and write their
 * fields by numeric id and type. They skip anything unexpected so that both sides can tolerate
 * extra or mistyped fields.
 */
package com.amazon.whisperlink.service.activity;

import com.amazon.whisperlink.service.Device;
import com.amazon.whisperlink.service.DeviceCallback;

import java.io.Serializable;

import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.TServiceClientFactory;

/**
 * Only a namespace holding the service contract, its client and server halves, and their message
 * structs; it has no state of its own.
 */
@SuppressWarnings({"rawtypes", "serial", "unchecked"}) public class ActivityProvider {
    // Operations shared by Client, which sends them over the wire, and by the service
    // implementation that Processor dispatches to.
    public interface Iface {
        void getCurrentActivities(DeviceCallback deviceCallback) throws TException;

        void cancelSubscription(String str) throws TException;

        AccessLevelChangeCode changeActivityAccessLevel(Device device, BasicActivityKey basicActivityKey, ActivityAccessLevel activityAccessLevel) throws TException;

        ActivityProviderSubscription renewSubscription(String str) throws TException;

        ActivityProviderSubscription subscribeToChanges(DeviceCallback deviceCallback) throws TException;
    }

    // Blocking client. Each method writes its request on oprot_ and then, except
    // getCurrentActivities, reads the reply from iprot_ right away. Calls on one instance must
    // therefore complete one at a time, so each reply lines up with the last seqid_.
    public static class Client implements Iface, org.apache.thrift.TServiceClient {
        protected TProtocol iprot_;
        protected TProtocol oprot_;
        /**
         * Sequence id of the most recent request. It starts at 0 and is pre-incremented, so the
         * first call sends 1, the second 2, and so on. Replies are checked against it.
         */
        protected int seqid_;

        public static class Factory implements TServiceClientFactory<Client> {
            /**
             * Passes the same protocol as both input and output, for transports that read and
             * write on one channel.
             */
            public Client getClient(TProtocol prot) {
                return new Client(prot, prot);
            }

            public Client getClient(TProtocol iprot, TProtocol oprot) {
                return new Client(iprot, oprot);
            }
        }

        public Client(TProtocol iprot, TProtocol oprot) {
            this.iprot_ = iprot;
            this.oprot_ = oprot;
        }

        public TProtocol getInputProtocol() {
            return this.iprot_;
        }

        public TProtocol getOutputProtocol() {
            return this.oprot_;
        }

        /**
         * Sends the request and returns without reading anything. Processor's matching branch
         * writes no reply, so this call is fire-and-forget in practice, even though it is marked
         * as a normal call.
         */
        public void getCurrentActivities(DeviceCallback callback) throws TException {
            // Message type 1 is Thrift's CALL. The seqid is still incremented here, so later calls
            // keep counting from it.
            this.oprot_.writeMessageBegin(new TMessage("getCurrentActivities", (byte) 1, ++this.seqid_));
            new getCurrentActivities_args(callback).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
        }

        /**
         * Request/reply round trip: write the args, flush so the server actually receives them,
         * then block reading the reply on iprot_.
         */
        public ActivityProviderSubscription subscribeToChanges(DeviceCallback subscriber) throws TException {
            this.oprot_.writeMessageBegin(new TMessage("subscribeToChanges", (byte) 1, ++this.seqid_));
            new subscribeToChanges_args(subscriber).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
            // Reading the reply header first lets the client tell an exception reply from a normal
            // result before decoding any body.
            TMessage msg = this.iprot_.readMessageBegin();
            // Type 3 is Thrift's EXCEPTION message. The server's error is decoded, the message is
            // closed so the stream stays aligned, and the error is rethrown to the caller.
            if (msg.type == (byte) 3) {
                TApplicationException x = TApplicationException.read(this.iprot_);
                this.iprot_.readMessageEnd();
                throw x;
            } else if (msg.seqid != this.seqid_) {
                throw new TApplicationException(4, "subscribeToChanges failed: out of sequence response");
            } else {
                subscribeToChanges_result result = new subscribeToChanges_result();
                result.read(this.iprot_);
                this.iprot_.readMessageEnd();
                // A reply with no success field, such as one where the server left it null, is
                // reported as code 5 (MISSING_RESULT) rather than returning null.
                if (result.success != null) {
                    return result.success;
                }
                throw new TApplicationException(5, "subscribeToChanges failed: unknown result");
            }
        }

        /**
         * Same round trip as subscribeToChanges, but keyed by a subscription id string. A null id
         * is simply left out of the request.
         */
        public ActivityProviderSubscription renewSubscription(String subscriptionId) throws TException {
            this.oprot_.writeMessageBegin(new TMessage("renewSubscription", (byte) 1, ++this.seqid_));
            new renewSubscription_args(subscriptionId).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
            TMessage msg = this.iprot_.readMessageBegin();
            if (msg.type == (byte) 3) {
                TApplicationException x = TApplicationException.read(this.iprot_);
                this.iprot_.readMessageEnd();
                throw x;
            } else if (msg.seqid != this.seqid_) {
                throw new TApplicationException(4, "renewSubscription failed: out of sequence response");
            } else {
                renewSubscription_result result = new renewSubscription_result();
                result.read(this.iprot_);
                this.iprot_.readMessageEnd();
                if (result.success != null) {
                    return result.success;
                }
                throw new TApplicationException(5, "renewSubscription failed: unknown result");
            }
        }

        /**
         * Void call, but it still waits for the reply, so server-side failures reach the caller as
         * exceptions.
         */
        public void cancelSubscription(String subscriptionId) throws TException {
            this.oprot_.writeMessageBegin(new TMessage("cancelSubscription", (byte) 1, ++this.seqid_));
            new cancelSubscription_args(subscriptionId).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
            TMessage msg = this.iprot_.readMessageBegin();
            if (msg.type == (byte) 3) {
                TApplicationException x = TApplicationException.read(this.iprot_);
                this.iprot_.readMessageEnd();
                throw x;
            } else if (msg.seqid != this.seqid_) {
                throw new TApplicationException(4, "cancelSubscription failed: out of sequence response");
            } else {
                // The result struct has no fields, so reading it only consumes the reply body and
                // keeps the stream positioned for the next message.
                new cancelSubscription_result().read(this.iprot_);
                this.iprot_.readMessageEnd();
            }
        }

        /**
         * Sends three arguments and expects an enum code back. A missing code is reported as
         * MISSING_RESULT, just like the other calls that return a value.
         */
        public AccessLevelChangeCode changeActivityAccessLevel(Device requester, BasicActivityKey key, ActivityAccessLevel newAccessLevel) throws TException {
            this.oprot_.writeMessageBegin(new TMessage("changeActivityAccessLevel", (byte) 1, ++this.seqid_));
            new changeActivityAccessLevel_args(requester, key, newAccessLevel).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
            TMessage msg = this.iprot_.readMessageBegin();
            if (msg.type == (byte) 3) {
                TApplicationException x = TApplicationException.read(this.iprot_);
                this.iprot_.readMessageEnd();
                throw x;
            } else if (msg.seqid != this.seqid_) {
                throw new TApplicationException(4, "changeActivityAccessLevel failed: out of sequence response");
            } else {
                changeActivityAccessLevel_result result = new changeActivityAccessLevel_result();
                result.read(this.iprot_);
                this.iprot_.readMessageEnd();
                if (result.success != null) {
                    return result.success;
                }
                throw new TApplicationException(5, "changeActivityAccessLevel failed: unknown result");
            }
        }
    }

    public static class Processor<I extends Iface> implements org.apache.thrift.TProcessor {
        private Iface iface_;

        public Processor(Iface iface) {
            this.iface_ = iface;
        }

        /**
         * Convenience form that makes the next overload read the message header itself.
         */
        public boolean process(TProtocol iprot, TProtocol oprot) throws TException {
            return process(iprot, oprot, null);
        }

        /**
         * msg may be supplied by a caller that has already read the header, for example to route
         * by name. In that case the body is read without re-reading the header.
         */
        public boolean process(TProtocol iprot, TProtocol oprot, TMessage msg) throws TException {
            if (msg == null) {
                msg = iprot.readMessageBegin();
            }
            // Kept so every reply, including error replies, echoes the request's sequence id,
            // which Client checks.
            int seqid = msg.seqid;
            try {
                // No result struct and no reply are written, which matches
                // Client.getCurrentActivities never reading one. Writing a reply here would leave
                // unread bytes on the client's input.
                if (msg.name.equals("getCurrentActivities")) {
                    getCurrentActivities_args getCurrentActivities_args = new getCurrentActivities_args();
                    getCurrentActivities_args.read(iprot);
                    iprot.readMessageEnd();
                    this.iface_.getCurrentActivities(getCurrentActivities_args.callback);
                } else if (msg.name.equals("subscribeToChanges")) {
                    subscribeToChanges_args subscribeToChanges_args = new subscribeToChanges_args();
                    subscribeToChanges_args.read(iprot);
                    iprot.readMessageEnd();
                    // The result is filled from the implementation's return value. If that value
                    // is null, the success field is omitted and the client throws MISSING_RESULT.
                    subscribeToChanges_result subscribeToChanges_result = new subscribeToChanges_result();
                    subscribeToChanges_result.success = this.iface_.subscribeToChanges(subscribeToChanges_args.subscriber);
                    // Type 2 is Thrift's REPLY message.
                    oprot.writeMessageBegin(new TMessage("subscribeToChanges", (byte) 2, seqid));
                    subscribeToChanges_result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else if (msg.name.equals("renewSubscription")) {
                    renewSubscription_args renewSubscription_args = new renewSubscription_args();
                    renewSubscription_args.read(iprot);
                    iprot.readMessageEnd();
                    renewSubscription_result renewSubscription_result = new renewSubscription_result();
                    renewSubscription_result.success = this.iface_.renewSubscription(renewSubscription_args.subscriptionId);
                    oprot.writeMessageBegin(new TMessage("renewSubscription", (byte) 2, seqid));
                    renewSubscription_result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else if (msg.name.equals("cancelSubscription")) {
                    cancelSubscription_args cancelSubscription_args = new cancelSubscription_args();
                    cancelSubscription_args.read(iprot);
                    iprot.readMessageEnd();
                    cancelSubscription_result cancelSubscription_result = new cancelSubscription_result();
                    // The call runs only after the request has been fully read. An empty result is
                    // still written so the waiting client gets its reply.
                    this.iface_.cancelSubscription(cancelSubscription_args.subscriptionId);
                    oprot.writeMessageBegin(new TMessage("cancelSubscription", (byte) 2, seqid));
                    cancelSubscription_result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else if (msg.name.equals("changeActivityAccessLevel")) {
                    changeActivityAccessLevel_args changeActivityAccessLevel_args = new changeActivityAccessLevel_args();
                    changeActivityAccessLevel_args.read(iprot);
                    iprot.readMessageEnd();
                    changeActivityAccessLevel_result changeActivityAccessLevel_result = new changeActivityAccessLevel_result();
                    // Arguments that were absent or had the wrong type in the request are passed
                    // to the implementation as null.
                    changeActivityAccessLevel_result.success = this.iface_.changeActivityAccessLevel(changeActivityAccessLevel_args.requester, changeActivityAccessLevel_args.key, changeActivityAccessLevel_args.newAccessLevel);
                    oprot.writeMessageBegin(new TMessage("changeActivityAccessLevel", (byte) 2, seqid));
                    changeActivityAccessLevel_result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else {
                    // Type 12 is STRUCT. The unknown method's whole argument struct is skipped so
                    // the input stays aligned for the next message.
                    TProtocolUtil.skip(iprot, (byte) 12);
                    iprot.readMessageEnd();
                    // Code 1 is UNKNOWN_METHOD. The name is echoed so the client can see which
                    // call was rejected.
                    TApplicationException x = new TApplicationException(1, "Invalid method name: '" + msg.name + "'");
                    oprot.writeMessageBegin(new TMessage(msg.name, (byte) 3, msg.seqid));
                    x.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                }
                return true;
            } catch (org.apache.thrift.protocol.TProtocolException e) {
                // Malformed request: answer with a protocol error
                iprot.readMessageEnd();
                // Code 7 is PROTOCOL_ERROR. Only TProtocolException is caught here; any other
                // TException thrown by the implementation propagates out of process.
                TApplicationException x = new TApplicationException(7, e.getMessage());
                oprot.writeMessageBegin(new TMessage(msg.name, (byte) 3, seqid));
                x.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                // Returning false tells the caller that this message failed at the protocol level,
                // even though an error reply was sent.
                return false;
            }
        }
    }

    // Argument struct shared by the cancelSubscription request on both sides.
    public static final class cancelSubscription_args implements Serializable {
        /**
         * Field id 1 with type 11, Thrift's STRING. Reader and writer must agree on both.
         */
        private static final TField SUBSCRIPTION_ID_FIELD_DESC = new TField("subscriptionId", (byte) 11, (short) 1);
        public String subscriptionId;

        public cancelSubscription_args() {
        }

        public cancelSubscription_args(String subscriptionId) {
            this.subscriptionId = subscriptionId;
        }

        /**
         * Reads fields until a STOP marker. The fields may appear in any order, and any left
         * unread keep their current values.
         */
        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                // Type 0 is STOP, which marks the end of the struct.
                if (field.type == (byte) 0) {
                    break;
                }
                switch (field.id) {
                    case (short) 1:
                        // A field with the right id but the wrong type is skipped rather than
                        // misread. For example, id 1 sent as an I32 leaves subscriptionId null.
                        if (field.type != (byte) 11) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        }
                        this.subscriptionId = iprot.readString();
                        break;
                    // Unknown field ids are skipped, so a sender with extra fields can still be
                    // read.
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        /**
         * Writes only non-null fields, then the STOP marker that read loops look for.
         */
        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("cancelSubscription_args"));
            if (this.subscriptionId != null) {
                oprot.writeFieldBegin(SUBSCRIPTION_ID_FIELD_DESC);
                oprot.writeString(this.subscriptionId);
                oprot.writeFieldEnd();
            }
            // Without this STOP marker the reader's loop would run on into the next message's
            // bytes.
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    // Empty result for the void cancelSubscription call. It exists so the reply still has a
    // well-formed body.
    public static final class cancelSubscription_result implements Serializable {
        public cancelSubscription_result() {
        }

        /**
         * Skips every field until STOP, so a reply carrying unexpected fields is still consumed
         * cleanly.
         */
        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type != (byte) 0) {
                    TProtocolUtil.skip(iprot, field.type);
                    iprot.readFieldEnd();
                } else {
                    iprot.readStructEnd();
                    return;
                }
            }
        }

        /**
         * Writes an empty struct: only the STOP marker.
         */
        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("cancelSubscription_result"));
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    // Carries the three arguments of changeActivityAccessLevel. Field ids 1 to 3 follow the Iface
    // parameter order, not the order the Java fields are declared in.
    public static final class changeActivityAccessLevel_args implements Serializable {
        private static final TField REQUESTER_FIELD_DESC = new TField("requester", (byte) 12, (short) 1);
        private static final TField KEY_FIELD_DESC = new TField("key", (byte) 12, (short) 2);
        /**
         * Type 8 is I32. The enum travels as its integer value.
         */
        private static final TField NEW_ACCESS_LEVEL_FIELD_DESC = new TField("newAccessLevel", (byte) 8, (short) 3);
        public BasicActivityKey key;
        public ActivityAccessLevel newAccessLevel;
        public Device requester;

        public changeActivityAccessLevel_args() {
        }

        public changeActivityAccessLevel_args(Device requester, BasicActivityKey key, ActivityAccessLevel newAccessLevel) {
            this.requester = requester;
            this.key = key;
            this.newAccessLevel = newAccessLevel;
        }

        /**
         * Each field is read independently, so a request missing, say, the key still decodes, with
         * key left null.
         */
        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    break;
                }
                switch (field.id) {
                    case (short) 1:
                        if (field.type != (byte) 12) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        }
                        // A fresh object is created for every read, so a struct reused across
                        // reads does not carry nested data over from the previous one.
                        this.requester = new Device();
                        this.requester.read(iprot);
                        break;
                    case (short) 2:
                        if (field.type != (byte) 12) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        }
                        this.key = new BasicActivityKey();
                        this.key.read(iprot);
                        break;
                    case (short) 3:
                        if (field.type != (byte) 8) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        }
                        // The wire integer is mapped back through ActivityAccessLevel.findByValue,
                        // so its result depends on that enum's table.
                        this.newAccessLevel = ActivityAccessLevel.findByValue(iprot.readI32());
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
         * Fields are written in id order 1, 2, 3, and null ones are left out.
         */
        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("changeActivityAccessLevel_args"));
            if (this.requester != null) {
                oprot.writeFieldBegin(REQUESTER_FIELD_DESC);
                this.requester.write(oprot);
                oprot.writeFieldEnd();
            }
            if (this.key != null) {
                oprot.writeFieldBegin(KEY_FIELD_DESC);
                this.key.write(oprot);
                oprot.writeFieldEnd();
            }
            if (this.newAccessLevel != null) {
                oprot.writeFieldBegin(NEW_ACCESS_LEVEL_FIELD_DESC);
                // Written as the enum's numeric value, which read turns back into the enum with
                // findByValue.
                oprot.writeI32(this.newAccessLevel.getValue());
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    // Reply body for changeActivityAccessLevel.
    public static final class changeActivityAccessLevel_result implements Serializable {
        /**
         * Return values use field id 0, which is separate from argument ids starting at 1.
         */
        private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte) 8, (short) 0);
        public AccessLevelChangeCode success;

        public changeActivityAccessLevel_result() {
        }

        public changeActivityAccessLevel_result(AccessLevelChangeCode success) {
            this.success = success;
        }

        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    break;
                }
                switch (field.id) {
                    case (short) 0:
                        if (field.type != (byte) 8) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        }
                        // Decoded through AccessLevelChangeCode.findByValue, and
                        // Client.changeActivityAccessLevel throws if this stays null.
                        this.success = AccessLevelChangeCode.findByValue(iprot.readI32());
                        break;
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("changeActivityAccessLevel_result"));
            if (this.success != null) {
                oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
                oprot.writeI32(this.success.getValue());
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    // Argument struct for getCurrentActivities. It has no result counterpart, because that call
    // gets no reply.
    public static final class getCurrentActivities_args implements Serializable {
        private static final TField CALLBACK_FIELD_DESC = new TField("callback", (byte) 12, (short) 1);
        public DeviceCallback callback;

        public getCurrentActivities_args() {
        }

        public getCurrentActivities_args(DeviceCallback callback) {
            this.callback = callback;
        }

        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    break;
                }
                switch (field.id) {
                    case (short) 1:
                        if (field.type != (byte) 12) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        }
                        // The callback is decoded as a nested struct that reads its own fields up
                        // to its own STOP marker.
                        this.callback = new DeviceCallback();
                        this.callback.read(iprot);
                        break;
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("getCurrentActivities_args"));
            if (this.callback != null) {
                oprot.writeFieldBegin(CALLBACK_FIELD_DESC);
                this.callback.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    // Same layout as cancelSubscription_args: field id 1 as a string. Only the struct name written
    // on the wire differs.
    public static final class renewSubscription_args implements Serializable {
        private static final TField SUBSCRIPTION_ID_FIELD_DESC = new TField("subscriptionId", (byte) 11, (short) 1);
        public String subscriptionId;

        public renewSubscription_args() {
        }

        public renewSubscription_args(String subscriptionId) {
            this.subscriptionId = subscriptionId;
        }

        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    break;
                }
                switch (field.id) {
                    case (short) 1:
                        if (field.type != (byte) 11) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        }
                        this.subscriptionId = iprot.readString();
                        break;
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("renewSubscription_args"));
            if (this.subscriptionId != null) {
                oprot.writeFieldBegin(SUBSCRIPTION_ID_FIELD_DESC);
                oprot.writeString(this.subscriptionId);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    // Reply body for renewSubscription, with the subscription in field 0 as a nested struct.
    public static final class renewSubscription_result implements Serializable {
        private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte) 12, (short) 0);
        public ActivityProviderSubscription success;

        public renewSubscription_result() {
        }

        public renewSubscription_result(ActivityProviderSubscription success) {
            this.success = success;
        }

        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    break;
                }
                switch (field.id) {
                    case (short) 0:
                        if (field.type != (byte) 12) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        }
                        // Only a field with id 0 and type STRUCT sets success. Anything else
                        // leaves it null, and the client then reports MISSING_RESULT.
                        this.success = new ActivityProviderSubscription();
                        this.success.read(iprot);
                        break;
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("renewSubscription_result"));
            if (this.success != null) {
                oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
                this.success.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    // Argument struct for subscribeToChanges, carrying the subscriber callback as field 1.
    public static final class subscribeToChanges_args implements Serializable {
        private static final TField SUBSCRIBER_FIELD_DESC = new TField("subscriber", (byte) 12, (short) 1);
        public DeviceCallback subscriber;

        public subscribeToChanges_args() {
        }

        public subscribeToChanges_args(DeviceCallback subscriber) {
            this.subscriber = subscriber;
        }

        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    break;
                }
                switch (field.id) {
                    case (short) 1:
                        if (field.type != (byte) 12) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        }
                        this.subscriber = new DeviceCallback();
                        this.subscriber.read(iprot);
                        break;
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("subscribeToChanges_args"));
            if (this.subscriber != null) {
                oprot.writeFieldBegin(SUBSCRIBER_FIELD_DESC);
                this.subscriber.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    // Reply body for subscribeToChanges. It is identical in layout to renewSubscription_result, so
    // both calls return the same kind of subscription record.
    public static final class subscribeToChanges_result implements Serializable {
        private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte) 12, (short) 0);
        public ActivityProviderSubscription success;

        public subscribeToChanges_result() {
        }

        public subscribeToChanges_result(ActivityProviderSubscription success) {
            this.success = success;
        }

        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    break;
                }
                switch (field.id) {
                    case (short) 0:
                        if (field.type != (byte) 12) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        }
                        this.success = new ActivityProviderSubscription();
                        this.success.read(iprot);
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
         * A null success is omitted, which is how the server signals no result and makes Client
         * throw code 5.
         */
        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("subscribeToChanges_result"));
            if (this.success != null) {
                oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
                this.success.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }
}
