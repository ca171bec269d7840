// Stand-in for android.support.v4.app.FragmentManager: wraps the activity's framework
// FragmentManager.
package android.support.v4.app;

import android.app.FragmentTransaction;

public class FragmentManager {

    private final android.app.FragmentManager fragmentManager;

    public FragmentManager(android.app.FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Returns the framework transaction, not support-v4's own FragmentTransaction.
     */
    public FragmentTransaction beginTransaction() {
        return fragmentManager.beginTransaction();
    }
}
