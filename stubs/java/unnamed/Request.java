// Stands in for the HTTP library's Request: one call to the server, with its listeners, its
// retry policy and its place in the RequestQueue.
package unnamed;

import java.util.Collections;
import java.util.Map;

public abstract class Request<T> implements Comparable<Request<T>> {
    private final int method;
    private final String url;
    private final Response.Listener<T> listener;
    private final Response.ErrorListener errorListener;
    /**
     * Volley's default also allows one retry.
     */
    private RetryPolicy retryPolicy = new DefaultRetryPolicy(2500, 0, 1f);
    private RequestQueue requestQueue;
    private int sequence;

    /** method: 1 = POST, 0 = GET. */
    public Request(int method, String url, Response.Listener<T> listener,
                   Response.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }

    public byte[] getBody() {
        return null;
    }

    /** Turns the text the server answered into the result. */
    protected abstract T parseResponse(String text) throws Exception;

    public void setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    public void setRequestQueue(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void addMarker(String tag) {
    }

    /** Nothing is cached: every request goes to the network. */
    public boolean shouldCache() {
        return false;
    }

    void deliverResponse(T response) {
        listener.onResponse(response);
    }

    void deliverError(VolleyError error) {
        errorListener.onErrorResponse(error);
    }

    void finish() {
        // Throws with no queue set; Volley then skips it.
        requestQueue.finish(this);
    }

    @Override
    public int compareTo(Request<T> other) {
        // Sequence only; Volley orders by priority first, then sequence.
        return Integer.compare(sequence, other.sequence);
    }
}
