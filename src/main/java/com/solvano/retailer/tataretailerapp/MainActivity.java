/*
 * Collects the retailer number and mPIN, checks only their lengths, then starts MobileVerification
 * with both as the "phonenum" and "mpin" extras and closes itself. When started again with those
 * same extras, it refills the two fields from them.
 */
package com.solvano.retailer.tataretailerapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.solvano.retailer.R;

/**
 * Number entry: takes the retailer number and mPIN and opens the OTP screen with them; the OTP
 * screen's resend brings them back here.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    EditText phoneEditText, mpinEditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        phoneEditText = (EditText) findViewById(R.id.phonenum);
        mpinEditText = (EditText) findViewById(R.id.mpin);
        // A launch without these extras, such as from the launcher, gives null here, and
        // EditText.setText(null) shows an empty field.
        phoneEditText.setText(getIntent().getStringExtra("phonenum"));
        mpinEditText.setText(getIntent().getStringExtra("mpin"));
        findViewById(R.id.submitbtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Counts characters, not digits. A 9-character entry stops here, while any 10 or more
        // characters pass. The mPIN is checked only after the number passes, so one error shows at
        // a time.
        if (phoneEditText.getText().length() < 10) {
            phoneEditText.requestFocus();
            phoneEditText.setError(getResources().getString(R.string.error_text_number));
        } else if (mpinEditText.getText().length() < 4) {
            mpinEditText.requestFocus();
            mpinEditText.setError(getResources().getString(R.string.login_error_mpin));
        } else {
            Intent intent = new Intent(MainActivity.this, MobileVerification.class);
            intent.putExtra("phonenum", phoneEditText.getText().toString());
            intent.putExtra("mpin", mpinEditText.getText().toString());
            startActivity(intent);
            // Finishing removes this screen from the back stack, so Back on the OTP screen does
            // not return here.
            finish();
        }
    }
}
