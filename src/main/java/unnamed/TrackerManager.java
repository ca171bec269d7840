/*
 * Process-wide holder that lazily builds one Google Analytics tracker per target from the
 * R.xml.app_tracker configuration and caches it. initialize must be called exactly once before
 * getInstance; a second call, or getInstance before it, throws IllegalStateException.
 */
package unnamed;

import android.content.Context;

import com.solvano.retailer.R;

import java.util.HashMap;
import java.util.Map;

public final class TrackerManager {

    public enum TrackerTarget {
        APP,
    }

    private static TrackerManager instance;

    private final Context appContext;

    private final Map<TrackerTarget, Tracker> trackers = new HashMap<>();

    private TrackerManager(final Context appContext) {
        // Keeping only the application context means the holder never pins the Activity or Service
        // passed in.
        this.appContext = appContext.getApplicationContext();
    }

    public static synchronized void initialize(final Context context) {
        if (instance != null) {
            throw new IllegalStateException("Extra call to initialize analytics trackers");
        }

        instance = new TrackerManager(context);
    }

    public static synchronized TrackerManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }

        return instance;
    }

    /**
     * Synchronized so two callers cannot both miss the cache and create separate trackers for one
     * target.
     */
    public synchronized Tracker getTracker(final TrackerTarget target) {
        if (!trackers.containsKey(target)) {
            Tracker tracker;
            switch (target) {
                case APP:
                    tracker = GoogleAnalytics.getInstance(appContext).newTracker(R.xml.app_tracker);
                    trackers.put(target, tracker);
                    break;
                default:
                    throw new IllegalArgumentException("Unhandled analytics target " + target);
            }
        }
        return trackers.get(target);
    }
}
