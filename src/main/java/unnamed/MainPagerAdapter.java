/*
 * Supplies the dashboard's swipeable pages: getItem builds a new fragment for a position, and the
 * state-saving base class calls instantiateItem and destroyItem as pages come and go. Those two
 * overrides keep a position-to-fragment map, so getFragment can reach the fragment that is
 * currently live at a position. The caller sets the page count and the titles.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.solvano.retailer.tataretailerapp.MainDashboard;

public class MainPagerAdapter extends FragmentStatePagerAdapter {

    CharSequence[] titles;
    int count;
    MainDashboard mainDashboard;
    SparseArray<Fragment> fragments = new SparseArray<Fragment>();

    /**
     * mTitles must hold at least mCount entries, because getPageTitle indexes it by position.
     */
    public MainPagerAdapter(FragmentManager fm, CharSequence[] mTitles, int mCount) {
        super(fm);
        this.titles = mTitles;
        this.count = mCount;
    }

    public MainPagerAdapter(FragmentManager fm, CharSequence[] mTitles, int mCount, MainDashboard dash) {
        super(fm);
        this.titles = mTitles;
        this.count = mCount;
        mainDashboard=dash;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Positions 0 to 3 each map to their own fragment; every other position, 4 included, gets
        // a MoprrFragment.
        switch (position) {
            case 0:
                fragment = new LowerPerformanceFragment();
                break;
            case 1:
                fragment = new MnpFragment();
                break;
            case 2:
                fragment = new ActualGrossFragment();
                break;
            case 3:
                fragment = new M2recFragment();
                break;
            default:
                fragment = new MoprrFragment();
                break;
        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        return count;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class may return a fragment it restored rather than one from getItem, so the
        // reference is taken from its result.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // save the appropriate reference depending on position
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // drop the reference kept for this position
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Returns null for a position whose page is not currently instantiated.
     */
    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

}
