// Stands in for Play services' ConnectionResult, the parameter type of
// GoogleApiClient.OnConnectionFailedListener.onConnectionFailed.
package unnamed;

public class ConnectionResult {
}
