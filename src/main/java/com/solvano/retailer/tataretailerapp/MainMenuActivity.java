/*
 * Routes each tile of the main menu to its screen and logs every tap under the retailer number. It
 * also fills the banner pager from the last cached banner download, falling back to the bundled
 * banners when the cache yields none.
 */
package com.solvano.retailer.tataretailerapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.solvano.retailer.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivationDetails;
import unnamed.AppUtil;
import unnamed.BannerPagerAdapter;
import unnamed.DialogHelper;

/**
 * Main menu: the hub that opens each top-level screen of the app.
 */
public class MainMenuActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        MyApplication.getInstance().sendScreenView("MainMenu_Screen");
        // All seven tiles share one listener, which decides the target screen by view id.
        int[] options = {R.id.mainperformance, R.id.mainevd, R.id.mainactivation, R.id.maintransaction,
                R.id.mainincome, R.id.mainscheme, R.id.mainsupport};
        for (int option : options) {
            findViewById(option).setOnClickListener(menuClickListener);
        }
        ((ViewPager) findViewById(R.id.bannerpager)).setAdapter(bannerAdapter());
    }

    /**
     * The banners of the last download (the getBannerList answer cached as "bannerOffilne", its
     * responseData rows with banner_url and banner_name), or the bundled ones when there are none.
     */
    private BannerPagerAdapter bannerAdapter() {
        ArrayList<ActivationDetails> banners = new ArrayList<>();
        try {
            // A missing preference reads as "{}", which has no responseData, so "[]" is parsed and
            // zero rows follow. When responseData holds an array, optString returns its JSON text,
            // which is parsed again here.
            JSONArray rows = new JSONArray(new JSONObject(AppUtil.getStringPref(this, "bannerOffilne", "{}")).optString("responseData", "[]"));
            for (int i = 0; i < rows.length(); i++) {
                // A row without banner_url or banner_name throws and ends the loop. Banners added
                // before it are kept, so three good rows followed by a bad fourth still show
                // three.
                banners.add(new ActivationDetails(rows.getJSONObject(i).getString("banner_url"), rows.getJSONObject(i).getString("banner_name")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An empty list covers a missing cache, malformed JSON and a first bad row, and all three
        // fall back to the bundled banners.
        return banners.isEmpty() ? new BannerPagerAdapter(this) : new BannerPagerAdapter(this, banners, true);
    }

    View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tile's content description is sent as the event label, so each tile's layout
            // entry decides how its taps are told apart in the logs.
            DialogHelper.trackMainOptionsEvent(MainMenuActivity.this, "mainoption_click_homescreen_1", "main_menu_screen",
                    v.getContentDescription().toString(), AppUtil.getRetailerNumber(MainMenuActivity.this));
            // Stays null for an id the switch does not list, and then nothing is started.
            Intent activityIntent = null;
            switch (v.getId()) {
                case R.id.mainperformance: activityIntent = new Intent(MainMenuActivity.this, MainDashboard.class); break;
                case R.id.mainevd: activityIntent = new Intent(MainMenuActivity.this, EVD_Recharge_Activity.class); break;
                case R.id.mainactivation: activityIntent = new Intent(MainMenuActivity.this, MyActivationActivity.class); break;
                case R.id.maintransaction: activityIntent = new Intent(MainMenuActivity.this, MyTranscationsActivity.class); break;
                case R.id.mainincome: activityIntent = new Intent(MainMenuActivity.this, MyIncomeActivity.class); break;
                case R.id.mainscheme: activityIntent = new Intent(MainMenuActivity.this, MySchemeAcitivity.class); break;
                case R.id.mainsupport: activityIntent = new Intent(MainMenuActivity.this, MySupportActivity.class); break;
            }
            if (activityIntent != null) {
                startActivity(activityIntent);
            }
        }
    };
}
