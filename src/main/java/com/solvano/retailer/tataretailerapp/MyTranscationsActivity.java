/*
 * Shows three transaction-history tabs in a ViewPager backed by TabPagerAdapter2, with a
 * SlidingTabLayout strip bound to it. The screen opens on the third tab when the launching intent
 * carries navigate=recharge_reversal. The toolbar image opens the main menu and finishes this
 * screen.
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
import unnamed.TabPagerAdapter2;

public class MyTranscationsActivity extends AppCompatActivity {
    ImageView toolbarImage;
    TextView termsText;
    TabPagerAdapter2 pagerAdapter;
    ViewPager viewPager;
    SlidingTabLayout tabLayout;
    /**
     * Titles are listed in tab-index order, and each "\n" splits a label over two lines; index 2
     * is the reversal tab selected below.
     */
    CharSequence tabTitles[] = {"Recharge\n History", "Purchase\n History", "Recharge\n Reversal"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_transcations);
        MyApplication.getInstance().sendScreenView("MyTranscation_Screen");

        setupToolbar();
        termsText = (TextView) findViewById(R.id.tv_terms);

        toolbarImage = (ImageView) findViewById(R.id.img_toolbarimg);

        toolbarImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogHelper.trackHamburgerEvent(MyTranscationsActivity.this, "hamburger_click_common_tracking_2", "mytransaction_screen",
                        "My Transaction", AppUtil.getRetailerNumber(MyTranscationsActivity.this));
                Intent activityIntent = new Intent(MyTranscationsActivity.this, MainMenuActivity.class);
                startActivity(activityIntent);
                finish();

            }
        });

        // The count 3 must match the length of tabTitles, or titles and pages fall out of step.
        pagerAdapter = new TabPagerAdapter2(MyTranscationsActivity.this, getSupportFragmentManager(), tabTitles, 3);
        viewPager = (ViewPager) findViewById(R.id.mytransactionpager);
        viewPager.setAdapter(pagerAdapter);

        tabLayout = (SlidingTabLayout) findViewById(R.id.mytransactiontabs);

        // Both colours ignore position, so every tab gets the same indicator and divider colour.
        tabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.tabsScrollColor);
            }

            @Override
            public int getDividerColor(int position) {

                return getResources().getColor(R.color.myTextPrimaryColor);
            }

        });
        // The adapter is set first, so the strip can build its tabs from the pager's pages.
        tabLayout.setViewPager(viewPager);


        Intent intent = getIntent();
        if(intent != null){
            String navigate = intent.getStringExtra("navigate");
            // The null check guards intents without the extra. The compare ignores case, so
            // "Recharge_Reversal" also opens index 2; any other value keeps the first tab.
            if(navigate!=null && navigate.equalsIgnoreCase("recharge_reversal")){
                viewPager.setCurrentItem(2);
            }
        }

    }

    private void setupToolbar() {
        /**
         *Setup the toolbar
         */
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        /**
         * Show toolbar title
         */
        TextView v = (TextView) toolbar.findViewById(R.id.tv_toolbartitle);
        v.setText(getResources().getString(R.string.mytransaction));
        /**
         * Setting toolbar as the ActionBar with setSupportActionBar() call
         */
        setSupportActionBar(toolbar);

        getSupportActionBar();

    }
}
