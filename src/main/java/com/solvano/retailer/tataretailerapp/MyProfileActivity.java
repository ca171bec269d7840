/*
 * Shows the retailer's stored profile. onCreate reads name, number, email, birthdate, address and
 * anniversary from preferences and writes them into the header texts and edit fields. It then
 * attaches one text watcher per field, alternate phone to email to birthdate to anniversary to
 * address. Each watcher moves focus on when its field reaches an exact length, and the last one
 * hides the soft keyboard instead. The toolbar image opens the main menu and closes this screen.
 */
package com.solvano.retailer.tataretailerapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvano.retailer.R;

import unnamed.AppUtil;
import unnamed.DialogHelper;

public class MyProfileActivity extends AppCompatActivity {
    TextView termsText;
    ImageView toolbarImage;
    EditText alternatePhoneField, emailField, birthdateField, anniversaryField, addressField;
    TextView retailerNameText, evdNumberText;
    /**
     * String copies of the stored preferences, each "NA" when its key was never saved.
     */
    String birthdate, address, anniversaryDate, retailerName, email, retailerNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        // Must run after setContentView, because it looks up the toolbar inside the inflated
        // layout.
        setupToolbar();
        termsText = (TextView) findViewById(R.id.tv_terms);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarImage = (ImageView) findViewById(R.id.img_toolbarimg);
        retailerNameText = (TextView) findViewById(R.id.retailernametext);
        evdNumberText = (TextView) findViewById(R.id.evdnumber);
        alternatePhoneField = (EditText) findViewById(R.id.alternatePhoneNumber);
        emailField = (EditText) findViewById(R.id.emailid);
        birthdateField = (EditText) findViewById(R.id.bdate);
        anniversaryField = (EditText) findViewById(R.id.anniversarydate);
        addressField = (EditText) findViewById(R.id.address);
        // Reports this screen's name through the application singleton each time the activity is
        // created.
        MyApplication.getInstance().sendScreenView("MyProfile_Screen");

        toolbarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the tap with this screen's key and title and the retailer number, before
                // navigating away.
                DialogHelper.trackHamburgerEvent(MyProfileActivity.this, "hamburger_click_common_tracking_2", "myprofile_screen", "My Profile", AppUtil.getRetailerNumber(MyProfileActivity.this));
                Intent intent = new Intent(MyProfileActivity.this, MainMenuActivity.class);
                startActivity(intent);
                // Applies the slide animation to the startActivity just above. finish then drops
                // this screen, so Back from the menu does not return here.
                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                finish();
            }
        });

        // Every read falls back to "NA" for a missing key, so the setText calls below never
        // receive null from an absent preference.
        retailerNumber = AppUtil.getStringPref(MyProfileActivity.this, "retailerNum", "NA");
        retailerName = AppUtil.getStringPref(MyProfileActivity.this, "retailerName", "NA");
        email = AppUtil.getStringPref(MyProfileActivity.this, "email", "NA");
        birthdate = AppUtil.getStringPref(MyProfileActivity.this, "birthdate", "NA");
        address = AppUtil.getStringPref(MyProfileActivity.this, "address", "NA");
        anniversaryDate = AppUtil.getStringPref(MyProfileActivity.this, "anniversDate", "NA");
        // Concatenating with "" turns each value into text; a null would print as the word null
        // rather than throw.
        retailerNameText.setText("" + retailerName);
        evdNumberText.setText("" + retailerNumber);
        Log.d("email****", "" + email);
        // An email stored as an empty string shows as NA, the same as a missing key. Birthdate and
        // address get no such check and can show blank.
        if (!email.equalsIgnoreCase("")) {
            emailField.setText("" + email);
        } else {
            emailField.setText("NA");
        }
        birthdateField.setText("" + birthdate);
        addressField.setText("" + address);
        if (!anniversaryDate.equalsIgnoreCase("")) {
            anniversaryField.setText("" + anniversaryDate);
        } else {
            anniversaryField.setText("NA");
        }
        // The alternate number is not read from preferences; the field always starts at NA.
        alternatePhoneField.setText("NA");

        // Each field hands focus to the next one once it reaches its full length
        alternatePhoneField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The watchers are attached after the prefill above, so those setText calls do not
                // move focus. The test is exact equality, so focus moves only when an edit lands
                // on exactly 10 characters. Pasting 12 digits into an empty field goes from 0 to
                // 12 and leaves focus here.
                if (alternatePhoneField.length() == 10) {
                    alternatePhoneField.clearFocus();
                    emailField.requestFocus();
                    // Makes the cursor visible in the field that just took focus.
                    emailField.setCursorVisible(true);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        emailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The email limit is 30 characters: typing the 30th character hands focus to
                // birthdate, and a shorter email never triggers it.
                if (emailField.length() == 30) {
                    emailField.clearFocus();
                    birthdateField.requestFocus();
                    birthdateField.setCursorVisible(true);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        birthdateField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Birthdate uses the same 10-character limit as the phone and passes focus to the
                // anniversary field.
                if (birthdateField.length() == 10) {
                    birthdateField.clearFocus();
                    anniversaryField.requestFocus();
                    anniversaryField.setCursorVisible(true);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        anniversaryField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The anniversary field hands focus to address at 10 characters.
                if (anniversaryField.length() == 10) {
                    anniversaryField.clearFocus();
                    addressField.requestFocus();
                    addressField.setCursorVisible(true);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        addressField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Address is last in the chain: at exactly 50 characters it drops focus and closes
                // the keyboard instead of moving on.
                if (addressField.length() == 50) {
                    addressField.clearFocus();
                    alternatePhoneField.setCursorVisible(false);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // HIDE_NOT_ALWAYS hides the keyboard unless it was forced open. The address
                    // field's window token identifies whose input is closed.
                    imm.hideSoftInputFromWindow(addressField.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void setupToolbar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Searches only inside the toolbar for the title view and sets the screen title from a
        // string resource.
        TextView tv_toolbartitle = (TextView) toolbar.findViewById(R.id.tv_toolbartitle);
        tv_toolbartitle.setText(getResources().getString(R.string.title_activity_my_profile));
        setSupportActionBar(toolbar);

        getSupportActionBar();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed with no action; every other item goes to the default
        // handling.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
