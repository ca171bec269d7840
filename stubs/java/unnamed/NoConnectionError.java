// Stands in for the HTTP library's NoConnectionError: the connection was refused or the host is
// unknown.
package unnamed;

public class NoConnectionError extends VolleyError {
    public NoConnectionError(Throwable cause) {
        super(cause);
    }
}
