/*
 * Hosts a two-tab pager for blocking numbers. A SecondaryTabPagerAdapter supplies the pages, and a
 * SlidingTabLayout draws tabs bound to the same ViewPager. A "navigate" extra of "myblocknumbers"
 * opens the second tab. A BlockedNumbersFragment reports back through onAction, which returns to
 * the first tab. The toolbar image leads to MainMenuActivity and finishes this screen, and on
 * creation SEND_SMS is requested if AppUtil says SMS cannot be sent.
 */
package com.solvano.retailer.tataretailerapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvano.retailer.R;

import unnamed.AppUtil;
import unnamed.BlockedNumbersFragment;
import unnamed.DialogHelper;
import unnamed.SecondaryTabPagerAdapter;

public class ChoiceNumberActivity extends AppCompatActivity implements BlockedNumbersFragment.ActionListener {

    SlidingTabLayout tabLayout;
    ViewPager viewPager;
    SecondaryTabPagerAdapter pagerAdapter;
    /**
     * Tab titles in page order; index 1 is the page selected by the "myblocknumbers" extra.
     */
    CharSequence tabTitles[] = {"Block New No.", "My Blocked No's"};
    ImageView toolbarImage;
    Context context;
    TextView termsText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_number);
        setupToolbar();
        termsText = (TextView) findViewById(R.id.tv_terms);
        MyApplication.getInstance().sendScreenView("ChoiceNumberActivity_Screen");

        toolbarImage = (ImageView) findViewById(R.id.img_toolbarimg);

        // Logs a tracking event, opens the main menu with a slide transition and finishes this
        // activity, so Back does not lead here again.
        toolbarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogHelper.trackHamburgerEvent(ChoiceNumberActivity.this, "hamburger_click_common_tracking_2", "choicenumber_screen", "My Activation", AppUtil.getRetailerNumber(ChoiceNumberActivity.this));
                Intent i = new Intent(ChoiceNumberActivity.this, MainMenuActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                finish();

            }
        });

        // The count of 2 must match the length of tabTitles.
        pagerAdapter = new SecondaryTabPagerAdapter(getSupportFragmentManager(), tabTitles, 2);

        // Assigning ViewPager View and setting the adapter
        viewPager = (ViewPager) findViewById(R.id.choicenumpager);
        viewPager.setAdapter(pagerAdapter);

        // Assiging the Sliding Tab Layout View
        tabLayout = (SlidingTabLayout) findViewById(R.id.choicenumtabs);

        // Setting Custom Color for the Scroll bar indicator of the Tab View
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

        //get send nav to another screen
        Bundle extras = getIntent().getExtras();
        // Extras are optional; without them, or with any other "navigate" value, the pager stays
        // on page 0.
        if (extras != null) {
            String navigate = extras.getString("navigate");
            if (navigate != null) {
                // The match ignores case, so "MyBlockNumbers" also selects page 1.
                if (navigate.equalsIgnoreCase("myblocknumbers")) {
                    // The page is chosen before the tab strip is bound to the pager below.
                    viewPager.setCurrentItem(1);
                }
            }
        }
        // Setting the ViewPager For the SlidingTabsLayout
        tabLayout.setViewPager(viewPager);

        //check required permissions
        if (!AppUtil.canSendSms(ChoiceNumberActivity.this)) {
            requestSmsPermission();
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView textView = (TextView) toolbar.findViewById(R.id.tv_toolbartitle);
        textView.setText(getResources().getString(R.string.title_activity_choice_number));
        setSupportActionBar(toolbar);
        getSupportActionBar();
    }


    @Override
    public void onAction(String message) {
        // Any message from the fragment sends the pager back to the "Block New No." tab; the
        // message text is not used.
        viewPager.setCurrentItem(0);
    }

    /**
     * If the user already declined, a toast explains why before the request. Request code 1 is
     * matched in onRequestPermissionsResult.
     */
    public void requestSmsPermission() {
        // Both branches make the same request; the rationale check only decides whether a long
        // toast is shown first.
        if (ActivityCompat.shouldShowRequestPermissionRationale(ChoiceNumberActivity.this,
                android.Manifest.permission.SEND_SMS)) {
            Toast.makeText(ChoiceNumberActivity.this, "Send  sms permission required to support OFFLINE", Toast.LENGTH_LONG).show();
            ActivityCompat.requestPermissions(ChoiceNumberActivity.this, new String[]{android.Manifest.permission.SEND_SMS}, 1);
        } else {
            ActivityCompat.requestPermissions(ChoiceNumberActivity.this, new String[]{android.Manifest.permission.SEND_SMS}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is matched, which is the code requestSmsPermission uses.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
            }
        }
    }
}
