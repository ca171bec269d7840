package unnamed;

/**
 * Told by the SMS receiver what the SMS retriever delivered: the message, or a time-out.
 */
public interface ResultCallback {
    void onResult(String message);

    /**
     * Called on a time-out, in place of onResult, with no message.
     */
    void onError();
}
