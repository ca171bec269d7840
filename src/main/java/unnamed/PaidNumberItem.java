package unnamed;

/** A paid choice number row: the number and its vanity cost. */
public class PaidNumberItem {
    /**
     * The price stays as the text received; nothing here parses it.
     */
    private String phoneNumber;
    private String price;

    public PaidNumberItem(String phoneNumber, String price) {
        this.phoneNumber = phoneNumber;
        this.price = price;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPrice() {
        return price;
    }
}
