package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Tab adapter for a pager whose pages are built fresh by getItem; the state adapter can drop
 * off-screen fragments and rebuild them later.
 */
public class TabPagerAdapter extends FragmentStatePagerAdapter {
    CharSequence Titles[]; // This will Store the Titles of the Tabs which are Going to be passed when ViewPagerAdapter is created
    int NumbOfTabs; // Stores number of tabs

    /**
     * Constructor
     */

    // Build a Constructor and assign the passed Values to appropriate values in the class

    public TabPagerAdapter(FragmentManager fm, CharSequence[] titles, int numOfTabs) {
        super(fm);
        this.Titles = titles;
        // The tab count is taken as given; Titles must have at least numOfTabs entries or
        // getPageTitle will throw.
        this.NumbOfTabs = numOfTabs;
    }

    /**
     * This method return the fragment for the every position in the View Pager
     * 0 => NewActivationNormalFragment
     * 1 => NewActivationMnpFragment
     * 2 => ActivationDataFragment
     * otherwise => ActivationReversalFragment
     */
    @Override
    public Fragment getItem(int position) {

        if(position == 0) // if the position is 0 we are returning the First tab
        {
            return new NewActivationNormalFragment();
        } else if(position == 1) {
            return new NewActivationMnpFragment();
        } else if(position == 2) {
            return new ActivationDataFragment();
        } else {
            // Every position from 3 up gets a new ActivationReversalFragment, so a count above 4 repeats
            // that tab.
            return new ActivationReversalFragment();
        }



    }

    // This method return the titles for the Tabs in the Tab Strip
    @Override
    public CharSequence getPageTitle(int position) {
        // No bounds check: a position outside Titles throws ArrayIndexOutOfBoundsException.
        return Titles[position];
    }

    // This method return the Number of tabs for the tabs Strip
    @Override
    public int getCount() {
        return NumbOfTabs;
    }
}
