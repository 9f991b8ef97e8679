/*
 * Carries a media-player control interface over Apache Thrift in both directions. A Client call
 * writes a call message named after the operation with a fresh sequence number, serialises that
 * operation's _args struct, flushes, then reads one reply and decodes the matching _result struct.
 * Processor.process does the reverse: it reads the name, decodes the same _args struct, calls the
 * local Iface, and writes the return value or a SimplePlayerException inside the _result struct
 * under the request's sequence number. Both sides must agree on each struct's field ids and wire
 * types, because a reader skips any field whose id or type differs.
 */
package com.amazon.whisperlink.service.fling.media;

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
 * Holds no state and only groups the service types. For each operation name, Client and Processor
 * must pick the same _args and _result pair, because the name in the message header is the only
 * thing that tells a reader which struct follows. Renaming an operation on one side alone sends
 * the Processor into its unknown-method branch.
 */
public class SimplePlayer {
    /**
     * Every call except the two callback registrations can fail with SimplePlayerException; all of
     * them can also throw TException.
     */
    public interface Iface {
        /**
         * The volume comes back as a double decoded from field 0 of the reply; nothing at this
         * layer limits its range.
         */
        double getVolume() throws SimplePlayerException, TException;

        void setVolume(double volume) throws SimplePlayerException, TException;

        boolean isMute() throws SimplePlayerException, TException;

        void setMute(boolean mute) throws SimplePlayerException, TException;

        long getPosition() throws SimplePlayerException, TException;

        long getDuration() throws SimplePlayerException, TException;

        /**
         * The status is a nested struct in the reply, so a null returned by an implementation
         * cannot be told apart from a missing result and surfaces on the client as an
         * unknown-result error.
         */
        SimplePlayerStatus getStatus() throws SimplePlayerException, TException;

        boolean isMimeTypeSupported(String mimeType) throws SimplePlayerException, TException;

        void pause() throws SimplePlayerException, TException;

        void play() throws SimplePlayerException, TException;

        void stop() throws SimplePlayerException, TException;

        /**
         * seekMode is sent as its i32 enum value and left out when null, while
         * positionMilliseconds is always written as a 64-bit field, 0 included.
         */
        void seek(SimplePlayerSeekMode seekMode, long positionMilliseconds) throws SimplePlayerException, TException;

        /**
         * The five parameters go on the wire as fields 1 to 5 in this order; null strings are left
         * out of the request, while autoPlay and playInBg are written even when false.
         */
        void setMediaSource(String source, String metadataJson, boolean autoPlay, boolean playInBg, String info) throws SimplePlayerException, TException;

        void setPlayerStyle(String styleJson) throws SimplePlayerException, TException;

        /**
         * The DeviceCallback travels as a nested struct in field 1 of the arguments. A null cb
         * sends an argument struct holding only the stop marker, and the implementation on the
         * other end then receives null.
         */
        void addStatusCallback(DeviceCallback cb) throws TException;

        void removeStatusCallback(DeviceCallback cb) throws TException;

        /**
         * freqMs is carried as a 64-bit field and reaches the implementation exactly as given, 0
         * and negative values included.
         */
        void setPositionUpdateInterval(long freqMs) throws SimplePlayerException, TException;

        /**
         * The command string is opaque at this layer: it is sent as one string field and handed to
         * the implementation as decoded.
         */
        void sendCommand(String command) throws SimplePlayerException, TException;

        /**
         * Like getStatus, the result is a nested struct, so a null from the implementation ends as
         * an unknown-result error on the calling side.
         */
        SimplePlayerMediaInfo getMediaInfo() throws SimplePlayerException, TException;
    }

    /**
     * Each method sends one request and then blocks until it has read the reply, with no table of
     * pending calls; replies are paired with requests only by order and sequence number. The
     * fields below are shared by every call and nothing guards them, so one Client must be driven
     * by one thread at a time, or two calls would interleave their requests and each could read
     * the other's reply.
     */
    public static class Client implements Iface, org.apache.thrift.TServiceClient {
        /**
         * Protocol replies are read from. It is the same object as oprot_ when the Client comes
         * from the one-argument factory method.
         */
        protected TProtocol iprot_;
        /**
         * Protocol requests are written to; every call ends its request with writeMessageEnd and a
         * flush of this protocol's transport before it starts reading.
         */
        protected TProtocol oprot_;
        /**
         * Last sequence number sent. It starts at 0, so the first call made on a new Client sends
         * 1, and each call compares the reply's number against it.
         */
        protected int seqid_;

        /**
         * Lets generic Thrift code build this Client from protocols without naming the concrete
         * type.
         */
        public static class Factory implements TServiceClientFactory<Client> {
            /**
             * Uses one protocol for both directions, so requests and replies pass through the same
             * transport.
             */
            public Client getClient(TProtocol prot) {
                return new Client(prot, prot);
            }

            public Client getClient(TProtocol iprot, TProtocol oprot) {
                // Separate input and output protocols, for transports where reading and writing go
                // through different objects.
                return new Client(iprot, oprot);
            }
        }

        /**
         * Stores both protocols as given, with no null checks; a null protocol causes an exception
         * only once the first call uses it.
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
         * Every Client method follows this shape: raise seqid_, write a call header with message
         * type byte 1, the arguments and the message end, flush, then read exactly one header and
         * branch on its type and number. For a Client whose seqid_ is 4, this sends 5 and accepts
         * only a reply numbered 5.
         */
        public double getVolume() throws SimplePlayerException, TException {
            // Integer addition wraps at Integer.MAX_VALUE to Integer.MIN_VALUE; the number sent
            // and the later comparison both use the wrapped value, so pairing still works after
            // wrapping.
            int i = this.seqid_ + 1;
            this.seqid_ = i;
            this.oprot_.writeMessageBegin(new TMessage("getVolume", (byte) 1, i));
            // getVolume takes no parameters, so the argument struct written here consists of
            // struct begin, stop marker and struct end.
            getVolume_args args = new getVolume_args();
            args.write(this.oprot_);
            this.oprot_.writeMessageEnd();
            // Flushing pushes a buffered request onto the wire; reading the reply before this step
            // could wait on a request the server never received.
            this.oprot_.getTransport().flush();
            // Blocks until the server's reply header arrives. Only its type and sequence number
            // are checked below; the name in the header is not compared with getVolume.
            TMessage msg = this.iprot_.readMessageBegin();
            // A reply with type byte 3 carries a TApplicationException instead of a result struct. It is read, the
            // message is closed, and then it is thrown, so the stream stays aligned for the next
            // call.
            if (msg.type == (byte) 3) {
                TApplicationException e = TApplicationException.read(this.iprot_);
                this.iprot_.readMessageEnd();
                throw e;
            } else if (msg.seqid == this.seqid_) {
                // Reaching here means the reply is not an exception message and carries the number
                // just sent; seqid_ still equals i because nothing between the write and this read
                // changes it on a single-threaded Client.
                getVolume_result result = new getVolume_result();
                // Decoding fills success and its flag, or ue, from the reply; fields with any
                // other id, or with a known id but the wrong wire type, are skipped.
                result.read(this.iprot_);
                this.iprot_.readMessageEnd();
                // The flag, not the value, decides success, because 0.0 is a valid volume. The
                // flag array is private to getVolume_result but reachable here since both classes
                // are nested in SimplePlayer.
                if (result.__isset_vector[0]) {
                    return result.success;
                }
                // Reached only when no double-typed success field was decoded; the server's
                // checked failure is rethrown as the decoded object.
                if (result.ue != null) {
                    throw result.ue;
                }
                // Neither field arrived, for example because the server sent success under a type
                // other than double and the reader skipped it; code 5 reports the missing result.
                throw new TApplicationException(5, "getVolume failed: unknown result");
            } else {
                // A reply numbered differently from the request raises code 4; for instance a
                // Client that sent 7 and reads a header numbered 6 ends here.
                throw new TApplicationException(4, "getVolume failed: out of sequence response");
            }
        }

        /**
         * Void calls look only at ue: a reply struct holding just the stop marker means the
         * setting succeeded.
         */
        public void setVolume(double volume) throws SimplePlayerException, TException {
            int i = this.seqid_ + 1;
            this.seqid_ = i;
            this.oprot_.writeMessageBegin(new TMessage("setVolume", (byte) 1, i));
            // The one-argument constructor marks volume as set, and write sends the volume field
            // regardless of that flag, so every request carries field 1.
            new setVolume_args(volume).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
            TMessage msg = this.iprot_.readMessageBegin();
            if (msg.type == (byte) 3) {
                TApplicationException e = TApplicationException.read(this.iprot_);
                this.iprot_.readMessageEnd();
                throw e;
            } else if (msg.seqid == this.seqid_) {
                setVolume_result result = new setVolume_result();
                result.read(this.iprot_);
                this.iprot_.readMessageEnd();
                // setVolume_result has no success field, so when ue is absent the method returns
                // normally with nothing to hand back.
                if (result.ue != null) {
                    throw result.ue;
                }
            } else {
                throw new TApplicationException(4, "setVolume failed: out of sequence response");
            }
        }

        /**
         * false is a valid answer, so the flag in isMute_result, not the boolean itself, separates
         * a real result from a reply whose success field was missing or skipped.
         */
        public boolean isMute() throws SimplePlayerException, TException {
            int i = this.seqid_ + 1;
            this.seqid_ = i;
            this.oprot_.writeMessageBegin(new TMessage("isMute", (byte) 1, i));
            new isMute_args().write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
            TMessage msg = this.iprot_.readMessageBegin();
            if (msg.type == (byte) 3) {
                TApplicationException e = TApplicationException.read(this.iprot_);
                this.iprot_.readMessageEnd();
                throw e;
            } else if (msg.seqid == this.seqid_) {
                isMute_result result = new isMute_result();
                result.read(this.iprot_);
                this.iprot_.readMessageEnd();
                if (result.__isset_vector[0]) {
                    return result.success;
                }
                if (result.ue != null) {
                    throw result.ue;
                }
                // Both fields missing, for example a reply struct from a peer that wrote only the
                // stop marker, gives code 5 rather than a default false.
                throw new TApplicationException(5, "isMute failed: unknown result");
            } else {
                throw new TApplicationException(4, "isMute failed: out of sequence response");
            }
        }

        /**
         * Same exchange as setVolume with a single boolean argument in field 1; the reply carries
         * only an optional ue.
         */
        public void setMute(boolean mute) throws SimplePlayerException, TException {
            int i = this.seqid_ + 1;
            this.seqid_ = i;
            this.oprot_.writeMessageBegin(new TMessage("setMute", (byte) 1, i));
            new setMute_args(mute).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
            TMessage msg = this.iprot_.readMessageBegin();
            if (msg.type == (byte) 3) {
                TApplicationException e = TApplicationException.read(this.iprot_);
                this.iprot_.readMessageEnd();
                throw e;
            } else if (msg.seqid == this.seqid_) {
                setMute_result result = new setMute_result();
                result.read(this.iprot_);
                this.iprot_.readMessageEnd();
                if (result.ue != null) {
                    throw result.ue;
                }
            } else {
                throw new TApplicationException(4, "setMute failed: out of sequence response");
            }
        }

        /**
         * Returns the server's 64-bit position as decoded; no range or unit check happens on this
         * side, and the flag again lets a position of 0 count as a real answer.
         */
        public long getPosition() throws SimplePlayerException, TException {
            int i = this.seqid_ + 1;
            this.seqid_ = i;
            this.oprot_.writeMessageBegin(new TMessage("getPosition", (byte) 1, i));
            new getPosition_args().write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
            TMessage msg = this.iprot_.readMessageBegin();
            if (msg.type == (byte) 3) {
                TApplicationException e = TApplicationException.read(this.iprot_);
                this.iprot_.readMessageEnd();
                throw e;
            } else if (msg.seqid == this.seqid_) {
                getPosition_result result = new getPosition_result();
                result.read(this.iprot_);
                this.iprot_.readMessageEnd();
                if (result.__isset_vector[0]) {
                    return result.success;
                }
                if (result.ue != null) {
                    throw result.ue;
                }
                throw new TApplicationException(5, "getPosition failed: unknown result");
            } else {
                throw new TApplicationException(4, "getPosition failed: out of sequence response");
            }
        }

        /**
         * Identical in shape to getPosition; only the message name and result struct differ, and a
         * duration of 0 is likewise accepted as a real answer.
         */
        public long getDuration() throws SimplePlayerException, TException {
            int i = this.seqid_ + 1;
            this.seqid_ = i;
            this.oprot_.writeMessageBegin(new TMessage("getDuration", (byte) 1, i));
            new getDuration_args().write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
            TMessage msg = this.iprot_.readMessageBegin();
            if (msg.type == (byte) 3) {
                TApplicationException e = TApplicationException.read(this.iprot_);
                this.iprot_.readMessageEnd();
                throw e;
            } else if (msg.seqid == this.seqid_) {
                getDuration_result result = new getDuration_result();
                result.read(this.iprot_);
                this.iprot_.readMessageEnd();
                if (result.__isset_vector[0]) {
                    return result.success;
                }
                if (result.ue != null) {
                    throw result.ue;
                }
                throw new TApplicationException(5, "getDuration failed: unknown result");
            } else {
                throw new TApplicationException(4, "getDuration failed: out of sequence response");
            }
        }

        /**
         * The result is an object, so a non-null success takes the place of the flag. If the
         * server's implementation returns null, the Processor writes a result holding only the
         * stop marker, and this method then throws code 5.
         */
        public SimplePlayerStatus getStatus() throws SimplePlayerException, TException {
            int i = this.seqid_ + 1;
            this.seqid_ = i;
            this.oprot_.writeMessageBegin(new TMessage("getStatus", (byte) 1, i));
            new getStatus_args().write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
            TMessage msg = this.iprot_.readMessageBegin();
            if (msg.type == (byte) 3) {
                TApplicationException e = TApplicationException.read(this.iprot_);
                this.iprot_.readMessageEnd();
                throw e;
            } else if (msg.seqid == this.seqid_) {
                getStatus_result result = new getStatus_result();
                result.read(this.iprot_);
                this.iprot_.readMessageEnd();
                if (result.success != null) {
                    return result.success;
                }
                if (result.ue != null) {
                    throw result.ue;
                }
                throw new TApplicationException(5, "getStatus failed: unknown result");
            } else {
                throw new TApplicationException(4, "getStatus failed: out of sequence response");
            }
        }

        /**
         * A null mimeType leaves field 1 out of the request, and the server's argument struct then
         * keeps null and passes it on to the implementation.
         */
        public boolean isMimeTypeSupported(String mimeType) throws SimplePlayerException, TException {
            int i = this.seqid_ + 1;
            this.seqid_ = i;
            this.oprot_.writeMessageBegin(new TMessage("isMimeTypeSupported", (byte) 1, i));
            new isMimeTypeSupported_args(mimeType).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
            TMessage msg = this.iprot_.readMessageBegin();
            if (msg.type == (byte) 3) {
                TApplicationException e = TApplicationException.read(this.iprot_);
                this.iprot_.readMessageEnd();
                throw e;
            } else if (msg.seqid == this.seqid_) {
                isMimeTypeSupported_result result = new isMimeTypeSupported_result();
                result.read(this.iprot_);
                this.iprot_.readMessageEnd();
                if (result.__isset_vector[0]) {
                    return result.success;
                }
                if (result.ue != null) {
                    throw result.ue;
                }
                throw new TApplicationException(5, "isMimeTypeSupported failed: unknown result");
            } else {
                throw new TApplicationException(4, "isMimeTypeSupported failed: out of sequence response");
            }
        }

        /**
         * pause, play and stop send empty argument structs and differ only in the message name
         * they write and the result class they decode.
         */
        public void pause() throws SimplePlayerException, TException {
            int i = this.seqid_ + 1;
            this.seqid_ = i;
            this.oprot_.writeMessageBegin(new TMessage("pause", (byte) 1, i));
            new pause_args().write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
            TMessage msg = this.iprot_.readMessageBegin();
            if (msg.type == (byte) 3) {
                TApplicationException e = TApplicationException.read(this.iprot_);
                this.iprot_.readMessageEnd();
                throw e;
            } else if (msg.seqid == this.seqid_) {
                pause_result result = new pause_result();
                result.read(this.iprot_);
                this.iprot_.readMessageEnd();
                if (result.ue != null) {
                    throw result.ue;
                }
            } else {
                throw new TApplicationException(4, "pause failed: out of sequence response");
            }
        }

        /**
         * Same exchange as pause under the name play; a server-side SimplePlayerException comes
         * back inside an ordinary reply and is rethrown here.
         */
        public void play() throws SimplePlayerException, TException {
            int i = this.seqid_ + 1;
            this.seqid_ = i;
            this.oprot_.writeMessageBegin(new TMessage("play", (byte) 1, i));
            new play_args().write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
            TMessage msg = this.iprot_.readMessageBegin();
            if (msg.type == (byte) 3) {
                TApplicationException e = TApplicationException.read(this.iprot_);
                this.iprot_.readMessageEnd();
                throw e;
            } else if (msg.seqid == this.seqid_) {
                play_result result = new play_result();
                result.read(this.iprot_);
                this.iprot_.readMessageEnd();
                if (result.ue != null) {
                    throw result.ue;
                }
            } else {
                throw new TApplicationException(4, "play failed: out of sequence response");
            }
        }

        /**
         * Same exchange as pause under the name stop.
         */
        public void stop() throws SimplePlayerException, TException {
            int i = this.seqid_ + 1;
            this.seqid_ = i;
            this.oprot_.writeMessageBegin(new TMessage("stop", (byte) 1, i));
            new stop_args().write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
            TMessage msg = this.iprot_.readMessageBegin();
            if (msg.type == (byte) 3) {
                TApplicationException e = TApplicationException.read(this.iprot_);
                this.iprot_.readMessageEnd();
                throw e;
            } else if (msg.seqid == this.seqid_) {
                stop_result result = new stop_result();
                result.read(this.iprot_);
                this.iprot_.readMessageEnd();
                if (result.ue != null) {
                    throw result.ue;
                }
            } else {
                throw new TApplicationException(4, "stop failed: out of sequence response");
            }
        }

        /**
         * A null seekMode drops field 1 from the request, while positionMilliseconds is always
         * written, so the server can receive a position with no mode.
         */
        public void seek(SimplePlayerSeekMode seekMode, long positionMilliseconds) throws SimplePlayerException, TException {
            int i = this.seqid_ + 1;
            this.seqid_ = i;
            this.oprot_.writeMessageBegin(new TMessage("seek", (byte) 1, i));
            new seek_args(seekMode, positionMilliseconds).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
            TMessage msg = this.iprot_.readMessageBegin();
            if (msg.type == (byte) 3) {
                TApplicationException e = TApplicationException.read(this.iprot_);
                this.iprot_.readMessageEnd();
                throw e;
            } else if (msg.seqid == this.seqid_) {
                seek_result result = new seek_result();
                result.read(this.iprot_);
                this.iprot_.readMessageEnd();
                if (result.ue != null) {
                    throw result.ue;
                }
            } else {
                throw new TApplicationException(4, "seek failed: out of sequence response");
            }
        }

        /**
         * Null strings among source, metadataJson and info are left out of the request; autoPlay
         * and playInBg are always sent, false included.
         */
        public void setMediaSource(String source, String metadataJson, boolean autoPlay, boolean playInBg, String info) throws SimplePlayerException, TException {
            int i = this.seqid_ + 1;
            this.seqid_ = i;
            this.oprot_.writeMessageBegin(new TMessage("setMediaSource", (byte) 1, i));
            new setMediaSource_args(source, metadataJson, autoPlay, playInBg, info).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
            TMessage msg = this.iprot_.readMessageBegin();
            if (msg.type == (byte) 3) {
                TApplicationException e = TApplicationException.read(this.iprot_);
                this.iprot_.readMessageEnd();
                throw e;
            } else if (msg.seqid == this.seqid_) {
                setMediaSource_result result = new setMediaSource_result();
                result.read(this.iprot_);
                this.iprot_.readMessageEnd();
                if (result.ue != null) {
                    throw result.ue;
                }
            } else {
                throw new TApplicationException(4, "setMediaSource failed: out of sequence response");
            }
        }

        /**
         * styleJson is sent as field 1 only when non-null; no JSON parsing or validation happens
         * on this side.
         */
        public void setPlayerStyle(String styleJson) throws SimplePlayerException, TException {
            int i = this.seqid_ + 1;
            this.seqid_ = i;
            this.oprot_.writeMessageBegin(new TMessage("setPlayerStyle", (byte) 1, i));
            new setPlayerStyle_args(styleJson).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
            TMessage msg = this.iprot_.readMessageBegin();
            if (msg.type == (byte) 3) {
                TApplicationException e = TApplicationException.read(this.iprot_);
                this.iprot_.readMessageEnd();
                throw e;
            } else if (msg.seqid == this.seqid_) {
                setPlayerStyle_result result = new setPlayerStyle_result();
                result.read(this.iprot_);
                this.iprot_.readMessageEnd();
                if (result.ue != null) {
                    throw result.ue;
                }
            } else {
                throw new TApplicationException(4, "setPlayerStyle failed: out of sequence response");
            }
        }

        /**
         * Has no ue path: the reply struct declares no fields, so a normal reply simply returns,
         * and failures surface only as a decoded TApplicationException, a sequence mismatch or a
         * transport or protocol error.
         */
        public void addStatusCallback(DeviceCallback cb) throws TException {
            int i = this.seqid_ + 1;
            this.seqid_ = i;
            this.oprot_.writeMessageBegin(new TMessage("addStatusCallback", (byte) 1, i));
            new addStatusCallback_args(cb).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
            TMessage msg = this.iprot_.readMessageBegin();
            if (msg.type == (byte) 3) {
                TApplicationException e = TApplicationException.read(this.iprot_);
                this.iprot_.readMessageEnd();
                throw e;
            } else if (msg.seqid == this.seqid_) {
                // The result is read only to consume the reply body up to its stop marker, so the
                // input is positioned at the next message; nothing from it is kept.
                new addStatusCallback_result().read(this.iprot_);
                this.iprot_.readMessageEnd();
            } else {
                throw new TApplicationException(4, "addStatusCallback failed: out of sequence response");
            }
        }

        /**
         * Mirrors addStatusCallback under a different message name; the server receives the
         * DeviceCallback struct decoded from field 1.
         */
        public void removeStatusCallback(DeviceCallback cb) throws TException {
            int i = this.seqid_ + 1;
            this.seqid_ = i;
            this.oprot_.writeMessageBegin(new TMessage("removeStatusCallback", (byte) 1, i));
            new removeStatusCallback_args(cb).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
            TMessage msg = this.iprot_.readMessageBegin();
            if (msg.type == (byte) 3) {
                TApplicationException e = TApplicationException.read(this.iprot_);
                this.iprot_.readMessageEnd();
                throw e;
            } else if (msg.seqid == this.seqid_) {
                new removeStatusCallback_result().read(this.iprot_);
                this.iprot_.readMessageEnd();
            } else {
                throw new TApplicationException(4, "removeStatusCallback failed: out of sequence response");
            }
        }

        /**
         * freqMs is passed through unchecked, so 0 or a negative value reaches the server as
         * written.
         */
        public void setPositionUpdateInterval(long freqMs) throws SimplePlayerException, TException {
            int i = this.seqid_ + 1;
            this.seqid_ = i;
            this.oprot_.writeMessageBegin(new TMessage("setPositionUpdateInterval", (byte) 1, i));
            new setPositionUpdateInterval_args(freqMs).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
            TMessage msg = this.iprot_.readMessageBegin();
            if (msg.type == (byte) 3) {
                TApplicationException e = TApplicationException.read(this.iprot_);
                this.iprot_.readMessageEnd();
                throw e;
            } else if (msg.seqid == this.seqid_) {
                setPositionUpdateInterval_result result = new setPositionUpdateInterval_result();
                result.read(this.iprot_);
                this.iprot_.readMessageEnd();
                if (result.ue != null) {
                    throw result.ue;
                }
            } else {
                throw new TApplicationException(4, "setPositionUpdateInterval failed: out of sequence response");
            }
        }

        /**
         * command is sent as a string field only when non-null; its content is not parsed here.
         */
        public void sendCommand(String command) throws SimplePlayerException, TException {
            int i = this.seqid_ + 1;
            this.seqid_ = i;
            this.oprot_.writeMessageBegin(new TMessage("sendCommand", (byte) 1, i));
            new sendCommand_args(command).write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
            TMessage msg = this.iprot_.readMessageBegin();
            if (msg.type == (byte) 3) {
                TApplicationException e = TApplicationException.read(this.iprot_);
                this.iprot_.readMessageEnd();
                throw e;
            } else if (msg.seqid == this.seqid_) {
                sendCommand_result result = new sendCommand_result();
                result.read(this.iprot_);
                this.iprot_.readMessageEnd();
                if (result.ue != null) {
                    throw result.ue;
                }
            } else {
                throw new TApplicationException(4, "sendCommand failed: out of sequence response");
            }
        }

        /**
         * Like getStatus, the object result uses null to mean not set; a reply with neither
         * success nor ue ends in code 5.
         */
        public SimplePlayerMediaInfo getMediaInfo() throws SimplePlayerException, TException {
            int i = this.seqid_ + 1;
            this.seqid_ = i;
            this.oprot_.writeMessageBegin(new TMessage("getMediaInfo", (byte) 1, i));
            new getMediaInfo_args().write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
            TMessage msg = this.iprot_.readMessageBegin();
            if (msg.type == (byte) 3) {
                TApplicationException e = TApplicationException.read(this.iprot_);
                this.iprot_.readMessageEnd();
                throw e;
            } else if (msg.seqid == this.seqid_) {
                getMediaInfo_result result = new getMediaInfo_result();
                result.read(this.iprot_);
                this.iprot_.readMessageEnd();
                if (result.success != null) {
                    return result.success;
                }
                if (result.ue != null) {
                    throw result.ue;
                }
                throw new TApplicationException(5, "getMediaInfo failed: unknown result");
            } else {
                throw new TApplicationException(4, "getMediaInfo failed: out of sequence response");
            }
        }
    }

    /**
     * Reads one message per process() call and writes exactly one reply for it. The return value
     * is false after an internal error or a TException thrown by reading, and true otherwise, including for
     * unknown method names.
     */
    public static class Processor<I extends Iface> implements org.apache.thrift.TProcessor {
        /**
         * Implementation that every decoded call is forwarded to. It is set once by the
         * constructor, and process reads it for each message.
         */
        private Iface iface_;

        public Processor(Iface iface) {
            this.iface_ = iface;
        }

        /**
         * The header is read before the try, so a TProtocolException while reading it leaves
         * process with no reply written; only failures after the header get the code 7 reply at
         * the end.
         */
        public boolean process(TProtocol iprot, TProtocol oprot) throws TException {
            TMessage msg = iprot.readMessageBegin();
            // The request's number is copied into every reply, error replies included, so the
            // client's sequence check accepts whichever reply comes back.
            int seqid = msg.seqid;
            TMessage msg2;
            TApplicationException e;
            try {
                // Names are matched exactly and case-sensitively; a call named GetVolume falls
                // through to the unknown-method branch.
                if (msg.name.equals("getVolume")) {
                    // Reading the empty argument struct still consumes whatever fields the client
                    // sent, skipping each, up to the stop marker.
                    new getVolume_args().read(iprot);
                    // The request is closed before the implementation runs, so its input is fully
                    // consumed even when the implementation throws.
                    iprot.readMessageEnd();
                    getVolume_result result = new getVolume_result();
                    try {
                        // The flag is set only after the call returns. A throw skips the
                        // assignment, so write sends ue, or nothing, instead of a default 0.0
                        // posing as a real volume.
                        result.success = this.iface_.getVolume();
                        result.__isset_vector[0] = true;
                    } catch (SimplePlayerException ue) {
                        // A checked failure becomes part of an ordinary reply with message type
                        // byte 2, which the client then rethrows from the ue field.
                        result.ue = ue;
                    } catch (Throwable th) {
                        // Any other Throwable, RuntimeException and Error included, becomes code 6
                        // with a fixed text naming only the method; the original exception's
                        // message is not sent.
                        e = new TApplicationException(6, "Internal error processing getVolume");
                        // The error reply uses message type byte 3 and the request's number, so
                        // the client decodes a TApplicationException instead of a result struct.
                        oprot.writeMessageBegin(new TMessage("getVolume", (byte) 3, seqid));
                        e.write(oprot);
                        oprot.writeMessageEnd();
                        // The flush happens before returning, because process ends here and an
                        // unflushed error reply could stay buffered.
                        oprot.getTransport().flush();
                        return false;
                    }
                    // Message type byte 2 marks a normal reply; the result struct carries success,
                    // ue, or neither.
                    oprot.writeMessageBegin(new TMessage("getVolume", (byte) 2, seqid));
                    // getVolume_result.write sends success when its flag is set and otherwise ue
                    // when present, so exactly one outcome reaches the client.
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                    return true;
                } else if (msg.name.equals("setVolume")) {
                    setVolume_args args = new setVolume_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    setVolume_result result2 = new setVolume_result();
                    try {
                        // If field 1 was missing or had another wire type, args.volume keeps its
                        // default and the implementation receives 0.0.
                        this.iface_.setVolume(args.volume);
                    } catch (SimplePlayerException ue2) {
                        result2.ue = ue2;
                    } catch (Throwable th2) {
                        e = new TApplicationException(6, "Internal error processing setVolume");
                        oprot.writeMessageBegin(new TMessage("setVolume", (byte) 3, seqid));
                        e.write(oprot);
                        oprot.writeMessageEnd();
                        oprot.getTransport().flush();
                        return false;
                    }
                    oprot.writeMessageBegin(new TMessage("setVolume", (byte) 2, seqid));
                    result2.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                    return true;
                } else if (msg.name.equals("isMute")) {
                    new isMute_args().read(iprot);
                    iprot.readMessageEnd();
                    isMute_result result3 = new isMute_result();
                    try {
                        // Same flag rule as getVolume: the boolean is only reported as set after
                        // isMute returns, so an exception never produces a false that looks like
                        // an answer.
                        result3.success = this.iface_.isMute();
                        result3.__isset_vector[0] = true;
                    } catch (SimplePlayerException ue3) {
                        result3.ue = ue3;
                    } catch (Throwable th3) {
                        e = new TApplicationException(6, "Internal error processing isMute");
                        oprot.writeMessageBegin(new TMessage("isMute", (byte) 3, seqid));
                        e.write(oprot);
                        oprot.writeMessageEnd();
                        oprot.getTransport().flush();
                        return false;
                    }
                    oprot.writeMessageBegin(new TMessage("isMute", (byte) 2, seqid));
                    result3.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                    return true;
                } else if (msg.name.equals("setMute")) {
                    setMute_args args2 = new setMute_args();
                    args2.read(iprot);
                    iprot.readMessageEnd();
                    setMute_result result4 = new setMute_result();
                    try {
                        // A missing or mistyped field 1 leaves args2.mute at false, and that false
                        // is what the implementation receives.
                        this.iface_.setMute(args2.mute);
                    } catch (SimplePlayerException ue4) {
                        result4.ue = ue4;
                    } catch (Throwable th4) {
                        e = new TApplicationException(6, "Internal error processing setMute");
                        oprot.writeMessageBegin(new TMessage("setMute", (byte) 3, seqid));
                        e.write(oprot);
                        oprot.writeMessageEnd();
                        oprot.getTransport().flush();
                        return false;
                    }
                    oprot.writeMessageBegin(new TMessage("setMute", (byte) 2, seqid));
                    result4.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                    return true;
                } else if (msg.name.equals("getPosition")) {
                    new getPosition_args().read(iprot);
                    iprot.readMessageEnd();
                    getPosition_result result5 = new getPosition_result();
                    try {
                        // Same pattern as getVolume with a long result; 0 is a valid position,
                        // which is why the flag is set explicitly.
                        result5.success = this.iface_.getPosition();
                        result5.__isset_vector[0] = true;
                    } catch (SimplePlayerException ue5) {
                        result5.ue = ue5;
                    } catch (Throwable th5) {
                        e = new TApplicationException(6, "Internal error processing getPosition");
                        oprot.writeMessageBegin(new TMessage("getPosition", (byte) 3, seqid));
                        e.write(oprot);
                        oprot.writeMessageEnd();
                        oprot.getTransport().flush();
                        return false;
                    }
                    oprot.writeMessageBegin(new TMessage("getPosition", (byte) 2, seqid));
                    result5.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                    return true;
                } else if (msg.name.equals("getDuration")) {
                    new getDuration_args().read(iprot);
                    iprot.readMessageEnd();
                    getDuration_result result6 = new getDuration_result();
                    try {
                        result6.success = this.iface_.getDuration();
                        result6.__isset_vector[0] = true;
                    } catch (SimplePlayerException ue6) {
                        result6.ue = ue6;
                    } catch (Throwable th6) {
                        e = new TApplicationException(6, "Internal error processing getDuration");
                        oprot.writeMessageBegin(new TMessage("getDuration", (byte) 3, seqid));
                        e.write(oprot);
                        oprot.writeMessageEnd();
                        oprot.getTransport().flush();
                        return false;
                    }
                    oprot.writeMessageBegin(new TMessage("getDuration", (byte) 2, seqid));
                    result6.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                    return true;
                } else if (msg.name.equals("getStatus")) {
                    new getStatus_args().read(iprot);
                    iprot.readMessageEnd();
                    getStatus_result result7 = new getStatus_result();
                    try {
                        // No flag here: a null return leaves success null, write emits a struct
                        // holding only the stop marker, and the client reports code 5.
                        result7.success = this.iface_.getStatus();
                    } catch (SimplePlayerException ue7) {
                        result7.ue = ue7;
                    } catch (Throwable th7) {
                        e = new TApplicationException(6, "Internal error processing getStatus");
                        oprot.writeMessageBegin(new TMessage("getStatus", (byte) 3, seqid));
                        e.write(oprot);
                        oprot.writeMessageEnd();
                        oprot.getTransport().flush();
                        return false;
                    }
                    oprot.writeMessageBegin(new TMessage("getStatus", (byte) 2, seqid));
                    result7.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                    return true;
                } else if (msg.name.equals("isMimeTypeSupported")) {
                    isMimeTypeSupported_args args3 = new isMimeTypeSupported_args();
                    args3.read(iprot);
                    iprot.readMessageEnd();
                    isMimeTypeSupported_result result8 = new isMimeTypeSupported_result();
                    try {
                        // args3.mimeType is null when the client left field 1 out or sent it with
                        // a non-string type.
                        result8.success = this.iface_.isMimeTypeSupported(args3.mimeType);
                        result8.__isset_vector[0] = true;
                    } catch (SimplePlayerException ue8) {
                        result8.ue = ue8;
                    } catch (Throwable th8) {
                        e = new TApplicationException(6, "Internal error processing isMimeTypeSupported");
                        oprot.writeMessageBegin(new TMessage("isMimeTypeSupported", (byte) 3, seqid));
                        e.write(oprot);
                        oprot.writeMessageEnd();
                        oprot.getTransport().flush();
                        return false;
                    }
                    oprot.writeMessageBegin(new TMessage("isMimeTypeSupported", (byte) 2, seqid));
                    result8.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                    return true;
                } else if (msg.name.equals("pause")) {
                    new pause_args().read(iprot);
                    iprot.readMessageEnd();
                    pause_result result9 = new pause_result();
                    try {
                        // No return value is stored; result9 stays empty unless a
                        // SimplePlayerException is caught, and an empty result is the success
                        // reply.
                        this.iface_.pause();
                    } catch (SimplePlayerException ue9) {
                        result9.ue = ue9;
                    } catch (Throwable th9) {
                        e = new TApplicationException(6, "Internal error processing pause");
                        oprot.writeMessageBegin(new TMessage("pause", (byte) 3, seqid));
                        e.write(oprot);
                        oprot.writeMessageEnd();
                        oprot.getTransport().flush();
                        return false;
                    }
                    oprot.writeMessageBegin(new TMessage("pause", (byte) 2, seqid));
                    result9.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                    return true;
                } else if (msg.name.equals("play")) {
                    new play_args().read(iprot);
                    iprot.readMessageEnd();
                    play_result result10 = new play_result();
                    try {
                        this.iface_.play();
                    } catch (SimplePlayerException ue10) {
                        result10.ue = ue10;
                    } catch (Throwable th10) {
                        e = new TApplicationException(6, "Internal error processing play");
                        oprot.writeMessageBegin(new TMessage("play", (byte) 3, seqid));
                        e.write(oprot);
                        oprot.writeMessageEnd();
                        oprot.getTransport().flush();
                        return false;
                    }
                    oprot.writeMessageBegin(new TMessage("play", (byte) 2, seqid));
                    result10.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                    return true;
                } else if (msg.name.equals("stop")) {
                    new stop_args().read(iprot);
                    iprot.readMessageEnd();
                    stop_result result11 = new stop_result();
                    try {
                        this.iface_.stop();
                    } catch (SimplePlayerException ue11) {
                        result11.ue = ue11;
                    } catch (Throwable th11) {
                        e = new TApplicationException(6, "Internal error processing stop");
                        oprot.writeMessageBegin(new TMessage("stop", (byte) 3, seqid));
                        e.write(oprot);
                        oprot.writeMessageEnd();
                        oprot.getTransport().flush();
                        return false;
                    }
                    oprot.writeMessageBegin(new TMessage("stop", (byte) 2, seqid));
                    result11.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                    return true;
                } else if (msg.name.equals("seek")) {
                    seek_args args4 = new seek_args();
                    args4.read(iprot);
                    iprot.readMessageEnd();
                    seek_result result12 = new seek_result();
                    try {
                        // seekMode stays null when field 1 was absent or mistyped, and
                        // positionMilliseconds stays 0 in the same case for field 2; both reach
                        // the implementation unchecked.
                        this.iface_.seek(args4.seekMode, args4.positionMilliseconds);
                    } catch (SimplePlayerException ue12) {
                        result12.ue = ue12;
                    } catch (Throwable th12) {
                        e = new TApplicationException(6, "Internal error processing seek");
                        oprot.writeMessageBegin(new TMessage("seek", (byte) 3, seqid));
                        e.write(oprot);
                        oprot.writeMessageEnd();
                        oprot.getTransport().flush();
                        return false;
                    }
                    oprot.writeMessageBegin(new TMessage("seek", (byte) 2, seqid));
                    result12.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                    return true;
                } else if (msg.name.equals("setMediaSource")) {
                    setMediaSource_args args5 = new setMediaSource_args();
                    args5.read(iprot);
                    iprot.readMessageEnd();
                    setMediaSource_result result13 = new setMediaSource_result();
                    try {
                        // Absent fields arrive as null strings or false booleans; the argument
                        // struct's flags are not consulted before the call.
                        this.iface_.setMediaSource(args5.source, args5.metadataJson, args5.autoPlay, args5.playInBg, args5.info);
                    } catch (SimplePlayerException ue13) {
                        result13.ue = ue13;
                    } catch (Throwable th13) {
                        e = new TApplicationException(6, "Internal error processing setMediaSource");
                        oprot.writeMessageBegin(new TMessage("setMediaSource", (byte) 3, seqid));
                        e.write(oprot);
                        oprot.writeMessageEnd();
                        oprot.getTransport().flush();
                        return false;
                    }
                    oprot.writeMessageBegin(new TMessage("setMediaSource", (byte) 2, seqid));
                    result13.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                    return true;
                } else if (msg.name.equals("setPlayerStyle")) {
                    setPlayerStyle_args args6 = new setPlayerStyle_args();
                    args6.read(iprot);
                    iprot.readMessageEnd();
                    setPlayerStyle_result result14 = new setPlayerStyle_result();
                    try {
                        // styleJson is null when field 1 was absent or mistyped.
                        this.iface_.setPlayerStyle(args6.styleJson);
                    } catch (SimplePlayerException ue14) {
                        result14.ue = ue14;
                    } catch (Throwable th14) {
                        e = new TApplicationException(6, "Internal error processing setPlayerStyle");
                        oprot.writeMessageBegin(new TMessage("setPlayerStyle", (byte) 3, seqid));
                        e.write(oprot);
                        oprot.writeMessageEnd();
                        oprot.getTransport().flush();
                        return false;
                    }
                    oprot.writeMessageBegin(new TMessage("setPlayerStyle", (byte) 2, seqid));
                    result14.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                    return true;
                } else if (msg.name.equals("addStatusCallback")) {
                    addStatusCallback_args args7 = new addStatusCallback_args();
                    args7.read(iprot);
                    iprot.readMessageEnd();
                    addStatusCallback_result result15 = new addStatusCallback_result();
                    // This call has no per-method try, so an exception from the implementation
                    // does not produce a code 6 reply: a TProtocolException reaches the handler at
                    // the end, and anything else leaves process with no reply written.
                    this.iface_.addStatusCallback(args7.cb);
                    oprot.writeMessageBegin(new TMessage("addStatusCallback", (byte) 2, seqid));
                    result15.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                    return true;
                } else if (msg.name.equals("removeStatusCallback")) {
                    removeStatusCallback_args args8 = new removeStatusCallback_args();
                    args8.read(iprot);
                    iprot.readMessageEnd();
                    removeStatusCallback_result result16 = new removeStatusCallback_result();
                    // As in the add branch, exceptions from the implementation are not turned into
                    // a code 6 reply here.
                    this.iface_.removeStatusCallback(args8.cb);
                    oprot.writeMessageBegin(new TMessage("removeStatusCallback", (byte) 2, seqid));
                    result16.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                    return true;
                } else if (msg.name.equals("setPositionUpdateInterval")) {
                    setPositionUpdateInterval_args args9 = new setPositionUpdateInterval_args();
                    args9.read(iprot);
                    iprot.readMessageEnd();
                    setPositionUpdateInterval_result result17 = new setPositionUpdateInterval_result();
                    try {
                        // freqMs is 0 when field 1 was missing or not an i64.
                        this.iface_.setPositionUpdateInterval(args9.freqMs);
                    } catch (SimplePlayerException ue15) {
                        result17.ue = ue15;
                    } catch (Throwable th15) {
                        e = new TApplicationException(6, "Internal error processing setPositionUpdateInterval");
                        oprot.writeMessageBegin(new TMessage("setPositionUpdateInterval", (byte) 3, seqid));
                        e.write(oprot);
                        oprot.writeMessageEnd();
                        oprot.getTransport().flush();
                        return false;
                    }
                    oprot.writeMessageBegin(new TMessage("setPositionUpdateInterval", (byte) 2, seqid));
                    result17.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                    return true;
                } else if (msg.name.equals("sendCommand")) {
                    sendCommand_args args10 = new sendCommand_args();
                    args10.read(iprot);
                    iprot.readMessageEnd();
                    sendCommand_result result18 = new sendCommand_result();
                    try {
                        // command is null when field 1 was absent or not a string.
                        this.iface_.sendCommand(args10.command);
                    } catch (SimplePlayerException ue16) {
                        result18.ue = ue16;
                    } catch (Throwable th16) {
                        e = new TApplicationException(6, "Internal error processing sendCommand");
                        oprot.writeMessageBegin(new TMessage("sendCommand", (byte) 3, seqid));
                        e.write(oprot);
                        oprot.writeMessageEnd();
                        oprot.getTransport().flush();
                        return false;
                    }
                    oprot.writeMessageBegin(new TMessage("sendCommand", (byte) 2, seqid));
                    result18.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                    return true;
                } else if (msg.name.equals("getMediaInfo")) {
                    new getMediaInfo_args().read(iprot);
                    iprot.readMessageEnd();
                    getMediaInfo_result result19 = new getMediaInfo_result();
                    try {
                        // Like getStatus, a null return goes out as an empty result and ends in
                        // code 5 on the client.
                        result19.success = this.iface_.getMediaInfo();
                    } catch (SimplePlayerException ue17) {
                        result19.ue = ue17;
                    } catch (Throwable th17) {
                        e = new TApplicationException(6, "Internal error processing getMediaInfo");
                        oprot.writeMessageBegin(new TMessage("getMediaInfo", (byte) 3, seqid));
                        e.write(oprot);
                        oprot.writeMessageEnd();
                        oprot.getTransport().flush();
                        return false;
                    }
                    oprot.writeMessageBegin(new TMessage("getMediaInfo", (byte) 2, seqid));
                    result19.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                    return true;
                } else {
                    // An unknown method's argument struct is passed to TProtocolUtil.skip with type byte 12 and
                    // the message is closed. This keeps the input aligned before the code 1 error
                    // is sent back.
                    TProtocolUtil.skip(iprot, (byte) 12);
                    iprot.readMessageEnd();
                    // The error text quotes the name as received, for example Invalid method name:
                    // 'volume'.
                    e = new TApplicationException(1, "Invalid method name: '" + msg.name + "'");
                    msg2 = new TMessage(msg.name, (byte) 3, msg.seqid);
                    oprot.writeMessageBegin(msg2);
                    e.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                    return true;
                }
            } catch (org.apache.thrift.protocol.TProtocolException protocolException) {
                // Only this exception type is caught. Other TException thrown by the writes above propagate
                // out of process().
                iprot.readMessageEnd();
                // The error reply reuses the request's name and number, so the client's sequence
                // check accepts it and throws the code 7 exception it decodes, carrying the
                // protocol exception's message.
                e = new TApplicationException(7, protocolException.getMessage());
                oprot.writeMessageBegin(new TMessage(msg.name, (byte) 3, seqid));
                e.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                // false tells the caller of process that this exchange failed even though an error
                // reply was written.
                return false;
            }
        }
    }

    /**
     * Carries the callback for addStatusCallback as struct field 1; cb is null until set by the
     * constructor or by read.
     */
    public static final class addStatusCallback_args implements Serializable {
        /**
         * Descriptor written before cb: name cb, wire type byte 12 for a nested struct, id 1.
         */
        private static final TField CB_FIELD_DESC = new TField("cb", (byte) 12, (short) 1);
        public DeviceCallback cb;

        /**
         * Used by the Processor, which leaves cb null and lets read fill it.
         */
        public addStatusCallback_args() {
        }

        /**
         * Used by the Client; cb is stored by reference, so changes to the object before write are
         * what gets sent.
         */
        public addStatusCallback_args(DeviceCallback cb) {
            this.cb = cb;
        }

        /**
         * Each struct reader loops until a field with type byte 0 ends the struct. A known field
         * id with the wrong type, or an unknown id, goes to TProtocolUtil.skip instead of being stored, so a
         * newer peer's extra fields do not break decoding.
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
                    case (short) 1:
                        if (field.type == (byte) 12) {
                            // A fresh DeviceCallback is built for each field 1 seen, so a repeated
                            // field 1 replaces the earlier value.
                            this.cb = new DeviceCallback();
                            this.cb.read(iprot);
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                // Closes every field, whether stored or skipped, before the next field header is
                // read.
                iprot.readFieldEnd();
            }
        }

        /**
         * Writes struct begin, the optional cb field, the stop marker and struct end; a null cb
         * sends a struct with no fields.
         */
        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("addStatusCallback_args"));
            if (this.cb != null) {
                oprot.writeFieldBegin(CB_FIELD_DESC);
                this.cb.write(oprot);
                oprot.writeFieldEnd();
            }
            // The stop marker is what ends the reader's loop on the other side; without it the
            // reader would take the following bytes as another field header.
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Has no fields: write sends an empty struct and read skips anything present.
     */
    public static final class addStatusCallback_result implements Serializable {
        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    // readFieldEnd sits inside the only case here, which has the same effect as
                    // the call after the switch in structs with fields.
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        iprot.readFieldEnd();
                        break;
                }
            }
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("addStatusCallback_result"));
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Empty argument struct for getDuration; write emits only begin, stop marker and end.
     */
    public static final class getDuration_args implements Serializable {
        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        iprot.readFieldEnd();
                        break;
                }
            }
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("getDuration_args"));
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Reply for getDuration: success as i64 at id 0, ue as a nested struct at id 1; write sends at
     * most one of them.
     */
    public static final class getDuration_result implements Serializable {
        private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte) 10, (short) 0);
        private static final TField UE_FIELD_DESC = new TField("ue", (byte) 12, (short) 1);
        private static final int __SUCCESS_ISSET_ID = 0;
        /**
         * One flag slot: index 0 records whether success was set, since a plain long cannot be
         * null.
         */
        private boolean[] __isset_vector;
        public long success;
        public SimplePlayerException ue;

        /**
         * The flag starts false, so a result whose read saw no success field reports no value.
         */
        public getDuration_result() {
            this.__isset_vector = new boolean[1];
        }

        /**
         * Marks success as set even when ue is non-null; write would then send success and leave
         * ue out.
         */
        public getDuration_result(long success, SimplePlayerException ue) {
            this.__isset_vector = new boolean[1];
            this.success = success;
            this.__isset_vector[0] = true;
            this.ue = ue;
        }

        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    case (short) 0:
                        // Only wire type byte 10, an i64, is accepted. For example, a peer that
                        // sends success as an i32 has it skipped, the flag stays false, and with
                        // no ue the client throws code 5.
                        if (field.type == (byte) 10) {
                            this.success = iprot.readI64();
                            this.__isset_vector[0] = true;
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    case (short) 1:
                        if (field.type == (byte) 12) {
                            // ue is built fresh and filled by SimplePlayerException's own read
                            // from the nested struct.
                            this.ue = new SimplePlayerException();
                            this.ue.read(iprot);
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("getDuration_result"));
            // Success is checked first, so with both present only success goes out, and with
            // neither present the struct holds only the stop marker.
            if (this.__isset_vector[0]) {
                oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
                oprot.writeI64(this.success);
                oprot.writeFieldEnd();
            } else if (this.ue != null) {
                oprot.writeFieldBegin(UE_FIELD_DESC);
                this.ue.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Empty argument struct for getMediaInfo.
     */
    public static final class getMediaInfo_args implements Serializable {
        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        iprot.readFieldEnd();
                        break;
                }
            }
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("getMediaInfo_args"));
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Reply for getMediaInfo with a nested struct success at id 0 and ue at id 1; both are
     * objects, so null marks unset and no flag array is needed.
     */
    public static final class getMediaInfo_result implements Serializable {
        private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte) 12, (short) 0);
        private static final TField UE_FIELD_DESC = new TField("ue", (byte) 12, (short) 1);
        public SimplePlayerMediaInfo success;
        public SimplePlayerException ue;

        public getMediaInfo_result() {
        }

        public getMediaInfo_result(SimplePlayerMediaInfo success, SimplePlayerException ue) {
            this.success = success;
            this.ue = ue;
        }

        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    case (short) 0:
                        if (field.type == (byte) 12) {
                            // A new SimplePlayerMediaInfo is decoded in place; a second id 0 field
                            // replaces the first.
                            this.success = new SimplePlayerMediaInfo();
                            this.success.read(iprot);
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    case (short) 1:
                        if (field.type == (byte) 12) {
                            this.ue = new SimplePlayerException();
                            this.ue.read(iprot);
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("getMediaInfo_result"));
            // A non-null success wins over ue; with both null only the stop marker is written.
            if (this.success != null) {
                oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
                this.success.write(oprot);
                oprot.writeFieldEnd();
            } else if (this.ue != null) {
                oprot.writeFieldBegin(UE_FIELD_DESC);
                this.ue.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Empty argument struct for getPosition.
     */
    public static final class getPosition_args implements Serializable {
        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        iprot.readFieldEnd();
                        break;
                }
            }
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("getPosition_args"));
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Reply for getPosition: i64 success at id 0 guarded by the flag at index 0, ue at id 1.
     */
    public static final class getPosition_result implements Serializable {
        private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte) 10, (short) 0);
        private static final TField UE_FIELD_DESC = new TField("ue", (byte) 12, (short) 1);
        private static final int __SUCCESS_ISSET_ID = 0;
        private boolean[] __isset_vector;
        public long success;
        public SimplePlayerException ue;

        public getPosition_result() {
            this.__isset_vector = new boolean[1];
        }

        public getPosition_result(long success, SimplePlayerException ue) {
            this.__isset_vector = new boolean[1];
            this.success = success;
            this.__isset_vector[0] = true;
            this.ue = ue;
        }

        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    case (short) 0:
                        // Reads success only for wire type byte 10; anything else is skipped and
                        // leaves the flag false.
                        if (field.type == (byte) 10) {
                            this.success = iprot.readI64();
                            this.__isset_vector[0] = true;
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    case (short) 1:
                        if (field.type == (byte) 12) {
                            this.ue = new SimplePlayerException();
                            this.ue.read(iprot);
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("getPosition_result"));
            // The flag, not a non-zero value, selects the field, so a position of 0 is still sent.
            if (this.__isset_vector[0]) {
                oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
                oprot.writeI64(this.success);
                oprot.writeFieldEnd();
            } else if (this.ue != null) {
                oprot.writeFieldBegin(UE_FIELD_DESC);
                this.ue.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Empty argument struct for getStatus.
     */
    public static final class getStatus_args implements Serializable {
        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        iprot.readFieldEnd();
                        break;
                }
            }
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("getStatus_args"));
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Reply for getStatus: SimplePlayerStatus at id 0, ue at id 1, with null meaning unset for
     * both.
     */
    public static final class getStatus_result implements Serializable {
        private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte) 12, (short) 0);
        private static final TField UE_FIELD_DESC = new TField("ue", (byte) 12, (short) 1);
        public SimplePlayerStatus success;
        public SimplePlayerException ue;

        public getStatus_result() {
        }

        public getStatus_result(SimplePlayerStatus success, SimplePlayerException ue) {
            this.success = success;
            this.ue = ue;
        }

        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    case (short) 0:
                        if (field.type == (byte) 12) {
                            // The nested status is decoded by SimplePlayerStatus itself; only a
                            // struct-typed id 0 is accepted.
                            this.success = new SimplePlayerStatus();
                            this.success.read(iprot);
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    case (short) 1:
                        if (field.type == (byte) 12) {
                            this.ue = new SimplePlayerException();
                            this.ue.read(iprot);
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("getStatus_result"));
            // A null success together with a null ue produces an empty struct, which the client
            // reports as code 5.
            if (this.success != null) {
                oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
                this.success.write(oprot);
                oprot.writeFieldEnd();
            } else if (this.ue != null) {
                oprot.writeFieldBegin(UE_FIELD_DESC);
                this.ue.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Empty argument struct for getVolume.
     */
    public static final class getVolume_args implements Serializable {
        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        iprot.readFieldEnd();
                        break;
                }
            }
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("getVolume_args"));
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Reply for getVolume: double success at id 0 under wire type byte 4, with a flag at index 0,
     * and ue at id 1.
     */
    public static final class getVolume_result implements Serializable {
        private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte) 4, (short) 0);
        private static final TField UE_FIELD_DESC = new TField("ue", (byte) 12, (short) 1);
        private static final int __SUCCESS_ISSET_ID = 0;
        private boolean[] __isset_vector;
        public double success;
        public SimplePlayerException ue;

        public getVolume_result() {
            this.__isset_vector = new boolean[1];
        }

        public getVolume_result(double success, SimplePlayerException ue) {
            this.__isset_vector = new boolean[1];
            this.success = success;
            this.__isset_vector[0] = true;
            this.ue = ue;
        }

        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    case (short) 0:
                        // A double is accepted only with wire type byte 4; any other type skips
                        // the value and leaves the flag false.
                        if (field.type == (byte) 4) {
                            this.success = iprot.readDouble();
                            this.__isset_vector[0] = true;
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    case (short) 1:
                        if (field.type == (byte) 12) {
                            this.ue = new SimplePlayerException();
                            this.ue.read(iprot);
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("getVolume_result"));
            // The flag, not the value, selects success, so a volume of 0.0 is still written.
            if (this.__isset_vector[0]) {
                oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
                oprot.writeDouble(this.success);
                oprot.writeFieldEnd();
            } else if (this.ue != null) {
                oprot.writeFieldBegin(UE_FIELD_DESC);
                this.ue.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Argument for isMimeTypeSupported: mimeType as a string field with id 1 and wire type byte
     * 11, null until set.
     */
    public static final class isMimeTypeSupported_args implements Serializable {
        private static final TField MIME_TYPE_FIELD_DESC = new TField("mimeType", (byte) 11, (short) 1);
        public String mimeType;

        public isMimeTypeSupported_args() {
        }

        public isMimeTypeSupported_args(String mimeType) {
            this.mimeType = mimeType;
        }

        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    case (short) 1:
                        // Accepts only wire type byte 11; a field 1 of any other type is skipped
                        // and leaves mimeType null.
                        if (field.type == (byte) 11) {
                            this.mimeType = iprot.readString();
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("isMimeTypeSupported_args"));
            // A null mimeType writes no field, so the reader on the other end keeps null.
            if (this.mimeType != null) {
                oprot.writeFieldBegin(MIME_TYPE_FIELD_DESC);
                oprot.writeString(this.mimeType);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Reply for isMimeTypeSupported: boolean success at id 0 under wire type byte 2 with a flag,
     * ue at id 1.
     */
    public static final class isMimeTypeSupported_result implements Serializable {
        private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte) 2, (short) 0);
        private static final TField UE_FIELD_DESC = new TField("ue", (byte) 12, (short) 1);
        private static final int __SUCCESS_ISSET_ID = 0;
        private boolean[] __isset_vector;
        public boolean success;
        public SimplePlayerException ue;

        public isMimeTypeSupported_result() {
            this.__isset_vector = new boolean[1];
        }

        public isMimeTypeSupported_result(boolean success, SimplePlayerException ue) {
            this.__isset_vector = new boolean[1];
            this.success = success;
            this.__isset_vector[0] = true;
            this.ue = ue;
        }

        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    case (short) 0:
                        if (field.type == (byte) 2) {
                            this.success = iprot.readBool();
                            this.__isset_vector[0] = true;
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    case (short) 1:
                        if (field.type == (byte) 12) {
                            this.ue = new SimplePlayerException();
                            this.ue.read(iprot);
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("isMimeTypeSupported_result"));
            // Because false is a real answer, only the flag decides whether success is written.
            if (this.__isset_vector[0]) {
                oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
                oprot.writeBool(this.success);
                oprot.writeFieldEnd();
            } else if (this.ue != null) {
                oprot.writeFieldBegin(UE_FIELD_DESC);
                this.ue.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Empty argument struct for isMute.
     */
    public static final class isMute_args implements Serializable {
        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        iprot.readFieldEnd();
                        break;
                }
            }
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("isMute_args"));
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Reply for isMute with the same layout as isMimeTypeSupported_result: flagged boolean success
     * at id 0, ue at id 1.
     */
    public static final class isMute_result implements Serializable {
        private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte) 2, (short) 0);
        private static final TField UE_FIELD_DESC = new TField("ue", (byte) 12, (short) 1);
        private static final int __SUCCESS_ISSET_ID = 0;
        private boolean[] __isset_vector;
        public boolean success;
        public SimplePlayerException ue;

        public isMute_result() {
            this.__isset_vector = new boolean[1];
        }

        public isMute_result(boolean success, SimplePlayerException ue) {
            this.__isset_vector = new boolean[1];
            this.success = success;
            this.__isset_vector[0] = true;
            this.ue = ue;
        }

        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    case (short) 0:
                        // Reads the boolean only for wire type byte 2; otherwise the flag stays
                        // false and the client sees no result.
                        if (field.type == (byte) 2) {
                            this.success = iprot.readBool();
                            this.__isset_vector[0] = true;
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    case (short) 1:
                        if (field.type == (byte) 12) {
                            this.ue = new SimplePlayerException();
                            this.ue.read(iprot);
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("isMute_result"));
            if (this.__isset_vector[0]) {
                oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
                oprot.writeBool(this.success);
                oprot.writeFieldEnd();
            } else if (this.ue != null) {
                oprot.writeFieldBegin(UE_FIELD_DESC);
                this.ue.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Empty argument struct for pause.
     */
    public static final class pause_args implements Serializable {
        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        iprot.readFieldEnd();
                        break;
                }
            }
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("pause_args"));
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Reply for pause: a single optional ue at id 1. Id 0 is not read into any field, so a success
     * field from a peer is skipped.
     */
    public static final class pause_result implements Serializable {
        private static final TField UE_FIELD_DESC = new TField("ue", (byte) 12, (short) 1);
        public SimplePlayerException ue;

        public pause_result() {
        }

        public pause_result(SimplePlayerException ue) {
            this.ue = ue;
        }

        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    case (short) 1:
                        if (field.type == (byte) 12) {
                            this.ue = new SimplePlayerException();
                            // The exception object is created here and filled from the nested
                            // struct by SimplePlayerException's own read.
                            this.ue.read(iprot);
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("pause_result"));
            // A null ue writes nothing but the stop marker, which the client reads as a successful
            // pause.
            if (this.ue != null) {
                oprot.writeFieldBegin(UE_FIELD_DESC);
                this.ue.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Empty argument struct for play.
     */
    public static final class play_args implements Serializable {
        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        iprot.readFieldEnd();
                        break;
                }
            }
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("play_args"));
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Reply for play, with the same layout as pause_result: optional ue at id 1.
     */
    public static final class play_result implements Serializable {
        private static final TField UE_FIELD_DESC = new TField("ue", (byte) 12, (short) 1);
        public SimplePlayerException ue;

        public play_result() {
        }

        public play_result(SimplePlayerException ue) {
            this.ue = ue;
        }

        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    case (short) 1:
                        if (field.type == (byte) 12) {
                            this.ue = new SimplePlayerException();
                            this.ue.read(iprot);
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        /**
         * A struct holding only the stop marker here means play succeeded.
         */
        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("play_result"));
            if (this.ue != null) {
                oprot.writeFieldBegin(UE_FIELD_DESC);
                this.ue.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Argument for removeStatusCallback: DeviceCallback as struct field id 1, null until set.
     */
    public static final class removeStatusCallback_args implements Serializable {
        private static final TField CB_FIELD_DESC = new TField("cb", (byte) 12, (short) 1);
        public DeviceCallback cb;

        public removeStatusCallback_args() {
        }

        public removeStatusCallback_args(DeviceCallback cb) {
            this.cb = cb;
        }

        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    case (short) 1:
                        if (field.type == (byte) 12) {
                            // Each field 1 builds a new DeviceCallback, so the last occurrence
                            // wins.
                            this.cb = new DeviceCallback();
                            this.cb.read(iprot);
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("removeStatusCallback_args"));
            // A null cb writes an empty argument struct and the server receives null.
            if (this.cb != null) {
                oprot.writeFieldBegin(CB_FIELD_DESC);
                this.cb.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Empty reply struct for removeStatusCallback; read skips any fields and write sends only a
     * stop marker.
     */
    public static final class removeStatusCallback_result implements Serializable {
        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        iprot.readFieldEnd();
                        break;
                }
            }
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("removeStatusCallback_result"));
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Argument for sendCommand: command as string field id 1.
     */
    public static final class sendCommand_args implements Serializable {
        private static final TField COMMAND_FIELD_DESC = new TField("command", (byte) 11, (short) 1);
        public String command;

        public sendCommand_args() {
        }

        public sendCommand_args(String command) {
            this.command = command;
        }

        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    case (short) 1:
                        // Only wire type byte 11 is stored; a mistyped field 1 is skipped and
                        // command stays null.
                        if (field.type == (byte) 11) {
                            this.command = iprot.readString();
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("sendCommand_args"));
            if (this.command != null) {
                oprot.writeFieldBegin(COMMAND_FIELD_DESC);
                oprot.writeString(this.command);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Reply for sendCommand: optional ue at id 1.
     */
    public static final class sendCommand_result implements Serializable {
        private static final TField UE_FIELD_DESC = new TField("ue", (byte) 12, (short) 1);
        public SimplePlayerException ue;

        public sendCommand_result() {
        }

        public sendCommand_result(SimplePlayerException ue) {
            this.ue = ue;
        }

        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    case (short) 1:
                        if (field.type == (byte) 12) {
                            this.ue = new SimplePlayerException();
                            this.ue.read(iprot);
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("sendCommand_result"));
            if (this.ue != null) {
                oprot.writeFieldBegin(UE_FIELD_DESC);
                this.ue.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Arguments for seek: seekMode as i32 at id 1 and positionMilliseconds as i64 at id 2. The
     * flag array tracks only the position, since seekMode can use null for unset.
     */
    public static final class seek_args implements Serializable {
        private static final TField POSITION_MILLISECONDS_FIELD_DESC = new TField("positionMilliseconds", (byte) 10, (short) 2);
        private static final TField SEEK_MODE_FIELD_DESC = new TField("seekMode", (byte) 8, (short) 1);
        private static final int __POSITIONMILLISECONDS_ISSET_ID = 0;
        private boolean[] __isset_vector;
        public long positionMilliseconds;
        public SimplePlayerSeekMode seekMode;

        /**
         * The flag starts false and seekMode null, the state the Processor's read begins from.
         */
        public seek_args() {
            this.__isset_vector = new boolean[1];
        }

        public seek_args(SimplePlayerSeekMode seekMode, long positionMilliseconds) {
            this.__isset_vector = new boolean[1];
            this.seekMode = seekMode;
            this.positionMilliseconds = positionMilliseconds;
            this.__isset_vector[0] = true;
        }

        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    case (short) 1:
                        if (field.type == (byte) 8) {
                            // The wire carries the enum's integer, mapped back through
                            // SimplePlayerSeekMode.findByValue; write sends getValue(), so the two
                            // must agree for a value to survive the round trip.
                            this.seekMode = SimplePlayerSeekMode.findByValue(iprot.readI32());
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    case (short) 2:
                        if (field.type == (byte) 10) {
                            // The flag is set only when id 2 arrives as wire type byte 10.
                            this.positionMilliseconds = iprot.readI64();
                            this.__isset_vector[0] = true;
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        /**
         * Fields are written in id order, 1 then 2, although their descriptor constants are
         * declared the other way round.
         */
        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("seek_args"));
            if (this.seekMode != null) {
                oprot.writeFieldBegin(SEEK_MODE_FIELD_DESC);
                oprot.writeI32(this.seekMode.getValue());
                oprot.writeFieldEnd();
            }
            // No flag check: positionMilliseconds is always written, 0 included.
            oprot.writeFieldBegin(POSITION_MILLISECONDS_FIELD_DESC);
            oprot.writeI64(this.positionMilliseconds);
            oprot.writeFieldEnd();
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Reply for seek: optional ue at id 1.
     */
    public static final class seek_result implements Serializable {
        private static final TField UE_FIELD_DESC = new TField("ue", (byte) 12, (short) 1);
        public SimplePlayerException ue;

        public seek_result() {
        }

        public seek_result(SimplePlayerException ue) {
            this.ue = ue;
        }

        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    case (short) 1:
                        if (field.type == (byte) 12) {
                            this.ue = new SimplePlayerException();
                            this.ue.read(iprot);
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("seek_result"));
            if (this.ue != null) {
                oprot.writeFieldBegin(UE_FIELD_DESC);
                this.ue.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Arguments for setMediaSource: strings source (id 1), metadataJson (id 2) and info (id 5);
     * booleans autoPlay (id 3) and playInBg (id 4).
     */
    public static final class setMediaSource_args implements Serializable {
        private static final TField AUTO_PLAY_FIELD_DESC = new TField("autoPlay", (byte) 2, (short) 3);
        private static final TField INFO_FIELD_DESC = new TField("info", (byte) 11, (short) 5);
        private static final TField METADATA_JSON_FIELD_DESC = new TField("metadataJson", (byte) 11, (short) 2);
        private static final TField PLAY_IN_BG_FIELD_DESC = new TField("playInBg", (byte) 2, (short) 4);
        private static final TField SOURCE_FIELD_DESC = new TField("source", (byte) 11, (short) 1);
        /**
         * Flag slots: index 0 tracks autoPlay and index 1 tracks playInBg, the only primitive
         * fields.
         */
        private static final int __AUTOPLAY_ISSET_ID = 0;
        private static final int __PLAYINBG_ISSET_ID = 1;
        private boolean[] __isset_vector;
        public boolean autoPlay;
        public String info;
        public String metadataJson;
        public boolean playInBg;
        public String source;

        /**
         * Both flags start false and all strings null, the state the Processor's read starts from.
         */
        public setMediaSource_args() {
            this.__isset_vector = new boolean[2];
        }

        /**
         * Sets both boolean flags even when the values are false, so a constructed struct reports
         * both as set.
         */
        public setMediaSource_args(String source, String metadataJson, boolean autoPlay, boolean playInBg, String info) {
            this.__isset_vector = new boolean[2];
            this.source = source;
            this.metadataJson = metadataJson;
            this.autoPlay = autoPlay;
            this.__isset_vector[0] = true;
            this.playInBg = playInBg;
            this.__isset_vector[1] = true;
            this.info = info;
        }

        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    case (short) 1:
                        if (field.type == (byte) 11) {
                            this.source = iprot.readString();
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    case (short) 2:
                        if (field.type == (byte) 11) {
                            this.metadataJson = iprot.readString();
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    case (short) 3:
                        if (field.type == (byte) 2) {
                            // autoPlay is stored and flag 0 set only for wire type byte 2; a
                            // mistyped field 3 leaves both at false.
                            this.autoPlay = iprot.readBool();
                            this.__isset_vector[0] = true;
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    case (short) 4:
                        if (field.type == (byte) 2) {
                            this.playInBg = iprot.readBool();
                            this.__isset_vector[1] = true;
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    case (short) 5:
                        if (field.type == (byte) 11) {
                            this.info = iprot.readString();
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        /**
         * Writes fields in id order 1 to 5; null strings are skipped, booleans are not.
         */
        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("setMediaSource_args"));
            if (this.source != null) {
                oprot.writeFieldBegin(SOURCE_FIELD_DESC);
                oprot.writeString(this.source);
                oprot.writeFieldEnd();
            }
            if (this.metadataJson != null) {
                oprot.writeFieldBegin(METADATA_JSON_FIELD_DESC);
                oprot.writeString(this.metadataJson);
                oprot.writeFieldEnd();
            }
            // autoPlay and playInBg are written without checking their flags, so a struct from the
            // no-argument constructor still sends false for both.
            oprot.writeFieldBegin(AUTO_PLAY_FIELD_DESC);
            oprot.writeBool(this.autoPlay);
            oprot.writeFieldEnd();
            oprot.writeFieldBegin(PLAY_IN_BG_FIELD_DESC);
            oprot.writeBool(this.playInBg);
            oprot.writeFieldEnd();
            if (this.info != null) {
                oprot.writeFieldBegin(INFO_FIELD_DESC);
                oprot.writeString(this.info);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Reply for setMediaSource: optional ue at id 1.
     */
    public static final class setMediaSource_result implements Serializable {
        private static final TField UE_FIELD_DESC = new TField("ue", (byte) 12, (short) 1);
        public SimplePlayerException ue;

        public setMediaSource_result() {
        }

        public setMediaSource_result(SimplePlayerException ue) {
            this.ue = ue;
        }

        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    case (short) 1:
                        if (field.type == (byte) 12) {
                            this.ue = new SimplePlayerException();
                            this.ue.read(iprot);
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("setMediaSource_result"));
            if (this.ue != null) {
                oprot.writeFieldBegin(UE_FIELD_DESC);
                this.ue.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Argument for setMute: boolean mute at id 1 with a flag at index 0.
     */
    public static final class setMute_args implements Serializable {
        private static final TField MUTE_FIELD_DESC = new TField("mute", (byte) 2, (short) 1);
        private static final int __MUTE_ISSET_ID = 0;
        private boolean[] __isset_vector;
        public boolean mute;

        public setMute_args() {
            this.__isset_vector = new boolean[1];
        }

        public setMute_args(boolean mute) {
            this.__isset_vector = new boolean[1];
            this.mute = mute;
            this.__isset_vector[0] = true;
        }

        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    case (short) 1:
                        if (field.type == (byte) 2) {
                            this.mute = iprot.readBool();
                            this.__isset_vector[0] = true;
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        /**
         * mute is written unconditionally; a struct built with the no-argument constructor sends
         * false.
         */
        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("setMute_args"));
            oprot.writeFieldBegin(MUTE_FIELD_DESC);
            oprot.writeBool(this.mute);
            oprot.writeFieldEnd();
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Reply for setMute: optional ue at id 1.
     */
    public static final class setMute_result implements Serializable {
        private static final TField UE_FIELD_DESC = new TField("ue", (byte) 12, (short) 1);
        public SimplePlayerException ue;

        public setMute_result() {
        }

        public setMute_result(SimplePlayerException ue) {
            this.ue = ue;
        }

        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    case (short) 1:
                        if (field.type == (byte) 12) {
                            this.ue = new SimplePlayerException();
                            this.ue.read(iprot);
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("setMute_result"));
            if (this.ue != null) {
                oprot.writeFieldBegin(UE_FIELD_DESC);
                this.ue.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Argument for setPlayerStyle: styleJson as string id 1, carried as text without parsing.
     */
    public static final class setPlayerStyle_args implements Serializable {
        private static final TField STYLE_JSON_FIELD_DESC = new TField("styleJson", (byte) 11, (short) 1);
        public String styleJson;

        public setPlayerStyle_args() {
        }

        public setPlayerStyle_args(String styleJson) {
            this.styleJson = styleJson;
        }

        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    case (short) 1:
                        if (field.type == (byte) 11) {
                            this.styleJson = iprot.readString();
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("setPlayerStyle_args"));
            // A null styleJson sends an argument struct holding only the stop marker.
            if (this.styleJson != null) {
                oprot.writeFieldBegin(STYLE_JSON_FIELD_DESC);
                oprot.writeString(this.styleJson);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Reply for setPlayerStyle: optional ue at id 1.
     */
    public static final class setPlayerStyle_result implements Serializable {
        private static final TField UE_FIELD_DESC = new TField("ue", (byte) 12, (short) 1);
        public SimplePlayerException ue;

        public setPlayerStyle_result() {
        }

        public setPlayerStyle_result(SimplePlayerException ue) {
            this.ue = ue;
        }

        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    case (short) 1:
                        if (field.type == (byte) 12) {
                            this.ue = new SimplePlayerException();
                            this.ue.read(iprot);
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("setPlayerStyle_result"));
            if (this.ue != null) {
                oprot.writeFieldBegin(UE_FIELD_DESC);
                this.ue.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Argument for setPositionUpdateInterval: freqMs as i64 at id 1 with a flag at index 0.
     */
    public static final class setPositionUpdateInterval_args implements Serializable {
        private static final TField FREQ_MS_FIELD_DESC = new TField("freqMs", (byte) 10, (short) 1);
        private static final int __FREQMS_ISSET_ID = 0;
        private boolean[] __isset_vector;
        public long freqMs;

        public setPositionUpdateInterval_args() {
            this.__isset_vector = new boolean[1];
        }

        public setPositionUpdateInterval_args(long freqMs) {
            this.__isset_vector = new boolean[1];
            this.freqMs = freqMs;
            this.__isset_vector[0] = true;
        }

        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    case (short) 1:
                        if (field.type == (byte) 10) {
                            // Stored only for wire type byte 10; an i32-typed field 1 would be
                            // skipped and freqMs would stay 0.
                            this.freqMs = iprot.readI64();
                            this.__isset_vector[0] = true;
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        /**
         * freqMs is always written; nothing here checks its range, so negative values travel as
         * they are.
         */
        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("setPositionUpdateInterval_args"));
            oprot.writeFieldBegin(FREQ_MS_FIELD_DESC);
            oprot.writeI64(this.freqMs);
            oprot.writeFieldEnd();
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Reply for setPositionUpdateInterval: optional ue at id 1.
     */
    public static final class setPositionUpdateInterval_result implements Serializable {
        private static final TField UE_FIELD_DESC = new TField("ue", (byte) 12, (short) 1);
        public SimplePlayerException ue;

        public setPositionUpdateInterval_result() {
        }

        public setPositionUpdateInterval_result(SimplePlayerException ue) {
            this.ue = ue;
        }

        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    case (short) 1:
                        if (field.type == (byte) 12) {
                            this.ue = new SimplePlayerException();
                            this.ue.read(iprot);
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("setPositionUpdateInterval_result"));
            if (this.ue != null) {
                oprot.writeFieldBegin(UE_FIELD_DESC);
                this.ue.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Argument for setVolume: volume as a double at id 1 under wire type byte 4, with a flag at
     * index 0.
     */
    public static final class setVolume_args implements Serializable {
        private static final TField VOLUME_FIELD_DESC = new TField("volume", (byte) 4, (short) 1);
        private static final int __VOLUME_ISSET_ID = 0;
        private boolean[] __isset_vector;
        public double volume;

        public setVolume_args() {
            this.__isset_vector = new boolean[1];
        }

        public setVolume_args(double volume) {
            this.__isset_vector = new boolean[1];
            this.volume = volume;
            this.__isset_vector[0] = true;
        }

        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    case (short) 1:
                        if (field.type == (byte) 4) {
                            // Stored only for wire type byte 4; an integer-typed field 1 is
                            // skipped, leaving volume at 0.0.
                            this.volume = iprot.readDouble();
                            this.__isset_vector[0] = true;
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        /**
         * volume is always written, 0.0 included; nothing here checks its range.
         */
        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("setVolume_args"));
            oprot.writeFieldBegin(VOLUME_FIELD_DESC);
            oprot.writeDouble(this.volume);
            oprot.writeFieldEnd();
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Reply for setVolume: optional ue at id 1.
     */
    public static final class setVolume_result implements Serializable {
        private static final TField UE_FIELD_DESC = new TField("ue", (byte) 12, (short) 1);
        public SimplePlayerException ue;

        public setVolume_result() {
        }

        public setVolume_result(SimplePlayerException ue) {
            this.ue = ue;
        }

        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    case (short) 1:
                        if (field.type == (byte) 12) {
                            this.ue = new SimplePlayerException();
                            this.ue.read(iprot);
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("setVolume_result"));
            if (this.ue != null) {
                oprot.writeFieldBegin(UE_FIELD_DESC);
                this.ue.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Empty argument struct for stop.
     */
    public static final class stop_args implements Serializable {
        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        iprot.readFieldEnd();
                        break;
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
     * Reply for stop: optional ue at id 1.
     */
    public static final class stop_result implements Serializable {
        private static final TField UE_FIELD_DESC = new TField("ue", (byte) 12, (short) 1);
        public SimplePlayerException ue;

        public stop_result() {
        }

        public stop_result(SimplePlayerException ue) {
            this.ue = ue;
        }

        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    case (short) 1:
                        if (field.type == (byte) 12) {
                            this.ue = new SimplePlayerException();
                            this.ue.read(iprot);
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("stop_result"));
            // A null ue leaves only the stop marker, which the client reads as a successful stop.
            if (this.ue != null) {
                oprot.writeFieldBegin(UE_FIELD_DESC);
                this.ue.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }
}
