// Stands in for the HTTP library's VolleyError: a failed request.
package unnamed;

public class VolleyError extends Exception {
    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }
}
