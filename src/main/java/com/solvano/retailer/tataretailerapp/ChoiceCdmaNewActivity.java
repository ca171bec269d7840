/*
 * Collects a choice number passed in the launching intent and a six-character RSN, then submits an
 * ACT activation, either as a JSON POST to the server or as an SMS to a short code when SMS mode
 * is on or the request fails. The submit listener validates the fields and calls submitActivation.
 * submitActivation checks the enableSmsMode preference first and otherwise posts only when the
 * network is available; its response handler shows a success alert or an error text looked up in
 * the local database. routeActivation decides whether and how the SMS path runs, and
 * sendActivationSms records each SMS in the SmsTnx table before handing it to SmsSender.
 * blockedNumber is shared state, set from the intent extras in onCreate and read whenever the
 * activation message is built.
 */
package com.solvano.retailer.tataretailerapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvano.retailer.R;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtil;
import unnamed.ChoiceCallback;
import unnamed.DatabaseHelper;
import unnamed.DialogHelper;
import unnamed.JsonObjectRequest;
import unnamed.RequestKeys;
import unnamed.Response;
import unnamed.DefaultRetryPolicy;
import unnamed.SmsDeliveryReceiver;
import unnamed.SmsSender;
import unnamed.SmsSentReceiver;
import unnamed.VolleyError;

public class ChoiceCdmaNewActivity extends AppCompatActivity{
    /**
     * Shared database helper used both to look up server error texts and to record outgoing SMS
     * rows.
     */
    DatabaseHelper dbHelper;
    TextView termsText;
    EditText mobileNumberField, rsnInput;
    ImageView toolbarImage;
    Button submitButton;
    /**
     * These values are assembled on each valid submit; blockedNumber comes from the
     * 'blockednumber' intent extra and stays null if that extra is absent.
     */
    String encryptedRetailerNumber, smsShortCode, activationMessage, sourceName, sourceValue,blockedNumber;
    /**
     * Both receivers are unregistered in onDestroy, where any failure to unregister is ignored.
     */
    SmsSentReceiver sentReceiver;
    SmsDeliveryReceiver deliveredReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_cdma_new);
        dbHelper=DatabaseHelper.getInstance(this);
        setupToolbar();
        // Reports an analytics screen view under the name PaidBlockNumber_Screen.
        MyApplication.getInstance().sendScreenView("PaidBlockNumber_Screen");
        termsText=(TextView) findViewById(R.id.tv_terms);
        mobileNumberField=(EditText)findViewById(R.id.mobilenum);
        rsnInput=(EditText) findViewById(R.id.rsn) ;
        toolbarImage=(ImageView) findViewById(R.id.img_toolbarimg);
        submitButton =(Button)findViewById(R.id.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When extras were present, the field holds the 16-character 'Choice Number : '
                // label plus the number, so this check passes; it only blocks when fewer than 10
                // characters are in the field.
                if (mobileNumberField.getText().length() < 10) {
                    mobileNumberField.requestFocus();
                    mobileNumberField.setError(getResources().getString(R.string.error_text_number));
                } else if (rsnInput.getText().length() < 6) {
                    rsnInput.requestFocus();
                    rsnInput.setError(getResources().getString(R.string.error_text_number));
                } else {
                    // Only exactly six characters goes on to submit; a longer RSN passes the check
                    // above but falls through here, and nothing is sent.
                    if (rsnInput.length()==6) {
                        encryptedRetailerNumber=AppUtil.encrypt(AppUtil.getRetailerNumber(ChoiceCdmaNewActivity.this));
                        smsShortCode="55555";
                        // Example: blockedNumber 9876543210 and RSN 123456 give 'ACT 9876543210
                        // 123456'.
                        activationMessage = "ACT" + " " + blockedNumber + " " + rsnInput.getText().toString();
                        sourceName ="Retailer App";
                        sourceValue="value";

                        // The values are passed as arguments, so submitActivation works with those
                        // computed on this click.
                        submitActivation(encryptedRetailerNumber, smsShortCode, activationMessage, sourceName, sourceValue);

                    }
                }
            }
        });
        toolbarImage.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view)
            {
                // Logs a tracking event, then opens the main menu with a slide transition and
                // finishes this screen so Back does not return to it.
                DialogHelper.trackHamburgerEvent(ChoiceCdmaNewActivity.this,"hamburger_click_common_tracking_2","choicenumber_screen","My Activation",AppUtil.getRetailerNumber(ChoiceCdmaNewActivity.this));
                Intent intent=new Intent(ChoiceCdmaNewActivity.this,MainMenuActivity.class);
                startActivity(intent);
                overridePendingTransition( R.anim.trans_right_in, R.anim.trans_right_out );
                finish();
            }
        });
        mobileNumberField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Ten typed characters move focus to the RSN field; filling the field from the
                // extras gives 26 characters (16 of label plus 10 digits), so that setText does
                // not trigger the jump.
                if (mobileNumberField.length() == 10) {
                    mobileNumberField.clearFocus();
                    rsnInput.requestFocus();
                    rsnInput.setCursorVisible(true);
                }
            }
        });
        rsnInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // At six characters both fields lose focus, the cursor is hidden and the soft
                // keyboard is dismissed.
                if (rsnInput.length() == 6) {
                    rsnInput.clearFocus();
                    mobileNumberField.clearFocus();
                    rsnInput.setCursorVisible(false);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(rsnInput.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
        // Without extras the mobile field stays editable and blockedNumber stays null.
        Bundle b=getIntent().getExtras();
        if(b!=null)
        {
            String blockednumber  =b.getString("blockednumber");
            if(blockednumber!=null)
            {
                blockedNumber=blockednumber;
            }
            // The field is filled with a display label and disabled, so the user cannot change the
            // choice number.
            mobileNumberField.setText("Choice Number : "+blockednumber);
            mobileNumberField.setEnabled(false);
        }
        // SEND_SMS is requested up front so the SMS path can run later; routeActivation asks again
        // at send time if it is still missing.
        if(!AppUtil.canSendSms(this)){
            requestSmsPermission();
        }
    }

    private void setupToolbar()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tv_toolbarTitle=(TextView)toolbar.findViewById(R.id.tv_toolbartitle);
        tv_toolbarTitle.setText(getResources().getString(R.string.title_activity_new_activation));
        setSupportActionBar(toolbar);
        getSupportActionBar();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item is consumed with no action; every other item goes to the default
        // handling.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void submitActivation(final String encryptedRetailerNumber,final String smsShortCode,final String activationMessage,final String sourceName,final String sourceValue){
        // SMS mode takes priority: when enableSmsMode is true, no network request is made and
        // routeActivation handles the send.
        if (AppUtil.getBooleanPref(this, "enableSmsMode", false)) {
            routeActivation();
            return;
        }
        if(AppUtil.isNetworkAvailable(this)) {
            // A JSONException from put is ignored, so the request is still sent with whatever
            // fields were added before it.
            JSONObject jsonObject=new JSONObject();
            try {
                jsonObject.put(RequestKeys.retailerNumber, encryptedRetailerNumber);
                jsonObject.put(RequestKeys.shortCodeLabel, smsShortCode);
                jsonObject.put(RequestKeys.message, activationMessage);
                // The keyword is fixed to ACT, matching the first word of the message.
                jsonObject.put(RequestKeys.keywordLabel, "ACT");
                jsonObject.put(RequestKeys.channelTypeLabel, sourceName);
                jsonObject.put(RequestKeys.authToken, sourceValue);
                jsonObject.put(RequestKeys.fromApp, true);

            }catch(JSONException je){}
            // The progress dialog is hidden again in both the success and the error listener.
            AppUtil.showProgressDialog(this);
            // Method code 1 is POST in Volley's Request.Method numbering; the body is the JSON
            // object built above.
            JsonObjectRequest mJsonRequest = new JsonObjectRequest(1,"https://api.example/soap16/ActivationInitiation" , jsonObject, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    AppUtil.hideProgressDialog();
                    try {
                        // Result codes are compared as strings, ignoring case: '200' shows the
                        // success alert and any other code goes to the error lookup.
                        if (response.getString("resultcode").equalsIgnoreCase("200")) {
                            DialogHelper.showNewActivationAlert(ChoiceCdmaNewActivity.this,getResources().getString(R.string.new_activation_alert_text));
                        }
                        else
                        {
                            // Looks up displayText in the local error_codes_list table by API name
                            // ActivationInitiation and the returned code; the first column of the
                            // first row is shown, or the server's replymessage when no row
                            // matches.
                            String errorMsgQuery=AppUtil.buildSelectQuery("error_codes_list",new String[]{"displayText"},new String[]{"apiname","errorCode"},new String[]{"ActivationInitiation",response.getString("resultcode")});
                            List<String[]> errorMsgList=dbHelper.queryRaw(errorMsgQuery);
                            if(!errorMsgList.isEmpty())
                            {
                                showMessageDialog(ChoiceCdmaNewActivity.this, errorMsgList.get(0)[0]);
                            }else{
                                showMessageDialog(ChoiceCdmaNewActivity.this,response.getString("replymessage"));
                            }
                        }
                    } catch (JSONException e) {
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Any transport error hides the progress dialog and falls back to SMS.
                    AppUtil.hideProgressDialog();
                    routeActivation();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    // Hashtable throws NullPointerException on null values, so both the user id
                    // and the access token must be non-null here.
                    Map<String, String> headers = new Hashtable<String, String>();
                    // Credentials are read when the headers are requested at send time, not when
                    // the request object is built.
                    String userId=AppUtil.getUserId(ChoiceCdmaNewActivity.this);
                    String authToken = AppUtil.getAccessToken(ChoiceCdmaNewActivity.this);
                    headers.put("userId", userId);
                    headers.put("token", authToken);
                    return headers;
                }
            };
            // A 50000 ms timeout with zero retries and backoff multiplier 1 means a single
            // attempt; a timeout goes straight to the error listener and its SMS fallback.
            mJsonRequest.setRetryPolicy(new DefaultRetryPolicy(50000,0, 1f));

					/* Place the request in the requestQueue instance to execute */
            MyApplication.getInstance().addToRequestQueue(mJsonRequest, "user statistics");
        }
        else
        {
            // When offline with SMS mode off, only the offline message appears; the SMS path is
            // reached only through enableSmsMode or a failed request.
            showMessageDialog(ChoiceCdmaNewActivity.this,getString(R.string.offline));
        }
    }
    public void requestSmsPermission() {
        // Both branches request SEND_SMS with request code 1; when the system says a rationale is
        // due, a toast about offline support is shown first.
        if (ActivityCompat.shouldShowRequestPermissionRationale(ChoiceCdmaNewActivity.this, "android.permission.SEND_SMS")) {
            Toast.makeText(this, "Send  sms permission required to support OFFLINE", Toast.LENGTH_LONG).show();
            ActivityCompat.requestPermissions(ChoiceCdmaNewActivity.this, new String[]{"android.permission.SEND_SMS"}, 1);
        } else {
            ActivityCompat.requestPermissions(ChoiceCdmaNewActivity.this, new String[]{"android.permission.SEND_SMS"}, 1);
        }
    }
    @Override
    public void onDestroy() {
        // Receivers are unregistered before the superclass teardown runs.
        unregisterReceivers();
        super.onDestroy();
    }
    private void unregisterReceivers() {
        // Each unregister is wrapped on its own, so a failure on the first, such as a receiver
        // that is not registered, still lets the second run.
        try {
            unregisterReceiver(sentReceiver);
        } catch (Exception e) {

        }
        try {
            unregisterReceiver(deliveredReceiver);
        } catch (Exception e) {
        }
    }
    /**
     * Acts only when AppUtil.isEvdSimEnabled is true; otherwise the call returns without sending
     * anything.
     */
    private void routeActivation(){
        if (AppUtil.isEvdSimEnabled(this)) {
            // Without SMS permission, the permission is requested instead and nothing is sent on
            // this call.
            if (AppUtil.canSendSms(this)) {
                // With enableSmsMode or the offlinSupportStatus preference set, the SMS goes out
                // without asking; otherwise a two-button dialog asks, and only choice 0 sends.
                if (AppUtil.getBooleanPref(this, "enableSmsMode", false)) {
                    sendActivationSms();
                } else {
                    if (AppUtil.getBooleanPref(this, "offlinSupportStatus", false)) {
                        sendActivationSms();
                    } else
                        AppUtil.showTwoButtonDialogNoTitle(ChoiceCdmaNewActivity.this, "There is no Internet! Do you want do go via sms", new ChoiceCallback() {
                            @Override
                            public void onChoice(int choice) {
                                if (choice == 0) {
                                    sendActivationSms();
                                }
                            }
                        }
                        );
                }
            }
            else {
                requestSmsPermission();
            }
        }
    }
    private void sendActivationSms(){
        // The message is rebuilt at send time from blockedNumber and the current RSN text, in the
        // same 'ACT <number> <RSN>' form the submit handler uses.
        String message = "ACT" + " " + blockedNumber + " " + rsnInput.getText().toString();
        // Inserts an SmsTnx row with status PROGRESS and the current time as both the sent and
        // updated dates; the returned row id goes to SmsSender.send with the short code and text.
        long smsTnxId = dbHelper.insertRow("SmsTnx",
                new String[]{"message","status", "Sent_Date", "Updated_Date"},
                new String[]{message,"PROGRESS",AppUtil.getCurrentDateTime(), AppUtil.getCurrentDateTime()});
        SmsSender.send(this,smsTnxId, "55555", message);
    }
    //showing message Dialog
    private static void showMessageDialog(Context context,String message){
        // A null context shows nothing; an IllegalStateException while showing is printed and
        // swallowed. Both the OK button and Back dismiss the dialog.
        if(context!=null){
            try {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                alertDialog.setMessage(message);
                alertDialog.setCancelable(true);
                alertDialog.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                alertDialog.show();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }
}
