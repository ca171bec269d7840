/*
 * Holds one recharge transaction as six strings filled through setters: amount, commission,
 * customer number, status, date-time and transaction id. Any field not set reads back as null.
 */
package unnamed;

/**
 * One recharge transaction row.
 */
public class ProductDetails {
    private String amount;
    /**
     * Stored beside the amount as separate text, with no calculation linking the two.
     */
    private String commission;
    private String customerNumber;
    private String status;
    /**
     * Text as supplied, never parsed, so ordering by this field is string ordering.
     */
    private String dateTime;
    private String transactionId;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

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

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}
