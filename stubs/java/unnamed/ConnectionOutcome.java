// Stands in for Play services' ConnectionResult, the parameter type of
// ApiClient.ConnectionFailedListener.onConnectionFailed.
package unnamed;

public class ConnectionOutcome {
}
