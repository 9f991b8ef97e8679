/*
 * Wraps a server transport so that each accepted connection becomes a TWhisperLinkTransport
 * carrying this instance's handler, channel and canChangeConnectionValues setting. The connection
 * is opened before it is returned. A failed open closes that connection and rethrows the error,
 * while other failures during accept close the underlying server transport.
 */
package com.amazon.whisperlink.transport;

import com.amazon.whisperlink.exception.WPTException;
import com.amazon.whisperlink.util.Log;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public class TWhisperLinkServerTransport extends TLayeredServerTransport {

    private static final String TAG = "TWhisperLinkServerTransport";
    protected boolean canChangeConnectionValues;
    protected boolean alreadyOpen;
    protected WhisperLinkConnHandler handler;
    protected String channel;

    /**
     * Uses no handler and leaves alreadyOpen and canChangeConnectionValues false.
     */
    public TWhisperLinkServerTransport(TServerTransport underlying, String channel) {
        this(underlying, null, channel, false);
    }

    public TWhisperLinkServerTransport(TServerTransport underlying,
            String channel, boolean alreadyOpen,
            boolean canChangeConnectionValues) {
        // alreadyOpen is set after delegating because the four-argument constructor leaves it
        // false.
        this(underlying, null, channel, canChangeConnectionValues);
        this.alreadyOpen = alreadyOpen;
    }

    public TWhisperLinkServerTransport(TServerTransport underlying,
            WhisperLinkConnHandler handler, String channel,
            boolean canChangeConnectionValues) {
        super(underlying);
        this.handler = handler;
        this.channel = channel;
        this.canChangeConnectionValues = canChangeConnectionValues;
    }

    @Override
    protected TTransport acceptImpl() throws TTransportException {
        Log.debug(TAG, "WL Transport AcceptImpl chan=" + this.channel);
        try {
            TWhisperLinkTransport peerTrans = new TWhisperLinkTransport(
                            underlying.accept(), handler, channel,
                            canChangeConnectionValues);
            try {
                // alreadyOpen is passed to the peer's open, and TWhisperLinkTransport decides what
                // it changes.
                peerTrans.open(alreadyOpen);
                return peerTrans;
            } catch (WPTException te) {
                Log.error(TAG,
                                "Fail to open TWhisperLinkTransport during TWhisperLinkServerTransport accept",
                                te);
                peerTrans.close();
                // Wrapping keeps the original error type, so callers still see the same code.
                throw new WPTException(te.getType(), te);
            } catch (TTransportException te) {
                Log.error(TAG,
                                "Fail to open TWhisperLinkTransport during TWhisperLinkServerTransport accept",
                                te);
                peerTrans.close();
                throw new TTransportException(te);
            }
        } catch (WPTException te) {
            // Errors from accept or open are rethrown unchanged here so the generic handler below
            // does not close the server transport for them.
            throw te;
        } catch (TTransportException te) {
            throw te;
        } catch (Exception e) {
            // Any other exception, such as a runtime error from accept, closes the underlying
            // server transport. Errors from that close are ignored so that the original exception
            // is the one thrown.
            Log.debug(TAG, "Problem accepting connection", e);
            try {
                underlying.close();
            } catch (Exception e2) {
            }
            throw new TTransportException(e);
        }
    }

    public String getChannel() {
        return this.channel;
    }

}
