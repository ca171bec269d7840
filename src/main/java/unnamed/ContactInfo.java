package unnamed;

/**
 * One LRV status row: the customer number, the status, and the date and time.
 */
public class ContactInfo {
    /**
     * All three are kept as the text they were given. dateTime is not parsed, so its format is
     * whatever the source sent.
     */
    private String customerNumber;
    private String status;
    private String dateTime;

    public String getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
