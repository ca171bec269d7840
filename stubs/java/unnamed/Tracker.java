// Stands in for the analytics library's Tracker: each hit is written to the log (tag "Tracker")
// instead of being sent anywhere.
package unnamed;

import android.util.Log;

import java.util.Map;

public class Tracker {

    public void send(Map<String, String> hit) {
        Log.i("Tracker", String.valueOf(hit));
    }
}
