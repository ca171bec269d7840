/*
 * Holds one reversal record's amount, status, transaction id, customer and retailer numbers,
 * push-notification value and reversal id as strings, filled one setter at a time. Each field
 * stays null until set.
 */
package unnamed;

/**
 * One recharge reversal record of the reversal list.
 */
public class PaymentReport {
    /**
     * Kept as received text and never parsed to a number here.
     */
    private String amount;
    private String status;
    private String transactionId;
    private String customerNumber;
    private String retailerNumber;
    private String pushNotification;
    /**
     * Stored as text with no format check, so whatever value the setter receives is kept
     * unchanged.
     */
    private String reversalId;

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public void setRetailerNumber(String retailerNumber) {
        this.retailerNumber = retailerNumber;
    }

    public void setPushNotification(String pushNotification) {
        this.pushNotification = pushNotification;
    }

    public String getReversalId() {
        return reversalId;
    }

    public void setReversalId(String reversalId) {
        this.reversalId = reversalId;
    }
}
