/*
 * Activates a choice number passed in the launching intent, using a 15-character RSN and an
 * optional ten-digit old mobile number, by sending a CACT message to the server or, as a fallback,
 * by SMS to a short code. The submit listener validates the three fields, builds the message and
 * hands it to submitActivation. submitActivation honours the enableSmsMode preference first and
 * otherwise posts JSON when the network is available. The response handler shows a success alert,
 * clears app data on codes 204 or 205, or shows an error text from the local database. The built
 * message is passed unchanged through routeActivation to sendActivationSms, so the SMS body
 * matches what the server would have received.
 */
package com.solvano.retailer.tataretailerapp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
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

public class ChoiceNewActivationActivity extends AppCompatActivity{
    TextView termsText;
    EditText mobileNumberField,oldMobileField, rsnInput;
    ImageView toolbarImage;
    Button submitButton;
    String encryptedRetailerNumber, smsShortCode, activationMessage, sourceName, sourceValue,blockedNumber;
    /**
     * hasOldNumber is recomputed on every valid submit; submitted is set true before
     * submitActivation and sent as the fromApp value.
     */
    boolean hasOldNumber = false, submitted = false;
    /**
     * Set to this activity in onCreate and used by the preference, SMS and dialog calls, so those
     * calls need onCreate to have run first.
     */
    Context context;
    DatabaseHelper dbHelper;
    SmsSentReceiver sentReceiver;
    SmsDeliveryReceiver deliveredReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_new_activation);
        context=ChoiceNewActivationActivity.this;
        dbHelper=DatabaseHelper.getInstance(this);
        setupToolbar();
        MyApplication.getInstance().sendScreenView("FreeBlockNumber_Screen");
        termsText=(TextView) findViewById(R.id.tv_terms);
        mobileNumberField=(EditText)findViewById(R.id.mobilenum);
        oldMobileField=(EditText)findViewById(R.id.mobiledel);
        rsnInput=(EditText) findViewById(R.id.rsn) ;
        toolbarImage=(ImageView) findViewById(R.id.img_toolbarimg);
        submitButton =(Button)findViewById(R.id.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When extras were given, the field holds the 'Choice Number : ' label plus the
                // number, which is longer than 10, so this only blocks when fewer than 10
                // characters are in the field.
                if (mobileNumberField.getText().length() < 10) {
                    mobileNumberField.requestFocus();
                    mobileNumberField.setError(getResources().getString(R.string.error_text_number));
                } else if (rsnInput.getText().length() < 15) {
                    rsnInput.requestFocus();
                    rsnInput.setError(getResources().getString(R.string.error_text_number));
                } else if (oldMobileField.getText().length()>0 && oldMobileField.getText().length() < 10) {
                    oldMobileField.requestFocus();
                    oldMobileField.setError(getResources().getString(R.string.error_text_number));
                } else {
                    hasOldNumber = false;
                    // Only exactly ten characters counts as an old number; an 11-character entry
                    // passes validation but is left out of the message.
                    if (oldMobileField.getText().length() ==10) {
                        hasOldNumber = true;
                    }
                    // Only an RSN of exactly 15 characters is submitted; longer input falls
                    // through with no action.
                    if (rsnInput.length()==15) {
                        encryptedRetailerNumber = AppUtil.encrypt(AppUtil.getRetailerNumber(ChoiceNewActivationActivity.this));
                        smsShortCode = "55555";
                        if(hasOldNumber)
                        {
                            // Example: old 9123456789, RSN 123456789012345 and choice 9876543210
                            // give 'CACT 9123456789 123456789012345 9876543210', followed by the
                            // retailer number unencrypted.
                            activationMessage = "CACT" + " " + oldMobileField.getText().toString() + " " + rsnInput.getText().toString()+ " "+blockedNumber+" "+AppUtil.getRetailerNumber(ChoiceNewActivationActivity.this);
                        }
                        else
                        {
                            // Without an old number, the same example becomes 'CACT
                            // 123456789012345 9876543210'.
                            activationMessage = "CACT" + " " + rsnInput.getText().toString()+ " "+blockedNumber;
                        }
                        sourceName ="Retailer App";
                        sourceValue="value";
                        submitted = true;
                        submitActivation(encryptedRetailerNumber, smsShortCode, activationMessage, sourceName, sourceValue, submitted);

                    }
                }
            }
        });
        toolbarImage.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view)
            {
                // Tracks the menu tap, opens the main menu with a slide transition and finishes
                // this screen.
                DialogHelper.trackHamburgerEvent(ChoiceNewActivationActivity.this,"hamburger_click_common_tracking_2","choicenumber_screen","My Activation",AppUtil.getRetailerNumber(ChoiceNewActivationActivity.this));
                Intent intent=new Intent(ChoiceNewActivationActivity.this,MainMenuActivity.class);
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
                // Ten typed characters move focus to the RSN field; the 26-character label set
                // from the extras does not trigger the jump.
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
                // At 15 characters both fields lose focus, the cursor is hidden and the soft
                // keyboard is dismissed.
                if (rsnInput.length() == 15) {
                    rsnInput.clearFocus();
                    mobileNumberField.clearFocus();
                    rsnInput.setCursorVisible(false);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(rsnInput.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });

        Bundle b=getIntent().getExtras();
        if(b!=null)
        {
            String blockednumber  =b.getString("blockednumber");
            // A missing 'blockednumber' key leaves blockedNumber null.
            blockedNumber=blockednumber;
            mobileNumberField.setText("Choice Number : "+blockednumber);
            mobileNumberField.setEnabled(false);
        }

        // SEND_SMS is requested at start so the SMS path can run later; routeActivation asks again
        // if it is still missing.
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
        // The settings item is consumed with no action; other items get the default handling.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    private void submitActivation(final String encryptedRetailerNumber,final String smsShortCode,final String activationMessage,final String sourceName,final String sourceValue,final  boolean submitted){
        // With enableSmsMode on, the prebuilt message goes straight to routeActivation and no
        // request is made.
        if (AppUtil.getBooleanPref(context, "enableSmsMode", false)) {
            routeActivation(activationMessage);
            return;
        }
        if(AppUtil.isNetworkAvailable(this)) {
            JSONObject jsonObject=new JSONObject();
            try {
                jsonObject.put(RequestKeys.retailerNumber, encryptedRetailerNumber);
                jsonObject.put(RequestKeys.shortCodeLabel, smsShortCode);
                jsonObject.put(RequestKeys.message, activationMessage);
                // No keyword field is sent to this API; fromApp carries the submitted flag, which
                // is true on every call from the submit listener.
                jsonObject.put(RequestKeys.channelTypeLabel, sourceName);
                jsonObject.put(RequestKeys.authToken, sourceValue);
                jsonObject.put(RequestKeys.fromApp, submitted);

            }catch(JSONException je){}
            AppUtil.showProgressDialog(this);
            // POST (Volley method code 1) to the ActivateChoiceNumber endpoint; the progress
            // dialog shown above is hidden in both listeners.
            JsonObjectRequest mJsonRequest = new JsonObjectRequest(1,"https://api.example/soap21/ActivateChoiceNumber" , jsonObject, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    AppUtil.hideProgressDialog();
                    // The progress dialog is hidden before parsing, so a JSONException from a
                    // missing resultcode or replymessage ends the handler with no message shown.
                    try {
                        // Result codes are compared as strings: '200' shows the success alert.
                        if (response.getString("resultcode").equalsIgnoreCase("200")) {
                            DialogHelper.showNewActivationAlert(ChoiceNewActivationActivity.this,getResources().getString(R.string.new_activation_alert_text));
                        }
                        else if(response.getString("resultcode").equalsIgnoreCase("204") || response.getString("resultcode").equalsIgnoreCase("205"))
                        {
                            // Codes 204 and 205 clear app data through AppUtil.clearAppData and
                            // show no message.
                            AppUtil.clearAppData(ChoiceNewActivationActivity.this);
                        }
                        else
                        {
                            // Any other code looks up displayText in error_codes_list under the
                            // API name ActivateChoiceNumber; with no matching row, the server's
                            // replymessage is shown instead.
                            String errorMsgQuery=AppUtil.buildSelectQuery("error_codes_list",new String[]{"displayText"},
                                    new String[]{"apiname","errorCode"},
                                    new String[]{"ActivateChoiceNumber",response.getString("resultcode")});
                            List<String[]> errorMsgList=dbHelper.queryRaw(errorMsgQuery);
                            if(!errorMsgList.isEmpty())
                            {
                                showMessageDialog(ChoiceNewActivationActivity.this, errorMsgList.get(0)[0]);
                            }else{
                                showMessageDialog(ChoiceNewActivationActivity.this,response.getString("replymessage"));
                            }
                        }
                    } catch (JSONException e) {}
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    AppUtil.hideProgressDialog();
                    // A failed or timed-out request routes the same prebuilt message to the SMS
                    // fallback.
                    routeActivation(activationMessage);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    // Headers are read from AppUtil at send time; Hashtable throws
                    // NullPointerException if the user id or the token is null.
                    Map<String, String> headers = new Hashtable<String, String>();
                    String userId=AppUtil.getUserId(ChoiceNewActivationActivity.this);
                    String authToken = AppUtil.getAccessToken(ChoiceNewActivationActivity.this);
                    headers.put("userId", userId);
                    headers.put("token", authToken);
                    return headers;
                }
            };
            // One 50000 ms attempt with no retries, after which the error listener runs.
            mJsonRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1f));
            MyApplication.getInstance().addToRequestQueue(mJsonRequest, "user statistics");
        }
        else
        {
            // When offline with SMS mode off, only the offline message is shown; no SMS is
            // attempted.
            showMessageDialog(ChoiceNewActivationActivity.this,getString(R.string.offline));
        }
    }
    public void requestSmsPermission() {
        // SEND_SMS is requested with code 1 either way; the toast is added first when a rationale
        // is due.
        if (ActivityCompat.shouldShowRequestPermissionRationale(ChoiceNewActivationActivity.this, "android.permission.SEND_SMS")) {
            Toast.makeText(context, "Send  sms permission required to support OFFLINE", Toast.LENGTH_LONG).show();
            ActivityCompat.requestPermissions(ChoiceNewActivationActivity.this, new String[]{"android.permission.SEND_SMS"}, 1);
        } else {
            ActivityCompat.requestPermissions(ChoiceNewActivationActivity.this, new String[]{"android.permission.SEND_SMS"}, 1);
        }
    }
    @Override
    public void onDestroy() {
        unregisterReceivers();
        super.onDestroy();
    }
    private void unregisterReceivers() {
        // Each unregister failure is caught on its own, so the second receiver is still attempted.
        try {
            unregisterReceiver(sentReceiver);
        } catch (Exception e) {
        }
        try {
            unregisterReceiver(deliveredReceiver);
        } catch (Exception e) {
        }
    }
    private void routeActivation(final String activationMessage){
        // Nothing happens unless AppUtil.isEvdSimEnabled is true; without SEND_SMS permission, it
        // is requested and nothing is sent on this call.
        if (AppUtil.isEvdSimEnabled(context)) {
            if (AppUtil.canSendSms(context)) {
                // enableSmsMode or offlinSupportStatus sends without asking; otherwise only choice
                // 0 in the two-button dialog sends.
                if (AppUtil.getBooleanPref(context, "enableSmsMode", false)) {
                    sendActivationSms(activationMessage);
                } else {
                    if (AppUtil.getBooleanPref(context, "offlinSupportStatus", false)) {
                        sendActivationSms(activationMessage);
                    } else
                        AppUtil.showTwoButtonDialogNoTitle(context, "There is no Internet! Do you want do go via sms", new ChoiceCallback() {
                            @Override
                            public void onChoice(int choice) {
                                if (choice == 0) {
                                    sendActivationSms(activationMessage);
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
    private void sendActivationSms(String message){
        // Records the message in SmsTnx with status PROGRESS and the current time for both dates,
        // then passes the row id, short code and message to SmsSender.send using the context
        // field.
        long smsTnxId = dbHelper.insertRow("SmsTnx",
                new String[]{"message","status",  "Sent_Date", "Updated_Date"},
                new String[]{message, "PROGRESS", AppUtil.getCurrentDateTime(), AppUtil.getCurrentDateTime()});
        SmsSender.send(context,smsTnxId, "55555", message);
    }

    //showing message Dialog
    private static void showMessageDialog(Context context,String message){
        // Guards against a null context, and catches the BadTokenException raised when showing a
        // dialog on a finished activity.
        if(context!=null){
            try {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                alertDialog.setMessage(message);
                alertDialog.setCancelable(true);
                // Both the OK button and Back dismiss the dialog, since it is built as cancelable.
                alertDialog.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                alertDialog.show();
            } catch (IllegalStateException | WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }
    }
}
