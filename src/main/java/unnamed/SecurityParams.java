package unnamed;

/**
 * One complaint row: key = complaint id, token = complaint text, salt = status, pin = created
 * date, otp = retailer number, secret = updated date.
 */
public class SecurityParams {
    private String key;
    private String token;
    private String salt;
    private String pin;
    private String otp;
    private String secret;

    public void setKey(String key) {
        this.key = key;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }
}
