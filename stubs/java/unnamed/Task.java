// Stands in for Play services' Task as SmsRetriever.startSmsRetriever() returns it: a task that has
// already succeeded, so a success listener is called at once and a failure listener never.
package unnamed;

public class Task {

    public Task addOnSuccessListener(OnSuccessListener<Void> listener) {
        // Called synchronously; Play services posts to the main thread.
        listener.onSuccess(null);
        return this;
    }

    public Task addOnFailureListener(OnFailureListener listener) {
        return this;
    }
}
