/*
 * Presents support options: profile, FAQs, sales team, complaints, SMS transactions, an SMS-mode
 * switch and logout. Every tap goes through one shared click listener, which logs an analytics
 * event before acting. The SMS-mode flag is the boolean preference "enableSmsMode", and it is
 * written only while AppUtil.isEvdSimEnabled returns true. Logout asks for confirmation, takes the
 * IMEI from preferences or from the telephony service, and posts it to the logout endpoint. A 200
 * reply wipes the "Pref-Values" preferences and five local tables, then ends the process.
 */
package com.solvano.retailer.tataretailerapp;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvano.retailer.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtil;
import unnamed.AuthError;
import unnamed.DatabaseHelper;
import unnamed.DefaultRetryPolicy;
import unnamed.DialogHelper;
import unnamed.JsonObjectRequest;
import unnamed.NoConnectionError;
import unnamed.RequestKeys;
import unnamed.Response;
import unnamed.VolleyError;

public class MySupportActivity extends AppCompatActivity {
    ImageView toolbarImage;
    /**
     * Layout for differnt options
     */
    LinearLayout myProfileLayout, faqsLayout, salesLayout, complaintLayout, logoutLayout, offlineLayout, smsLayout;
    AppCompatCheckBox offlineCheckBox;
    TextView termsText;
    TextView versionText;
    /**
     * Both are filled in the logout dialog's OK handler, just before logout is called.
     */
    String imei, evdNumber;
    DatabaseHelper dbHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_support);
        MyApplication.getInstance().sendScreenView("MySupport_Screen");
        setupToolbar();
        termsText = (TextView) findViewById(R.id.tv_terms);

        versionText = (TextView) findViewById(R.id.versiontext);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarImage = (ImageView) findViewById(R.id.img_toolbarimg);
        dbHelper = DatabaseHelper.getInstance(MySupportActivity.this);

        toolbarImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogHelper.trackHamburgerEvent(MySupportActivity.this, "hamburger_click_common_tracking_2", "mysupport_screen",
                        "My Support", AppUtil.getRetailerNumber(MySupportActivity.this));
                // The hamburger starts a new main menu and finishes this screen, rather than going
                // back to the previous one.
                Intent activityIntent = new Intent(MySupportActivity.this, MainMenuActivity.class);
                startActivity(activityIntent);
                finish();

            }
        });

        // When "logindate" was never stored, the text reads "Last Activated on " with nothing
        // after it.
        String date = AppUtil.getStringPref(this, "logindate", "");

        // The version label is fixed in code, and the tabs indent the second line. For example, a
        // date of 12-01 gives "Last Activated on 12-01", then a new line with four tabs and " App
        // Ver. 3.18".
        String version = "Last Activated on "+date+"\n\t\t\t\t"+" App Ver. 3.18";

        versionText.setText(version);

        myProfileLayout = (LinearLayout) findViewById(R.id.myprofilelay);
        // Java asserts are off by default at runtime, so a missing view shows up as a
        // NullPointerException on the next line rather than an AssertionError.
        assert myProfileLayout != null;
        myProfileLayout.setOnClickListener(menuClickListener);

        faqsLayout = (LinearLayout) findViewById(R.id.faqslay);
        assert faqsLayout != null;
        faqsLayout.setOnClickListener(menuClickListener);

        salesLayout = (LinearLayout) findViewById(R.id.saleslay);
        assert salesLayout != null;
        salesLayout.setOnClickListener(menuClickListener);

        complaintLayout = (LinearLayout) findViewById(R.id.mycomplaintlay);
        assert complaintLayout != null;
        complaintLayout.setOnClickListener(menuClickListener);

        logoutLayout = (LinearLayout) findViewById(R.id.logoutlay);
        assert logoutLayout != null;
        logoutLayout.setOnClickListener(menuClickListener);

        // Sms Transaction Layout
        smsLayout = (LinearLayout) findViewById(R.id.llSms);
        assert smsLayout != null;
        smsLayout.setOnClickListener(menuClickListener);

        offlineLayout = (LinearLayout) findViewById(R.id.llOffline);
        offlineCheckBox = (AppCompatCheckBox) findViewById(R.id.cbOffline);

        // The stored state is applied before the listener is attached, so restoring it does not
        // fire the listener or rewrite the preference.
        offlineCheckBox.setChecked(AppUtil.getBooleanPref(this, "enableSmsMode", false));
        offlineCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A change is saved only when AppUtil.isEvdSimEnabled allows it; otherwise the box
                // is toggled back and an error alert is shown.
                if (AppUtil.isEvdSimEnabled(MySupportActivity.this)) {
                    AppUtil.saveBooleanPref(MySupportActivity.this, "enableSmsMode", isChecked);
                } else {
                    offlineCheckBox.toggle();
                    showAlert(MySupportActivity.this, getResources().getString(R.string.evd_sim_error));
                }

            }
        });
        // A tap on the row, as opposed to the box, goes to the llOffline case of the shared
        // listener.
        offlineLayout.setOnClickListener(menuClickListener);


    }

    /**
     * The listener switches on the tapped view's id. Each case logs a trackSupportOptionsEvent
     * with its own label, then opens a screen, shows the logout dialog, or toggles SMS mode.
     */
    View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.myprofilelay:
                    DialogHelper.trackSupportOptionsEvent(MySupportActivity.this, "mysupportoption_click_homescreen_myincome_2", "my_support_screen",
                            "My Profile", AppUtil.getRetailerNumber(MySupportActivity.this));
                    // activityIntent is declared in this case but is in scope for the whole
                    // switch, so the later cases assign it without declaring it again.
                    Intent activityIntent = new Intent(MySupportActivity.this, MyProfileActivity.class);
                    startActivity(activityIntent);
                    break;
                case R.id.faqslay:
                    DialogHelper.trackSupportOptionsEvent(MySupportActivity.this, "mysupportoption_click_homescreen_myincome_2", "my_support_screen",
                            "FAQ", AppUtil.getRetailerNumber(MySupportActivity.this));
                    activityIntent = new Intent(MySupportActivity.this, FaqsActivity.class);
                    startActivity(activityIntent);
                    break;
                case R.id.saleslay:
                    DialogHelper.trackSupportOptionsEvent(MySupportActivity.this, "mysupportoption_click_homescreen_myincome_2", "my_support_screen",
                            "Sales Team", AppUtil.getRetailerNumber(MySupportActivity.this));
                    activityIntent = new Intent(MySupportActivity.this, SalesTeamActivity.class);
                    startActivity(activityIntent);
                    break;

                case R.id.mycomplaintlay:
                    DialogHelper.trackSupportOptionsEvent(MySupportActivity.this, "mysupportoption_click_homescreen_myincome_2", "my_support_screen",
                            "My Complaint", AppUtil.getRetailerNumber(MySupportActivity.this));
                    activityIntent = new Intent(MySupportActivity.this, MyComplaintActivity.class);
                    startActivity(activityIntent);
                    break;
                case R.id.logoutlay:
                    DialogHelper.trackSupportOptionsEvent(MySupportActivity.this, "mysupportoption_click_homescreen_myincome_2", "my_support_screen",
                            "Logout", AppUtil.getRetailerNumber(MySupportActivity.this));
                    // Logout does not run here; it starts only from the dialog's OK button.
                    showLogoutDialog(MySupportActivity.this);

                    break;

                case R.id.llSms:
                    DialogHelper.trackSupportOptionsEvent(MySupportActivity.this, "mysupportoption_click_homescreen_myincome_2", "my_support_screen",
                            "SMS Transactions", AppUtil.getRetailerNumber(MySupportActivity.this));
                    activityIntent = new Intent(MySupportActivity.this, SmsTransactionActivity.class);
                    startActivity(activityIntent);
                    break;

                case R.id.llOffline:
                    DialogHelper.trackSupportOptionsEvent(MySupportActivity.this, "mysupportoption_click_homescreen_myincome_2", "my_support_screen",
                            "SMS Mode", AppUtil.getRetailerNumber(MySupportActivity.this));
                    if (AppUtil.isEvdSimEnabled(MySupportActivity.this)) {
                        // toggle() fires onCheckedChanged, which saves "enableSmsMode" when its
                        // own check passes; the next line also stores the new state under
                        // "offlinSupportStatus".
                        offlineCheckBox.toggle();
                        AppUtil.saveBooleanPref(MySupportActivity.this, "offlinSupportStatus", offlineCheckBox.isChecked());
                    } else {
                        showAlert(MySupportActivity.this, getResources().getString(R.string.evd_sim_error));
                    }

                    break;


            }
        }
    };

    /**
     * Builds a titleless custom dialog from the logoutalert layout, stretched to full screen
     * width. OK starts the logout request, and Cancel only closes the dialog; both record a
     * trackLogoutStatusEvent first.
     */
    public void showLogoutDialog(Context context) {
        // custom dialog
        final Dialog logoutDialog = new Dialog(context);

        // requestWindowFeature must come before setContentView, or the framework throws.
        logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        logoutDialog.setContentView(R.layout.logoutalert);

        Button okbutton = (Button) logoutDialog.findViewById(R.id.ok);
        Button cancelbutton = (Button) logoutDialog.findViewById(R.id.cancel);
        // adjust window layout
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = logoutDialog.getWindow();
        // The current window attributes are copied first, so only the width and height change.
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        okbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Track logout status
                DialogHelper.trackLogoutStatusEvent(MySupportActivity.this, "logoutstatus_click_homescreen_myincome_5", "my_support_screen",
                        "Yes", AppUtil.getRetailerNumber(MySupportActivity.this));

                // The dialog is closed before the request, so the progress dialog shown by logout
                // is not hidden behind it.
                logoutDialog.dismiss();
                imei = AppUtil.getStringPref(MySupportActivity.this, "IMEINumber", "");
                // A stored IMEI is reused; only a null or empty value makes readImei query the
                // device.
                if (imei == null || imei.equals("")) {
                    imei = readImei();

                }
                evdNumber = AppUtil.getStringPref(MySupportActivity.this, "evdNumber", "");
                logout(imei, evdNumber);

            }
        });
        cancelbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Track logout status
                DialogHelper.trackLogoutStatusEvent(MySupportActivity.this, "logoutstatus_click_homescreen_myincome_5", "my_support_screen",
                        "Cancel", AppUtil.getRetailerNumber(MySupportActivity.this));

                if (logoutDialog != null)
                    if (logoutDialog.isShowing()) {
                        logoutDialog.dismiss();
                    }
            }
        });

        if (!logoutDialog.isShowing()) {
            logoutDialog.show();
        }
    }

    /*
    * Setting the My Support screen toolbar
    * */
    private void setupToolbar() {
        /**
         *Setup the toolbar
         */
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        /**
         * Show toolbar title
         */
        TextView v = (TextView) toolbar.findViewById(R.id.tv_toolbartitle);
        v.setText(getResources().getString(R.string.title_activity_my_support));
        /**
         * Setting toolbar as the ActionBar with setSupportActionBar() call
         */
        setSupportActionBar(toolbar);

        getSupportActionBar();

    }

    /**
     * calls the logout web service
     *
     * @param imei the device IMEI sent with the request
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void logout(String imei, String evdNumber) {
        // With no network, nothing is sent and the offline alert appears.
        if (AppUtil.isNetworkAvailable(this)) {
            JSONObject requestObject = new JSONObject();
            try {
                // JSONObject.put with a null value removes the key, so a null IMEI leaves only
                // "evd" in the body.
                requestObject.put("IMEI", imei);
                requestObject.put("evd", AppUtil.getRetailerNumber(MySupportActivity.this));
            } catch (JSONException e) {
            }

            AppUtil.showProgressDialog(MySupportActivity.this);
            JsonObjectRequest httpRequest = new JsonObjectRequest(1, "https://retailerapp.example/Retailer/db/app_user/logout", requestObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    AppUtil.hideProgressDialog();
                    try {
                        // On 200 the order is: clear preferences, empty the tables, close the
                        // database, reset the logged-in flag, finish the activities, and exit the
                        // process.
                        if (response.getString("statusCode").equalsIgnoreCase("200")) {
                            SharedPreferences preferences = getSharedPreferences("Pref-Values", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            // Only the "Pref-Values" file is cleared; other preference files are
                            // not touched here.
                            editor.clear().apply();
                            editor.commit();

                            // Clear table data

                            SQLiteDatabase database = dbHelper.getWritableDatabase();
                            // A null where-clause deletes every row, while the tables themselves
                            // remain.
                            database.delete("ProductCatalogue", null, null);
                            database.delete("CHRDetails", null, null);
                            database.delete("mcc_mnc_list", null, null);
                            database.delete("error_codes_list", null, null);
                            database.delete("SmsTnx", null, null);
                            database.close();


                            RequestKeys.isLoggedIn = false;
                            // finishAffinity closes this activity and those below it in its task,
                            // and System.exit then ends the whole process, so no code after it
                            // runs.
                            finishAffinity();
                            System.exit(0);

                        } else if (response.getString("statusCode").equalsIgnoreCase("204") || response.getString("statusCode").equalsIgnoreCase("205")) {
                            // 204 and 205 clear app data instead of showing an error; no alert
                            // appears.
                            AppUtil.clearAppData(MySupportActivity.this);
                        } else {
                            // The lookup keys on apiname "logout" and the returned code; the first
                            // column of the first row is shown, falling back to statusMessage.
                            String errorMessageQuery = AppUtil.buildSelectQuery("error_codes_list", new String[]{"displayText"},
                                    new String[]{"apiname", "errorCode"},
                                    new String[]{"logout", response.getString("statusCode")});
                            List<String[]> list = dbHelper.queryRaw(errorMessageQuery);
                            if (!list.isEmpty()) {
                                showAlert(MySupportActivity.this, list.get(0)[0]);
                            } else {
                                showAlert(MySupportActivity.this, response.getString("statusMessage"));
                            }
                        }
                    } catch (JSONException e) {
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    AppUtil.hideProgressDialog();
                    // Only AuthError and NoConnectionError show the offline alert; any other
                    // failure just closes the progress dialog.
                    if (error instanceof AuthError || error instanceof NoConnectionError) {
                        showAlert(MySupportActivity.this, getString(R.string.offline));
                    }

                }
            });
            // The arguments are a 50000 ms timeout, zero retries and a backoff multiplier of 1, so
            // a logout that times out is not sent a second time.
            httpRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1f));
            MyApplication.getInstance().addToRequestQueue(httpRequest, "user statistics");
        } else {
            showAlert(this, getString(R.string.offline));
        }
    }

    /**
     * reads imei number and stores it in shared preference
     *
     * @return returns the imei number
     */
    @SuppressWarnings({"ResourceType", "deprecation"})
    private String readImei() {
        final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // Without READ_PHONE_STATE this returns "" and stores nothing, so the next logout checks
        // the permission again.
        if (ActivityCompat.checkSelfPermission(MySupportActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        assert tm != null;
        // getDeviceId is deprecated and can return null; a null value reaches both the preference
        // below and the request body.
        String deviceId = tm.getDeviceId();
        // A null device id clears the stored one, so the next logout reads the device again.
        AppUtil.saveStringPref(MySupportActivity.this, "IMEINumber", deviceId);

        return deviceId;
    }

    /**
     * Same behaviour as the scheme screen's helper, but built with the support-library
     * AlertDialog: a null context shows nothing, and an IllegalStateException is printed and
     * swallowed.
     */
    private static void showAlert(Context context, String message) {
        try {
            if (context != null) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setMessage(message);
                dialog.setCancelable(true);
                dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });


                dialog.show();
            }
        } catch (IllegalStateException e) {
            //Handle Illegal state exception
            e.printStackTrace();
        }
    }



}
