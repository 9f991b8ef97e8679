/*
 * Defines a remote-call service for media playback control: play, pause, stop, next and previous
 * media, seek to a position, and a typed metadata message, all of which return nothing. Client
 * turns each Iface call into a request on its output protocol, flushes it, then blocks reading the
 * reply from its input protocol and checks the reply's sequence id against its own counter.
 * Processor does the reverse on the server side: it reads a request header, decodes the matching
 * _args struct, calls the wrapped Iface, and writes the empty _result struct back under the same
 * sequence id. The _args and _result classes each read and write one message body, and only
 * seekTo_args and processMessage_args carry fields.
 */
package com.amazon.whisperlink.mediaservice;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.TServiceClientFactory;

/**
 * Serves only as a holder for the nested interface, client, processor and message structs.
 */
public class MediaService {
    /**
     * Every method returns nothing, and TException is the only declared failure. Errors reach the caller
     * only through exceptions.
     */
    public interface Iface {
        void nextMedia() throws TException;

        void pause() throws TException;

        void play() throws TException;

        void previousMedia() throws TException;

        /**
         * metadata can reach the server as null when the caller passed null, because
         * processMessage_args writes the map only when it is non-null.
         */
        void processMessage(int type, Map<String, String> metadata) throws TException;

        /**
         * msec is passed through as a plain 64-bit value; nothing in this service checks its
         * range, so a negative value is sent unchanged.
         */
        void seekTo(long msec) throws TException;

        void stop() throws TException;
    }

    /**
     * Each call writes a request and then reads its reply before returning, so calls on one Client
     * finish strictly one after another.
     */
    public static class Client implements Iface, org.apache.thrift.TServiceClient {
        protected TProtocol iprot_;
        protected TProtocol oprot_;
        /**
         * Every call on this Client shares this counter. It starts at 0 and is incremented before
         * each request, so the first request carries 1. A reply whose id differs from the current
         * value fails the call with code 4.
         */
        protected int seqid_;

        /**
         * Lets generic Thrift code build a Client from protocols; the one-argument form uses the
         * same protocol for requests and replies.
         */
        public static class Factory implements TServiceClientFactory<Client> {
            public Client getClient(TProtocol prot) {
                return new Client(prot, prot);
            }

            public Client getClient(TProtocol iprot, TProtocol oprot) {
                return new Client(iprot, oprot);
            }
        }

        /**
         * No connection is opened here, so the transports behind both protocols must already be
         * usable before the first call.
         */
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
         * Sends a message named play with kind byte 1 and the next sequence id, writes the empty
         * play_args body, and flushes the transport so the request leaves before the blocking
         * read. The reply header then decides the outcome. Kind byte 3 means the server sent a
         * TApplicationException, which is read and rethrown. That check runs before the sequence
         * check, so such an exception is thrown whatever id it carries.
         */
        public void play() throws TException {
            this.oprot_.writeMessageBegin(new TMessage("play", (byte) 1, ++this.seqid_));
            new play_args().write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
            TMessage msg = this.iprot_.readMessageBegin();
            if (msg.type == (byte) 3) {
                TApplicationException error = TApplicationException.read(this.iprot_);
                this.iprot_.readMessageEnd();
                throw error;
            } else if (msg.seqid != this.seqid_) {
                // Example: after two calls seqid_ is 2, so a reply carrying id 1 ends here with
                // code 4 and a message naming the method.
                throw new TApplicationException(4, "play failed: out of sequence response");
            } else {
                // play_result has no fields, so this read only consumes the reply body, leaving
                // the input protocol positioned at the next message.
                new play_result().read(this.iprot_);
                this.iprot_.readMessageEnd();
            }
        }

        /**
         * Same request and reply exchange as play, using pause_args and pause_result and the
         * method name pause.
         */
        public void pause() throws TException {
            this.oprot_.writeMessageBegin(new TMessage("pause", (byte) 1, ++this.seqid_));
            new pause_args().write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
            TMessage msg = this.iprot_.readMessageBegin();
            if (msg.type == (byte) 3) {
                TApplicationException error = TApplicationException.read(this.iprot_);
                this.iprot_.readMessageEnd();
                throw error;
            } else if (msg.seqid != this.seqid_) {
                throw new TApplicationException(4, "pause failed: out of sequence response");
            } else {
                new pause_result().read(this.iprot_);
                this.iprot_.readMessageEnd();
            }
        }

        /**
         * Same exchange as play, using stop_args and stop_result; the name in the header must be
         * stop for the Processor to route it.
         */
        public void stop() throws TException {
            this.oprot_.writeMessageBegin(new TMessage("stop", (byte) 1, ++this.seqid_));
            new stop_args().write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
            TMessage msg = this.iprot_.readMessageBegin();
            if (msg.type == (byte) 3) {
                TApplicationException error = TApplicationException.read(this.iprot_);
                this.iprot_.readMessageEnd();
                throw error;
            } else if (msg.seqid != this.seqid_) {
                throw new TApplicationException(4, "stop failed: out of sequence response");
            } else {
                new stop_result().read(this.iprot_);
                this.iprot_.readMessageEnd();
            }
        }

        /**
         * Same exchange as play, using nextMedia_args and nextMedia_result.
         */
        public void nextMedia() throws TException {
            this.oprot_.writeMessageBegin(new TMessage("nextMedia", (byte) 1, ++this.seqid_));
            new nextMedia_args().write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
            TMessage msg = this.iprot_.readMessageBegin();
            if (msg.type == (byte) 3) {
                TApplicationException error = TApplicationException.read(this.iprot_);
                this.iprot_.readMessageEnd();
                throw error;
            } else if (msg.seqid != this.seqid_) {
                throw new TApplicationException(4, "nextMedia failed: out of sequence response");
            } else {
                new nextMedia_result().read(this.iprot_);
                this.iprot_.readMessageEnd();
            }
        }

        /**
         * Same exchange as play, using previousMedia_args and previousMedia_result.
         */
        public void previousMedia() throws TException {
            this.oprot_.writeMessageBegin(new TMessage("previousMedia", (byte) 1, ++this.seqid_));
            new previousMedia_args().write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
            TMessage msg = this.iprot_.readMessageBegin();
            if (msg.type == (byte) 3) {
                TApplicationException error = TApplicationException.read(this.iprot_);
                this.iprot_.readMessageEnd();
                throw error;
            } else if (msg.seqid != this.seqid_) {
                throw new TApplicationException(4, "previousMedia failed: out of sequence response");
            } else {
                new previousMedia_result().read(this.iprot_);
                this.iprot_.readMessageEnd();
            }
        }

        /**
         * Same exchange as play, except the request body carries msec as field 1. For example,
         * seekTo(90000) writes one 64-bit field holding 90000, followed by the field stop.
         */
        public void seekTo(long msec) throws TException {
            this.oprot_.writeMessageBegin(new TMessage("seekTo", (byte) 1, ++this.seqid_));
            new seekTo_args(msec).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
            TMessage msg = this.iprot_.readMessageBegin();
            if (msg.type == (byte) 3) {
                TApplicationException error = TApplicationException.read(this.iprot_);
                this.iprot_.readMessageEnd();
                throw error;
            } else if (msg.seqid != this.seqid_) {
                throw new TApplicationException(4, "seekTo failed: out of sequence response");
            } else {
                new seekTo_result().read(this.iprot_);
                this.iprot_.readMessageEnd();
            }
        }

        /**
         * Same exchange as play. The request body always holds type as field 1, and holds metadata
         * as field 2 only when the map is non-null.
         */
        public void processMessage(int type, Map<String, String> metadata) throws TException {
            this.oprot_.writeMessageBegin(new TMessage("processMessage", (byte) 1, ++this.seqid_));
            new processMessage_args(type, metadata).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
            TMessage msg = this.iprot_.readMessageBegin();
            if (msg.type == (byte) 3) {
                TApplicationException error = TApplicationException.read(this.iprot_);
                this.iprot_.readMessageEnd();
                throw error;
            } else if (msg.seqid != this.seqid_) {
                throw new TApplicationException(4, "processMessage failed: out of sequence response");
            } else {
                new processMessage_result().read(this.iprot_);
                this.iprot_.readMessageEnd();
            }
        }
    }

    /**
     * Keeps only the handler reference and no per-request state, so each process call works from
     * its own protocols.
     */
    public static class Processor<I extends Iface> implements org.apache.thrift.TProcessor {
        private Iface iface_;

        public Processor(Iface iface) {
            this.iface_ = iface;
        }

        /**
         * Passing a null header makes the three-argument form read the header itself from iprot.
         */
        public boolean process(TProtocol iprot, TProtocol oprot) throws TException {
            return process(iprot, oprot, null);
        }

        /**
         * A non-null msg means the caller has already read the header, for example to route by
         * name, and only the body remains on iprot. The method name is matched exactly and with
         * case, through String.equals.
         */
        public boolean process(TProtocol iprot, TProtocol oprot, TMessage msg) throws TException {
            if (msg == null) {
                msg = iprot.readMessageBegin();
            }
            // Copied before the try so the protocol-error reply in the catch block uses this
            // request's id.
            int seqid = msg.seqid;
            try {
                if (msg.name.equals("play")) {
                    new play_args().read(iprot);
                    // The request, including its end marker, is read in full before the handler
                    // runs, so iprot is positioned at the next message by the time the reply is
                    // written.
                    iprot.readMessageEnd();
                    play_result result = new play_result();
                    // The result object is created before the call, but nothing is written until
                    // the handler returns. If the handler throws a TException other than the one caught
                    // below, no reply goes out for this sequence id.
                    this.iface_.play();
                    // Kind byte 2 marks a normal reply. Echoing msg.seqid here is what lets the
                    // Client's sequence check pass.
                    oprot.writeMessageBegin(new TMessage("play", (byte) 2, msg.seqid));
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    // The flush is needed because the Client is blocked reading this reply.
                    oprot.getTransport().flush();
                } else if (msg.name.equals("pause")) {
                    new pause_args().read(iprot);
                    iprot.readMessageEnd();
                    pause_result result2 = new pause_result();
                    // As with play, a TException from the handler leaves this branch before any
                    // reply header is written.
                    this.iface_.pause();
                    oprot.writeMessageBegin(new TMessage("pause", (byte) 2, msg.seqid));
                    result2.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else if (msg.name.equals("stop")) {
                    new stop_args().read(iprot);
                    iprot.readMessageEnd();
                    stop_result result3 = new stop_result();
                    // Routed only when the header name is exactly stop; the body must still be
                    // read to its end before the handler runs.
                    this.iface_.stop();
                    oprot.writeMessageBegin(new TMessage("stop", (byte) 2, msg.seqid));
                    result3.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else if (msg.name.equals("nextMedia")) {
                    new nextMedia_args().read(iprot);
                    iprot.readMessageEnd();
                    nextMedia_result result4 = new nextMedia_result();
                    // The result struct is written only after the handler returns normally.
                    this.iface_.nextMedia();
                    oprot.writeMessageBegin(new TMessage("nextMedia", (byte) 2, msg.seqid));
                    result4.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else if (msg.name.equals("previousMedia")) {
                    new previousMedia_args().read(iprot);
                    iprot.readMessageEnd();
                    previousMedia_result result5 = new previousMedia_result();
                    // Same order as the other branches: read the args and the message end, call
                    // the handler, then write and flush the reply.
                    this.iface_.previousMedia();
                    oprot.writeMessageBegin(new TMessage("previousMedia", (byte) 2, msg.seqid));
                    result5.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else if (msg.name.equals("seekTo")) {
                    seekTo_args args = new seekTo_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    seekTo_result result6 = new seekTo_result();
                    // If the request carried no field 1, or carried it with a type other than 10,
                    // args.msec is still 0 and the handler is called with 0.
                    this.iface_.seekTo(args.msec);
                    oprot.writeMessageBegin(new TMessage("seekTo", (byte) 2, msg.seqid));
                    result6.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else if (msg.name.equals("processMessage")) {
                    processMessage_args args2 = new processMessage_args();
                    args2.read(iprot);
                    iprot.readMessageEnd();
                    processMessage_result result7 = new processMessage_result();
                    // args2.metadata is null when the request had no field 2, and it is an empty
                    // map when it carried a map of size 0. args2.type is 0 when field 1 was absent
                    // or had a type other than 8.
                    this.iface_.processMessage(args2.type, args2.metadata);
                    oprot.writeMessageBegin(new TMessage("processMessage", (byte) 2, msg.seqid));
                    result7.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else {
                    // For an unknown name, the body is passed to TProtocolUtil.skip with byte 12 and the end of
                    // the message is read. This consumes the request, so the next message still
                    // lines up. The reply then uses kind byte 3 with code 1.
                    TProtocolUtil.skip(iprot, (byte) 12);
                    iprot.readMessageEnd();
                    TApplicationException error = new TApplicationException(1, "Invalid method name: '" + msg.name + "'");
                    oprot.writeMessageBegin(new TMessage(msg.name, (byte) 3, msg.seqid));
                    error.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                }
                // true is also returned after an unknown method name has been answered; only the
                // protocol-error path returns false.
                return true;
            } catch (org.apache.thrift.protocol.TProtocolException e) {
                // Malformed request: answer with a protocol error
                iprot.readMessageEnd();
                // Code 7 goes back with kind byte 3 and the sequence id saved above, so a Client
                // sees it through its msg.type == 3 branch.
                TApplicationException error = new TApplicationException(7, e.getMessage());
                oprot.writeMessageBegin(new TMessage(msg.name, (byte) 3, seqid));
                error.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                // false tells the caller that this request ended in a protocol error, even though
                // an error reply was still written.
                return false;
            }
        }
    }

    /**
     * Request body for play. It has no fields, so its written form is only a struct frame and a
     * stop marker.
     */
    public static final class play_args implements Serializable {
        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                // This struct has no fields, so any field other than the stop byte is passed to
                // TProtocolUtil.skip and ignored. Newer senders can add fields without breaking this reader.
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                    iprot.readFieldEnd();
                }
            }
        }

        /**
         * Writes only the frame and the field stop; read on the other side ends on that stop at
         * once.
         */
        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("play_args"));
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Reply body for play. It is empty because play returns nothing and this struct holds no
     * exception fields.
     */
    public static final class play_result implements Serializable {
        /**
         * Reads until field type 0 and skips anything else, so a reply that carries extra fields
         * is still consumed to its end.
         */
        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                    iprot.readFieldEnd();
                }
            }
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("play_result"));
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Request body for pause, with no fields; read accepts and skips any field it does not expect.
     */
    public static final class pause_args implements Serializable {
        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                    iprot.readFieldEnd();
                }
            }
        }

        /**
         * The struct name in TStruct is passed to the protocol; the only thing written inside the
         * struct is the stop marker.
         */
        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("pause_args"));
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Empty reply body for pause; the Client reads it only so that the whole reply is consumed.
     */
    public static final class pause_result implements Serializable {
        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                    iprot.readFieldEnd();
                }
            }
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("pause_result"));
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Request body for stop, with no fields.
     */
    public static final class stop_args implements Serializable {
        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                    iprot.readFieldEnd();
                }
            }
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("stop_args"));
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Empty reply body for stop; its read loop ends at the first field of type 0.
     */
    public static final class stop_result implements Serializable {
        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                    iprot.readFieldEnd();
                }
            }
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("stop_result"));
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Request body for nextMedia, with no fields.
     */
    public static final class nextMedia_args implements Serializable {
        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                    iprot.readFieldEnd();
                }
            }
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("nextMedia_args"));
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Empty reply body for nextMedia.
     */
    public static final class nextMedia_result implements Serializable {
        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                    iprot.readFieldEnd();
                }
            }
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("nextMedia_result"));
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Request body for previousMedia, with no fields.
     */
    public static final class previousMedia_args implements Serializable {
        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                    iprot.readFieldEnd();
                }
            }
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("previousMedia_args"));
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Empty reply body for previousMedia.
     */
    public static final class previousMedia_result implements Serializable {
        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                    iprot.readFieldEnd();
                }
            }
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("previousMedia_result"));
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Request body for seekTo, holding one 64-bit position.
     */
    public static final class seekTo_args implements Serializable {
        private static final int __MSEC_ISSET_ID = 0;
        /**
         * Field 1 with type byte 10: write uses this descriptor, and read accepts field 1 only
         * with this same type.
         */
        private static final TField MSEC_FIELD_DESC = new TField("msec", (byte) 10, (short) 1);
        /**
         * Records whether msec was set, since a primitive long cannot be null. The no-argument
         * constructor leaves the flag false and msec at 0.
         */
        private boolean[] __isset_vector = new boolean[1];
        public long msec;

        /**
         * Used by the Processor, which then calls read to fill msec.
         */
        public seekTo_args() {
        }

        /**
         * Marks msec as set; write sends msec whether or not this flag is set.
         */
        public seekTo_args(long msec) {
            this.msec = msec;
            this.__isset_vector[0] = true;
        }

        /**
         * Fields may arrive in any order and are dispatched on their id. Unknown ids are skipped,
         * so a request without field 1 leaves msec at 0 and its flag false.
         */
        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    case 1:
                        // A field 1 whose type is not 10 is skipped, leaving both msec and its
                        // flag unchanged.
                        if (field.type != (byte) 10) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        } else {
                            this.msec = iprot.readI64();
                            this.__isset_vector[0] = true;
                            break;
                        }
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        /**
         * Always writes field 1, so a default-constructed instance sends msec as 0.
         */
        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("seekTo_args"));
            oprot.writeFieldBegin(MSEC_FIELD_DESC);
            oprot.writeI64(this.msec);
            oprot.writeFieldEnd();
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Empty reply body for seekTo; the position is not echoed back.
     */
    public static final class seekTo_result implements Serializable {
        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                    iprot.readFieldEnd();
                }
            }
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("seekTo_result"));
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Request body for processMessage: a 32-bit type code and an optional string-to-string map.
     */
    public static final class processMessage_args implements Serializable {
        private static final int __TYPE_ISSET_ID = 0;
        private static final TField METADATA_FIELD_DESC = new TField("metadata", (byte) 13, (short) 2);
        private static final TField TYPE_FIELD_DESC = new TField("type", (byte) 8, (short) 1);
        /**
         * Tracks only type, the primitive field; metadata counts as unset when it is null.
         */
        private boolean[] __isset_vector = new boolean[1];
        public Map<String, String> metadata;
        public int type;

        /**
         * Used by the Processor before read fills the fields; metadata stays null until a field 2
         * is read.
         */
        public processMessage_args() {
        }

        /**
         * Keeps the caller's map reference, and write reads it later, so changes made to the map
         * between construction and write are the ones sent.
         */
        public processMessage_args(int type, Map<String, String> metadata) {
            this.type = type;
            this.__isset_vector[0] = true;
            this.metadata = metadata;
        }

        /**
         * Fields are dispatched on their id whatever order they arrive in, so type and metadata
         * are decoded independently.
         */
        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                int index;
                switch (field.id) {
                    case 1:
                        // Field 1 is accepted only when its type byte is 8, matching
                        // TYPE_FIELD_DESC. A field with id 1 but any other type is passed to TProtocolUtil.skip
                        // instead of being read, so type keeps its prior value.
                        if (field.type != (byte) 8) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        } else {
                            this.type = iprot.readI32();
                            this.__isset_vector[0] = true;
                            break;
                        }
                    // Field 2 is decoded only when its type byte is 13, the one
                    // METADATA_FIELD_DESC declares; otherwise it is skipped and metadata keeps its
                    // prior value.
                    case 2:
                        if (field.type != (byte) 13) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        } else {
                            // The header supplies the entry count. The key and value types in it
                            // are not checked, and each entry is read as two strings.
                            TMap mapHeader = iprot.readMapBegin();
                            // A fresh map is created each time, so a repeated field 2 replaces the
                            // earlier map instead of merging with it.
                            this.metadata = new HashMap<>();
                            index = 0;
                            while (index < mapHeader.size) {
                                // Java evaluates arguments from left to right, so the key is read
                                // before its value. With a repeated key, the last value wins.
                                this.metadata.put(iprot.readString(), iprot.readString());
                                index++;
                            }
                            iprot.readMapEnd();
                            break;
                        }
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        /**
         * Writes type as field 1 every time. Field 2 is left out when metadata is null, so the
         * reader sees no field 2 and its metadata stays null.
         */
        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("processMessage_args"));
            oprot.writeFieldBegin(TYPE_FIELD_DESC);
            oprot.writeI32(this.type);
            oprot.writeFieldEnd();
            if (this.metadata != null) {
                oprot.writeFieldBegin(METADATA_FIELD_DESC);
                // The header declares type byte 11 for both keys and values, plus the entry count.
                // For example, the map {"a":"x"} gives a count of 1, followed by "a" and then "x".
                oprot.writeMapBegin(new TMap((byte) 11, (byte) 11, this.metadata.size()));
                for (Map.Entry<String, String> entry : this.metadata.entrySet()) {
                    oprot.writeString((String) entry.getKey());
                    oprot.writeString((String) entry.getValue());
                }
                oprot.writeMapEnd();
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Empty reply body for processMessage; the handler's work produces no value on the wire.
     */
    public static final class processMessage_result implements Serializable {
        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                    iprot.readFieldEnd();
                }
            }
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("processMessage_result"));
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }
}
