// Stands in for Play services' Task as SmsRetrieval.startRetriever() returns it: a task that has
// already succeeded, so a success listener is called at once and a failure listener never.
package unnamed;

public class PendingTask {

    public PendingTask addSuccessListener(SuccessListener<Void> listener) {
        listener.onSuccess(null);
        return this;
    }

    public PendingTask addFailureListener(FailureListener listener) {
        return this;
    }
}
