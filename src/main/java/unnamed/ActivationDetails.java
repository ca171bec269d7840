package unnamed;

/**
 * One remote banner of the main menu: the address of its picture (userId) and its caption (token).
 */
public class ActivationDetails {
    private final String userId;
    private final String token;

    public ActivationDetails(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
