/*
 * Lets a retailer submit a SWAP request for a chosen number and price that arrive as intent
 * extras, after showing the retailer's current balance. The user types a mobile number, SIM number
 * and mPIN; the submit handler checks their lengths, builds a "SWAP ..." message and calls
 * submitBlockRequest. That method either posts JSON to the BlockChoiceNumber endpoint or falls
 * back to routeSubmission, which can send the same text by SMS through sendSmsSwap. The
 * selectedNumber field is shared by both message builders. The dbHelper instance serves both the
 * lookup of error texts for result codes and the log row written before each SMS.
 */
package com.solvano.retailer.tataretailerapp;

import android.Manifest;
import android.app.Dialog;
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
import android.view.Window;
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

import org.json.JSONArray;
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

public class ChoiceBuyNumberActivity extends AppCompatActivity {
    Button submitButton, moreProductsButton;
    EditText mobileNumber, simNumber, mpin,priceInput, choiceNumber;
    TextView balanceText, termsText;
    /**
     * These request parts are written by the submit handler just before submitBlockRequest, which
     * receives them again as arguments.
     */
    String encryptedRetailerNumber, action, message, source, valueType,selectedNumber, selectedAmount;
    /**
     * Both receivers are released in unregisterReceivers when the screen is destroyed.
     */
    SmsSentReceiver receiver;
    SmsDeliveryReceiver statusReceiver;
    ImageView toolbarImage;
    /**
     * Set by a successful balance response and returned by fetchBalance.
     */
    String balance;
    /**
     * Serves the error-text lookups in both response handlers and the SmsTnx log in sendSmsSwap.
     */
    DatabaseHelper dbHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_buy_number);
        setupToolbar();
        // dbHelper must exist before fetchBalance runs, because the balance response handler may
        // query it for an error text.
        dbHelper = DatabaseHelper.getInstance(ChoiceBuyNumberActivity.this);

        termsText = (TextView) findViewById(R.id.tv_terms);
        balanceText = (TextView) findViewById(R.id.evdbal);
        MyApplication.getInstance().sendScreenView("ChoiceBuyNumberActivity_Screen");

        mobileNumber = (EditText) findViewById(R.id.mobilenumber);
        simNumber = (EditText) findViewById(R.id.simno);
        choiceNumber = (EditText) findViewById(R.id.choicenum);
        priceInput = (EditText) findViewById(R.id.price);
        mpin = (EditText) findViewById(R.id.mpin);
        toolbarImage = (ImageView) findViewById(R.id.img_toolbarimg);
        moreProductsButton = (Button) findViewById(R.id.moreProductsButton);
        submitButton = (Button) findViewById(R.id.submit);

        // The balance request starts before the extras are read, and its progress dialog stays up
        // until the response or error listener hides it.
        fetchBalance();

        // The chosen number and price are shown with labels in disabled fields, so the user cannot
        // change them. Only the raw selectedNumber, not the label text, goes into the SWAP
        // message. Without extras selectedNumber stays null, and string concatenation would then
        // put the word null in its place.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            selectedNumber = extras.getString("number");
            selectedAmount = extras.getString("amount");
            choiceNumber.setText("Choice Number : " + selectedNumber);
            choiceNumber.setEnabled(false);
            priceInput.setText("Price :" +selectedAmount);
            priceInput.setEnabled(false);
        }

        moreProductsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to the number list and finishes this screen, so Back does not come back
                // here.
                Intent intent = new Intent(ChoiceBuyNumberActivity.this, ChoiceNumberActivity.class);
                startActivity(intent);
                finish();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fields are checked in order and the first short one gets focus and the shared
                // error text. For example, a 10-character mobile number with a 14-character SIM
                // number fails on the SIM, and the mPIN is not checked. Only minimum lengths are
                // tested, and the choice number and price fields are never validated.
                if (mobileNumber.getText().length() < 10) {
                    mobileNumber.requestFocus();
                    mobileNumber.setError(getResources().getString(R.string.error_text_number));
                } else if (simNumber.getText().length() < 15) {
                    simNumber.requestFocus();
                    simNumber.setError(getResources().getString(R.string.error_text_number));
                } else if (mpin.getText().length() < 4) {
                    mpin.requestFocus();
                    mpin.setError(getResources().getString(R.string.error_text_number));
                } else {
                    // The retailer number stored in the app is encrypted before it goes into the
                    // request body.
                    encryptedRetailerNumber = AppUtil.encrypt(AppUtil.getRetailerNumber(ChoiceBuyNumberActivity.this));
                    action = "SWAP";
                    // With mobile 9000000000, SIM 123456789012345, chosen number 9111111111 and
                    // mPIN 1234, this builds "SWAP 9000000000 123456789012345 9111111111 1234".
                    // The mPIN travels in plain text inside this message.
                    message = "SWAP " + mobileNumber.getText().toString() + " " + simNumber.getText().toString() + " "+selectedNumber + " " + mpin.getText().toString();
                    source = "Retailer App";
                    // The literal "value" is sent under RequestKeys.authToken. The real
                    // credentials travel in getHeaders.
                    valueType = "value";
                    submitBlockRequest(encryptedRetailerNumber, action, message, source, valueType);
                }

            }
        });
        toolbarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is tracked before leaving for the main menu, and this activity is
                // finished after the slide animation is set.
                DialogHelper.trackHamburgerEvent(ChoiceBuyNumberActivity.this,"hamburger_click_common_tracking_2","choicenumber_screen", "My Activation",AppUtil.getRetailerNumber(ChoiceBuyNumberActivity.this));
                Intent intent = new Intent(ChoiceBuyNumberActivity.this, MainMenuActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                finish();
            }
        });
        // The watchers form a focus chain: 10 characters in mobile move to SIM, 15 in SIM move to
        // choice number, 10 in choice number move to price, 5 in price move to mPIN, and 4 in mPIN
        // hide the keyboard. Each test is for an exact length, so pasting past the limit does not
        // advance.
        mobileNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check uses the field's current length, not the count argument, so deleting
                // back to 10 characters also jumps to the SIM field.
                if (mobileNumber.length() == 10) {
                    mobileNumber.clearFocus();
                    simNumber.requestFocus();
                    simNumber.setCursorVisible(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        simNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (simNumber.length() == 15) {
                    simNumber.clearFocus();
                    choiceNumber.requestFocus();
                    choiceNumber.setCursorVisible(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        choiceNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This field is disabled and prefilled when extras were given, so the jump to
                // price only matters when it is editable.
                if (choiceNumber.length() == 10) {
                    choiceNumber.clearFocus();
                    priceInput.requestFocus();
                    priceInput.setCursorVisible(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        priceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Five characters is the point where focus passes from price to the mPIN field.
                if (priceInput.length() == 5) {
                    priceInput.clearFocus();
                    mpin.requestFocus();
                    mpin.setCursorVisible(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mpin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mpin.length() == 4) {
                    mpin.clearFocus();
                    mpin.setCursorVisible(false);
                    // At four mPIN characters the keyboard is hidden using the field's window
                    // token, since this is the last input in the chain.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mpin.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // SMS permission is asked up front so that the SMS fallback in routeSubmission can work
        // later without network.
        if (!AppUtil.canSendSms(ChoiceBuyNumberActivity.this)) {
            requestSmsPermission();
        }
    }
    /**
     * Shows the submission result in a borderless dialog stretched to full width. Its OK button is
     * the only way forward, and it leads to the number list opened on its "myblocknumbers" view.
     */
    public void showStatusDialog(final Context context, String status, String msg) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activation_status_dialog_alert);

        Button ok = (Button) dialog.findViewById(R.id.ok);
        TextView textstatus = (TextView) dialog.findViewById(R.id.textstatus);
        TextView textmsg = (TextView) dialog.findViewById(R.id.textmsg);


        textstatus.setText(status);
        textmsg.setText(msg);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // The window's current attributes are copied first so that only width and height are
        // overridden and other settings survive.
        lp.copyFrom(window.getAttributes());

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lp);

        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                // The "navigate" extra tells ChoiceNumberActivity which view to open. This screen
                // finishes so Back does not return to a submitted form.
                Intent intent = new Intent(ChoiceBuyNumberActivity.this, ChoiceNumberActivity.class);
                intent.putExtra("navigate", "myblocknumbers");
                startActivity(intent);
                finish();
            }
        });
        // Guards against showing the same dialog twice.
        if (!dialog.isShowing())
            dialog.show();
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) toolbar.findViewById(R.id.tv_toolbartitle);
        // The title goes into a custom TextView inside the toolbar, not the action bar title.
        title.setText("Buy Number");
        setSupportActionBar(toolbar);
        getSupportActionBar();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item is consumed with no action, and all other items go to the default
        // handling.
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The first argument carries the encrypted retailer number. Without network,
     * this falls back to the SMS routing.
     */
    private void submitBlockRequest(final String retailerNumber, final String action, final String messageBody, final String source, final String value) {
        //if SMS mode is enabled send the request via sms
        if (AppUtil.getBooleanPref(ChoiceBuyNumberActivity.this, "enableSmsMode", false)) {
            // With SMS mode on, the network check is skipped entirely, though routeSubmission
            // still applies its own SIM and permission checks.
            routeSubmission();
        } else {

            if (AppUtil.isNetworkAvailable(ChoiceBuyNumberActivity.this)) {
                // If any put throws, the exception is dropped and the request is sent with only
                // the keys added so far.
                JSONObject json = new JSONObject();
                try {
                    json.put(RequestKeys.retailerNumber, retailerNumber);
                    json.put(RequestKeys.keywordLabel, action);
                    json.put(RequestKeys.message, messageBody);
                    json.put(RequestKeys.channelTypeLabel, source);
                    json.put(RequestKeys.authToken, value);
                    json.put(RequestKeys.fromApp, true);

                } catch (JSONException e) {
                }
                // The progress dialog opens before queueing, and both listeners hide it, so every
                // outcome closes it.
                AppUtil.showProgressDialog(ChoiceBuyNumberActivity.this);
                JsonObjectRequest blockRequest = new JsonObjectRequest(1, "https://portal.example/Retailer/soap22/TCSAPI/BlockChoiceNumber", json, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        AppUtil.hideProgressDialog();
                        try {
                            // Result code 200 shows the success dialog with a blank message. Codes
                            // 204 and 205 wipe app data without a dialog. Any other code shows its
                            // text from the local error table, or else the server's replymessage.
                            if (response.getString("resultcode").equalsIgnoreCase("200")) {
                               showStatusDialog(ChoiceBuyNumberActivity.this, getResources().getString(R.string.request_paid_submitted), " ");
                            }
                            else if (response.getString("resultcode").equalsIgnoreCase("204") || response.getString("resultcode").equalsIgnoreCase("205")) {
                                AppUtil.clearAppData(ChoiceBuyNumberActivity.this);
                            } else {
                                // Looks up displayText in error_codes_list where apiname is
                                // BlockChoiceNumber and errorCode is the returned code. Only the
                                // first column of the first row is shown.
                                String query = AppUtil.buildSelectQuery("error_codes_list", new String[]{"displayText"}, new String[]{"apiname", "errorCode"}, new String[]{"BlockChoiceNumber", response.getString("resultcode")});
                                List<String[]> errorRows = dbHelper.queryRaw(query);
                                if (!errorRows.isEmpty())
                                    showAlert(ChoiceBuyNumberActivity.this, errorRows.get(0)[0]);
                                else
                                    showAlert(ChoiceBuyNumberActivity.this, response.getString("replymessage"));
                            }
                        } catch (JSONException e) {
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppUtil.hideProgressDialog();
                        // Every transport error, including a timeout, is reported with the offline
                        // message, and nothing is sent by SMS from here.
                        showAlert(ChoiceBuyNumberActivity.this, getString(R.string.offline));
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        // Hashtable rejects null values, so both AppUtil getters must return
                        // non-null here or building the headers throws.
                        Map<String, String> params = new Hashtable<String, String>();
                        String userId = AppUtil.getUserId(ChoiceBuyNumberActivity.this);
                        String token = AppUtil.getAccessToken(ChoiceBuyNumberActivity.this);
                        params.put("userId", userId);
                        params.put("token", token);
                        return params;
                    }
                };
                // The 50-second timeout is passed with a count argument of 0 and a multiplier of
                // 1.0.
                int socketTimeout = 50000;// 50 seconds
                blockRequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, 0, 1.0F));
                // Queued under the same tag string as the balance request.
                MyApplication.getInstance().addToRequestQueue(blockRequest, "user statistics");
            } else {
                routeSubmission();
            }

        }

    }
    @Override
    public void onDestroy() {
        // Receivers are released before the superclass tears the activity down.
        unregisterReceivers();
        super.onDestroy();
    }

    private void unregisterReceivers() {
        // Each unregister has its own try, so a failure on the first receiver does not skip the
        // second, and neither failure stops onDestroy.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
        try {
            unregisterReceiver(statusReceiver);
        } catch (Exception e) {
        }

    }

    public void requestSmsPermission() {
            // Request code 1 here matches the code checked in onRequestPermissionsResult.
            String[] permission_list = {Manifest.permission.SEND_SMS};
            // If the user has already declined once, a toast explains why before the request.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.SEND_SMS)) {
                Toast.makeText(this, "Send  sms permission required to support OFFLINE", Toast.LENGTH_LONG).show();
                ActivityCompat.requestPermissions(ChoiceBuyNumberActivity.this, permission_list, 1);
            } else {
                ActivityCompat.requestPermissions(ChoiceBuyNumberActivity.this, permission_list, 1);
            }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is read, and no pending SWAP is resent here after a grant.
        if (requestCode == 1 && grantResults.length > 0) {
            int recievepermission = grantResults[0];
        }
    }
    /**
     * Does nothing unless the SIM check passes. With SMS permission, it sends directly when SMS
     * mode or offline support is on, and otherwise asks the user first. Without permission it only
     * requests it, so the SWAP is not sent on that call.
     */
    private void routeSubmission() {
        if (AppUtil.isEvdSimEnabled(this)) {
            if (AppUtil.canSendSms(this)) {
                // SMS mode is checked again because this method is also reached from the
                // no-network path, where the first check was false.
                if (AppUtil.getBooleanPref(this, "enableSmsMode", false)) {
                    sendSmsSwap();
                } else {
                    if (AppUtil.getBooleanPref(this, "offlinSupportStatus", false)) {
                        sendSmsSwap();
                    } else {
                        AppUtil.showTwoButtonDialogNoTitle(this, "There is no Internet! Do you want do go via sms", new ChoiceCallback() {
                            @Override
                            public void onChoice(int choice) {
                                // Only choice 0 sends, and any other answer drops the request
                                // silently.
                                if (choice == 0) {
                                    sendSmsSwap();
                                }
                            }
                        });
                    }
                }

            } else {
                requestSmsPermission();
            }
        }

    }
    private void sendSmsSwap() {

        // The message is rebuilt from the fields as they are now, in the same format as the online
        // request.
        String message = "SWAP " + mobileNumber.getText().toString() + " " + simNumber.getText().toString() + " "+selectedNumber + " " + mpin.getText().toString();
        // The transaction is logged as PROGRESS, its mPIN hidden, before sending; its row id goes
        // to SmsSender so the sent and delivery results can be matched to this row.
        long row = dbHelper.insertRow("SmsTnx", new String[]{"message", "status", "Sent_Date", "Updated_Date"}, new String[]{AppUtil.hidePin(message, 4), "PROGRESS", AppUtil.getCurrentDateTime(), AppUtil.getCurrentDateTime()});
        // The returned row id lets the sent and delivery results update this PROGRESS row later.
        SmsSender.send(this, row, "55555", message);


    }
    /**
     * Starts an asynchronous balance request and returns the balance field as it stands at call
     * time. From onCreate that value is still null, because the response sets the field and the
     * balance text only later.
     */
    public String fetchBalance() {
        if (AppUtil.isNetworkAvailable(ChoiceBuyNumberActivity.this)) {

            JSONObject json = new JSONObject();

            try {
                // This body uses the retailerNo key, unlike the retailerNumber key in the SWAP
                // request.
                json.put(RequestKeys.retailerNo, AppUtil.encrypt(AppUtil.getRetailerNumber(ChoiceBuyNumberActivity.this)));
                json.put(RequestKeys.channelTypeLabel, "Retailer App");
                json.put(RequestKeys.authToken, "value");
                json.put(RequestKeys.fromApp, true);


            } catch (JSONException e) {
            }
            AppUtil.showProgressDialog(ChoiceBuyNumberActivity.this);

            JsonObjectRequest balanceRequest = new JsonObjectRequest(1, "https://portal.example/Retailer/soap1/TCSAPI/GetEVDBalanceCHRInfo", json, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                   AppUtil.hideProgressDialog();
                    try {
                        if (response.getString("resultcode").equalsIgnoreCase("200")) {
                            // ResponseData arrives as a string holding a JSON array, and only its
                            // first element's balance is shown. An empty array makes getJSONObject
                            // throw a JSONException, which the catch below drops.
                            JSONArray array = new JSONArray(response.getString("ResponseData"));
                            JSONObject obj = array.getJSONObject(0);
                            balance = obj.getString("balance");
                            String sales = obj.getString("sales");
                            balanceText.setText("Your Current balance is: "+ balance);

                        }
                        else if (response.getString("resultcode").equalsIgnoreCase("204") || response.getString("resultcode").equalsIgnoreCase("205")) {
                            // As in the SWAP handler, codes 204 and 205 wipe app data with no
                            // message.
                            AppUtil.clearAppData(ChoiceBuyNumberActivity.this);
                        } else {
                            // Uses the same error table as the SWAP handler, keyed by the
                            // GetEVDBalanceCHRInfo api name.
                            String query = AppUtil.buildSelectQuery("error_codes_list", new String[]{"displayText"}, new String[]{"apiname", "errorCode"}, new String[]{"GetEVDBalanceCHRInfo", response.getString("resultcode")});
                            List<String[]> errorRows = dbHelper.queryRaw(query);
                            if (!errorRows.isEmpty())
                                showAlert(ChoiceBuyNumberActivity.this, errorRows.get(0)[0]);
                            else
                                showAlert(ChoiceBuyNumberActivity.this, response.getString("replymessage"));
                        }
                    } catch (JSONException e) {
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Balance transport errors only close the progress dialog, so the balance line
                    // keeps its layout text.
                    AppUtil.hideProgressDialog();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new Hashtable<String, String>();
                    String userId = AppUtil.getUserId(ChoiceBuyNumberActivity.this);
                    String token = AppUtil.getAccessToken(ChoiceBuyNumberActivity.this);
                    params.put("userId", userId);
                    params.put("token", token);
                    return params;
                }
            };
            int socketTimeout = 50000;// 50 seconds
            balanceRequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, 0, 1.0F));
            MyApplication.getInstance().addToRequestQueue(balanceRequest, "user statistics");
        } else {
            // With no network, no request is made and only the offline alert is shown.
            showAlert(ChoiceBuyNumberActivity.this, ChoiceBuyNumberActivity.this.getString(R.string.offline));
        }
        return balance;
    }
    /**
     * A null context shows nothing. An IllegalStateException raised while building or showing the
     * dialog is printed rather than thrown.
     */
    private static void showAlert(final Context context, String warnMsg) {
        if (context != null) {
            try {
                AlertDialog.Builder alertbox = new AlertDialog.Builder(context);
                alertbox.setMessage(warnMsg);
                alertbox.setCancelable(true);
                alertbox.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.cancel();
                    }
                });
                alertbox.show();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }
}
