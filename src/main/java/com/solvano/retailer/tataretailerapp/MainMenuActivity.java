package com.solvano.retailer.tataretailerapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.solvano.retailer.R;

import unnamed.AppUtil;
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
        int[] options = {R.id.mainperformance, R.id.mainevd, R.id.mainactivation, R.id.maintransaction,
                R.id.mainincome, R.id.mainscheme, R.id.mainsupport};
        for (int option : options) {
            findViewById(option).setOnClickListener(menuClickListener);
        }
    }

    View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DialogHelper.trackMainOptionsEvent(MainMenuActivity.this, "mainoption_click_homescreen_1", "main_menu_screen",
                    v.getContentDescription().toString(), AppUtil.getRetailerNumber(MainMenuActivity.this));
            Intent activityIntent = null;
            switch (v.getId()) {
            case R.id.mainevd: activityIntent = new Intent(MainMenuActivity.this, EVD_Recharge_Activity.class); break;
            }
            if (activityIntent != null) {
                startActivity(activityIntent);
            }
        }
    };
}
