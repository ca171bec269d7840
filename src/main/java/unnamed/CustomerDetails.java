package unnamed;

/**
 * One SmsTnx row as SmsTransactionAdapter shows it: name = message, mobile = status, email = sent
 * date, address = updated date.
 */
public class CustomerDetails {
    private final String customerName;
    private final String customerMobile;
    private final String customerEmail;
    private final String customerAddress;

    public CustomerDetails(String customerName, String customerMobile, String customerEmail, String customerAddress) {
        this.customerName = customerName;
        this.customerMobile = customerMobile;
        this.customerEmail = customerEmail;
        this.customerAddress = customerAddress;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerMobile() {
        return customerMobile;
    }

    public String getCustomerEmail() {
        return customerEmail;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }
}
