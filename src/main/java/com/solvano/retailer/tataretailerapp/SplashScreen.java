package com.solvano.retailer.tataretailerapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import unnamed.AppUtil;

/**
 * The launcher: opens the main menu for a signed-in retailer, the number entry otherwise.
 */
public class SplashScreen extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag defaults to false, so a fresh install and a signed-out app both go to number
        // entry.
        if (AppUtil.getBooleanPref(this, "isUserRegistered", false)) {
            startActivity(new Intent(this, MainMenuActivity.class));
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        // Finishing keeps the launcher off the back stack.
        finish();
    }
}
