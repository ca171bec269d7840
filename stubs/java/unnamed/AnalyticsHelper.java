// Stands in for the analytics library's event entry point (AnalyticsHelper and its event logger):
// every event is written to the log (tag "AnalyticsHelper") instead of being sent anywhere.
package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AnalyticsHelper {

    private static final AnalyticsHelper instance = new AnalyticsHelper();

    private final EventLogger eventLogger = new EventLogger();

    public static AnalyticsHelper getInstance(Context context) {
        return instance;
    }

    public EventLogger getEventLogger() {
        return eventLogger;
    }

    public static class EventLogger {
        public void logEvent(String eventName, Map<String, String> parameters) {
            Log.i("AnalyticsHelper", eventName + " " + parameters);
        }
    }
}
