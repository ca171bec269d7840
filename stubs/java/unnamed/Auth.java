// Stands in for Play services' Auth, whose CREDENTIALS_API is handed to GoogleApiClient.Builder.addApi.
package unnamed;

public class Auth {
    public static final Auth CREDENTIALS_API = new Auth();
}
