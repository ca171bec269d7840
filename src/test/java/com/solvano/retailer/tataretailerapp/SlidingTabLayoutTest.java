/*
 * Builds a SlidingTabLayout above a ViewPager inside a bare AppCompatActivity. It checks that the
 * layout makes one tab per page title and that tapping a tab moves the pager to that page.
 */
package com.solvano.retailer.tataretailerapp;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SlidingTabLayoutTest {

    @Test
    public void showsTitlesAsTabsAndTabTapMovesPager() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // Built in code with no attributes, so it takes the layout's default styling.
        SlidingTabLayout tabs = new SlidingTabLayout(activity, null);
        ViewPager pager = new ViewPager(activity);
        // A FragmentStatePagerAdapter adds its fragments to the container with the pager's id, so
        // the pager needs a real id.
        pager.setId(View.generateViewId());
        root.addView(tabs);
        root.addView(pager);
        activity.setContentView(root);
        final String[] titles = {"Normal", "MNP", "DATA"};
        // Three plain fragments with fixed titles; only the titles and the page count matter to
        // the tabs.
        pager.setAdapter(new FragmentStatePagerAdapter(activity.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return new Fragment();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }

            @Override
            public int getCount() {
                return titles.length;
            }
        });
        // Tabs are built from the adapter's titles, so the adapter is set before this call.
        tabs.setViewPager(pager);

        // The layout's first child is the strip that holds one TextView tab per title, in page
        // order.
        LinearLayout strip = (LinearLayout) tabs.getChildAt(0);
        assertEquals(3, strip.getChildCount());
        assertEquals("MNP", ((TextView) strip.getChildAt(1)).getText().toString());
        // Tapping the third tab, index 2, makes page 2 current.
        strip.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
    }
}
