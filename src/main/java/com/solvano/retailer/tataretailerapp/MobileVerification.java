/*
 * Runs the OTP step of retailer sign-in. It shows the phone number handed over by the previous
 * screen, takes a six-digit code typed by the user or read from an incoming SMS, and posts the
 * code with device, network and location details to a verifyOTP endpoint. On create it starts the
 * SMS Retriever and registers a receiver whose onResult callback fills the code field and clicks
 * Activate itself. Activate gathers values into fields, and verifyOtp checks permissions, location
 * settings and connectivity before it queues the request. A 200 reply stores the token and
 * retailer profile in preferences and opens the main menu, while other codes show a message looked
 * up in the local error-code table.
 */
package com.solvano.retailer.tataretailerapp;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solvano.retailer.R;
import com.solvano.retailer.tataretailerapp.gcm.RegistrationIntentService;
import com.solvano.retailer.tataretailerapp.utils.MySMSBroadcastReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DefaultRetryPolicy;
import unnamed.NoConnectionError;
import unnamed.OnFailureListener;
import unnamed.OnSuccessListener;
import unnamed.Task;
import unnamed.DialogHelper;
import unnamed.RequestKeys;
import unnamed.DatabaseHelper;
import unnamed.Response;
import unnamed.AppUtil;
import unnamed.ChoiceCallback;
import unnamed.ResultCallback;
import unnamed.AuthError;
import unnamed.VolleyError;
import unnamed.JsonObjectRequest;
import unnamed.Auth;
import unnamed.SmsRetriever;
import unnamed.ConnectionResult;
import unnamed.GoogleApiAvailability;
import unnamed.GoogleApiClient;

public class MobileVerification extends AppCompatActivity implements View.OnClickListener, ResultCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * phoneEditText is filled from the launching intent and then disabled, while otpEditText takes
     * the code, either typed or set by onResult.
     */
    EditText phoneEditText, otpEditText;
    Button activateButton,resendButton;
    /**
     * These are refilled on each Activate click and passed on to verifyOtp; phoneNumber and mpin
     * come from the launching intent and are handed back to MainActivity on resend.
     */
    String phoneNumber, mpin, otp,appName,profileType,appKey,imei,networkType,platform,deviceName,osVersion, deviceInfo,gcmToken,termsAccepted,notificationConsent,locationConsent;
    /**
     * Local database used to map a failing statusCode to a display text; it is assigned in
     * initViews before any request can be sent.
     */
    DatabaseHelper errorCodeRepo;
    Double screenSize;

    /**
     * Request code given to the Play Services error dialog in checkPlayServices.
     */
    private final int resolutionRequestCode=9000;

    String logTag = "MobileVerfication";


    /**
     * Set true only when onResult finds a code in a retrieved SMS; a later successful verification
     * then stores it as the isEvdSim preference.
     */
    boolean isEvdSim = false;

    private LocationManager locationManager;
    /**
     * Mirrors whether ACCESS_FINE_LOCATION is granted; it is set in initViews, updated in
     * onRequestPermissionsResult for request code 101, and checked first in verifyOtp.
     */
    private boolean locationPermitted = false;

    GoogleApiClient apiClient = null;

    /**
     * Created with the activity and set to null once onResult unregisters it, so the null check in
     * onDestroy prevents unregistering it a second time.
     */
    private MySMSBroadcastReceiver smsReceiver = new MySMSBroadcastReceiver();


    /**
     * find() returns the first run of six consecutive digits anywhere in the message, because the
     * empty alternative lets a match start at any position; for "Your code 123456 is valid"
     * group(0) is "123456", and a run like 1234567 yields 123456.
     */
    public Pattern otpPattern = Pattern.compile(
            "(|^)\\d{6}");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_verification);

        // onResult uses otpEditText and activateButton, which initViews assigns on the next line,
        // so a retrieved message must not be delivered before onCreate finishes.
        setupSmsRetriever();
        initViews();
    }


    private void setupSmsRetriever(){
        // enableAutoManage ties the client's connection to this activity's lifecycle and makes
        // this activity the connection-failure listener.
        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .enableAutoManage(this, this)
                .addApi(Auth.CREDENTIALS_API).build();
        startSmsRetriever();

        // The receiver reports the retrieved message through onResult and a timeout through
        // onError.
        smsReceiver.setResultCallback(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
        // It is registered on the application context, so it must be unregistered on that same
        // context, as onResult and onDestroy do.
        getApplicationContext().registerReceiver(smsReceiver,intentFilter);
    }

    private void initViews(){
        errorCodeRepo = DatabaseHelper.getInstance(this);

        Intent intent = getIntent();

        phoneNumber = intent.getStringExtra("phonenum");
        mpin = intent.getStringExtra("mpin");

        phoneEditText = (EditText) findViewById(R.id.phonenum);
        otpEditText = (EditText) findViewById(R.id.otp);
        activateButton = (Button) findViewById(R.id.activatebtn);
        resendButton = (Button) findViewById(R.id.resendbtn);
        activateButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);

        phoneEditText.setText(phoneNumber + "");
        // The number cannot be edited here; the way to change it is resend, which returns to
        // MainActivity.
        phoneEditText.setEnabled(false);
        otpEditText.setEnabled(true);


        // The permission is only requested here; the answer arrives later in
        // onRequestPermissionsResult, and verifyOtp re-checks it before sending.
        if (!hasPhoneStatePermission()) {
            requestPhoneStatePermission();
        }

        locationManager = (LocationManager) getSystemService(AppCompatActivity.LOCATION_SERVICE);
        // When the permission is already held, the flag is set at once; otherwise it stays false
        // until the result callback for code 101 sets it.
        if(!hasLocationPermission()){
            requestLocationPermission();
        }else{
            locationPermitted = true;
        }

        phoneEditText.addTextChangedListener(new TextWatcher() {
                                                @Override
                                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                }

                                                @Override
                                                 public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                    // At ten characters focus moves to the OTP field;
                                                    // because this field is disabled, that happens only
                                                    // when the text set above has ten characters.
                                                    if (phoneEditText.length() == 10) {
                                                        phoneEditText.clearFocus();
                                                        otpEditText.requestFocus();
                                                        otpEditText.setCursorVisible(true);

                                                    }
                                                }

                                                @Override
                                                public void afterTextChanged(Editable s) {

                                                }
                                            });

        otpEditText.addTextChangedListener(new TextWatcher() {
                                                @Override
                                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                }

                                                @Override
                                                 public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                    // Six characters is the expected OTP length, so the
                                                    // keyboard is hidden; activation still waits for a
                                                    // click, which onResult performs by itself for
                                                    // retrieved codes.
                                                    if (otpEditText.length() == 6) {
                                                        otpEditText.clearFocus();
                                                        phoneEditText.clearFocus();
                                                        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                                                        inputMethodManager.hideSoftInputFromWindow(otpEditText.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                                                    }
                                                }

                                                @Override
                                                public void afterTextChanged(Editable s) {

                                                }
                                            });


        otpEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

               // event is null when an IME action button such as Done triggers the callback, so
               // only an Enter key event hides the keyboard here.
               if(event!=null){

                   if(event.getKeyCode()==KeyEvent.KEYCODE_ENTER){
                       InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                       inputMethodManager.hideSoftInputFromWindow(otpEditText.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                   }
               }
                 // Returning false leaves the default editor-action handling in place.
                 return false;
            }
        });
    }

    public void onResume(){
        super.onResume();
        // This check runs on every resume, so returning from the location settings screen prompts
        // again if location is still off.
        promptLocationSettings();

    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // The unregister call is skipped when onResult has already unregistered and cleared the
        // receiver.
        if(smsReceiver != null)
            getApplicationContext().unregisterReceiver(smsReceiver);
    }

    /**
     * The empty body disables Back on this screen, so the user leaves only through resend or a
     * successful activation.
     */
    @Override
    public void onBackPressed(){
    }
    private void promptLocationSettings(){
        // The user is prompted only when the permission is held but location services are switched
        // off.
        if(locationPermitted && !AppUtil.isLocationEnabled(locationManager)){
            AppUtil.showTwoButtonDialogNoTitle(this, getString(R.string.locationServiceEnable), new ChoiceCallback() {
                @Override
                public void onChoice(int buttonId) {
                    // Button id 0 opens the system location source settings, and any other id does
                    // nothing here.
                    if(buttonId == 0) {
                        Intent gpsOptionsIntent = new Intent(
                                android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(gpsOptionsIntent);
                    }

                }
            });
        }
    }

    @Override
    public void onClick(View v) {

        if (v.equals(activateButton)) {
            // Fewer than four characters is rejected, so codes of four or five digits still reach
            // verifyOtp.
            if (otpEditText.getText().length() < 4) {
                otpEditText.requestFocus();
                otpEditText.setError("Enter a valid OTP");

            } else {

                DialogHelper.trackScreenEvent(MobileVerification.this, "activate_click_user_login_screen_5", "mobile_verification_screen", phoneNumber);


                AppUtil.getStringPref(MobileVerification.this,"imei", null);
                AppUtil.getStringPref(MobileVerification.this, "IMEINumber", "");
                // The OTP is passed through AppUtil.encrypt here, and the phone number is
                // encrypted inside verifyOtp before both go into the request body.
                otp = AppUtil.encrypt(otpEditText.getText().toString());
                phoneNumber = phoneEditText.getText().toString();

                appName = "Retailer App";
                profileType = "RET-PROFILE";
                appKey = "YOUR_APP_KEY";
                imei = AppUtil.getStringPref(MobileVerification.this, "IMEINumber","");
                platform = "android";
                osVersion = getOsVersion();

                networkType = getNetworkType(MobileVerification.this);
                deviceName = getDeviceName();

                // The diagonal in inches with one decimal place, as computed in getScreenSize.
                screenSize = getScreenSize();
                gcmToken = AppUtil.getStringPref(MobileVerification.this, "gcmRegistrationToken","");
                termsAccepted = "Yes";
                notificationConsent = "Yes";
                locationConsent = "Yes";

                // verifyOtp can return without sending when a permission or location service is
                // missing; in that case the user has to press Activate again after granting it.
                verifyOtp(otp,phoneNumber,appName,profileType,appKey,imei,platform,osVersion,deviceInfo,networkType
                        ,deviceName,screenSize,gcmToken,termsAccepted,notificationConsent,locationConsent);

            }

        }else if (v.equals(resendButton)) {

            DialogHelper.trackScreenEvent(MobileVerification.this, "resendotp_click_user_login_screen_4", "mobile_verification_screen", phoneNumber  );

            // Resend goes back to MainActivity with the same number and MPIN; finishing this
            // screen triggers onDestroy, which unregisters the SMS receiver if it is still
            // registered.
            Intent intent = new Intent(MobileVerification.this, MainActivity.class);
            intent.putExtra("phonenum", phoneNumber);
            intent.putExtra("mpin", mpin);
            startActivity(intent);
            finish();
        }

    }

    /**
     * Wi-Fi takes priority over mobile data when both are available, and with neither the result
     * is noNetwork; isAvailable reports that a network type is usable, not that it is connected.
     */
    public static String getNetworkType(Context context) {
        final ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        String networkType = "noNetwork";

        if (wifiInfo != null && wifiInfo.isAvailable()) {
            networkType = "wifi";
        } else if (mobileInfo != null && mobileInfo.isAvailable()) {
            networkType = "mobileData";
        }
        return networkType;
    }


    private void startSmsRetriever(){

        // The task only reports whether listening started; the message itself reaches smsReceiver
        // through the broadcast registered in setupSmsRetriever.
        Task task = SmsRetriever.getClient(MobileVerification.this).startSmsRetriever();


        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Toast.makeText(MobileVerification.this, "SMS Retriever starts", Toast.LENGTH_LONG).show();
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Toast.makeText(MobileVerification.this, "Error Listener SMS Retriever starts", Toast.LENGTH_LONG).show();
            }
        });

    }



    /**
     * evdNumber carries the phone number read from the disabled phone field and is encrypted
     * before it is sent.
     */
    private void verifyOtp(String otp, String evdNumber, String appName, String profileType, String appKey, String imei,
                           String platform, String osVersion, String deviceInfo, String networkType, String deviceName,
                           Double screenSize, String gcmToken, String termsAccepted, String notificationConsent, String locationConsent) {

        // The preconditions are checked in order: location permission, phone-state permission,
        // then location services. The first one missing triggers its request or prompt, and the
        // method returns without sending.
        if(!locationPermitted){
            requestLocationPermission();
            return;
        }else if(!hasPhoneStatePermission()){
            requestPhoneStatePermission();
            return;
        }else if(!AppUtil.isLocationEnabled(locationManager)){
            promptLocationSettings();
            return;
        }

        // When AppUtil.isNetworkAvailable is false, only the offline dialog is shown and nothing
        // is queued.
        if (AppUtil.isNetworkAvailable(MobileVerification.this)) {
            JSONObject jsonBody = new JSONObject();
            Location location = null;
            // From Marshmallow on, the runtime grant is checked before the last known location is
            // read. GPS is tried first, and the network provider is the fallback when GPS has no
            // fix.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // without the permission the location stays null
                } else {
                    location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if(location == null)
                        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            }else {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if(location == null)
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }

            try {
                // Most values are sent as strings; screenSize is sent as a number, fromApp as a
                // boolean, and the coordinates as doubles when a location is known.
                jsonBody.put(RequestKeys.otp, otp);
                jsonBody.put(RequestKeys.evdCode, AppUtil.encrypt(evdNumber));
                jsonBody.put(RequestKeys.channelType,appName);
                jsonBody.put(RequestKeys.requestTypeLower,profileType);
                jsonBody.put(RequestKeys.authToken,appKey);
                jsonBody.put(RequestKeys.imei,imei);
                jsonBody.put(RequestKeys.deviceType,platform);
                jsonBody.put(RequestKeys.deviceOs,osVersion);
                jsonBody.put(RequestKeys.deviceImei,deviceInfo);
                jsonBody.put(RequestKeys.deviceNetwork,networkType);
                jsonBody.put(RequestKeys.deviceModel,deviceName);
                jsonBody.put(RequestKeys.screenSize,screenSize);
                jsonBody.put(RequestKeys.gcmToken,gcmToken);
                jsonBody.put(RequestKeys.isActive,termsAccepted);
                jsonBody.put(RequestKeys.allowNotification,notificationConsent);
                jsonBody.put(RequestKeys.allowLocation,locationConsent);
                jsonBody.put(RequestKeys.fromApp,true);
                // Without a known location, both coordinates are sent as the same fixed string, so
                // the server receives text instead of a number for them.
                if(location!=null) {
                    jsonBody.put(RequestKeys.latitude, location.getLatitude());
                    jsonBody.put(RequestKeys.longitude, location.getLongitude());
                }else{
                    jsonBody.put(RequestKeys.latitude, "000000");
                    jsonBody.put(RequestKeys.longitude, "000000");
                }

            } catch (JSONException e) {
            }
            // The success callback and the error callback each hide this progress dialog as their
            // first step.
            AppUtil.showProgressDialog(MobileVerification.this);
            JsonObjectRequest verifyOtpRequest =
                    new JsonObjectRequest(1,
                            "https://app.example/Retailer/db/app_user/verifyOTP",
                            jsonBody,
                            new Response.Listener<JSONObject>() {

                                @Override
                                public void onResponse(JSONObject response) {
                                    AppUtil.hideProgressDialog();

                                    JSONArray ja = null;
                                    JSONObject jobj = null;

                                    try {
                                        // statusCode is read as a string and compared without
                                        // regard to case; if the field is missing, a JSONException
                                        // jumps to the catch below and no dialog is shown.
                                        if (response.getString("statusCode").equalsIgnoreCase("200")) {

                                            MyApplication.getInstance().sendScreenView("GenerateOTP_Screen");

                                            // getMccMnc also stores the SIM serial number as a
                                            // side effect.
                                            AppUtil.saveStringPref(MobileVerification.this, "mccMnc", getMccMnc());

                                            //saving the application access token and user id
                                            AppUtil.saveStringPref(MobileVerification.this, "accessToken", response.getString("token"));
                                            AppUtil.saveStringPref(MobileVerification.this, "userId", response.getString("userId"));

                                            // responseData holds a JSON array encoded as a string,
                                            // and only its first element is read; an empty array
                                            // throws, which skips the rest of this success path.
                                            String responseData = response.getString("responseData");
                                            ja = new JSONArray(responseData);
                                            jobj = ja.getJSONObject(0);

                                            String retailerNum = jobj.getString("retailer_number");
                                            String retailerName = jobj.getString("retailer_name");
                                            String email = jobj.getString("email");
                                            String birthDate = jobj.getString("date_of_birth");
                                            String anniversDate = jobj.getString("anniversary_date");
                                            String address = jobj.getString("address");
                                            String circle_id = jobj.getString("circle_id");
                                            String retailerType = jobj.getString("retailer_type");
                                            String circleName = jobj.getString("circle_name");

                                            AppUtil.saveStringPref(MobileVerification.this, "retailerNum", retailerNum + "");
                                            AppUtil.saveStringPref(MobileVerification.this, "retailerName", retailerName + "");
                                            AppUtil.saveStringPref(MobileVerification.this, "email", email + "");
                                            AppUtil.saveStringPref(MobileVerification.this, "birthdate", birthDate + "");
                                            AppUtil.saveStringPref(MobileVerification.this, "anniversDate", anniversDate + "");
                                            AppUtil.saveStringPref(MobileVerification.this, "address", address + "");
                                            AppUtil.saveStringPref(MobileVerification.this, "circleId", circle_id + "");
                                            AppUtil.saveStringPref(MobileVerification.this, "circle_name", circleName + "");
                                            AppUtil.saveStringPref(MobileVerification.this, "retailerType", retailerType + "");

                                            // The session start time is saved together with the
                                            // login date stored further down.
                                            AppUtil.saveLongPref(MobileVerification.this, "lastUsedMilliSecs", System.currentTimeMillis());
                                            //saving the phone number
                                            AppUtil.saveStringPref(MobileVerification.this, "retailerNumberPref", retailerNum + "");
                                            AppUtil.saveBooleanPref(MobileVerification.this, "isUserRegistered", true);

                                            // GCM registration starts only when Play Services is
                                            // usable; otherwise checkPlayServices shows its dialog
                                            // or finishes this activity, and the preferences saved
                                            // above are kept.
                                            if (checkPlayServices()) {
                                                // Start IntentService to register this application with GCM.
                                                Intent gcmTokenUpdaterService = new Intent(MobileVerification.this, RegistrationIntentService.class);
                                                gcmTokenUpdaterService.putExtra("needToRegister", true);
                                                startService(gcmTokenUpdaterService);
                                            }

                                            if(isEvdSim)
                                                AppUtil.saveBooleanPref(MobileVerification.this, "isEvdSim", true);

                                            // The login date is stored as day/month/year text in
                                            // the device's default time zone.
                                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                                            String strDate = dateFormat.format(new Date());

                                            AppUtil.saveStringPref(MobileVerification.this, "logindate", strDate + "");

                                            // The main menu is started without finishing this
                                            // screen.
                                            Intent intent = new Intent(MobileVerification.this, MainMenuActivity.class);
                                            startActivity(intent);

                                        } else if (response.getString("statusCode").equalsIgnoreCase("204") || response.getString("statusCode").equalsIgnoreCase("205")) {
                                            // Codes 204 and 205 clear the stored app data and show
                                            // no message.
                                            AppUtil.clearAppData(MobileVerification.this);

                                        } else {
                                            //showing the error message stored in the database for the error code
                                            String sqlQuery =
                                                    AppUtil.buildSelectQuery("error_codes_list", new String[]{"displayText"}, new String[]{"apiname", "errorCode"}, new String[]{"verifyOTP", response.getString("statusCode")});
                                            List<String[]> responseDataList = errorCodeRepo.queryRaw(sqlQuery);
                                            if (!responseDataList.isEmpty()) {
                                                showErrorDialog(MobileVerification.this, responseDataList.get(0)[0]);
                                            } else {
                                                showErrorDialog(MobileVerification.this, response.getString("statusMessage"));
                                            }
                                        }
                                    } catch (JSONException e) {

                                        e.printStackTrace();
                                    }


                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            AppUtil.hideProgressDialog();

                            // Only auth and no-connection failures show the offline dialog; any
                            // other Volley error just hides the progress dialog.
                            if (error instanceof AuthError || error instanceof NoConnectionError) {
                                showErrorDialog(MobileVerification.this, getString(R.string.offline));
                            }

                        }
                    });

            // The request uses a 50-second timeout and zero retries, so a slow reply fails once
            // instead of sending the OTP again; the multiplier has no effect without retries.
            verifyOtpRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0f));
            // The string is the tag the request is queued under in the application's request
            // queue.
            MyApplication.getInstance().addToRequestQueue(verifyOtpRequest, "user statistics");
        } else {
            showErrorDialog(this, getString(R.string.offline));
        }


    }

    /**
     * If the model already starts with the manufacturer name, only the model is used. For example,
     * manufacturer "maker" with model "M1" gives "Maker M1", and model "maker M1" gives "Maker M1"
     * too.
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }


    /**
     * Null or empty input returns an empty string; only the first character is uppercased, and the
     * rest of the string is left as it is.
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Returns the first six characters of the subscriber ID; it is reached only after verifyOtp
     * has checked READ_PHONE_STATE, which these TelephonyManager calls need.
     */
    private String getMccMnc() {

        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String networkOperator = manager.getSubscriberId();
        String simSerialNumberStr = manager.getSimSerialNumber();
        if(simSerialNumberStr != null)
            AppUtil.saveStringPref(this, "simNumber", simSerialNumberStr);
        try {
            if (networkOperator != null) {
                // substring throws for an ID shorter than six characters, and the catch turns that
                // into a null result.
                networkOperator = networkOperator.substring(0, 6);
            }
        } catch (Exception e) {
            networkOperator = null;
        }

        return networkOperator;
    }

    private String getOsVersion() {

        return android.os.Build.VERSION.RELEASE;
    }


    /**
     * Returns the diagonal in inches rounded to one decimal. For example, 1080 by 1920 pixels at
     * 400 dpi on both axes gives sqrt(2.7² + 4.8²) ≈ 5.507, which is returned as 5.5.
     */
    private Double getScreenSize() {
        Display dp = this.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        dp.getMetrics(metrics);

        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;

        // Between Ice Cream Sandwich and Jelly Bean MR1, the raw size getters are reached by
        // reflection so the size includes the system bars; any failure keeps the metrics values.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // includes window decorations (statusbar bar/menu bar)
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    widthPixels = (Integer) Display.class.getMethod("getRawWidth").invoke(dp);
                    heightPixels = (Integer) Display.class.getMethod("getRawHeight").invoke(dp);
                } catch (Exception ignored) {
                }
            }
        }

        // From Jelly Bean MR1 on, getRealSize gives the full display size, also through
        // reflection, and it overrides the earlier values.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(dp, realSize);
                widthPixels = realSize.x;
                heightPixels = realSize.y;
            } catch (Exception ignored) {
            }
        }

        // xdpi and ydpi are the physical pixels per inch on each axis, so dividing the pixel
        // counts by them gives the width and height in inches.
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        double screenInches = Math.sqrt(Math.pow(widthPixels / dm.xdpi, 2) + Math.pow(heightPixels / dm.ydpi, 2));
        // Multiplying by ten, rounding, and dividing by ten keeps exactly one decimal place.
        screenInches = Math.round(screenInches * 10);
        screenInches = screenInches / 10;
        return screenInches;

    }

    /**
     * Checks that Google Play Services is available. If it is not, shows an
     * error dialog when the problem can be resolved, otherwise finishes the activity.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != 0) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, resolutionRequestCode)
                        .show();
            } else {
                finish();
            }
            // Both failure branches return false, so the caller skips GCM registration.
            return false;
        }
        return true;
    }

    public boolean hasPhoneStatePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Only fine location is checked, and fine location is also the permission that
     * requestLocationPermission asks for.
     */
    public boolean hasLocationPermission(){
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPhoneStatePermission() {
        // When a rationale is due, a toast explains it before the permission is requested again.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_PHONE_STATE)) {

            Toast.makeText(this, "Read Phone State permission required to serve you better", Toast.LENGTH_LONG).show();
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_PHONE_STATE}, 1);

        } else {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_PHONE_STATE}, 1);
        }
    }

    /**
     * Request code 101 is the one onRequestPermissionsResult maps onto locationPermitted.
     */
    public void requestLocationPermission(){
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.ACCESS_FINE_LOCATION)) {

            Toast.makeText(this, "Location permission required to serve you better", Toast.LENGTH_LONG).show();
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 101);

        } else {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 101);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // The phone-state result is not acted on here; verifyOtp checks the grant directly on
            // each attempt.
            case 1: {

                // If request is cancelled, the result arrays are empty.

                if (grantResults.length > 0) {


                }
                return;
            }
            case 101: {
                // An empty result array means the request was cancelled, and it counts as a
                // denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    locationPermitted = true;

                } else {

                   locationPermitted = false;

                }
                return;
            }
        }
    }


    /**
     * Nothing happens for a null context, and an IllegalStateException thrown while building or
     * showing the dialog is only logged.
     */
    private static void showErrorDialog(Context context, String message) {

        if (context != null) {
            try{
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(message);
            builder.setCancelable(true);
            builder.setPositiveButton(
                    "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            builder.show();
        }catch (IllegalStateException e){
                e.printStackTrace();
            }

        }

    }

    /**
     * The builder requires these connection callbacks, but no action is taken in them here.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * smsReceiver calls this with the retrieved message; the receiver is unregistered first
     * because one message ends the wait.
     */
    @Override
    public void onResult(String message) {

        if(smsReceiver != null) {
            getApplicationContext().unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
        if(message != null) {
            Matcher matcher = otpPattern.matcher(message);
            // On a match, the code fills the field, isEvdSim is set, and Activate is clicked,
            // which runs the same checks and request as a manual click; the message is shown as a
            // toast whether or not it matched.
            if (matcher.find()) {
                isEvdSim = true;
                otpEditText.setText(matcher.group(0));
                activateButton.performClick();
            }
        }
        Toast.makeText(this,message,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError() {
        // This runs when the retriever times out; the receiver stays registered until onDestroy,
        // and the user can still type the code by hand.
        Toast.makeText(this,"OTP Time out",Toast.LENGTH_SHORT).show();
    }
}
