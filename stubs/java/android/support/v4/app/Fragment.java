// Stand-in for android.support.v4.app.Fragment (support-v4 19.1.0 lacks getContext() and
// onAttach(Context)): the framework fragment, which has everything the app calls.
package android.support.v4.app;

/**
 * Unlike support-v4, this is the framework Fragment.
 */
public class Fragment extends android.app.Fragment {
}
