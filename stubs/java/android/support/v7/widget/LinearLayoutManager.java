// Stand-in for android.support.v7.widget.LinearLayoutManager (v7 is not served): the stand-in
// RecyclerView always lays its items out as a vertical list.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }
}
