/*
 * Routes the four tiles of the activation hub to their screens, logging each tap with the tile's
 * content description and the retailer number. The menu uses the same one-listener, switch-by-id
 * pattern as the main menu.
 */
package com.solvano.retailer.tataretailerapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.solvano.retailer.R;

import unnamed.AppUtil;
import unnamed.DialogHelper;

/**
 * My Activation: the hub for new activations, LRV status, choice numbers and activation status.
 */
public class MyActivationActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_activation);
        MyApplication.getInstance().sendScreenView("MyActivation_Screen");
        // Each id here needs a case below, or its tap is logged and then does nothing.
        int[] options = {R.id.newactivation, R.id.lrvstatus, R.id.choicenumber, R.id.activationstatus};
        for (int option : options) {
            findViewById(option).setOnClickListener(menuClickListener);
        }
    }

    View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The event is logged before the switch, so a tap is recorded even when its id has no
            // target screen.
            DialogHelper.trackMyActivationEvent(MyActivationActivity.this, "myactivationoption_click_homescreen_myactivation_2",
                    "my_activation_screen", v.getContentDescription().toString(), AppUtil.getRetailerNumber(MyActivationActivity.this));
            // Null means no listed id matched, and the guard below then starts nothing. The case
            // order does not matter because each case sets the intent once and breaks.
            Intent activityIntent = null;
            switch (v.getId()) {
                case R.id.newactivation: activityIntent = new Intent(MyActivationActivity.this, NewActivationActivity.class); break;
                case R.id.lrvstatus: activityIntent = new Intent(MyActivationActivity.this, LRVStatusNewActivity.class); break;
                case R.id.activationstatus: activityIntent = new Intent(MyActivationActivity.this, ActivationStatusActivity.class); break;
                case R.id.choicenumber: activityIntent = new Intent(MyActivationActivity.this, ChoiceNumberActivity.class); break;
            }
            if (activityIntent != null) {
                startActivity(activityIntent);
            }
        }
    };
}
