/*
 * Holds one SmsTnx row's message, status, sent date and updated date, fixed by the constructor.
 * SmsTransactionActivity builds it in that order from its query columns.
 */
package unnamed;

/**
 * One SmsTnx row as SmsTransactionAdapter shows it.
 */
public class CustomerDetails {
    /**
     * The message as the log stores it, so a logged mPIN appears as "****" when hidePin was
     * applied before saving.
     */
    private final String message;
    private final String status;
    private final String sentDate;
    private final String updatedDate;

    public CustomerDetails(String message, String status, String sentDate, String updatedDate) {
        this.message = message;
        this.status = status;
        this.sentDate = sentDate;
        this.updatedDate = updatedDate;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public String getSentDate() {
        return sentDate;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }
}
