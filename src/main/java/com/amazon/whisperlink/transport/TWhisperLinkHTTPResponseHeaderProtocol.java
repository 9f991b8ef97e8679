/*
 * Reads the status line of an HTTP response for the base protocol's readString. It requires a
 * first byte of H, copies the next 8 bytes, then copies bytes through the first CR LF and leaves
 * the rest of the header to the base class.
 */
package com.amazon.whisperlink.transport;

import java.io.ByteArrayOutputStream;

import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolFactory;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.TException;

public class TWhisperLinkHTTPResponseHeaderProtocol extends
        TWhisperLinkHTTPHeaderBaseProtocol {
    protected static final int UPPER_H_UTF8 = 0x48;

    public TWhisperLinkHTTPResponseHeaderProtocol(TTransport trans) {
        super(trans);
    }

    @Override
    protected int readHeaderStart(ByteArrayOutputStream baos) throws TException {
        int state = NORMAL_STATE;
        int curCharCount = 0;

        trans_.readAll(internalBuffer, 0, 1);
        if (internalBuffer[0] != UPPER_H_UTF8) {
            throw new TWPProtocolException(internalBuffer[0], 1,
                            "Response header must start with HTTP");
        }
        baos.write(internalBuffer, 0, 1);

        // For HTTP/1.1 200 OK this copies 'TTP/1.1 ', so the scan below starts at the status code.
        trans_.readAll(internalBuffer, 0, httpcmdSize);
        baos.write(internalBuffer, 0, httpcmdSize);

        // Pre-increment allows at most 8191 bytes after the first nine before the method gives up.
        while (++curCharCount < MAX_STRING_LENGTH) {
            trans_.readAll(internalBuffer, 0, 1);
            baos.write(internalBuffer, 0, 1);

            switch (state) {
                case NORMAL_STATE:
                    if (internalBuffer[0] == SLASH_R_UTF8) {
                        state = FIRST_R_STATE;
                    }
                    break;
                case FIRST_R_STATE:
                    if (internalBuffer[0] == SLASH_N_UTF8) {
                        // Returning FIRST_N_STATE tells readStringBody that the status line's CR
                        // LF has been seen, so one more CR LF ends the header.
                        return FIRST_N_STATE;
                    }
                    else {
                        state = NORMAL_STATE;
                    }
                    break;
                default:
                    throw new org.apache.thrift.protocol.TProtocolException(1,
                                    "Unknown state reading header.");
            }
        }

        // Type 1 is INVALID_DATA, the same type readStringBody uses when the header is too long.
        throw new org.apache.thrift.protocol.TProtocolException(1, "Response header text too long");
    }

    public static class Factory implements TProtocolFactory {
        public TProtocol getProtocol(TTransport trans) {
            return new TWhisperLinkHTTPResponseHeaderProtocol(trans);
        }
    }
}
