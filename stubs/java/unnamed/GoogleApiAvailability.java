// Stands in for Play services' GoogleApiAvailability: the services always count as available (0).
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        // Always 0 (SUCCESS); the library reports the device's real status.
        return 0;
    }

    public boolean isUserResolvableError(int resultCode) {
        return false;
    }

    public Dialog getErrorDialog(Activity activity, int resultCode, int requestCode) {
        return new Dialog(activity);
    }
}
