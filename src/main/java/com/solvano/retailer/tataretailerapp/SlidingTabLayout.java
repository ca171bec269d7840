package com.solvano.retailer.tataretailerapp;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvano.retailer.R;

import java.util.ArrayList;

import unnamed.TabStripView;

/**
 * To be used with ViewPager to provide a tab indicator component which give constant feedback as to
 * the user's scroll progress.
 * <p>
 * To use the component, simply add it to your view hierarchy. Then in your
 * {@link android.app.Activity} or {@link android.support.v4.app.Fragment} call
 * {@link #setViewPager(ViewPager)} providing it the ViewPager this layout is being used for.
 * <p>
 * The colors can be customized in two ways. The first and simplest is to provide an array of colors
 * via {@link #setSelectedIndicatorColors(int...)} and {@link #setDividerColors(int...)}. The
 * alternative is via the {@link TabColorizer} interface which provides you complete control over
 * which color is used for any individual position.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Allows complete control over the colors drawn in the tab layout. Set with
     * {@link #setCustomTabColorizer(TabColorizer)}.
     */
    public interface TabColorizer {

        /**
         * @return return the color of the indicator used when {@code position} is selected.
         */
        int getIndicatorColor(int position);

        /**
         * @return return the color of the divider drawn to the right of {@code position}.
         */
        int getDividerColor(int position);

    }

    private int titleOffset;

    private int tabLayoutResId;

    private int tabTextViewId;

    private boolean distributeEvenly;

    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * The tab strip is the only child of this scroll view and holds one view per page.
     */
    private final TabStripView tabStrip;

    private ViewPager viewPager;
    /**
     * The internal listener is always first. setViewPager fans every pager event out to this list.
     * The external listener is reached only through the internal one.
     */
    private ArrayList<ViewPager.OnPageChangeListener> pageListeners = new ArrayList<>();

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Disable the Scroll Bar
        setHorizontalScrollBarEnabled(false);

        // Make sure that the Tab Strips fills this View
        setFillViewport(true);

        // Converts 24dp to pixels; at density 2.0 this gives 48 px.
        titleOffset = (int) (24 * getResources().getDisplayMetrics().density);

        tabStrip = new TabStripView(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        pageListeners.add(new InternalPageChangeListener());
    }


    /**
     * Sets the {@link TabColorizer} that provides the indicator and divider colors for each position.
     */
    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.setCustomTabColorizer(tabColorizer);
    }

    /**
     * Set the colors to be used for the selected indicator of the selected tab.
     * These colors are treated as a circular array. Providing one color will
     * mean that all tabs are indicated with the same color.
     */
    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setSelectedIndicatorColors(colors);
    }

    public void setTabsBackgroundColor(int color) {
        tabStrip.setBackgroundColor(color);
    }

    /**
     * Sets the colors to be used for tab dividers. These colors are treated as a
     * circular array. Providing one color will mean that all tabs are indicated
     * with the same color.
     */
    public void setDividerColors(int... colors) {
        tabStrip.setDividerColors(colors);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * Set the {@link ViewPager.OnPageChangeListener}. When using {@link SlidingTabLayout} you are
     * required to set any {@link ViewPager.OnPageChangeListener} through this method. This is so
     * that the layout can update it's scroll position correctly.
     *
     * @see ViewPager#setOnPageChangeListener(ViewPager.OnPageChangeListener)
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * Sets the associated view pager. Note that the assumption here is that the pager content
     * (number of tabs and tab titles) does not change after this call has been made.
     */
    public void setViewPager(ViewPager viewPager) {
        // Old tabs are removed before new ones are built. Passing null leaves the strip empty.
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager != null) {
            // This replaces any listener set directly on the pager. Callers use
            // setOnPageChangeListener here instead.
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    for (ViewPager.OnPageChangeListener pageListener : pageListeners) {
                        pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    for (ViewPager.OnPageChangeListener pageListener : pageListeners) {
                        pageListener.onPageSelected(position);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    for (ViewPager.OnPageChangeListener pageListener : pageListeners) {
                        pageListener.onPageScrollStateChanged(state);
                    }
                }
            });
            populateTabs();
        }
    }

    protected TextView createTabView(Context context) {
        TextView textview = new TextView(context);
        textview.setGravity(Gravity.CENTER);
        textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textview.setTypeface(Typeface.DEFAULT_BOLD);
        textview.setTextAppearance(context, R.style.SlidingTextViewStyle);
        textview.setAllCaps(false);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            // If we're running on Honeycomb or newer, then we can use the Theme's
            // selectableItemBackground to ensure that the View has a pressed state
            TypedValue outValue = new TypedValue();
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            textview.setBackgroundResource(outValue.resourceId);
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // If we're running on ICS or newer, enable all-caps to match the Action Bar tab style
            textview.setAllCaps(true);
        }

        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        textview.setPadding(padding, padding, padding, padding);

        return textview;
    }

    /**
     * Requires the pager to already have an adapter. One tab is built per page, in page order.
     */
    private void populateTabs() {
        final PagerAdapter adapter = viewPager.getAdapter();
        final TabClickListener tabClickListener = new TabClickListener();

        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = null;
            TextView tabTitleView = null;

            // With a custom layout, tabTextViewId must name a TextView inside it, or the inflated
            // view must itself be a TextView. Otherwise tabTitleView stays null at setText.
            if (tabLayoutResId != 0) {
                // If there is a custom tab view layout id set, try and inflate it
                tabView = LayoutInflater.from(getContext()).inflate(tabLayoutResId, tabStrip,
                        false);
                tabTitleView = tabView.findViewById(tabTextViewId);
            }

            if (tabView == null) {
                tabView = createTabView(getContext());
            }

            if (tabTitleView == null && TextView.class.isInstance(tabView)) {
                tabTitleView = (TextView) tabView;
            }

            tabTitleView.setText(adapter.getPageTitle(i));
            // This runs after createTabView, so all caps ends up off whatever the API level.
            tabTitleView.setAllCaps(false);
            tabView.setOnClickListener(tabClickListener);
            if(i == viewPager.getCurrentItem()) {
                tabView.setSelected(true);
            }
            // A width of 0 with weight 1 splits the strip width equally among all tabs.
            tabView.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            // updateTabStyle sets 14sp, overriding the 12sp from createTabView.
            updateTabStyle(tabTitleView, i == viewPager.getCurrentItem());
            tabStrip.addView(tabView);
        }
    }

    private void updateTabStyle(TextView tabTitle, boolean selected) {
        if (selected) {
            tabTitle.setTextColor(getResources().getColor(android.R.color.white));
            tabTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tabTitle.setBackgroundResource(R.drawable.selectedtab);
        } else {
            tabTitle.setTextColor(getResources().getColor(android.R.color.black));
            tabTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tabTitle.setBackgroundResource(R.drawable.unselectedtab);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (viewPager != null) {
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    /**
     * Indexes outside the strip are ignored. For example, a tab at left 300 with offset 40 and
     * titleOffset 48 scrolls to 292.
     */
    private void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = tabStrip.getChildCount();
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }

        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;

            // The first tab at rest scrolls to 0 instead of a negative position.
            if (tabIndex > 0 || positionOffset > 0) {
                // If we're not at the first child and are mid-scroll, make sure we obey the offset
                targetScrollX -= titleOffset;
            }

            scrollTo(targetScrollX, 0);
        }
    }

    private class InternalPageChangeListener implements ViewPager.OnPageChangeListener {
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = tabStrip.getChildCount();
            if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
                return;
            }

            tabStrip.updateIndicator(position, positionOffset);

            View selectedTitle = tabStrip.getChildAt(position);
            // For example, halfway (0.5) across a 200 px tab adds 100 px.
            int extraOffset = (selectedTitle != null)
                    ? (int) (positionOffset * selectedTitle.getWidth())
                    : 0;
            scrollToTab(position, extraOffset);

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Only when idle. During a drag or settle, onPageScrolled already moves the indicator,
            // and repeating it here would make it jump.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.updateIndicator(position, 0);
                scrollToTab(position, 0);
            }

            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }

            // Every strip child is cast to TextView, so custom tab layouts must be TextViews at
            // the root.
            for (int childIndex = 0; childIndex < tabStrip.getChildCount(); childIndex++) {
                TextView tv =(TextView) tabStrip.getChildAt(childIndex);
                updateTabStyle(tv, position == childIndex);
            }
        }

    }

    /**
     * Finds the clicked tab by identity and selects the page at the same index.
     */
    class TabClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                if (v == tabStrip.getChildAt(i)) {
                    viewPager.setCurrentItem(i);
                    return;
                }
            }
        }
    }

}
