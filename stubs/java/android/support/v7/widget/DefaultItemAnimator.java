// Stand-in for android.support.v7.widget.DefaultItemAnimator (v7 is not served): the stand-in
// RecyclerView does not animate.
package android.support.v7.widget;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
