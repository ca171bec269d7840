package com.solvano.retailer.tataretailerapp;

import android.app.Application;

import unnamed.Cache;
import unnamed.MapBuilder;
import unnamed.Network;
import unnamed.Request;
import unnamed.RequestQueue;
import unnamed.TrackerManager;

/**
 * The application: holds the one request queue that every screen sends through, and logs screen
 * views and events through the app tracker.
 */
public class MyApplication extends Application {

    /**
     * Set in onCreate, which the platform runs before any activity, so screens can call
     * getInstance. It returns null before that.
     */
    private static MyApplication instance;

    // TrackerManager refuses a second initialize(); a test run creates one application per test.
    private static boolean trackersInitialized;

    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The flag is static, so it outlives one application object in the same process. The
        // second onCreate then skips initialize.
        if (!trackersInitialized) {
            TrackerManager.initialize(this);
            trackersInitialized = true;
        }
        // One queue per application, started at once. Every request added through
        // addToRequestQueue goes onto it.
        requestQueue = new RequestQueue(new Cache(), new Network());
        requestQueue.start();
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * The tag names the caller's purpose only; nothing cancels requests by tag.
     */
    public <T> void addToRequestQueue(Request<T> request, String tag) {
        requestQueue.add(request);
    }

    public void sendScreenView(String screenName) {
        // Each call looks the APP tracker up again. It relies on initialize having run, which
        // onCreate does before anything else.
        TrackerManager.getInstance().getTracker(TrackerManager.TrackerTarget.APP)
                .send(MapBuilder.of("screenname", screenName));
    }

    public void sendEvent(String category, String action, String label) {
        TrackerManager.getInstance().getTracker(TrackerManager.TrackerTarget.APP)
                .send(MapBuilder.of("category", category, "action", action, "label", label));
    }
}
