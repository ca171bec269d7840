/*
 * Holds one blocked-number row as five strings set through setters: the number, its blocked-till
 * text, number type, amount and number category. Each field stays null until set.
 */
package unnamed;

/** A blocked-number row: the number, its blocked-till text, number type, amount and number category. */
public class PlanInfo {
    private String number;
    /**
     * Free text as received and never parsed to a date, so any format passes through unchanged.
     */
    private String blockedTill;
    private String numberType;
    /**
     * Kept as a string, so any arithmetic or formatting is up to the caller.
     */
    private String amount;
    private String numberCategory;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getBlockedTill() {
        return blockedTill;
    }

    public void setBlockedTill(String blockedTill) {
        this.blockedTill = blockedTill;
    }

    public String getNumberType() {
        return numberType;
    }

    public void setNumberType(String numberType) {
        this.numberType = numberType;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getNumberCategory() {
        return numberCategory;
    }

    public void setNumberCategory(String numberCategory) {
        this.numberCategory = numberCategory;
    }
}
