package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Two-tab adapter for the number-blocking screens; pages are rebuilt by getItem when the state
 * adapter needs them.
 */
public class SecondaryTabPagerAdapter extends FragmentStatePagerAdapter {
    CharSequence Titles[]; // This will Store the Titles of the Tabs which are Going to be passed when ViewPagerAdapter is created
    int NumbOfTabs; // Stores number of tabs

    /**
     * Constructor
     */

    // Build a Constructor and assign the passed Values to appropriate values in the class

    public SecondaryTabPagerAdapter(FragmentManager fm, CharSequence[] titles, int numOfTabs) {
        super(fm);
        this.Titles = titles;
        // numOfTabs should be at most Titles.length, or getPageTitle will throw for the extra
        // positions.
        this.NumbOfTabs = numOfTabs;
    }

    /**
     * This method return the fragment for the every position in the View Pager
     * 0 => BlockNewNumberFragment
     * otherwise => BlockedNumbersFragment
     */
    @Override
    public Fragment getItem(int position) {

        if(position == 0) // if the position is 0 we are returning the First tab
        {
            return new BlockNewNumberFragment();
        } else {
            return new BlockedNumbersFragment();
        }

    }

    // This method return the titles for the Tabs in the Tab Strip
    @Override
    public CharSequence getPageTitle(int position) {
        return Titles[position];
    }

    // This method return the Number of tabs for the tabs Strip
    @Override
    public int getCount() {
        return NumbOfTabs;
    }
}
