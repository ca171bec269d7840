/*
 * Shows two swipeable tabs, Commission and My Benefits, over a ViewPager whose pages come from
 * TwoTabPagerAdapter. The toolbar image logs a tracking event, opens MainMenuActivity and finishes
 * this screen.
 */
package com.solvano.retailer.tataretailerapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvano.retailer.R;

import unnamed.AppUtil;
import unnamed.DialogHelper;
import unnamed.TwoTabPagerAdapter;

public class MyIncomeActivity extends AppCompatActivity {

    /**
     * Tab titles passed to the adapter together with the count 2, which equals this array's
     * length.
     */
    CharSequence Titles[]={"Commission","My Benefits"};
    TextView termsText;
    ImageView toolbarImage;
    TwoTabPagerAdapter adapter;
    SlidingTabLayout tabs;
    ViewPager pager;

@Override
 public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_income_commission_acitivity);
        setupToolbar();
        termsText = (TextView)findViewById(R.id.tv_terms);
    MyApplication.getInstance().sendScreenView("MyIncome_Screen");
      toolbarImage =(ImageView)findViewById(R.id.img_toolbarimg);
    toolbarImage.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String retMdn= AppUtil.getRetailerNumber(MyIncomeActivity.this);
            DialogHelper.trackHamburgerEvent(MyIncomeActivity.this,"hamburger_click_common_tracking_2","myincome_screen","My Income",retMdn);
            Intent i = new Intent(MyIncomeActivity.this, MainMenuActivity.class);
           startActivity(i);
            // finish() removes this screen, so pressing back from the main menu does not return
            // here.
            finish();
        }
    });
      adapter =new TwoTabPagerAdapter(getSupportFragmentManager(),Titles,2);
        pager = (ViewPager) findViewById(R.id.mybenifits);
         // The pager gets its adapter here, before the tab layout is attached to it at the end of
         // onCreate.
         pager.setAdapter(adapter);
        tabs = (SlidingTabLayout) findViewById(R.id.commission);
        // Every tab uses the same indicator and divider colours; the position argument is ignored.
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {

                return getResources().getColor(R.color.tabsScrollColor);
            }

            @Override
            public int getDividerColor(int position) {

                return getResources().getColor(R.color.myTextPrimaryColor);
            }
        });
        tabs.setViewPager(pager);
    }
    /**
     * Sets the title TextView inside the toolbar, then installs the toolbar as the support action
     * bar.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        TextView mTitle = (TextView) toolbar.findViewById(R.id.tv_toolbartitle);
        mTitle.setText(getResources().getString(R.string.myincome));

        setSupportActionBar(toolbar);
        getSupportActionBar();
    }
    /**
     * Adds nothing beyond the default resume behaviour.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
