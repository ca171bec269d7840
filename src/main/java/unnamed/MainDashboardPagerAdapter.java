/*
 * Supplies the dashboard's tabbed fragments and keeps a map of the ones that are live so the
 * dashboard can reach them by position. getItem builds a fresh fragment for a page,
 * instantiateItem records whichever fragment the base class returns, and destroyItem drops it.
 * Building page 0 or 1 also asks MainDashboard to refresh its tertiary fragment.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.solvano.retailer.tataretailerapp.MainDashboard;

public class MainDashboardPagerAdapter extends FragmentStatePagerAdapter {
    CharSequence[] pageTitles;
    int pageCount;
    MainDashboard mainDashboard;
    /**
     * Holds only the fragments currently attached, keyed by page position.
     */
    SparseArray<Fragment> fragmentMap = new SparseArray<>();

    public MainDashboardPagerAdapter(FragmentManager fm, CharSequence[] pageTitles, int pageCount, MainDashboard mainDashboard) {
        super(fm);
        this.pageTitles = pageTitles;
        this.pageCount = pageCount;
        this.mainDashboard = mainDashboard;
    }

    /**
     * Positions 0 and 1 give the two EVD fragments; every other position gives
     * MboPerformanceFragment.
     */
    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
             EvdSaleFragment evdSaleFragment = new EvdSaleFragment();
             mainDashboard.refreshTertiaryFragment();
            return evdSaleFragment;
        } else if (position == 1) {
            EvdPurchaseFragment evdPurchaseFragment = new EvdPurchaseFragment();
              mainDashboard.refreshTertiaryFragment();
            return evdPurchaseFragment;
        } else {
            return new MboPerformanceFragment();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pageTitles[position];
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class may return a restored fragment instead of calling getItem, so the map is
        // filled here to cover both cases.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragmentMap.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragmentMap.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Returns null for a page that is not currently instantiated.
     */
    public Fragment getFragment(int position) {
        return fragmentMap.get(position);
    }
}
