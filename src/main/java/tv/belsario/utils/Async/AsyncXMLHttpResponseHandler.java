/*
 * Adapts raw responses to SAX parsing: the caller supplies the DefaultHandler that collects the
 * data and reads it from there after the two-argument onSuccess. Both a failed request and a body
 * that does not parse reach the single three-argument onFailure.
 */
package tv.belsario.utils.Async;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses the response body with a namespace-aware SAX parser into the given handler, then calls
 * onSuccess; a body that does not parse is a failure.
 */
public abstract class AsyncXMLHttpResponseHandler<T extends DefaultHandler> extends AsyncHttpResponseHandler {

    private final T saxHandler;

    public AsyncXMLHttpResponseHandler(T saxHandler) {
        this.saxHandler = saxHandler;
    }

    public abstract void onSuccess(int statusCode, Header[] headers);

    public abstract void onFailure(int statusCode, Header[] headers, Throwable error);

    @Override
    public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
            // A new namespace-aware parser is made for each response. A null body becomes an empty
            // stream, which does not parse and is reported as a failure.
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.newSAXParser().parse(
                    new ByteArrayInputStream(null == responseBody ? new byte[0] : responseBody), saxHandler);
        } catch (Exception e) {
            onFailure(statusCode, headers, e);
            return;
        }
        onSuccess(statusCode, headers);
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // The error body is dropped; only the status, headers and cause are passed on.
        onFailure(statusCode, headers, error);
    }
}
