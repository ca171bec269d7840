/*
 * Provides a two-tab pager in which position 0 shows IncomeCommissionFragment and any other
 * position shows IncomeBenefitsFragment. The tab count and titles come from the constructor, so
 * pageTitles must have at least pageCount entries.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Pagerfragment to show income commission and benifits
 */

public class TwoTabPagerAdapter extends FragmentStatePagerAdapter {
    CharSequence[] pageTitles;
    int pageCount;

    public TwoTabPagerAdapter( FragmentManager fm,CharSequence[] pageTitles, int pageCount) {
        super(fm);
        this.pageTitles = pageTitles;
        this.pageCount = pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0, including one past the second tab, gives the benefits
        // fragment.
        if (position == 0) {
            return new IncomeCommissionFragment();
        } else {
            return new IncomeBenefitsFragment();
        }

    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Indexes the array directly, so a position outside pageTitles throws
        // ArrayIndexOutOfBoundsException.
        return pageTitles[position];
    }

    @Override
    public int getCount() {
        return pageCount;
    }

}
