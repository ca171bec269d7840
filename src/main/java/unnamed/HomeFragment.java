package unnamed;

import android.support.v4.app.Fragment;

/**
 * The first page of the drawer screen (MyDashBoard), put into its frame_container.
 */
public class HomeFragment extends Fragment {
}
