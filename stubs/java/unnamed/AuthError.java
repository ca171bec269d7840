// Stands in for the HTTP library's AuthError: the server answered 401 or 403.
package unnamed;

public class AuthError extends VolleyError {
    public AuthError(String message) {
        super(message);
    }
}
