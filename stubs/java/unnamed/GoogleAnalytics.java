// Stands in for the analytics library's GoogleAnalytics, which builds trackers from an xml
// configuration; the stand-in's trackers only log.
package unnamed;

import android.content.Context;

public class GoogleAnalytics {

    private static final GoogleAnalytics instance = new GoogleAnalytics();

    public static GoogleAnalytics getInstance(Context context) {
        return instance;
    }

    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
