package unnamed;

/**
 * One LRV status row: the customer number in name, the status in address, the date and time in
 * city.
 */
public class ContactInfo {
    private String name;
    private String address;
    private String city;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
