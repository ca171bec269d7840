/*
 * Shows the free and paid candidate numbers passed in by the starting intent, each with its vanity
 * cost, and lets the retailer block a free number or go on to buy a paid one. Buying only forwards
 * the chosen number and price to ChoiceBuyNumberActivity. Blocking goes through
 * submitBlockRequest, which either posts a JSON request and reports the reply, or falls back to
 * sendBlockRequestOrSms, which may record a row in the SmsTnx table and send the block text
 * through SmsSender. A success reply opens showErrorDialog, whose OK button moves to
 * ChoiceNumberActivity. Other replies go to showMessageDialog, with the text taken from the local
 * error_codes_list table when a matching row exists.
 */
package com.solvano.retailer.tataretailerapp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvano.retailer.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtil;
import unnamed.DatabaseHelper;
import unnamed.DialogHelper;
import unnamed.FreeNumberItem;
import unnamed.FreeNumbersAdapter;
import unnamed.JsonObjectRequest;
import unnamed.PaidNumberItem;
import unnamed.PaidNumbersAdapter;
import unnamed.RequestKeys;
import unnamed.DefaultRetryPolicy;
import unnamed.SmsDeliveryReceiver;
import unnamed.SmsSender;
import unnamed.SmsSentReceiver;

public class SelectNumberActivity extends AppCompatActivity {
    ImageView toolbarImage;
    /**
     * onCreate replaces these four lists with the intent extras. Each cost list is index-aligned
     * with its number list, so the cost at index i belongs to the number at index i.
     */
    ArrayList<String> freeNumbers = new ArrayList<String>();
    ArrayList<String> paidNumbers = new ArrayList<String>();
    ArrayList<String> freeVanityCosts = new ArrayList<String>();
    ArrayList<String> paidVanityCosts = new ArrayList<String>();
    TextView termsText;

    /**
     * The adapters keep these same list instances, so the populate methods add to them and then
     * notify the adapters instead of building new lists.
     */
    private List<FreeNumberItem> freeNumberItems = new ArrayList<>();
    private List<PaidNumberItem> paidNumberItems = new ArrayList<>();

    private RecyclerView freeNumbersList;
    private RecyclerView paidNumbersList;

    private FreeNumbersAdapter freeNumbersAdapter;
    private PaidNumbersAdapter paidNumbersAdapter;

    private Button blockButton;
    private Button buyButton;

    TextView freeNumbersAvailableText;
    TextView paidNumbersAvailableText;
    DatabaseHelper databaseHelper;
    Context appContext;
    SmsSentReceiver smsSentReceiver;
    SmsDeliveryReceiver smsDeliveredReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_number);
        MyApplication.getInstance().sendScreenView("ListOfFreeAndPaidNumbers_Screen");
        setupToolbar();

        termsText = findViewById(R.id.tv_terms);
        databaseHelper = DatabaseHelper.getInstance(this);
        appContext = this;

        Intent intent = getIntent();

        // All four extras are cast unchecked and must be present, because the number lists are
        // read with size() a few lines below and the cost lists are indexed while populating.
        freeNumbers = (ArrayList<String>) intent.getSerializableExtra("freeNumbers");
        paidNumbers = (ArrayList<String>) intent.getSerializableExtra("paidNumbers");
        freeVanityCosts = (ArrayList<String>) intent.getSerializableExtra("vanitycostFree");
        paidVanityCosts = (ArrayList<String>) intent.getSerializableExtra("vanitycostPaid");
        toolbarImage = findViewById(R.id.img_toolbarimg);

        // Logs a tracking event, opens MainMenuActivity with a slide-in transition and finishes
        // this screen so it does not stay on the back stack.
        toolbarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.trackHamburgerEvent(SelectNumberActivity.this, "hamburger_click_common_tracking_2", "choicenumber_screen", "My Activation", AppUtil.getRetailerNumber(SelectNumberActivity.this));
                Intent intent = new Intent(SelectNumberActivity.this, MainMenuActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                finish();
            }
        });

        freeNumbersList = findViewById(R.id.freerv);
        paidNumbersList = findViewById(R.id.paidrv);

        blockButton = findViewById(R.id.blockbtn);
        buyButton = findViewById(R.id.buybtn);

        freeNumbersAvailableText = findViewById(R.id.freenumbersavailblebtn);
        paidNumbersAvailableText = findViewById(R.id.paidnumbersavailblebtn);

        // The counts come from the raw extra lists, so each one shows the full number received,
        // such as "3 Free Numbers Available" for three free entries.
        freeNumbersAvailableText.setText(freeNumbers.size() + " Free Numbers Available");
        paidNumbersAvailableText.setText(paidNumbers.size() + " Paid Numbers Available");

        // Each adapter is attached to its empty item list first, and populateFreeNumbers and
        // populatePaidNumbers then fill that list.
        freeNumbersAdapter = new FreeNumbersAdapter(this, freeNumberItems);
        freeNumbersList.setLayoutManager(new LinearLayoutManager(this));
        freeNumbersList.setItemAnimator(new DefaultItemAnimator());
        freeNumbersList.setAdapter(freeNumbersAdapter);

        paidNumbersAdapter = new PaidNumbersAdapter(this, paidNumberItems);
        paidNumbersList.setLayoutManager(new LinearLayoutManager(this));
        paidNumbersList.setItemAnimator(new DefaultItemAnimator());
        paidNumbersList.setAdapter(paidNumbersAdapter);

        populateFreeNumbers();
        populatePaidNumbers();

        blockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The click handler treats a selectedPosition of -1 as no selection. A selected
                // row with a null selectedValue sends nothing and shows no message.
                if (freeNumbersAdapter.selectedPosition == -1) {
                    showMessageDialog(SelectNumberActivity.this, "Please Select Any one Number to Block");
                } else {
                    String freeNumber = freeNumbersAdapter.selectedValue;
                    if (freeNumber != null) {
                        // The retailer number is encrypted by AppUtil.encrypt before it goes into
                        // the request, and the network message text is "BLOCK " followed by the
                        // chosen number. These values are stored in the fields below and then
                        // passed as arguments.
                        userMsisdn = AppUtil.encrypt(AppUtil.getRetailerNumber(SelectNumberActivity.this));
                        blockAction = "BLOCK";
                        blockMessage = "BLOCK " + freeNumber;
                        blockSource = "Retailer App";
                        accessToken = AppUtil.getAccessToken(SelectNumberActivity.this);
                        submitBlockRequest(userMsisdn, blockAction, blockMessage, blockSource, accessToken);
                    }
                }

            }

        });

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // As with blocking, -1 means no paid row is chosen, and a message is shown instead
                // of starting the next screen.
                if (paidNumbersAdapter.selectedPosition == -1) {
                    showMessageDialog(SelectNumberActivity.this, "Please Select Any one Number to buy");
                } else {
                    String phoneNumber = paidNumbersAdapter.selectedPhoneNumber;
                    String price = paidNumbersAdapter.selectedPrice;
                    Intent choiceintent = new Intent(SelectNumberActivity.this, ChoiceBuyNumberActivity.class);
                    // Put Extra Value To Next Activity
                    choiceintent.putExtra("number", "" + phoneNumber);
                    // Prefixing with "" turns the values into strings for the extras, so a null
                    // number or price reaches the next screen as the text "null".
                    choiceintent.putExtra("amount", "" + price);
                    startActivity(choiceintent);
                }
            }

        });

        // Permission is asked for up front because the SMS fallback is refused while
        // AppUtil.canSendSms is false.
        if (!AppUtil.canSendSms(this)) {
            requestSmsPermission();
        }
    }

    /**
     * Inserting new free numbers data in free number items list
     */
    private void populateFreeNumbers() {
        // Walks by index over freeNumbers, so freeVanityCosts needs at least as many entries. For
        // example, three numbers need costs at indexes 0 to 2, or get() throws
        // IndexOutOfBoundsException.
        for (int i = 0; i < freeNumbers.size(); i++) {
            freeNumberItems.add(new FreeNumberItem(freeNumbers.get(i), freeVanityCosts.get(i)));


        }
        freeNumbersAdapter.notifyDataSetChanged();
    }

    /**
     * Inserting new paid numbers data in paid number items list
     */
    private void populatePaidNumbers() {
        // The same index pairing applies to paidNumbers and paidVanityCosts.
        for (int i = 0; i < paidNumbers.size(); i++) {
            paidNumberItems.add(new PaidNumberItem(paidNumbers.get(i), paidVanityCosts.get(i)));

        }
        paidNumbersAdapter.notifyDataSetChanged();
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The title goes into the toolbar's own TextView, which is set before the toolbar becomes
        // the support action bar.
        TextView titleText = toolbar.findViewById(R.id.tv_toolbartitle);
        titleText.setText(getResources().getString(R.string.title_activity_select_number));
        setSupportActionBar(toolbar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The action_settings item is consumed with no other effect, and every other item is
            // passed to the superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Used for the success reply of the block request. It shows a custom layout without a title
     * bar, with the given text in the errortext view.
     */
    public void showErrorDialog(Context context, String errorText) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.newactivation_dialog_alert);
        final Button okButton = dialog.findViewById(R.id.ok);
        TextView textView = dialog.findViewById(R.id.errortext);
        textView.setText(errorText);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // Copies the window's current attributes so that only the width and height change. The
        // dialog then spans the screen width and wraps its content height.
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                // OK always opens ChoiceNumberActivity on the blocked-numbers view and finishes
                // this screen.
                Intent intent1 = new Intent(SelectNumberActivity.this, ChoiceNumberActivity.class);
                intent1.putExtra("navigate", "myblocknumbers");
                startActivity(intent1);
                finish();
            }
        });
        // The context is cast to Activity, so callers must pass one. No dialog is shown while that
        // activity is finishing.
        if (!((Activity) context).isFinishing()) {
            //show dialog
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * These fields are filled by the block button handler and handed to submitBlockRequest, whose
     * parameters of the same names shadow them.
     */
    String userMsisdn;
    String blockAction;
    String blockMessage;
    String blockSource;
    String accessToken;

    /**
     * Picks one of three routes. The enableSmsMode preference goes straight to the SMS route.
     * Otherwise an available network sends a POST, and with no network the SMS route is tried.
     */
    private void submitBlockRequest(String userMsisdn, String blockAction, String blockMessage, String blockSource, String accessToken) {
        if (AppUtil.getBooleanPref(appContext, "enableSmsMode", false)) {
            sendBlockRequestOrSms();
        } else if (AppUtil.isNetworkAvailable(this)) {
            // The body carries the encrypted retailer number, keyword, message text, channel
            // label, access token and a fromApp flag set to true.
            JSONObject jsonRequest = new JSONObject();
            try {
                jsonRequest.put(RequestKeys.retailerNumber, userMsisdn);
                jsonRequest.put(RequestKeys.keywordLabel, blockAction);
                jsonRequest.put(RequestKeys.message, blockMessage);
                jsonRequest.put(RequestKeys.channelTypeLabel, blockSource);
                jsonRequest.put(RequestKeys.authToken, accessToken);
                jsonRequest.put(RequestKeys.fromApp, true);
            } catch (JSONException e) {
            }

            // The progress dialog is shown before the request is queued, and both the success and
            // error callbacks hide it.
            AppUtil.showProgressDialog(SelectNumberActivity.this);
            // Method 1 is POST
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(1, "https://retailerapp.example/Retailer/soap22/PartnerAPI/BlockChoiceNumber", jsonRequest, response -> {
                AppUtil.hideProgressDialog();
                try {
                    // The result code is compared as text, so "200" is success. Any other code,
                    // for example "500", is looked up in error_codes_list by apiname
                    // BlockChoiceNumber and that code. The first row's displayText is shown, or
                    // the server's replymessage when no row matches.
                    if (response.getString("resultcode").equalsIgnoreCase("200")) {
                        showErrorDialog(SelectNumberActivity.this, "Your Request for Free Number block has been Received");
                    } else {
                        String select = AppUtil.buildSelectQuery("error_codes_list", new String[]{"displayText"}
                                , new String[]{"apiname", "errorCode"}, new String[]{"BlockChoiceNumber", response.getString("resultcode")});
                        List<String[]> errorRows = databaseHelper.queryRaw(select);
                        if (!errorRows.isEmpty()) {
                            showMessageDialog(SelectNumberActivity.this, errorRows.get(0)[0]);
                        } else {
                            showMessageDialog(SelectNumberActivity.this, response.getString("replymessage"));
                        }

                    }
                } catch (JSONException ignored) {
                }
            }, error -> {
                // On a network error the spinner is hidden and the offline message shown.
                AppUtil.hideProgressDialog();
                showMessageDialog(SelectNumberActivity.this, getString(R.string.offline));
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    // Headers are built on each call from the stored user id and access token.
                    // Hashtable.put throws NullPointerException if either value is null.
                    Map<String, String> headers = new Hashtable<>();
                    String userId = AppUtil.getUserId(SelectNumberActivity.this);
                    String token = AppUtil.getAccessToken(SelectNumberActivity.this);
                    headers.put("userId", userId);
                    headers.put("token", token);
                    return headers;
                }
            };
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                    50000,
                    0,
                    1.0F));
            // Adding request to request queue
            MyApplication.getInstance().addToRequestQueue(jsObjRequest, "user statistics");

        } else {
            sendBlockRequestOrSms();
        }
    }

    /**
     * Does nothing unless AppUtil.isEvdSimEnabled is true. If AppUtil.canSendSms is false, it
     * asks for SEND_SMS instead of sending. Otherwise either preference sends at once; if neither
     * is set, the user is asked, and only choice 0 sends.
     */
    private void sendBlockRequestOrSms() {
        if (AppUtil.isEvdSimEnabled(appContext)) {
            if (AppUtil.canSendSms(appContext)) {
                if (AppUtil.getBooleanPref(appContext, "enableSmsMode", false)) {
                    sendBlockSms();
                } else if (AppUtil.getBooleanPref(appContext, "offlinSupportStatus", false)) {
                    sendBlockSms();
                } else {
                    AppUtil.showTwoButtonDialogNoTitle(appContext, "There is no Internet! Do you want do go via sms", choice -> {
                        switch (choice) {
                            case 0: {
                                sendBlockSms();
                                break;
                            }
                        }
                    });
                }
            } else {
                requestSmsPermission();
            }
        }
    }

    private void sendBlockSms() {
        // The text is rebuilt here from the adapter's current selection as "Block " plus the
        // number, rather than taken from the blockMessage field.
        String message = "Block " + freeNumbersAdapter.selectedValue;
        // The SmsTnx row is inserted first with status PROGRESS and both dates set to now, so that
        // its returned id can be passed to SmsSender with the message.
        long id = databaseHelper.insertRow("SmsTnx", new String[]{"message", "status", "Sent_Date", "Updated_Date"},
                new String[]{message, "PROGRESS", AppUtil.getCurrentDateTime(), AppUtil.getCurrentDateTime()});
        SmsSender.send(this, id, "55555", message);
    }

    @Override
    public void onDestroy() {
        // Receivers are unregistered before super.onDestroy.
        unregisterReceivers();
        super.onDestroy();
    }

    private void unregisterReceivers() {
        // Each unregister has its own try, so an exception from the first one, for example for a
        // receiver that was never registered, still lets the second run.
        try {
            unregisterReceiver(smsSentReceiver);
        } catch (Exception ignore) {
        }
        try {
            unregisterReceiver(smsDeliveredReceiver);
        } catch (Exception ignore) {
        }
    }

    /**
     * Request code 1 matches the case handled in onRequestPermissionsResult. Both branches make
     * the same request, and the rationale branch only adds the toast.
     */
    public void requestSmsPermission() {
        // When a rationale is due, a toast explains it before the request.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.SEND_SMS)) {
            Toast.makeText(appContext, "Send  sms permission required to support OFFLINE", Toast.LENGTH_LONG).show();
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.SEND_SMS}, 1);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.SEND_SMS}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 from requestSmsPermission is handled. The length check guards the
        // case where grantResults comes back empty, as it can when the request is interrupted.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0) {
                    int permissionCheckReceivesms = grantResults[0];
                }
                break;
            }
        }
    }

    /**
     * A null context shows nothing. An IllegalStateException from building or showing the dialog
     * is caught and printed, and the dialog closes either by the OK button or by cancelling, since
     * it is cancelable.
     */
    private static void showMessageDialog(Context context, String message) {
        if (context != null) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(message);
                builder.setCancelable(true);

                builder.setPositiveButton(
                        "OK",
                        (dialog, id) -> {
                            dialog.cancel();
                        });
                builder.show();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

    }
}
