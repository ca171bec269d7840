// Stands in for the push service's InstanceIDListenerService: the base of the app's service that
// is told when its registration token changes (a call of onTokenRefresh).
package unnamed;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
