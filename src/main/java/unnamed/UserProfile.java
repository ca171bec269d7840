package unnamed;

/**
 * One row of the scheme and benefit lists, read by PurchaseHistoryAdapter. The benefits list
 * fills it with the contact-style setters; the scheme list's setters store the same values in
 * the same fields (id in firstName, title in phone, circle in address, title image in city, start
 * date in country, end date in email), so both lists are read alike.
 */
public class UserProfile {
    private String firstName, lastName, phone, address, city, state, zipCode, country, email, website, notes;

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setId(String id) {
        setFirstName(id);
    }

    public void setTitle(String title) {
        setPhone(title);
    }

    public void setCircle(String circle) {
        setAddress(circle);
    }

    public void setTitleImage(String titleImage) {
        setCity(titleImage);
    }

    public void setStartDate(String startDate) {
        setCountry(startDate);
    }

    public void setEndDate(String endDate) {
        setEmail(endDate);
    }

    public String getFirstName() {
        return firstName;
    }

    public String getPhone() {
        return phone;
    }

    public String getCountry() {
        return country;
    }
}
