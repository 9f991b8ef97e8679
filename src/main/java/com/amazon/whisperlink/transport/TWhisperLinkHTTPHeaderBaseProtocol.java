/*
 * Provides a Thrift protocol that carries only HTTP header text. writeString sends a string's
 * UTF-8 bytes to the transport, and readString collects raw bytes until the blank line that ends
 * an HTTP header. Every other value read or write throws, and the message, struct, field and
 * container markers do nothing or return null or an empty struct. readString first calls the
 * subclass hook readHeaderStart to consume and check the start line. It then calls readStringBody,
 * which looks for CR LF CR LF starting from the state the hook returned; both steps append to one
 * buffer and use internalBuffer as scratch.
 */
package com.amazon.whisperlink.transport;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TSet;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.TException;

/**
 * An abstract superclass for protocols that provide HTTP headers to Thrift
 * messages.
 * 
 */
public abstract class TWhisperLinkHTTPHeaderBaseProtocol extends TProtocol {

    /**
     * Caps both the char length writeString accepts and the number of bytes readStringBody reads
     * before it gives up.
     */
    protected static final int MAX_STRING_LENGTH = 8192;
    /**
     * Starting capacity of the readString buffer, which grows past this as needed.
     */
    protected static final int NORMAL_HEADER_SIZE = 200;
    /**
     * Largest number of bytes the request subclass copies after the first byte while looking for
     * the two spaces around the URI.
     */
    protected static final int MAX_URI_SIZE = 264;
    protected static final int SPACE_UTF8 = 0x20;
    protected static final int SLASH_R_UTF8 = 0x0D;
    protected static final int SLASH_N_UTF8 = 0x0A;
    /**
     * States of the CR LF CR LF search: NORMAL means nothing is matched yet, FIRST_R follows a CR,
     * FIRST_N follows CR LF, and SECOND_R follows CR LF CR.
     */
    protected static final int NORMAL_STATE = 0;
    protected static final int FIRST_R_STATE = 1;
    protected static final int FIRST_N_STATE = 2;
    protected static final int SECOND_R_STATE = 3;
    /**
     * Eight, the length of an HTTP version token; subclasses read this many bytes in one call.
     */
    protected static final int httpcmdSize = "HTTP/1.0".length();
    /**
     * Per-instance scratch sized for that token; single-byte reads use only index 0.
     */
    protected final byte internalBuffer[] = new byte[httpcmdSize];

    public TWhisperLinkHTTPHeaderBaseProtocol(TTransport trans) {
        super(trans);
    }

    /** WRITE **/

    public void writeMessageBegin(org.apache.thrift.protocol.TMessage message) throws TException {
    }

    public void writeMessageEnd() {
    }

    public void writeStructBegin(TStruct struct) {
    }

    public void writeStructEnd() {
    }

    public void writeFieldBegin(TField field) throws TException {
    }

    public void writeFieldEnd() {
    }

    public void writeFieldStop() throws TException {
    }

    public void writeMapBegin(org.apache.thrift.protocol.TMap map) throws TException {
    }

    public void writeMapEnd() {
    }

    public void writeListBegin(TList list) throws TException {}

    public void writeListEnd() {}

    public void writeSetBegin(TSet set) throws TException {}

    public void writeSetEnd() {}

    public void writeBool(boolean b) throws TException {
        // Type 5 is TProtocolException.NOT_IMPLEMENTED, which every non-string read and write here
        // uses.
        throw new org.apache.thrift.protocol.TProtocolException(5,
                "Cannot write boolean to headers");
    }

    public void writeByte(byte b) throws TException {
        throw new org.apache.thrift.protocol.TProtocolException(5,
                        "Cannot write byte to headers");
    }

    public void writeI16(short i16) throws TException {
        throw new org.apache.thrift.protocol.TProtocolException(5,
                        "Cannot write i16 to headers");
    }

    public void writeI32(int i32) throws TException {
        throw new org.apache.thrift.protocol.TProtocolException(5,
                        "Cannot write i32 to headers");
    }

    public void writeI64(long i64) throws TException {
        throw new org.apache.thrift.protocol.TProtocolException(5,
                        "Cannot write i64 to headers");
    }

    public void writeDouble(double dub) throws TException {
        // Goes through writeI64, which throws, so doubles are rejected like the other numbers.
        writeI64(Double.doubleToLongBits(dub));
    }

    public void writeString(String str) throws TException {
        try {
            // The limit is checked in chars before encoding, so the written byte count can exceed
            // 8192 when chars need several UTF-8 bytes; a null str throws NullPointerException
            // here.
            if (str.length() > MAX_STRING_LENGTH) {
                throw new TException(
                                "String write contains more than max chars. Size:"
                                        + str.length() + ". Max:"
                                        + MAX_STRING_LENGTH);
            }

            byte[] dat = str.getBytes("UTF-8");
            // Writes the bytes with no terminator or length prefix, so callers supply any CR LF
            // themselves.
            trans_.write(dat, 0, dat.length);
        } catch (UnsupportedEncodingException uex) {
            throw new TException("JVM does not support UTF-8");
        }
    }

    public void writeBinary(java.nio.ByteBuffer bin) throws TException {
        throw new org.apache.thrift.protocol.TProtocolException(5,
                        "Cannot write binary data to headers");
    }

    /** READ **/

    public org.apache.thrift.protocol.TMessage readMessageBegin() throws TException {
        return null;
    }

    public void readMessageEnd() {
    }

    public TStruct readStructBegin() {
        // Returns an empty struct, whereas the other begin reads return null.
        return new TStruct();
    }

    public void readStructEnd() {
    }

    public TField readFieldBegin() throws TException {
        return null;
    }

    public void readFieldEnd() {
    }

    public org.apache.thrift.protocol.TMap readMapBegin() throws TException {
        return null;
    }

    public void readMapEnd() {
    }

    public TList readListBegin() throws TException {
        return null;
    }

    public void readListEnd() {
    }

    public TSet readSetBegin() throws TException {
        return null;
    }

    public void readSetEnd() {
    }

    public boolean readBool() throws TException {
        throw new org.apache.thrift.protocol.TProtocolException(5,
                        "Cannot read boolean from headers");
    }

    public byte readByte() throws TException {
        throw new org.apache.thrift.protocol.TProtocolException(5,
                        "Cannot read byte from headers");
    }

    public short readI16() throws TException {
        throw new org.apache.thrift.protocol.TProtocolException(5,
                        "Cannot read i16 from headers");
    }

    public int readI32() throws TException {
        throw new org.apache.thrift.protocol.TProtocolException(5,
                        "Cannot read i32 from headers");
    }

    public long readI64() throws TException {
        throw new org.apache.thrift.protocol.TProtocolException(5,
                        "Cannot read i64 from headers");
    }

    public double readDouble() throws TException {
        // Throws through readI64, so doubles cannot be read either.
        return Double.longBitsToDouble(readI64());
    }

    public String readString() throws TException {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream(
                    NORMAL_HEADER_SIZE);
            // The subclass consumes and checks the start of the header, appends it to baos, and
            // returns the search state to resume from.
            int curState = readHeaderStart(baos);
            readStringBody(baos, curState);

            // The result holds every byte read, including the start line and the final CR LF CR
            // LF.
            return baos.toString("UTF-8");
        } catch (UnsupportedEncodingException uex) {
            throw new TException("JVM does not support UTF-8");
        }
    }

    /**
     * Must read from trans_, append each byte to baos, and return one of the four state constants;
     * any other value makes readStringBody throw.
     */
    protected abstract int readHeaderStart(ByteArrayOutputStream baos)
            throws TException;

    /**
     * Reads and appends one byte at a time and returns right after the LF that completes CR LF CR
     * LF. Example from NORMAL_STATE with input a, CR, LF, CR, LF: a stays NORMAL, CR moves to
     * FIRST_R, LF to FIRST_N, CR to SECOND_R, and the last LF returns. A byte that breaks the
     * sequence drops back to NORMAL_STATE.
     */
    private void readStringBody(ByteArrayOutputStream baos, int curState)
            throws TException {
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
                        return;
                    }
                    else {
                        curState = NORMAL_STATE;
                    }
                    break;
                default:
                    throw new TException("Unknown state reading header");
            }
        }

        // Reached after MAX_STRING_LENGTH bytes with no terminator; type 1 is INVALID_DATA. Bytes
        // read by readHeaderStart do not count toward this limit.
        throw new org.apache.thrift.protocol.TProtocolException(1, "Header data too long.");
    }

    public java.nio.ByteBuffer readBinary() throws TException {
        throw new org.apache.thrift.protocol.TProtocolException(5,
                        "Cannot read binary data from headers");
    }
}
