// Stands in for the HTTP library's DefaultRetryPolicy.
package unnamed;

public class DefaultRetryPolicy extends RetryPolicy {
    public DefaultRetryPolicy(int timeoutMs, int maxRetries, float backoffMultiplier) {
        super(timeoutMs, maxRetries, backoffMultiplier);
    }
}
