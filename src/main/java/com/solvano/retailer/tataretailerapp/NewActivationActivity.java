/*
 * Shows four activation tabs in a ViewPager backed by TabPagerAdapter, with a SlidingTabLayout
 * strip bound to it. Each time the activity is created, it asks for SEND_SMS when
 * AppUtil.canSendSms returns false. The toolbar image opens the main menu and finishes this
 * screen. The permission request uses code 1, and onRequestPermissionsResult reacts only to that
 * code.
 */
package com.solvano.retailer.tataretailerapp;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvano.retailer.R;

import unnamed.AppUtil;
import unnamed.DialogHelper;
import unnamed.TabPagerAdapter;

public class NewActivationActivity extends AppCompatActivity {
    TextView termsText;
    ImageView toolbarImage;
    TabPagerAdapter pagerAdapter;
    ViewPager viewPager;
    SlidingTabLayout tabLayout;
    /**
     * Titles are in tab-index order, and the count 4 passed to the adapter must match this array's
     * length.
     */
    CharSequence tabTitles[] = {"Normal", "MNP", "DATA", "ActRev"};
    Context context;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_activation);
        // Holds the activity itself.
        context = NewActivationActivity.this;

        setupToolbar();
        termsText = (TextView) findViewById(R.id.tv_terms);
        MyApplication.getInstance().sendScreenView("NewActivation_Screen");

        toolbarImage = (ImageView) findViewById(R.id.img_toolbarimg);

        toolbarImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogHelper.trackHamburgerEvent(NewActivationActivity.this, "hamburger_click_common_tracking_2", "newactivation_screen",
                        "My Activation", AppUtil.getRetailerNumber(NewActivationActivity.this));

                Intent activityIntent = new Intent(NewActivationActivity.this, MainMenuActivity.class);
                startActivity(activityIntent);
                finish();

            }
        });

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabTitles, 4);
        viewPager = (ViewPager) findViewById(R.id.activationpager);
        viewPager.setAdapter(pagerAdapter);

        tabLayout = (SlidingTabLayout) findViewById(R.id.activationtabs);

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
        // The strip is bound after the adapter is set, so it builds its tabs from the pager's four
        // pages.
        tabLayout.setViewPager(viewPager);



        // Permission is requested only when AppUtil.canSendSms returns false.
        if (!AppUtil.canSendSms(NewActivationActivity.this)) {
            requestSmsPermission();
        }


    }


    /**
     * Setting the New Activation toolbar
     */
    private void setupToolbar() {
        /**
         *Setup the toolbar
         */
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        /**
         * Show toolbar title
         */
        TextView v = (TextView) toolbar.findViewById(R.id.tv_toolbartitle);
        v.setText(getResources().getString(R.string.title_activity_new_activation));
        /**
         * Setting toolbar as the ActionBar with setSupportActionBar() call
         */
        setSupportActionBar(toolbar);

        getSupportActionBar();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed and nothing happens; all other items go to the default
        // handling.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * request sms permission
     */
    public void requestSmsPermission() {
        // After a refusal a toast explains why, and the permission is asked for again.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.SEND_SMS)) {
            // The user denied the permission before; explain why it is needed.
            Toast.makeText(NewActivationActivity.this, "Send  sms permission required to support OFFLINE", Toast.LENGTH_LONG).show();
            // Request code 1 must match the check in onRequestPermissionsResult. Both branches
            // make the same request, and only the toast differs.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.SEND_SMS},
                    1);
        } else {

            // sms permission has not been granted yet. Request it directly.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.SEND_SMS},
                    1);
        }
    }




    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 1 is handled, and only grantResults[0] is read; it pairs with SEND_SMS, the
        // single permission requested. An empty array, which the length check guards against,
        // comes back when the request is interrupted.
        if (requestCode == 1) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
            }
        }
    }

}
