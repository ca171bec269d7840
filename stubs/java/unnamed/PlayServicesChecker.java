// Stands in for Play services' GoogleApiAvailability: the services always count as available (0).
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class PlayServicesChecker {
    private static final PlayServicesChecker instance = new PlayServicesChecker();

    public static PlayServicesChecker getInstance() {
        return instance;
    }

    public int checkAvailability(Context context) {
        return 0;
    }

    public boolean isResolvable(int resultCode) {
        return false;
    }

    public Dialog getErrorDialog(Activity activity, int resultCode, int requestCode) {
        return new Dialog(activity);
    }
}
