/*
 * Supplies a tab pager with three kinds of fragment, chosen by position, together with tab titles
 * and a page count given by the caller.
 */
package unnamed;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class TabPagerAdapter2 extends FragmentStatePagerAdapter {

    Context context;
    CharSequence titles[];
    int count;

    public TabPagerAdapter2(Context context, FragmentManager fm, CharSequence[] titles, int count) {

        super(fm);
        this.context = context;
        this.titles = titles;
        this.count = count;
    }

    @Override
    public Fragment getItem(int position) {

        // Positions 0 and 1 each get their own fragment, and every other position gets
        // RechargeReversalFragment. Each call builds a new instance.
        if (position == 0) {
            return new RechargeHistoryFragment();
        } else if (position == 1) {
            return new PurchaseHistoryFragment();
        } else {
            return new RechargeReversalFragment();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must have at least count entries, or this index throws for the later tabs.
        return titles[position];
    }

    @Override
    public int getCount() {
        // The caller's count alone sets the number of pages.
        return count;
    }
}
