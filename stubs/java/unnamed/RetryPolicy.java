// Stands in for the HTTP library's RetryPolicy: the timeout a request is sent with.
package unnamed;

public interface RetryPolicy {
    int getCurrentTimeout();
}
