package tv.belsario.utils.Async;

/**
 * Receives the outcome of an AsyncHttp request: onSuccess for a status below 300, onFailure for
 * any other status (with the error body) or for a request that got no answer (status 0).
 */
public abstract class AsyncHttpResponseHandler {

    public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

    /**
     * When no response was received, status is 0 and headers and body are null.
     */
    public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);
}
