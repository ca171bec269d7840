// Stands in for the HTTP library's RetryPolicy. Its timeout is the connect and read timeout; no
// retry is made (every caller asks for none).
package unnamed;

public class RetryPolicy {
    private final int timeoutMs;

    public RetryPolicy(int timeoutMs, int maxRetries, float backoffMultiplier) {
        this.timeoutMs = timeoutMs;
    }

    public int getCurrentTimeout() {
        return timeoutMs;
    }
}
