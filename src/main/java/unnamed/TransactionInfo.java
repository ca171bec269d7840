/*
 * Carries one purchase history row as three strings, set and read through plain accessors with no
 * parsing or checks, so any value left unset reads back as null.
 */
package unnamed;

/**
 * One purchase history row: amount, date and status.
 */
public class TransactionInfo {
    private String amount;
    private String date;
    private String status;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
