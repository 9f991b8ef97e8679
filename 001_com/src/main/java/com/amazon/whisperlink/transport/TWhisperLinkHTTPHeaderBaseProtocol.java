package com.amazon.whisperlink.transport;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

import org.a.a.b.d;
import org.a.a.b.f;
import org.a.a.b.h;
import org.a.a.b.j;
import org.a.a.b.n;
import org.a.a.b.p;
import org.a.a.d.g;
import org.a.a.k;

/**
 * An abstract superclass for protocols that provide HTTP headers to Thrift
 * messages.
 * 
 */
public abstract class TWhisperLinkHTTPHeaderBaseProtocol extends j {

    /**
     * Upper bound, in characters, for a written header string and, in bytes, for a header read
     * after its start line.
     */
    protected static final int MAX_STRING_LENGTH = 8192;
    protected static final int NORMAL_HEADER_SIZE = 200;
    protected static final int MAX_URI_SIZE = 264;
    protected static final int SPACE_UTF8 = 0x20;
    protected static final int SLASH_R_UTF8 = 0x0D;
    protected static final int SLASH_N_UTF8 = 0x0A;
    protected static final int NORMAL_STATE = 0;
    protected static final int FIRST_R_STATE = 1;
    protected static final int FIRST_N_STATE = 2;
    protected static final int SECOND_R_STATE = 3;
    /**
     * Eight, the length of "HTTP/1.0"; the version token is read in one go with this size.
     */
    protected static final int httpcmdSize = "HTTP/1.0".length();
    /**
     * Shared single-read buffer sized to the version token; reads use either one byte or all
     * eight, so one instance must not be read by two threads at once.
     */
    protected final byte internalBuffer[] = new byte[httpcmdSize];

    public TWhisperLinkHTTPHeaderBaseProtocol(g trans) {
        super(trans);
    }

    /** WRITE **/

    public void writeMessageBegin(org.a.a.b.h message) throws k {
    }

    public void writeMessageEnd() {
    }

    public void writeStructBegin(p struct) {
    }

    public void writeStructEnd() {
    }

    public void writeFieldBegin(d field) throws k {
    }

    public void writeFieldEnd() {
    }

    public void writeFieldStop() throws k {
    }

    public void writeMapBegin(org.a.a.b.g map) throws k {
    }

    public void writeMapEnd() {
    }

    public void writeListBegin(f list) throws k {}

    public void writeListEnd() {}

    public void writeSetBegin(n set) throws k {}

    public void writeSetEnd() {}

    public void writeBool(boolean b) throws k {
        throw new org.a.a.b.k(5,
                "Cannot write boolean to headers");
    }

    public void writeByte(byte b) throws k {
        throw new org.a.a.b.k(5,
                        "Cannot write byte to headers");
    }

    public void writeI16(short i16) throws k {
        throw new org.a.a.b.k(5,
                        "Cannot write i16 to headers");
    }

    public void writeI32(int i32) throws k {
        throw new org.a.a.b.k(5,
                        "Cannot write i32 to headers");
    }

    public void writeI64(long i64) throws k {
        throw new org.a.a.b.k(5,
                        "Cannot write i64 to headers");
    }

    /**
     * Doubles go through writeI64, so they fail the same way as other numeric types.
     */
    public void writeDouble(double dub) throws k {
        writeI64(Double.doubleToLongBits(dub));
    }

    /**
     * Only strings can be written; they go to the transport as raw UTF-8 bytes with no length
     * prefix or terminator.
     */
    public void writeString(String str) throws k {
        try {
            // The limit counts UTF-16 chars, not encoded bytes, so a string at the limit can
            // encode to more than 8192 bytes.
            if (str.length() > MAX_STRING_LENGTH) {
                throw new k(
                                "String write contains more than max chars. Size:"
                                        + str.length() + ". Max:"
                                        + MAX_STRING_LENGTH);
            }

            byte[] dat = str.getBytes("UTF-8");
            trans_.write(dat, 0, dat.length);
        } catch (UnsupportedEncodingException uex) {
            throw new k("JVM does not support UTF-8");
        }
    }

    public void writeBinary(byte[] bin) throws k {
        throw new org.a.a.b.k(5,
                        "Cannot write binary data to headers");
    }

    /** READ **/

    public org.a.a.b.h readMessageBegin() throws k {
        // Header protocols carry no message envelope; callers get null and must not dereference
        // it.
        return null;
    }

    public void readMessageEnd() {
    }

    public p readStructBegin() {
        return new p();
    }

    public void readStructEnd() {
    }

    public d readFieldBegin() throws k {
        return null;
    }

    public void readFieldEnd() {
    }

    public org.a.a.b.g readMapBegin() throws k {
        return null;
    }

    public void readMapEnd() {
    }

    public f readListBegin() throws k {
        return null;
    }

    public void readListEnd() {
    }

    public n readSetBegin() throws k {
        return null;
    }

    public void readSetEnd() {
    }

    public boolean readBool() throws k {
        throw new org.a.a.b.k(5,
                        "Cannot read boolean from headers");
    }

    public byte readByte() throws k {
        throw new org.a.a.b.k(5,
                        "Cannot read byte from headers");
    }

    public short readI16() throws k {
        throw new org.a.a.b.k(5,
                        "Cannot read i16 from headers");
    }

    public int readI32() throws k {
        throw new org.a.a.b.k(5,
                        "Cannot read i32 from headers");
    }

    public long readI64() throws k {
        throw new org.a.a.b.k(5,
                        "Cannot read i64 from headers");
    }

    public double readDouble() throws k {
        return Double.longBitsToDouble(readI64());
    }

    /**
     * Reads one complete header, from the start line through the blank line, and returns it with
     * the CRLF bytes included.
     */
    public String readString() throws k {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream(
                    NORMAL_HEADER_SIZE);
            // The subclass consumes and checks the start line and reports which CRLF state the
            // body scan should resume from.
            int curState = readHeaderStart(baos);
            readStringBody(baos, curState);

            return baos.toString("UTF-8");
        } catch (UnsupportedEncodingException uex) {
            throw new k("JVM does not support UTF-8");
        }
    }

    protected abstract int readHeaderStart(ByteArrayOutputStream baos)
            throws k;

    /**
     * Scans byte by byte for CR LF CR LF, copying every byte into baos. The state counts how much
     * of that sequence has been matched so far.
     */
    private void readStringBody(ByteArrayOutputStream baos, int curState)
            throws k {
        // Reading stops after MAX_STRING_LENGTH bytes; the bytes read by readHeaderStart do not
        // count toward this limit.
        for (int i = 0; i < MAX_STRING_LENGTH; i++) {
            trans_.readAll(internalBuffer, 0, 1);
            baos.write(internalBuffer, 0, 1);
            switch (curState) {
                case NORMAL_STATE:
                    if (internalBuffer[0] == SLASH_R_UTF8) {
                        curState = FIRST_R_STATE;
                    }
                    break;
                case FIRST_R_STATE:
                    if (internalBuffer[0] == SLASH_N_UTF8) {
                        curState = FIRST_N_STATE;
                    }
                    else {
                        // Any byte other than LF breaks the match; a CR here does not restart it
                        // at FIRST_R_STATE.
                        curState = NORMAL_STATE;
                    }

                    break;
                case FIRST_N_STATE:
                    if (internalBuffer[0] == SLASH_R_UTF8) {
                        curState = SECOND_R_STATE;
                    }
                    else {
                        curState = NORMAL_STATE;
                    }
                    break;
                case SECOND_R_STATE:
                    if (internalBuffer[0] == SLASH_N_UTF8) {
                        // Header complete; the final LF is already in baos, and the transport is
                        // left at the first body byte.
                        return;
                    }
                    else {
                        curState = NORMAL_STATE;
                    }
                    break;
                default:
                    throw new k("Unknown state reading header");
            }
        }

        throw new org.a.a.b.k(1, "Header data too long.");
    }

    public byte[] readBinary() throws k {
        throw new org.a.a.b.k(5,
                        "Cannot read binary data from headers");
    }
}
