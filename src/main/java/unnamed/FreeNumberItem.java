package unnamed;

/** A free choice number row: the number and its vanity cost. */
public class FreeNumberItem {
    /**
     * The price stays as the text received; nothing here parses it.
     */
    private String phoneNumber;
    private String price;

    public FreeNumberItem(String phoneNumber, String price) {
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
