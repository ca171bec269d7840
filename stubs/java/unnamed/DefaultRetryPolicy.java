// Stands in for the HTTP library's DefaultRetryPolicy. Its timeout is the connect and read
// timeout; no retry is made (every caller asks for none).
package unnamed;

public class DefaultRetryPolicy implements RetryPolicy {
    private final int timeoutMs;

    public DefaultRetryPolicy(int timeoutMs, int maxRetries, float backoffMultiplier) {
        this.timeoutMs = timeoutMs;
    }

    @Override
    public int getCurrentTimeout() {
        return timeoutMs;
    }
}
