/*
 * Runs a remote file-transfer service over Apache Thrift. A caller opens a path in some OpenMode
 * to get an integer session id, moves data as String chunks with send_chunk and recv_chunk on that
 * id, and ends with close. It can also remove files and create or remove directories. Client turns
 * each Iface call into an outgoing call message built from the matching *_args struct, then blocks
 * for the reply and decodes the matching *_result struct. Processor mirrors this on the serving
 * side: it decodes *_args, invokes a supplied Iface and writes *_result, so both sides must agree
 * on each struct's field ids and wire types.
 */
package com.amazon.whisperlink.filetransfer;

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
 * Groups the service contract, the serving dispatcher, the client stub and one args/result struct
 * pair per remote method; the outer class itself holds no state.
 */
public class FileTransfer {
    /**
     * Contract implemented both by the serving handler given to Processor and by Client, so local
     * code calls a remote service and a local handler the same way.
     */
    public interface Iface {
        void close(int sessionid) throws TException;

        void mkdir(String path) throws TException;

        /**
         * Returns the session id that send_chunk, recv_chunk and close take; it travels as a plain
         * 32-bit integer.
         */
        int open(String path, OpenMode mode) throws TException;

        /**
         * Client treats a null return as a missing result and throws, because
         * recv_chunk_result.write leaves a null out of the reply, so a handler must return a
         * non-null String.
         */
        String recv_chunk(int sessionid) throws TException;

        /**
         * Unlike mkdir and rmdir, reports its outcome as a boolean carried back in rm_result.
         */
        boolean rm(String path) throws TException;

        void rmdir(String path) throws TException;

        void send_chunk(int sessionid, String data) throws TException;
    }

    /**
     * Dispatches one incoming call per process invocation by its message name to iface_, then
     * writes either a reply or an exception message back on the output protocol.
     */
    public static class Processor<I extends Iface> implements org.apache.thrift.TProcessor {
        private Iface iface_;

        public Processor(Iface iface) {
            this.iface_ = iface;
        }

        /**
         * Entry point used by Thrift servers; passing null makes the three-argument form read the
         * message header itself.
         */
        @Override // org.apache.thrift.TProcessor
        public boolean process(TProtocol iprot, TProtocol oprot) throws TException {
            return process(iprot, oprot, null);
        }

        /**
         * A non-null msg means the header has already been consumed, so iprot must then be
         * positioned at the start of the argument struct.
         */
        public boolean process(TProtocol iprot, TProtocol oprot, TMessage msg) throws TException {
            if (msg == null) {
                msg = iprot.readMessageBegin();
            }
            // The reply echoes the request's seqid so Client can compare it with the id it sent; a
            // mismatch there raises an out-of-sequence error.
            int seqid = msg.seqid;
            // Each branch follows the same order: read the args struct, finish the incoming
            // message, call the handler, then write a message of type 2 (REPLY) holding the result
            // struct and flush. Only TProtocolException is caught below; any other TException
            // thrown by the handler leaves this method without a reply being written.
            try {
                if (msg.name.equals("open")) {
                    open_args args = new open_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    open_result result = new open_result();
                    // open returns a primitive int, so the flag set on the next line is what makes
                    // the reply carry field 0. Without it Client would see no success field and
                    // throw "unknown result".
                    result.success = this.iface_.open(args.path, args.mode);
                    result.__isset_vector[0] = true;
                    oprot.writeMessageBegin(new TMessage("open", (byte) 2, seqid));
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    // flush pushes the buffered reply to the peer; Client sits blocked in
                    // readMessageBegin until it arrives.
                    oprot.getTransport().flush();
                } else if (msg.name.equals("send_chunk")) {
                    send_chunk_args args2 = new send_chunk_args();
                    args2.read(iprot);
                    iprot.readMessageEnd();
                    send_chunk_result result2 = new send_chunk_result();
                    // send_chunk has no return value, yet the empty send_chunk_result is still
                    // sent so that Client learns the call finished.
                    this.iface_.send_chunk(args2.sessionid, args2.data);
                    oprot.writeMessageBegin(new TMessage("send_chunk", (byte) 2, seqid));
                    result2.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else if (msg.name.equals("recv_chunk")) {
                    recv_chunk_args args3 = new recv_chunk_args();
                    args3.read(iprot);
                    iprot.readMessageEnd();
                    recv_chunk_result result3 = new recv_chunk_result();
                    // A null String from the handler is left out by recv_chunk_result.write, and
                    // Client then reports it as a missing result.
                    result3.success = this.iface_.recv_chunk(args3.sessionid);
                    oprot.writeMessageBegin(new TMessage("recv_chunk", (byte) 2, seqid));
                    result3.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else if (msg.name.equals("close")) {
                    close_args args4 = new close_args();
                    args4.read(iprot);
                    iprot.readMessageEnd();
                    close_result result4 = new close_result();
                    this.iface_.close(args4.sessionid);
                    oprot.writeMessageBegin(new TMessage("close", (byte) 2, seqid));
                    result4.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else if (msg.name.equals("rm")) {
                    rm_args args5 = new rm_args();
                    args5.read(iprot);
                    iprot.readMessageEnd();
                    rm_result result5 = new rm_result();
                    // rm returns a primitive boolean, so the flag below is needed for a false
                    // outcome to reach Client as false rather than as a missing result.
                    result5.success = this.iface_.rm(args5.path);
                    result5.__isset_vector[0] = true;
                    oprot.writeMessageBegin(new TMessage("rm", (byte) 2, seqid));
                    result5.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else if (msg.name.equals("mkdir")) {
                    mkdir_args args6 = new mkdir_args();
                    args6.read(iprot);
                    iprot.readMessageEnd();
                    mkdir_result result6 = new mkdir_result();
                    this.iface_.mkdir(args6.path);
                    oprot.writeMessageBegin(new TMessage("mkdir", (byte) 2, seqid));
                    result6.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else if (msg.name.equals("rmdir")) {
                    rmdir_args args7 = new rmdir_args();
                    args7.read(iprot);
                    iprot.readMessageEnd();
                    rmdir_result result7 = new rmdir_result();
                    this.iface_.rmdir(args7.path);
                    oprot.writeMessageBegin(new TMessage("rmdir", (byte) 2, seqid));
                    result7.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else {
                    // Type 12 is STRUCT: the unknown call's whole argument struct is skipped so
                    // that readMessageEnd lands on the end of this message.
                    TProtocolUtil.skip(iprot, (byte) 12);
                    iprot.readMessageEnd();
                    // Code 1 is UNKNOWN_METHOD; the error goes out as a message of type 3
                    // (EXCEPTION) with the caller's name and seqid, and process still returns
                    // true.
                    TApplicationException x = new TApplicationException(1, "Invalid method name: '" + msg.name + "'");
                    oprot.writeMessageBegin(new TMessage(msg.name, (byte) 3, msg.seqid));
                    x.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                }
                return true;
            } catch (org.apache.thrift.protocol.TProtocolException e) {
                // Reached when the input does not decode as the expected struct. The error is sent
                // as code 7 (PROTOCOL_ERROR) in an EXCEPTION message, and the method returns false
                // instead of true.
                iprot.readMessageEnd();
                TApplicationException x2 = new TApplicationException(7, e.getMessage());
                oprot.writeMessageBegin(new TMessage(msg.name, (byte) 3, seqid));
                x2.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return false;
            }
        }
    }

    /**
     * Request for open: path as field 1 of type 11 (STRING) and mode as field 2 of type 8 (I32
     * holding the OpenMode value). Readers match on id and type rather than position, so the
     * descriptors' order does not matter.
     */
    public static final class open_args implements Serializable {
        private static final TField MODE_FIELD_DESC = new TField("mode", (byte) 8, (short) 2);
        private static final TField PATH_FIELD_DESC = new TField("path", (byte) 11, (short) 1);
        public OpenMode mode;
        public String path;

        public open_args() {
        }

        public open_args(String path, OpenMode mode) {
            this.path = path;
            this.mode = mode;
        }

        /**
         * Reads fields until the STOP marker (type 0). A known id with the wrong type, and any
         * unknown id, is skipped rather than rejected, so that field simply stays unset. Fields
         * missing from the input keep their defaults, here null.
         */
        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    case 1:
                        if (field.type != 11) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        } else {
                            this.path = iprot.readString();
                            break;
                        }
                    case 2:
                        if (field.type != 8) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        } else {
                            // The int from the wire is mapped through OpenMode.findByValue, while
                            // write sends mode.getValue(), so the two must round-trip for each
                            // OpenMode in use.
                            this.mode = OpenMode.findByValue(iprot.readI32());
                            break;
                        }
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                // readFieldEnd runs after every field, skipped ones included, to keep the
                // protocol's per-field framing balanced.
                iprot.readFieldEnd();
            }
        }

        /**
         * A null path or mode is left out, and the reader then leaves that field null. The closing
         * writeFieldStop is required because the reader's loop only ends at that STOP marker.
         */
        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("open_args"));
            if (this.path != null) {
                oprot.writeFieldBegin(PATH_FIELD_DESC);
                oprot.writeString(this.path);
                oprot.writeFieldEnd();
            }
            if (this.mode != null) {
                oprot.writeFieldBegin(MODE_FIELD_DESC);
                oprot.writeI32(this.mode.getValue());
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Reply for open: the session id in field 0 of type 8 (I32). An int cannot be null, so
     * __isset_vector[0] records whether a value was really set or received.
     */
    public static final class open_result implements Serializable {
        private static final int __SUCCESS_ISSET_ID = 0;
        private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte) 8, (short) 0);
        public int success;
        private boolean[] __isset_vector = new boolean[1];

        public open_result() {
        }

        /**
         * Setting the flag here is what makes write emit success; the no-argument constructor
         * leaves it false.
         */
        public open_result(int success) {
            this.success = success;
            this.__isset_vector[0] = true;
        }

        /**
         * The flag is raised only when field 0 arrives with type 8, so a mismatched type leaves it
         * false and Client then reports an unknown result.
         */
        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    case 0:
                        if (field.type != 8) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        } else {
                            this.success = iprot.readI32();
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

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("open_result"));
            // With the flag false no field is written, and Client throws TApplicationException
            // code 5 instead of returning 0.
            if (this.__isset_vector[0]) {
                oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
                oprot.writeI32(this.success);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Request for send_chunk: sessionid as field 1 (I32) and data as field 2 (STRING).
     */
    public static final class send_chunk_args implements Serializable {
        private static final TField DATA_FIELD_DESC = new TField("data", (byte) 11, (short) 2);
        private static final TField SESSIONID_FIELD_DESC = new TField("sessionid", (byte) 8, (short) 1);
        public String data;
        public int sessionid;
        private boolean[] __isset_vector = new boolean[1];
        private static final int __SESSIONID_ISSET_ID = 0;

        public send_chunk_args() {
        }

        public send_chunk_args(int sessionid, String data) {
            this.sessionid = sessionid;
            this.__isset_vector[0] = true;
            this.data = data;
        }

        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    case 1:
                        if (field.type != 8) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        } else {
                            this.sessionid = iprot.readI32();
                            this.__isset_vector[0] = true;
                            break;
                        }
                    case 2:
                        if (field.type != 11) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        } else {
                            this.data = iprot.readString();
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
         * sessionid is written regardless of __isset_vector, so an unset id goes out as 0; data is
         * left out when null.
         */
        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("send_chunk_args"));
            oprot.writeFieldBegin(SESSIONID_FIELD_DESC);
            oprot.writeI32(this.sessionid);
            oprot.writeFieldEnd();
            if (this.data != null) {
                oprot.writeFieldBegin(DATA_FIELD_DESC);
                oprot.writeString(this.data);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Empty reply body for send_chunk; read still skips any fields a peer sends, so the stream
     * stays aligned for readMessageEnd.
     */
    public static final class send_chunk_result implements Serializable {
        public send_chunk_result() {
        }

        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("send_chunk_result"));
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Request for recv_chunk, carrying only the session id as field 1 (I32).
     */
    public static final class recv_chunk_args implements Serializable {
        private static final TField SESSIONID_FIELD_DESC = new TField("sessionid", (byte) 8, (short) 1);
        public int sessionid;
        private boolean[] __isset_vector = new boolean[1];
        private static final int __SESSIONID_ISSET_ID = 0;

        public recv_chunk_args() {
        }

        public recv_chunk_args(int sessionid) {
            this.sessionid = sessionid;
            this.__isset_vector[0] = true;
        }

        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    case 1:
                        if (field.type != 8) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        } else {
                            this.sessionid = iprot.readI32();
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
         * As in send_chunk_args, sessionid is written without checking its flag.
         */
        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("recv_chunk_args"));
            oprot.writeFieldBegin(SESSIONID_FIELD_DESC);
            oprot.writeI32(this.sessionid);
            oprot.writeFieldEnd();
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Reply for recv_chunk: the chunk String in field 0. There is no isset flag; null stands for
     * "not set", so write leaves the field out and Client throws code 5 for it.
     */
    public static final class recv_chunk_result implements Serializable {
        private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte) 11, (short) 0);
        public String success;

        public recv_chunk_result() {
        }

        public recv_chunk_result(String success) {
            this.success = success;
        }

        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    case 0:
                        if (field.type != 11) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        } else {
                            this.success = iprot.readString();
                            break;
                        }
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("recv_chunk_result"));
            if (this.success != null) {
                oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
                oprot.writeString(this.success);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Request for close, with the same layout as recv_chunk_args: sessionid as field 1.
     */
    public static final class close_args implements Serializable {
        private static final TField SESSIONID_FIELD_DESC = new TField("sessionid", (byte) 8, (short) 1);
        public int sessionid;
        private boolean[] __isset_vector = new boolean[1];
        private static final int __SESSIONID_ISSET_ID = 0;

        public close_args() {
        }

        public close_args(int sessionid) {
            this.sessionid = sessionid;
            this.__isset_vector[0] = true;
        }

        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    case 1:
                        if (field.type != 8) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        } else {
                            this.sessionid = iprot.readI32();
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

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("close_args"));
            oprot.writeFieldBegin(SESSIONID_FIELD_DESC);
            oprot.writeI32(this.sessionid);
            oprot.writeFieldEnd();
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Empty reply for close, shaped like send_chunk_result.
     */
    public static final class close_result implements Serializable {
        public close_result() {
        }

        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("close_result"));
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Request for rm: path as field 1 (STRING), left out when null.
     */
    public static final class rm_args implements Serializable {
        private static final TField PATH_FIELD_DESC = new TField("path", (byte) 11, (short) 1);
        public String path;

        public rm_args() {
        }

        public rm_args(String path) {
            this.path = path;
        }

        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    case 1:
                        if (field.type != 11) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        } else {
                            this.path = iprot.readString();
                            break;
                        }
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("rm_args"));
            if (this.path != null) {
                oprot.writeFieldBegin(PATH_FIELD_DESC);
                oprot.writeString(this.path);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Reply for rm; field 0 has type 2 (BOOL) and is read with readBool.
     */
    public static final class rm_result implements Serializable {
        private static final int __SUCCESS_ISSET_ID = 0;
        private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte) 2, (short) 0);
        public boolean success;
        private boolean[] __isset_vector = new boolean[1];

        public rm_result() {
        }

        public rm_result(boolean success) {
            this.success = success;
            this.__isset_vector[0] = true;
        }

        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    case 0:
                        if (field.type != 2) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        } else {
                            this.success = iprot.readBool();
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

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("rm_result"));
            // A false success is sent only when the flag is set. For example, rm_result(false)
            // writes field 0 holding false, while new rm_result() writes nothing and Client
            // reports an unknown result.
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
     * Request for mkdir, with the same layout as rm_args.
     */
    public static final class mkdir_args implements Serializable {
        private static final TField PATH_FIELD_DESC = new TField("path", (byte) 11, (short) 1);
        public String path;

        public mkdir_args() {
        }

        public mkdir_args(String path) {
            this.path = path;
        }

        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    case 1:
                        if (field.type != 11) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        } else {
                            this.path = iprot.readString();
                            break;
                        }
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("mkdir_args"));
            if (this.path != null) {
                oprot.writeFieldBegin(PATH_FIELD_DESC);
                oprot.writeString(this.path);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Empty reply for mkdir; success is signalled only by a non-exception reply arriving.
     */
    public static final class mkdir_result implements Serializable {
        public mkdir_result() {
        }

        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("mkdir_result"));
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Request for rmdir, with the same layout as rm_args.
     */
    public static final class rmdir_args implements Serializable {
        private static final TField PATH_FIELD_DESC = new TField("path", (byte) 11, (short) 1);
        public String path;

        public rmdir_args() {
        }

        public rmdir_args(String path) {
            this.path = path;
        }

        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    case 1:
                        if (field.type != 11) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        } else {
                            this.path = iprot.readString();
                            break;
                        }
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("rmdir_args"));
            if (this.path != null) {
                oprot.writeFieldBegin(PATH_FIELD_DESC);
                oprot.writeString(this.path);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Empty reply for rmdir, handled like mkdir_result.
     */
    public static final class rmdir_result implements Serializable {
        public rmdir_result() {
        }

        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (field.id) {
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("rmdir_result"));
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Blocking stub: each call writes one message of type 1 (CALL) on oprot_, flushes, then reads
     * one reply from iprot_. Each call waits for its own reply and seqid_ is an unsynchronized
     * field, so calls on one Client must not overlap. Two callers sharing it could read each
     * other's replies.
     */
    public static class Client implements Iface, org.apache.thrift.TServiceClient {
        protected TProtocol iprot_;
        protected TProtocol oprot_;
        /**
         * Incremented before each call, so the first call uses seqid 1. After Integer.MAX_VALUE it
         * wraps to negative values, which still match because the server echoes whatever it
         * received.
         */
        protected int seqid_;

        /**
         * iprot and oprot may be the same object; Factory's one-argument form passes a single
         * protocol for both.
         */
        public Client(TProtocol iprot, TProtocol oprot) {
            this.iprot_ = iprot;
            this.oprot_ = oprot;
        }

        @Override // org.apache.thrift.TServiceClient
        public TProtocol getInputProtocol() {
            return this.iprot_;
        }

        @Override // org.apache.thrift.TServiceClient
        public TProtocol getOutputProtocol() {
            return this.oprot_;
        }

        @Override // com.amazon.whisperlink.filetransfer.FileTransfer.Iface
        public int open(String path, OpenMode mode) throws TException {
            this.oprot_.writeMessageBegin(new TMessage("open", (byte) 1, ++this.seqid_));
            open_args args = new open_args(path, mode);
            args.write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
            // The reply is checked in this order. An EXCEPTION message (type 3) is decoded and
            // rethrown as the server sent it. Otherwise the seqid must equal the one just sent,
            // else code 4 (BAD_SEQUENCE_ID) is thrown, and only then is the result read. Example:
            // after three earlier calls this request carries seqid 4, so a reply with seqid 3 is
            // rejected.
            TMessage msg = this.iprot_.readMessageBegin();
            if (msg.type == 3) {
                TApplicationException x = TApplicationException.read(this.iprot_);
                this.iprot_.readMessageEnd();
                throw x;
            } else if (msg.seqid != this.seqid_) {
                throw new TApplicationException(4, "open failed: out of sequence response");
            } else {
                open_result result = new open_result();
                result.read(this.iprot_);
                this.iprot_.readMessageEnd();
                // success is a primitive int, so the flag decides between returning it and
                // throwing code 5 (MISSING_RESULT), as happens when the reply lacks field 0.
                if (result.__isset_vector[0]) {
                    return result.success;
                }
                throw new TApplicationException(5, "open failed: unknown result");
            }
        }

        /**
         * No value comes back, so a normal return means only that a non-exception reply with the
         * matching seqid was read.
         */
        @Override // com.amazon.whisperlink.filetransfer.FileTransfer.Iface
        public void send_chunk(int sessionid, String data) throws TException {
            this.oprot_.writeMessageBegin(new TMessage("send_chunk", (byte) 1, ++this.seqid_));
            send_chunk_args args = new send_chunk_args(sessionid, data);
            args.write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
            TMessage msg = this.iprot_.readMessageBegin();
            if (msg.type == 3) {
                TApplicationException x = TApplicationException.read(this.iprot_);
                this.iprot_.readMessageEnd();
                throw x;
            } else if (msg.seqid != this.seqid_) {
                throw new TApplicationException(4, "send_chunk failed: out of sequence response");
            } else {
                send_chunk_result result = new send_chunk_result();
                result.read(this.iprot_);
                this.iprot_.readMessageEnd();
            }
        }

        /**
         * The session id must come from an earlier open; the returned chunk is whatever String the
         * server's handler produced.
         */
        @Override // com.amazon.whisperlink.filetransfer.FileTransfer.Iface
        public String recv_chunk(int sessionid) throws TException {
            this.oprot_.writeMessageBegin(new TMessage("recv_chunk", (byte) 1, ++this.seqid_));
            recv_chunk_args args = new recv_chunk_args(sessionid);
            args.write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
            TMessage msg = this.iprot_.readMessageBegin();
            if (msg.type == 3) {
                TApplicationException x = TApplicationException.read(this.iprot_);
                this.iprot_.readMessageEnd();
                throw x;
            } else if (msg.seqid != this.seqid_) {
                throw new TApplicationException(4, "recv_chunk failed: out of sequence response");
            } else {
                recv_chunk_result result = new recv_chunk_result();
                result.read(this.iprot_);
                this.iprot_.readMessageEnd();
                // A reply whose field 0 was absent or not of type STRING leaves success null, and
                // the call ends in code 5.
                if (result.success != null) {
                    return result.success;
                }
                throw new TApplicationException(5, "recv_chunk failed: unknown result");
            }
        }

        /**
         * Follows the same flow as send_chunk: no value is returned, and failures surface only as
         * a thrown TException.
         */
        @Override // com.amazon.whisperlink.filetransfer.FileTransfer.Iface
        public void close(int sessionid) throws TException {
            this.oprot_.writeMessageBegin(new TMessage("close", (byte) 1, ++this.seqid_));
            close_args args = new close_args(sessionid);
            args.write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
            TMessage msg = this.iprot_.readMessageBegin();
            if (msg.type == 3) {
                TApplicationException x = TApplicationException.read(this.iprot_);
                this.iprot_.readMessageEnd();
                throw x;
            } else if (msg.seqid != this.seqid_) {
                throw new TApplicationException(4, "close failed: out of sequence response");
            } else {
                close_result result = new close_result();
                result.read(this.iprot_);
                this.iprot_.readMessageEnd();
            }
        }

        /**
         * The reply is decoded through rm_result, whose isset flag separates a genuine false from
         * a missing field.
         */
        @Override // com.amazon.whisperlink.filetransfer.FileTransfer.Iface
        public boolean rm(String path) throws TException {
            this.oprot_.writeMessageBegin(new TMessage("rm", (byte) 1, ++this.seqid_));
            rm_args args = new rm_args(path);
            args.write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
            TMessage msg = this.iprot_.readMessageBegin();
            if (msg.type == 3) {
                TApplicationException x = TApplicationException.read(this.iprot_);
                this.iprot_.readMessageEnd();
                throw x;
            } else if (msg.seqid != this.seqid_) {
                throw new TApplicationException(4, "rm failed: out of sequence response");
            } else {
                rm_result result = new rm_result();
                result.read(this.iprot_);
                this.iprot_.readMessageEnd();
                // The flag lets a false outcome be returned as false; a reply without field 0
                // throws code 5 here.
                if (result.__isset_vector[0]) {
                    return result.success;
                }
                throw new TApplicationException(5, "rm failed: unknown result");
            }
        }

        /**
         * Reports failure only through a thrown TException, since the reply carries no value.
         */
        @Override // com.amazon.whisperlink.filetransfer.FileTransfer.Iface
        public void mkdir(String path) throws TException {
            this.oprot_.writeMessageBegin(new TMessage("mkdir", (byte) 1, ++this.seqid_));
            mkdir_args args = new mkdir_args(path);
            args.write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
            TMessage msg = this.iprot_.readMessageBegin();
            if (msg.type == 3) {
                TApplicationException x = TApplicationException.read(this.iprot_);
                this.iprot_.readMessageEnd();
                throw x;
            } else if (msg.seqid != this.seqid_) {
                throw new TApplicationException(4, "mkdir failed: out of sequence response");
            } else {
                mkdir_result result = new mkdir_result();
                result.read(this.iprot_);
                this.iprot_.readMessageEnd();
            }
        }

        /**
         * Same flow as mkdir; only the path is sent.
         */
        @Override // com.amazon.whisperlink.filetransfer.FileTransfer.Iface
        public void rmdir(String path) throws TException {
            this.oprot_.writeMessageBegin(new TMessage("rmdir", (byte) 1, ++this.seqid_));
            rmdir_args args = new rmdir_args(path);
            args.write(this.oprot_);
            this.oprot_.writeMessageEnd();
            this.oprot_.getTransport().flush();
            TMessage msg = this.iprot_.readMessageBegin();
            if (msg.type == 3) {
                TApplicationException x = TApplicationException.read(this.iprot_);
                this.iprot_.readMessageEnd();
                throw x;
            } else if (msg.seqid != this.seqid_) {
                throw new TApplicationException(4, "rmdir failed: out of sequence response");
            } else {
                rmdir_result result = new rmdir_result();
                result.read(this.iprot_);
                this.iprot_.readMessageEnd();
            }
        }

        /**
         * Builds Clients for code written against TServiceClientFactory.
         */
        public static class Factory implements TServiceClientFactory<Client> {
            @Override // org.apache.thrift.TServiceClientFactory
            public Client getClient(TProtocol prot) {
                // One protocol serves both directions, so requests and replies share a single
                // transport.
                return new Client(prot, prot);
            }

            @Override // org.apache.thrift.TServiceClientFactory
            public Client getClient(TProtocol iprot, TProtocol oprot) {
                return new Client(iprot, oprot);
            }
        }
    }
}
