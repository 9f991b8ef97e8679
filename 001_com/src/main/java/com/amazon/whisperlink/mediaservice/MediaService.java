package com.amazon.whisperlink.mediaservice;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.a.a.b.d;
import org.a.a.b.g;
import org.a.a.b.h;
import org.a.a.b.j;
import org.a.a.b.m;
import org.a.a.b.p;
import org.a.a.d_2;
import org.a.a.k;
import org.a.a.q;

public class MediaService {
    /**
     * Every method returns nothing, and k is the only declared failure. Errors reach the caller
     * only through exceptions.
     */
    public interface Iface {
        void nextMedia() throws k;

        void pause() throws k;

        void play() throws k;

        void previousMedia() throws k;

        void processMessage(int type, Map<String, String> metadata) throws k;

        void seekTo(long msec) throws k;

        void stop() throws k;
    }

    public static class Client implements Iface, org.a.a.p {
        protected j iprot_;
        protected j oprot_;
        protected int seqid_;

        public static class Factory implements q<Client> {
            public Client getClient(j prot) {
                // The single-argument form uses one object for both directions. Reads and writes
                // then share its state.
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

        public void play() throws k {
            // The counter is pre-incremented so every call gets a new id. The first call sends 1,
            // and after Integer.MAX_VALUE it wraps to a negative id. Because the same field is
            // checked against the reply, a Client must not carry two calls at once.
            this.oprot_.writeMessageBegin(new h("play", (byte) 1, ++this.seqid_));
            new play_args().write(this.oprot_);
            this.oprot_.writeMessageEnd();
            // The request is flushed before reading because the reply cannot arrive until the
            // whole request has left the transport.
            this.oprot_.getTransport().flush();
            h msg = this.iprot_.readMessageBegin();
            // Kind byte 3 is checked before the sequence id. The error body is read and the
            // message end consumed before throwing, so the input stream stays aligned for the next
            // call.
            if (msg.b == (byte) 3) {
                d_2 error = d_2.a(this.iprot_);
                this.iprot_.readMessageEnd();
                throw error;
            } else if (msg.c != this.seqid_) {
                throw new d_2(4, "play failed: out of sequence response");
            } else {
                // The result struct carries no fields, but reading it still consumes the stop
                // byte. Skipping this read would leave bytes behind for the next call.
                new play_result().read(this.iprot_);
                this.iprot_.readMessageEnd();
            }
        }

        public void pause() throws k {
            this.oprot_.writeMessageBegin(new h("pause", (byte) 1, ++this.seqid_));
            new pause_args().write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
            h msg = this.iprot_.readMessageBegin();
            if (msg.b == (byte) 3) {
                d_2 error = d_2.a(this.iprot_);
                this.iprot_.readMessageEnd();
                throw error;
            } else if (msg.c != this.seqid_) {
                throw new d_2(4, "pause failed: out of sequence response");
            } else {
                new pause_result().read(this.iprot_);
                this.iprot_.readMessageEnd();
            }
        }

        public void stop() throws k {
            this.oprot_.writeMessageBegin(new h("stop", (byte) 1, ++this.seqid_));
            new stop_args().write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
            h msg = this.iprot_.readMessageBegin();
            if (msg.b == (byte) 3) {
                d_2 error = d_2.a(this.iprot_);
                this.iprot_.readMessageEnd();
                throw error;
            } else if (msg.c != this.seqid_) {
                throw new d_2(4, "stop failed: out of sequence response");
            } else {
                new stop_result().read(this.iprot_);
                this.iprot_.readMessageEnd();
            }
        }

        public void nextMedia() throws k {
            this.oprot_.writeMessageBegin(new h("nextMedia", (byte) 1, ++this.seqid_));
            new nextMedia_args().write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
            h msg = this.iprot_.readMessageBegin();
            if (msg.b == (byte) 3) {
                d_2 error = d_2.a(this.iprot_);
                this.iprot_.readMessageEnd();
                throw error;
            } else if (msg.c != this.seqid_) {
                throw new d_2(4, "nextMedia failed: out of sequence response");
            } else {
                new nextMedia_result().read(this.iprot_);
                this.iprot_.readMessageEnd();
            }
        }

        public void previousMedia() throws k {
            this.oprot_.writeMessageBegin(new h("previousMedia", (byte) 1, ++this.seqid_));
            new previousMedia_args().write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
            h msg = this.iprot_.readMessageBegin();
            if (msg.b == (byte) 3) {
                d_2 error = d_2.a(this.iprot_);
                this.iprot_.readMessageEnd();
                throw error;
            } else if (msg.c != this.seqid_) {
                throw new d_2(4, "previousMedia failed: out of sequence response");
            } else {
                new previousMedia_result().read(this.iprot_);
                this.iprot_.readMessageEnd();
            }
        }

        public void seekTo(long msec) throws k {
            this.oprot_.writeMessageBegin(new h("seekTo", (byte) 1, ++this.seqid_));
            // The value is sent unchanged, with no range check on the sending side. Negative
            // values go out as they are.
            new seekTo_args(msec).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
            h msg = this.iprot_.readMessageBegin();
            if (msg.b == (byte) 3) {
                d_2 error = d_2.a(this.iprot_);
                this.iprot_.readMessageEnd();
                throw error;
            } else if (msg.c != this.seqid_) {
                throw new d_2(4, "seekTo failed: out of sequence response");
            } else {
                new seekTo_result().read(this.iprot_);
                this.iprot_.readMessageEnd();
            }
        }

        public void processMessage(int type, Map<String, String> metadata) throws k {
            this.oprot_.writeMessageBegin(new h("processMessage", (byte) 1, ++this.seqid_));
            // A null metadata map is allowed here. It is simply left out of the message, as
            // processMessage_args.write shows.
            new processMessage_args(type, metadata).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
            h msg = this.iprot_.readMessageBegin();
            if (msg.b == (byte) 3) {
                d_2 error = d_2.a(this.iprot_);
                this.iprot_.readMessageEnd();
                throw error;
            } else if (msg.c != this.seqid_) {
                throw new d_2(4, "processMessage failed: out of sequence response");
            } else {
                new processMessage_result().read(this.iprot_);
                this.iprot_.readMessageEnd();
            }
        }
    }

    public static class Processor<I extends Iface> implements org.a.a.m {
        private Iface iface_;

        public Processor(Iface iface) {
            this.iface_ = iface;
        }

        public boolean process(j iprot, j oprot) throws k {
            // Passing null makes the three-argument form read the message start itself. Callers
            // that already read it pass it in so it is not read twice.
            return process(iprot, oprot, null);
        }

        public boolean process(j iprot, j oprot, h msg) throws k {
            if (msg == null) {
                msg = iprot.readMessageBegin();
            }
            // The sequence id is saved before the try so the error reply below can still echo it
            // back to the caller.
            int seqid = msg.c;
            try {
                if (msg.a.equals("play")) {
                    // Arguments and the end of the request are read in full before the handler
                    // runs. This leaves the input stream positioned at the next message, even if
                    // the handler throws.
                    new play_args().read(iprot);
                    iprot.readMessageEnd();
                    play_result result = new play_result();
                    // The result object is created before the call, but nothing is written until
                    // the handler returns. If the handler throws a k other than the one caught
                    // below, no reply goes out for this sequence id.
                    this.iface_.play();
                    // Replies use kind byte 2 and echo the request's sequence id, which is the
                    // value Client compares against its own counter.
                    oprot.writeMessageBegin(new h("play", (byte) 2, msg.c));
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else if (msg.a.equals("pause")) {
                    new pause_args().read(iprot);
                    iprot.readMessageEnd();
                    pause_result result2 = new pause_result();
                    this.iface_.pause();
                    oprot.writeMessageBegin(new h("pause", (byte) 2, msg.c));
                    result2.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else if (msg.a.equals("stop")) {
                    new stop_args().read(iprot);
                    iprot.readMessageEnd();
                    stop_result result3 = new stop_result();
                    this.iface_.stop();
                    oprot.writeMessageBegin(new h("stop", (byte) 2, msg.c));
                    result3.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else if (msg.a.equals("nextMedia")) {
                    new nextMedia_args().read(iprot);
                    iprot.readMessageEnd();
                    nextMedia_result result4 = new nextMedia_result();
                    this.iface_.nextMedia();
                    oprot.writeMessageBegin(new h("nextMedia", (byte) 2, msg.c));
                    result4.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else if (msg.a.equals("previousMedia")) {
                    new previousMedia_args().read(iprot);
                    iprot.readMessageEnd();
                    previousMedia_result result5 = new previousMedia_result();
                    this.iface_.previousMedia();
                    oprot.writeMessageBegin(new h("previousMedia", (byte) 2, msg.c));
                    result5.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else if (msg.a.equals("seekTo")) {
                    seekTo_args args = new seekTo_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    seekTo_result result6 = new seekTo_result();
                    // args.msec is 0 when the request lacked field 1. The handler cannot tell that
                    // apart from an explicit 0, because the isset flag is not passed on.
                    this.iface_.seekTo(args.msec);
                    oprot.writeMessageBegin(new h("seekTo", (byte) 2, msg.c));
                    result6.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else if (msg.a.equals("processMessage")) {
                    processMessage_args args2 = new processMessage_args();
                    args2.read(iprot);
                    iprot.readMessageEnd();
                    processMessage_result result7 = new processMessage_result();
                    // args2.metadata is null when field 2 was absent. The handler must accept a
                    // null map.
                    this.iface_.processMessage(args2.type, args2.metadata);
                    oprot.writeMessageBegin(new h("processMessage", (byte) 2, msg.c));
                    result7.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else {
                    // For an unknown name, the body is passed to m.a with byte 12 and the end of
                    // the message is read. This consumes the request, so the next message still
                    // lines up. The reply then uses kind byte 3 with code 1.
                    m.a(iprot, (byte) 12);
                    iprot.readMessageEnd();
                    d_2 error = new d_2(1, "Invalid method name: '" + msg.a + "'");
                    oprot.writeMessageBegin(new h(msg.a, (byte) 3, msg.c));
                    error.b(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                }
                // true is returned both for a handled call and for an unknown method name. Only
                // the catch path below returns false.
                return true;
            } catch (org.a.a.b.k e) {
                // Malformed request: answer with a protocol error
                iprot.readMessageEnd();
                // Code 7 goes back with kind byte 3 and the sequence id saved above, so a Client
                // sees it through its msg.b == 3 branch.
                d_2 error = new d_2(7, e.getMessage());
                oprot.writeMessageBegin(new h(msg.a, (byte) 3, seqid));
                error.b(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return false;
            }
        }
    }

    public static final class play_args implements Serializable {
        public void read(j iprot) throws k {
            iprot.readStructBegin();
            while (true) {
                d field = iprot.readFieldBegin();
                // This struct has no fields, so any field other than the stop byte is passed to
                // m.a and ignored. Newer senders can add fields without breaking this reader.
                if (field.b == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                } else {
                    m.a(iprot, field.b);
                    iprot.readFieldEnd();
                }
            }
        }

        public void write(j oprot) throws k {
            // Only the stop byte is written. The struct name passed in is the sole other content.
            oprot.writeStructBegin(new p("play_args"));
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    public static final class play_result implements Serializable {
        public void read(j iprot) throws k {
            iprot.readStructBegin();
            while (true) {
                d field = iprot.readFieldBegin();
                if (field.b == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                } else {
                    m.a(iprot, field.b);
                    iprot.readFieldEnd();
                }
            }
        }

        public void write(j oprot) throws k {
            oprot.writeStructBegin(new p("play_result"));
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    public static final class pause_args implements Serializable {
        public void read(j iprot) throws k {
            iprot.readStructBegin();
            while (true) {
                d field = iprot.readFieldBegin();
                if (field.b == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                } else {
                    m.a(iprot, field.b);
                    iprot.readFieldEnd();
                }
            }
        }

        public void write(j oprot) throws k {
            oprot.writeStructBegin(new p("pause_args"));
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    public static final class pause_result implements Serializable {
        public void read(j iprot) throws k {
            iprot.readStructBegin();
            while (true) {
                d field = iprot.readFieldBegin();
                if (field.b == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                } else {
                    m.a(iprot, field.b);
                    iprot.readFieldEnd();
                }
            }
        }

        public void write(j oprot) throws k {
            oprot.writeStructBegin(new p("pause_result"));
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    public static final class stop_args implements Serializable {
        public void read(j iprot) throws k {
            iprot.readStructBegin();
            while (true) {
                d field = iprot.readFieldBegin();
                if (field.b == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                } else {
                    m.a(iprot, field.b);
                    iprot.readFieldEnd();
                }
            }
        }

        public void write(j oprot) throws k {
            oprot.writeStructBegin(new p("stop_args"));
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    public static final class stop_result implements Serializable {
        public void read(j iprot) throws k {
            iprot.readStructBegin();
            while (true) {
                d field = iprot.readFieldBegin();
                if (field.b == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                } else {
                    m.a(iprot, field.b);
                    iprot.readFieldEnd();
                }
            }
        }

        public void write(j oprot) throws k {
            oprot.writeStructBegin(new p("stop_result"));
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    public static final class nextMedia_args implements Serializable {
        public void read(j iprot) throws k {
            iprot.readStructBegin();
            while (true) {
                d field = iprot.readFieldBegin();
                if (field.b == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                } else {
                    m.a(iprot, field.b);
                    iprot.readFieldEnd();
                }
            }
        }

        public void write(j oprot) throws k {
            oprot.writeStructBegin(new p("nextMedia_args"));
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    public static final class nextMedia_result implements Serializable {
        public void read(j iprot) throws k {
            iprot.readStructBegin();
            while (true) {
                d field = iprot.readFieldBegin();
                if (field.b == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                } else {
                    m.a(iprot, field.b);
                    iprot.readFieldEnd();
                }
            }
        }

        public void write(j oprot) throws k {
            oprot.writeStructBegin(new p("nextMedia_result"));
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    public static final class previousMedia_args implements Serializable {
        public void read(j iprot) throws k {
            iprot.readStructBegin();
            while (true) {
                d field = iprot.readFieldBegin();
                if (field.b == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                } else {
                    m.a(iprot, field.b);
                    iprot.readFieldEnd();
                }
            }
        }

        public void write(j oprot) throws k {
            oprot.writeStructBegin(new p("previousMedia_args"));
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    public static final class previousMedia_result implements Serializable {
        public void read(j iprot) throws k {
            iprot.readStructBegin();
            while (true) {
                d field = iprot.readFieldBegin();
                if (field.b == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                } else {
                    m.a(iprot, field.b);
                    iprot.readFieldEnd();
                }
            }
        }

        public void write(j oprot) throws k {
            oprot.writeStructBegin(new p("previousMedia_result"));
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    public static final class seekTo_args implements Serializable {
        private static final int __MSEC_ISSET_ID = 0;
        private static final d MSEC_FIELD_DESC = new d("msec", (byte) 10, (short) 1);
        private boolean[] __isset_vector = new boolean[1];
        public long msec;

        public seekTo_args() {
        }

        public seekTo_args(long msec) {
            this.msec = msec;
            // Setting the flag here marks msec as supplied. The no-argument constructor leaves it
            // false until read() sees field 1.
            this.__isset_vector[0] = true;
        }

        public void read(j iprot) throws k {
            iprot.readStructBegin();
            while (true) {
                d field = iprot.readFieldBegin();
                // A type byte of 0 ends the struct. Every other field goes through the switch and
                // then readFieldEnd, so each loop pass consumes exactly one field.
                if (field.b == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.c) {
                    case 1:
                        // Only an id-1 field with type byte 10, the same pair MSEC_FIELD_DESC
                        // writes, sets msec. Anything else under id 1 leaves msec at 0 and its
                        // isset flag false.
                        if (field.b != (byte) 10) {
                            m.a(iprot, field.b);
                            break;
                        } else {
                            this.msec = iprot.readI64();
                            this.__isset_vector[0] = true;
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
            oprot.writeStructBegin(new p("seekTo_args"));
            // msec is written even when its isset flag is false, so an args object made with the
            // empty constructor sends 0.
            oprot.writeFieldBegin(MSEC_FIELD_DESC);
            oprot.writeI64(this.msec);
            oprot.writeFieldEnd();
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    public static final class seekTo_result implements Serializable {
        public void read(j iprot) throws k {
            iprot.readStructBegin();
            while (true) {
                d field = iprot.readFieldBegin();
                if (field.b == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                } else {
                    m.a(iprot, field.b);
                    iprot.readFieldEnd();
                }
            }
        }

        public void write(j oprot) throws k {
            oprot.writeStructBegin(new p("seekTo_result"));
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    public static final class processMessage_args implements Serializable {
        private static final int __TYPE_ISSET_ID = 0;
        private static final d METADATA_FIELD_DESC = new d("metadata", (byte) 13, (short) 2);
        private static final d TYPE_FIELD_DESC = new d("type", (byte) 8, (short) 1);
        private boolean[] __isset_vector = new boolean[1];
        public Map<String, String> metadata;
        public int type;

        public processMessage_args() {
        }

        public processMessage_args(int type, Map<String, String> metadata) {
            this.type = type;
            // Only type has an isset flag. Metadata's presence is carried by whether the reference
            // is null.
            this.__isset_vector[0] = true;
            this.metadata = metadata;
        }

        public void read(j iprot) throws k {
            iprot.readStructBegin();
            while (true) {
                d field = iprot.readFieldBegin();
                if (field.b == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                int index;
                switch (field.c) {
                    case 1:
                        // Field 1 is accepted only when its type byte is 8, matching
                        // TYPE_FIELD_DESC. A field with id 1 but any other type is passed to m.a
                        // instead of being read, so type keeps its prior value.
                        if (field.b != (byte) 8) {
                            m.a(iprot, field.b);
                            break;
                        } else {
                            this.type = iprot.readI32();
                            this.__isset_vector[0] = true;
                            break;
                        }
                    case 2:
                        // Field 2 is accepted only with type byte 13, matching
                        // METADATA_FIELD_DESC. Any other type under id 2 leaves metadata
                        // untouched.
                        if (field.b != (byte) 13) {
                            m.a(iprot, field.b);
                            break;
                        } else {
                            g mapHeader = iprot.readMapBegin();
                            // A fresh map replaces any earlier one each time field 2 arrives. A
                            // header count of zero still yields an empty map rather than null, so
                            // a caller can tell "sent but empty" from "absent".
                            this.metadata = new HashMap<>();
                            index = 0;
                            // Keys and values are read in pairs, key first, matching the order
                            // write() emits them. A repeated key keeps only the last value read,
                            // so the map can end up smaller than the count in the header.
                            while (index < mapHeader.c) {
                                this.metadata.put(iprot.readString(), iprot.readString());
                                index++;
                            }
                            iprot.readMapEnd();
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
            oprot.writeStructBegin(new p("processMessage_args"));
            oprot.writeFieldBegin(TYPE_FIELD_DESC);
            oprot.writeI32(this.type);
            oprot.writeFieldEnd();
            // A null metadata map is left out of the stream entirely, so the reader's metadata
            // stays null. Field 1 is always written because an int has no absent state.
            if (this.metadata != null) {
                oprot.writeFieldBegin(METADATA_FIELD_DESC);
                // Both key and value are tagged with type byte 11, and the count is taken from the
                // map's current size. The map must not change while this loop runs, or the count
                // and the entries written would disagree.
                oprot.writeMapBegin(new g((byte) 11, (byte) 11, this.metadata.size()));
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

    public static final class processMessage_result implements Serializable {
        public void read(j iprot) throws k {
            iprot.readStructBegin();
            while (true) {
                d field = iprot.readFieldBegin();
                if (field.b == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                } else {
                    m.a(iprot, field.b);
                    iprot.readFieldEnd();
                }
            }
        }

        public void write(j oprot) throws k {
            oprot.writeStructBegin(new p("processMessage_result"));
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }
}
