// Stands in for the analytics library's dispatcher, which builds trackers from an xml
// configuration; the stand-in's trackers only log.
package unnamed;

import android.content.Context;

public class AnalyticsDispatcher {

    private static final AnalyticsDispatcher instance = new AnalyticsDispatcher();

    public static AnalyticsDispatcher getInstance(Context context) {
        return instance;
    }

    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
