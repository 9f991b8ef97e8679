/*
 * Reads the request line of an HTTP header for the base protocol's readString. It accepts a first
 * byte of P or G, copies bytes through the second space, then copies the 8-byte version and leaves
 * the rest of the header to the base class.
 */
package com.amazon.whisperlink.transport;

import com.amazon.whisperlink.exception.WPTException;

import java.io.ByteArrayOutputStream;

import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolFactory;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.TException;

public class TWhisperLinkHTTPRequestHeaderProtocol extends
        TWhisperLinkHTTPHeaderBaseProtocol {

    protected static final int UPPER_P_UTF8 = 0x50;
    protected static final int UPPER_G_UTF8 = 0x47;

    public TWhisperLinkHTTPRequestHeaderProtocol(TTransport trans) {
        super(trans);
    }

    @Override
    protected int readHeaderStart(ByteArrayOutputStream baos) throws TException {
        int spaceCount = 0;
        int charCount = 0;

        trans_.readAll(internalBuffer, 0, 1);
        // Only the first letter is checked, so any method starting with P or G passes.
        if (internalBuffer[0] != UPPER_P_UTF8
                && internalBuffer[0] != UPPER_G_UTF8) {
            throw new TWPProtocolException(internalBuffer[0], 1,
                            "HTTP request must start with POST or GET");
        }
        baos.write(internalBuffer, 0, 1);

        // The two spaces end the method and the URI; for GET /a HTTP/1.1 the loop copies 'ET /a ',
        // six bytes, so charCount ends at 6.
        while (spaceCount != 2) {
            trans_.readAll(internalBuffer, 0, 1);
            if (internalBuffer[0] == SPACE_UTF8) {
                spaceCount++;
            }
            baos.write(internalBuffer, 0, 1);
            charCount++;
            if (charCount > MAX_URI_SIZE) {
                throw new WPTException(414,
                                "URI too long when reading HTTP header");
            }
        }

        // Copies the version token without checking its content.
        trans_.readAll(internalBuffer, 0, httpcmdSize);
        baos.write(internalBuffer, 0, httpcmdSize);

        // The CR LF after the version is still unread, so the body search starts from nothing
        // matched.
        return NORMAL_STATE;
    }

    public static class Factory implements TProtocolFactory {
        @Override
        public TProtocol getProtocol(TTransport trans) {
            return new TWhisperLinkHTTPRequestHeaderProtocol(trans);
        }
    }
}
