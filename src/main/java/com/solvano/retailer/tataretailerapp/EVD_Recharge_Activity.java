/*
 * Runs the screen where a retailer enters a customer number and amount, picks a recharge type,
 * optionally chooses a listed offer, and submits an EVD recharge after an MPIN prompt. A
 * ten-character number triggers fetchMyBestOffers; the MBO/FRC toggle swaps the shared adapter
 * between bestOfferList and frcOfferList, and fillAmount or onOfferSelected fill the amount field
 * from a chosen row. The recharge button validates input and opens showMpinDialog, whose OK calls
 * doRecharge, which either posts to the recharge API or falls back to submitRecharge and
 * sendRechargeSms. isMboMode is shared state: it is set by fillAmount, cleared by tab and offer
 * changes, and read by doRecharge to pick product code and short code. Each server call follows
 * the same pattern: show progress, POST JSON with userId/token headers, treat 204/205 as sign-out,
 * and map other codes through the local error_codes_list table.
 */
package com.solvano.retailer.tataretailerapp;

import android.Manifest;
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solvano.retailer.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtil;
import unnamed.AuthError;
import unnamed.BankAccount;
import unnamed.ChoiceCallback;
import unnamed.DatabaseHelper;
import unnamed.DialogHelper;
import unnamed.JsonObjectRequest;
import unnamed.NoConnectionError;
import unnamed.BestOffersAdapter;
import unnamed.RequestKeys;
import unnamed.Response;
import unnamed.DefaultRetryPolicy;
import unnamed.RetryPolicy;
import unnamed.SmsDeliveryReceiver;
import unnamed.SmsSender;
import unnamed.SmsSentReceiver;
import unnamed.TopUpPlan;
import unnamed.VolleyError;

public class EVD_Recharge_Activity extends AppCompatActivity {
    LinearLayout listLayout,buttonLayout;
    TextView balanceText, termsText;
    ImageView toolbarImage;
    DatabaseHelper dbHelper;
    Context activityContext;
    BestOffersAdapter mAdapter;
    EditText phoneNumberEdit,rechargeAmountEdit;

    Button rechargeButton, moreProductsButton;
    RadioButton specialRadio, flexiRadio, mboRadio, frcRadio;
    private RecyclerView recyclerView;
    RadioGroup rechargeType, toggle;
    /**
     * Last values parsed from the best-offers response; the three list strings are pipe-separated
     * and read in parallel by position, and they keep their previous values when a response row
     * lacks the key.
     */
    String balance, retailerFlag, retailerStoreList, mrpList, retailerList;
    /**
     * isMboMode decides in doRecharge whether the MBO short code is used; only fillAmount sets it
     * true, and every tab change, list toggle and onOfferSelected resets it.
     */
    boolean isMboMode = false,amountLocked = false;
    /**
     * Text of the currently checked recharge-type radio, captured by the rechargeType listener and
     * sent with the analytics events.
     */
    String selectedType = "";
    /**
     * Overwritten for each row of the FRC response, so a row without frc_desc is split using the
     * previous row's description.
     */
    String frcId,frcDescription;
    /**
     * Recorded by onOfferSelected and reported in the event logged when the recharge status
     * dialog's OK is tapped.
     */
    String selectedOfferName = "",selectedOfferDetail = "";
    /**
     * The adapter holds this same list object, so fetchMyBestOffers clears and refills it in place
     * and then only needs notifyDataSetChanged to refresh the view.
     */
    private List<BankAccount> bestOfferList = new ArrayList<>();
    /**
     * Only appended to, never cleared; the toggle listener calls fetchFrcOffers only while it is
     * empty, so it is filled once per activity instance.
     */
    private List<BankAccount> frcOfferList = new ArrayList<>();
    /**
     * Holds the single open MPIN dialog so showMpinDialog can dismiss an earlier one before
     * building a new one.
     */
    private Dialog mpinDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: setContentView must run before any findViewById, and mAdapter is created
        // near the end, which is fine because the listeners registered earlier only touch it when
        // they fire later.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evd__recharge_);
        activityContext = this;
        dbHelper = DatabaseHelper.getInstance(this);
        setupToolbar();
        termsText = (TextView)findViewById(R.id.tv_terms);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbarImage = (ImageView)findViewById(R.id.img_toolbarimg);
        rechargeButton = (Button) findViewById(R.id.rechargeButton);
        balanceText = (TextView) findViewById(R.id.balancetxt);
        // The Special radio is the view with id newreversal and the Flexi radio is the view with
        // id reversalstatus; the check() calls elsewhere in this class rely on that pairing.
        specialRadio = (RadioButton) findViewById(R.id.newreversal);
        flexiRadio = (RadioButton) findViewById(R.id.reversalstatus);
        // toggle switches the list between MBO best offers and FRC offers, while rechargeType is
        // the Flexi/Special choice.
        toggle = (RadioGroup) findViewById(R.id.toggle1);
        rechargeType = (RadioGroup) findViewById(R.id.toggle);
        mboRadio = (RadioButton) findViewById(R.id.mbo);
        frcRadio = (RadioButton)findViewById(R.id.frc);
        // Google analytics
        MyApplication.getInstance().sendScreenView("EVDRecharge_Screen");
        //set click listener for hambuger icon
        toolbarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the hamburger tap, opens the main menu with a slide animation and finishes
                // this screen so Back does not return to it.
                DialogHelper.trackHamburgerEvent(EVD_Recharge_Activity.this, "hamburger_click_common_tracking_2", "evdrecharge_screen", "EVD Recharge", AppUtil.getRetailerNumber(EVD_Recharge_Activity.this));
                Intent i = new Intent(EVD_Recharge_Activity.this, MainMenuActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                finish();
            }
        });
        recyclerView = (RecyclerView)findViewById(R.id.offerslistrv);
        phoneNumberEdit = (EditText) findViewById(R.id.phoneNumber);
        rechargeAmountEdit = (EditText)findViewById(R.id.rechargeAmount);
        phoneNumberEdit.addTextChangedListener(phoneTextWatcher);
        phoneNumberEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving the number field with fewer than 10 characters pops an alert; moving
                // focus away at exactly 10 characters passes silently.
                if (!hasFocus) {
                    if(phoneNumberEdit.getText().length()<10){
                        showAlert(EVD_Recharge_Activity.this, "Invalid customer mdn");
                    }
                }
            }
        });

        listLayout = (LinearLayout) findViewById(R.id.listview);
        buttonLayout = (LinearLayout)findViewById(R.id.btnLL);

        rechargeType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The listener resolves the checked radio by id and keeps its label text, which
                // later drives analytics only; doRecharge reads the radios directly.
                RadioButton rb = (RadioButton) findViewById(checkedId);
                selectedType = rb.getText().toString();
                // Only the Flexi and Special labels produce a tab analytics event; the two calls
                // send the same event name with the label as the value.
                if(selectedType.equals("Flexi")){
                    DialogHelper.trackRechargeTabEvent(EVD_Recharge_Activity.this, "rechargetab_click_homescreen_evdrecharge_1", "evd_recharge_screen", selectedType);
                }else if(selectedType.equals("Special")){
                    DialogHelper.trackRechargeTabEvent(EVD_Recharge_Activity.this, "rechargetab_click_homescreen_evdrecharge_1", "evd_recharge_screen", selectedType);
                }
                // Any tab change clears the amount, re-enables the field and drops MBO mode;
                // fillAmount and onOfferSelected therefore switch tabs first and fill the amount
                // afterwards, or the fill would be wiped.
                rechargeAmountEdit.setText("");
                rechargeAmountEdit.setEnabled(true);
                isMboMode = false;
                amountLocked = false;
            }
        });
        toggle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Forcing the Special tab fires the rechargeType listener when the tab actually
                // changes, and the resets below repeat its work so they also apply when Special
                // was already checked.
                rechargeType.check(R.id.newreversal);
                rechargeAmountEdit.setText("");
                rechargeAmountEdit.setEnabled(true);
                isMboMode = false;
                amountLocked = false;
                if (R.id.mbo == checkedId) {
                    // The cached list is bound immediately, even when empty, so the previous
                    // list's rows disappear while a fetch is in flight; offerType is only switched
                    // here when the cache has rows.
                    mAdapter.setOffers(bestOfferList);
                    mAdapter.notifyDataSetChanged();
                    if(bestOfferList.size()>0){
                        mAdapter.offerType = 1;
                        mAdapter.setOffers(bestOfferList);
                        mAdapter.notifyDataSetChanged();
                    }else{
                        // With no cached best offers a fetch starts; its success path only
                        // notifies the adapter and does not set offerType.
                        fetchMyBestOffers();
                    }
                } else {
                    mAdapter.setOffers(frcOfferList);
                    mAdapter.notifyDataSetChanged();
                    if(frcOfferList.size()>0){
                        mAdapter.offerType = 2;
                        mAdapter.setOffers(frcOfferList);
                        mAdapter.notifyDataSetChanged();
                    }else{
                        // With no cached FRC offers a fetch starts; fetchFrcOffers sets offerType
                        // to 2 itself when rows arrive.
                        fetchFrcOffers();
                    }
                }
            }
        });

        moreProductsButton = (Button) findViewById(R.id.moreProductsButton);
        // Balance is loaded once at startup; the return value is ignored here because the response
        // listener writes balanceText directly.
        fetchBalance();

        moreProductsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Send Google Analytics Event
                MyApplication.getInstance().sendEvent("EVDRechargeActivity", "MoreProductsBtn", "MoreProductsBtn Clicked");
                DialogHelper.trackRechargeNumberEvent(EVD_Recharge_Activity.this, "moreproducts_click_homescreen_evdrecharge_3", "evd_recharge_screen", AppUtil.getRetailerNumber(EVD_Recharge_Activity.this), phoneNumberEdit.getText().toString());
                // currentActivity is set before isSavedToday reads it through
                // AppUtil.currentActivity.
                AppUtil.currentActivity = EVD_Recharge_Activity.this;
                // The catalogue is downloaded at most once per day: when no download is recorded
                // for today fetchProductCatalogue runs and opens MoreProductsActivity itself on
                // success; otherwise the stored catalogue is opened directly.
                if (!AppUtil.isSavedToday(AppUtil.currentActivity, "ProductCatalogueDownloadedDate")) {
                    // Download product catalogue
                    fetchProductCatalogue();
                } else {
                    Intent i = new Intent(EVD_Recharge_Activity.this, MoreProductsActivity.class);
                    i.putExtra("rechargeNumber",phoneNumberEdit.getText().toString().trim());
                    startActivity(i);
                }
            }
        });

        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure: short number, empty or
                // single-space amount, amount of zero or less, amount above 9999; for example "0"
                // shows error_text_amount and "10000" shows error_text_amount_less.
                if (phoneNumberEdit.getText().length() < 10) {
                    phoneNumberEdit.requestFocus();
                    phoneNumberEdit.setError(getResources().getString(R.string.error_text_number));

                } else if (rechargeAmountEdit.getText().length()==0 || rechargeAmountEdit.getText().toString().equals(" ")) {
                        rechargeAmountEdit.requestFocus();
                        rechargeAmountEdit.setError(getResources().getString(R.string.error_text_amount));
                    }else if(Integer.parseInt(rechargeAmountEdit.getText().toString()) <= 0) {
                        rechargeAmountEdit.requestFocus();
                        rechargeAmountEdit.setError(getResources().getString(R.string.error_text_amount));
                    }  else if(Integer.parseInt(rechargeAmountEdit.getText().toString()) > 9999) {
                        rechargeAmountEdit.requestFocus();
                        rechargeAmountEdit.setError(getResources().getString(R.string.error_text_amount_less));
                    } else{
                    // Only a number of exactly 10 characters with a positive amount goes on to the
                    // MPIN dialog.
                    if(phoneNumberEdit.length() == 10 && Integer.parseInt(rechargeAmountEdit.getText().toString()) > 0) {
                        DialogHelper.trackPlanEvent(EVD_Recharge_Activity.this, "recharge_click_homescreen_evdrecharge_2", "evd_recharge_screen", selectedType, AppUtil.getRetailerNumber(EVD_Recharge_Activity.this), phoneNumberEdit.getText().toString(), rechargeAmountEdit.getText().toString());
                        // The button is disabled before building the dialog so repeated taps
                        // cannot stack several MPIN prompts.
                        disableRechargeButton();
                        // getExpiryTimestamp returns 14 characters (yyyyMMddHHmmss); substring(6)
                        // drops year and month, keeping day, hour, minute and second, so the
                        // reference is the retailer number followed by 8 digits.
                        String tpRefId = AppUtil.getRetailerNumber(EVD_Recharge_Activity.this) + getExpiryTimestamp().substring(6, getExpiryTimestamp().length());
                        showMpinDialog(EVD_Recharge_Activity.this, getResources().getString(R.string.evd_recharge_title_text_alert), phoneNumberEdit.getText().toString().trim(), rechargeAmountEdit.getText().toString().trim(), getResources().getString(R.string.evd_mpin_text_alert), tpRefId);
                    }
                }
            }
        });
        // The adapter starts in offer type 1 bound to bestOfferList, and this activity is passed
        // to it both as context and as a second argument.
        mAdapter = new BestOffersAdapter(this, bestOfferList, this,1);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        // A second watcher on the number field; for each edit every onTextChanged runs before any
        // afterTextChanged, so focus moves to the amount and the keyboard hides before
        // phoneTextWatcher starts the offers fetch.
        phoneNumberEdit.addTextChangedListener(new TextWatcher(){
            public void afterTextChanged(Editable s) {
            }
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if(phoneNumberEdit.length() == 10){
                    phoneNumberEdit.clearFocus();
                    rechargeAmountEdit.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(phoneNumberEdit.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
        rechargeAmountEdit.addTextChangedListener(new TextWatcher(){
            public void afterTextChanged(Editable s) {

                // Reaching 5 characters hides the keyboard and cursor; a 5-digit amount is still
                // rejected later by the 9999 limit.
                if(rechargeAmountEdit.length() == 5){
                    rechargeAmountEdit.clearFocus();
                    rechargeAmountEdit.setCursorVisible(false);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(rechargeAmountEdit.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        // SEND_SMS is requested up front so the SMS fallback in submitRecharge can work without
        // asking in the middle of a recharge.
        if (!AppUtil.canSendSms(this)) {
            requestSmsPermission();
        }

    }
    /**
     * Each edit that leaves exactly 10 characters triggers a new best-offers request, so deleting
     * and retyping the last digit fetches again; any other length hides the list with INVISIBLE,
     * which keeps its space, while buttonLayout stays visible.
     */
    TextWatcher phoneTextWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {

            if (s.length() == 10) {
                listLayout.setVisibility(View.VISIBLE);
                buttonLayout.setVisibility(View.VISIBLE);
                //hit for MbO
                fetchMyBestOffers();

            } else {
                listLayout.setVisibility(View.INVISIBLE);
            }
        }

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
        }
    };

    /**
     * Static so it needs only a context; builds a title-less custom dialog whose message text and
     * OK button come from newactivation_dialog_alert.
     */
    private static void showErrorDialog(Context context, String message) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.newactivation_dialog_alert);

        Button okButton = (Button) dialog.findViewById(R.id.ok);
        TextView requestText = (TextView) dialog.findViewById(R.id.errortext);

        requestText.setText(message);

        // Copying the window's current attributes first keeps everything else as it was and only
        // widens the dialog to the parent's width with content height.
        WindowManager.LayoutParams lLp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lLp.copyFrom(window.getAttributes());
        lLp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lLp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lLp);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }

    }

    /**
     * Any dialog still open is dismissed and dropped first, so at most one MPIN prompt exists; the
     * new one shows the number and amount and passes them, with tpRefId, unchanged to doRecharge.
     */
    public void showMpinDialog(Context context, String title, final String phoneNumber, final String rechargeAmount, String mpinMessage, final String tpRefId) {
        try {
            if (mpinDialog != null && mpinDialog.isShowing()) {
                mpinDialog.dismiss();
                mpinDialog = null;
            }

            mpinDialog = new Dialog(context);
            mpinDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            //setting custom layout to dialog
            mpinDialog.setContentView(R.layout.evdrecharge_dialog_alert);

            Button okButton = (Button) mpinDialog.findViewById(R.id.ok);
            TextView requestText = (TextView) mpinDialog.findViewById(R.id.reqtext);
            TextView phoneText = (TextView) mpinDialog.findViewById(R.id.phnumbertext);
            TextView amountText = (TextView) mpinDialog.findViewById(R.id.amttext);
            TextView mpinText = (TextView) mpinDialog.findViewById(R.id.mpintext);

            final EditText mpinEdit = (EditText) mpinDialog.findViewById(R.id.mpin);
            // Keeps the soft keyboard open as soon as the dialog appears so the PIN can be typed
            // at once.
            mpinDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            //make dialog width same as parent width
            WindowManager.LayoutParams lLp = new WindowManager.LayoutParams();
            Window window = mpinDialog.getWindow();
            lLp.copyFrom(window.getAttributes());
            lLp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lLp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lLp);

            mpinEdit.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    // At 4 characters the keyboard and cursor are hidden, but nothing is submitted
                    // until OK is tapped.
                    if(mpinEdit.length() == 4){
                        mpinEdit.setCursorVisible(false);
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mpinEdit.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            });

            requestText.setText(title);
            phoneText.setText(getResources().getString(R.string.evd_phone_number_alert)+phoneNumber);

            amountText.setText(getResources().getString(R.string.evd_amount_alert)+rechargeAmount);
            mpinText.setText(mpinMessage);

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A PIN shorter than 4 characters keeps the dialog open with an error;
                    // otherwise the trimmed PIN is passed on.
                    if(mpinEdit.getText().length() < 4) {

                        mpinEdit.requestFocus();
                        mpinEdit.setError(getResources().getString(R.string.error_text_mpin));
                    }else{
                        // The dialog is dismissed and the field cleared before doRecharge, so a
                        // later showMpinDialog finds nothing to dismiss.
                        mpinDialog.dismiss();
                        mpinDialog = null;
                        //Send Google Analytics Event
                        MyApplication.getInstance().sendEvent("EVDRecharge", "RechargeBtn", "RechargeBtn Clicked");
                        // do recharge here
                        doRecharge(mpinEdit.getText().toString().trim(), phoneNumber, rechargeAmount, tpRefId);
                    }
                }
            });
            // Cancel (Back or tap outside) re-enables the recharge button; dismissing through OK
            // does not fire this listener.
            mpinDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    enableRechargeButton();
                }
            });
            mpinDialog.show();

            // The button is re-enabled as soon as the dialog is on screen, so the disable in the
            // click handler covers only the time spent building the dialog.
            enableRechargeButton();
        } catch (Exception e) {
            // Any failure while building or showing the dialog leaves the button usable again and
            // prints the stack trace.
            enableRechargeButton();
            e.printStackTrace();
        }
    }

    /**
     * Shows the outcome with number, amount and the server's transaction id; OK logs the selected
     * offer and restarts this activity as a new instance, which clears all input, lists and MBO
     * state.
     */
    public void showRechargeStatusDialog(String title, final String rechargeNum, final String rechargeAmount, final String internalRefId ){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.evd_recharge_status_alert);

        Button okButton = (Button) dialog.findViewById(R.id.ok);
        TextView requestText = (TextView) dialog.findViewById(R.id.statustext);
        TextView phoneText = (TextView) dialog.findViewById(R.id.phnumbertext);
        TextView amountText = (TextView) dialog.findViewById(R.id.amttext);
        TextView internalRefIdText = (TextView) dialog.findViewById(R.id.txnid);

        requestText.setText(title);
        phoneText.setText(getResources().getString(R.string.evd_phone_number_alert)+rechargeNum);
        amountText.setText(getResources().getString(R.string.evd_amount_alert)+ rechargeAmount);
        internalRefIdText.setText(getResources().getString(R.string.transaction_id) + internalRefId);

        WindowManager.LayoutParams lLp = new WindowManager.LayoutParams();
        final Window window = dialog.getWindow();
        lLp.copyFrom(window.getAttributes());
        lLp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lLp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lLp);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.trackRechargePlanEvent(EVD_Recharge_Activity.this, "thankyou_click_homescreen_evdrecharge_7", AppUtil.getRetailerNumber(EVD_Recharge_Activity.this), rechargeNum, selectedOfferName, selectedOfferDetail, rechargeAmount);
                dialog.dismiss();
                // Starting a fresh copy and then finishing this one resets the screen without
                // leaving the old instance on the back stack.
                Intent i = new Intent(EVD_Recharge_Activity.this, EVD_Recharge_Activity.class);
                startActivity(i);
                finish();
            }
        });

        if (!dialog.isShowing()) {
            dialog.show();
        }


    }

    /**
     * Sets the title on the toolbar's own TextView and installs the toolbar as the support action
     * bar.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tv = (TextView) toolbar.findViewById(R.id.tv_toolbartitle);

        tv.setText(getResources().getString(R.string.title_activity_evd__recharge_));
        setSupportActionBar(toolbar);
        getSupportActionBar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * fetch the retailer's EVD balance from server
     */
    public String fetchBalance() {
        if (AppUtil.isNetworkAvailable(this)) {
            // Retailer App API

            // Post params to be sent to the server
            JSONObject req = new JSONObject();
            try {
                // The retailer number is sent through AppUtil.encrypt; the remaining fields are
                // fixed values.
                req.put(RequestKeys.retailerNo, AppUtil.encrypt(AppUtil.getRetailerNumber(this)));
                req.put(RequestKeys.channelTypeLabel, "Retailer App");
                req.put(RequestKeys.authToken, "value");
                req.put(RequestKeys.fromApp, true);
            } catch (JSONException e) {
            }

            // Show Loading Dialog
            AppUtil.showProgressDialog(this);
            JsonObjectRequest fetchBalanceReq = new JsonObjectRequest(1, "https://retailer-api.example/Retailer/soap1/api/GetEVDBalanceCHRInfo", req,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Hide Progress Dialog
                            AppUtil.hideProgressDialog();

                            try {
                                String resultCode = response.getString("resultcode");

                                // On 200, ResponseData is a JSON array held as a string; only its
                                // first element is read.
                                if (resultCode.equalsIgnoreCase("200")) {
                                    JSONArray contentJsonArray = new JSONArray(response.getString("ResponseData"));
                                    JSONObject contentJsonObject = contentJsonArray.getJSONObject(0);
                                    balance = contentJsonObject.getString("balance");
                                    // The sales value is read and discarded; if the key is missing
                                    // the JSONException aborts before balanceText is updated,
                                    // though the balance field is already set.
                                    contentJsonObject.getString("sales");
                                    balanceText.setText("Your Current balance is: Rs. " + balance);

                                } else if (response.getString("resultcode").equalsIgnoreCase("204") || response.getString("resultcode").equalsIgnoreCase("205")) { // Sign out session
                                    AppUtil.clearAppData(EVD_Recharge_Activity.this);

                                } else {
                                    // Show error dialog
                                    String getErrorQuery = AppUtil.buildSelectQuery("error_codes_list", new String[]{"displayText"}, new String[]{"apiname","errorCode"}, new String[]{"GetEVDBalanceCHRInfo",response.getString("resultcode")});

                                    List<String[]> rows = dbHelper.queryRaw(getErrorQuery);
                                    if (!rows.isEmpty()) {
                                        String errorDescription = rows.get(0)[0];
                                        showAlert(EVD_Recharge_Activity.this,errorDescription);

                                    } else {
                                        showAlert(EVD_Recharge_Activity.this,response.getString("replymessage"));
                                    }
                                }

                            } catch (JSONException je) {
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AppUtil.hideProgressDialog();

                    // Handle auth failure
                    if (error instanceof AuthError || error instanceof NoConnectionError) {
                        showAlert(EVD_Recharge_Activity.this, getString(R.string.offline));
                    }
                }
            }) {

                /**
                 * Passing user id and token with the request
                 * */
                @Override
                public Map<String, String> getHeaders() {
                    // Headers are rebuilt from the stored user id and access token each time the
                    // request reads them.
                    Map<String, String> params = new Hashtable<>();

                    String userMdn = AppUtil.getUserId(EVD_Recharge_Activity.this);
                    String authToken = AppUtil.getAccessToken(EVD_Recharge_Activity.this);
                    params.put("userId", userMdn);
                    params.put("token", authToken);

                    return params;
                }
            };

            // 50-second socket timeout with zero retries, so the backoff multiplier never comes
            // into play.
            int socketTimeout = 50000;
            RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, 0,
                    1.0F);
            fetchBalanceReq.setRetryPolicy(retryPolicy);

            // Adding request to volley request queue
            MyApplication.getInstance().addToRequestQueue(fetchBalanceReq, "user statistics");
        } else {
            showAlert(EVD_Recharge_Activity.this, getString(R.string.offline));
        }
        return balance;
    }

    /**
     * to do Recharge
     */
    private void doRecharge(String pinString, String phoneNumberString, String rechargeAmountString, String tpRefId) {
        String rechargeMsg;
        String finalProductCode;

        String shortCode;
        // Outside MBO mode the product comes from the Flexi radio (GFLX when checked, GSPL
        // otherwise) with one short code; MBO mode always uses GSPL with another short code.
        if (!isMboMode) {
            shortCode = "52201";

            if (flexiRadio.isChecked()) {
                finalProductCode = "GFLX";
                rechargeMsg = "ER" + " " + finalProductCode + " " + pinString + " " + phoneNumberString + " " + rechargeAmountString;
            } else {
                finalProductCode = "GSPL";
                rechargeMsg = "ER" + " " + finalProductCode + " " + pinString + " " + phoneNumberString + " " + rechargeAmountString;
            }

        } else {      //for MBO
            shortCode = "198";
            finalProductCode = "GSPL";
            rechargeMsg = "ER" + " " + finalProductCode + " " + pinString + " " + phoneNumberString + " " + rechargeAmountString;
        }

        // With the enableSmsMode preference on, the network is never tried; the SMS path runs and
        // the button is re-enabled at once.
        if (AppUtil.getBooleanPref(this, "enableSmsMode", false)) {
            submitRecharge(rechargeMsg, isMboMode);
            enableRechargeButton();
        } else {
            if (AppUtil.isNetworkAvailable(this)) {
                // Retailer App API

                // Post params to be sent to the server
                JSONObject req = new JSONObject();
                try {
                    req.put(RequestKeys.mdn, phoneNumberString);
                    // The reference sent is "tp" plus the value built in the button handler, while
                    // dateTime is a fresh getExpiryTimestamp call and can differ from the stamp
                    // inside the reference if the clock has moved on.
                    req.put(RequestKeys.tpRefId, "tp" + tpRefId);
                    req.put(RequestKeys.dateTime, getExpiryTimestamp());
                    // Retailer number and PIN go through AppUtil.encrypt; the customer number and
                    // amount are sent as typed.
                    req.put(RequestKeys.userMdn, AppUtil.encrypt(AppUtil.getRetailerNumber(this)));
                    req.put(RequestKeys.rechType, finalProductCode);
                    req.put(RequestKeys.rechAmount, rechargeAmountString);
                    req.put("shortcode", shortCode);
                    req.put(RequestKeys.tpOriginstCode, "Retailer App");
                    req.put(RequestKeys.pin, AppUtil.encrypt(pinString));
                    req.put(RequestKeys.authToken, "value");
                    req.put(RequestKeys.fromApp, "true");
                } catch (JSONException je) {
                    enableRechargeButton();
                }

                // Show Loading Dialog
                AppUtil.showProgressDialog(this);
                JsonObjectRequest doRechargeReq = new JsonObjectRequest(1, "https://retailer-api.example/Retailer/soap28/api/RetailerRechargeService", req,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {

                                // Hide Progress Dialog
                                AppUtil.hideProgressDialog();
                                // The button is re-enabled on every response, whatever the result
                                // code.
                                enableRechargeButton();
                                System.out.println("after response:::: after doRecharge****" + response);

                                try {
                                    String resultCode = response.getString("resultcode");

                                    if (resultCode.equalsIgnoreCase("200")) {
                                        // On 200, responsestring is itself a JSON string whose
                                        // inTransId becomes the transaction id in the status
                                        // dialog.
                                        String responseStr = response.getString("responsestring");
                                        JSONObject jsonObject = new JSONObject(responseStr);
                                        String internalRefId = jsonObject.getString("inTransId");

                                        // The status dialog reads the number and amount back from
                                        // the input fields rather than from the method's
                                        // parameters.
                                        showRechargeStatusDialog("Your Recharge Request has been Received.", phoneNumberEdit.getText().toString().trim(), rechargeAmountEdit.getText().toString().trim(), internalRefId);

                                    } else if (response.getString("resultcode").equalsIgnoreCase("204") || response.getString("resultcode").equalsIgnoreCase("205")) { // Sign out session
                                        AppUtil.clearAppData(EVD_Recharge_Activity.this);
                                    } else {

                                        // Show error dialog
                                        String responseStr = response.getString("responsestring");
                                        JSONObject jsonObject = new JSONObject(responseStr);


                                        // Error text for this call is looked up under the API name
                                        // FulfillmentofMyBestFitOffers; the fallback is
                                        // responseMsg from inside responsestring.
                                        String getErrorQuery = AppUtil.buildSelectQuery("error_codes_list", new String[]{"displayText"}, new String[]{"apiname","errorCode"}, new String[]{"FulfillmentofMyBestFitOffers",response.getString("resultcode")});

                                        List<String[]> rows = dbHelper.queryRaw(getErrorQuery);
                                        if (!rows.isEmpty()) {
                                            String errorDescription = rows.get(0)[0];
                                            showAlert(EVD_Recharge_Activity.this,errorDescription);

                                        } else {
                                            showAlert(EVD_Recharge_Activity.this,jsonObject.getString("responseMsg"));
                                        }
                                    }

                                } catch (Exception je) {
                                    enableRechargeButton();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        enableRechargeButton();
                        AppUtil.hideProgressDialog();

                        // Handle auth failure
                        if (error instanceof AuthError || error instanceof NoConnectionError) {
                            showAlert(EVD_Recharge_Activity.this, getString(R.string.offline));
                        }
                    }
                }) {

                    /**
                     * Passing user id and token with the request
                     * */
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> params = new Hashtable<>();

                        String userMdn = AppUtil.getUserId(EVD_Recharge_Activity.this);
                        String authToken = AppUtil.getAccessToken(EVD_Recharge_Activity.this);
                        Log.d("userId", "" + userMdn);
                        params.put("userId", userMdn);
                        params.put("token", authToken);

                        return params;
                    }
                };

                int socketTimeout = 50000;
                RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, 0,
                        1.0F);
                doRechargeReq.setRetryPolicy(retryPolicy);

                // Adding request to volley request queue
                MyApplication.getInstance().addToRequestQueue(doRechargeReq, "user statistics");
            } else {
                // Without a network the recharge goes to submitRecharge, which may send it by SMS
                // or ask first, depending on preferences and permission.
                rechargeButton.setEnabled(true);
                enableRechargeButton();
                submitRecharge(rechargeMsg, isMboMode);
            }
        }
    }

    /**
     * fetch retailers Best Offers details from server
     */
    private void fetchMyBestOffers() {
        if (AppUtil.isNetworkAvailable(this)) {
            // Retailer App API
            String tpRefId = "ENT" + System.currentTimeMillis();

            // Post params to be sent to the server
            JSONObject req = new JSONObject();
            try {
                req.put(RequestKeys.requestorMdn, AppUtil.encrypt(AppUtil.getRetailerNumber(this)));
                req.put(RequestKeys.channelTypeLabel, "Retailer App");
                req.put(RequestKeys.customerMdn, phoneNumberEdit.getText().toString().trim());
                req.put(RequestKeys.vendorReqId, tpRefId);
                // The date field uses the pattern yyyyddMM: year, then day, then month.
                req.put(RequestKeys.dateTimeLabel, AppUtil.formatCurrentDate("yyyyddMM"));
                req.put(RequestKeys.authToken, "value");
                req.put(RequestKeys.fromApp, true);
            } catch (JSONException je) {
            }

            // Show Loading Dialog
            AppUtil.showProgressDialog(this);
            JsonObjectRequest fetchMyBestOffersReq = new JsonObjectRequest(1, "https://retailer-api.example/Retailer/soap26/api/GetMyBestOffers", req,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Hide Progress Dialog
                            AppUtil.hideProgressDialog();
                            // Any response, success or not, shows the list areas, takes focus off
                            // the number field and hides the keyboard.
                            listLayout.setVisibility(View.VISIBLE);
                            buttonLayout.setVisibility(View.VISIBLE);

                            phoneNumberEdit.clearFocus();

                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(phoneNumberEdit.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            try {
                                String resultCode = response.getString("resultcode");

                                if (resultCode.equalsIgnoreCase("200")) {
                                    String responseDataString = response.getString("ResponseData");

                                    JSONArray contentJsonArray = new JSONArray(responseDataString);
                                    // Cleared in place so the adapter, which shares this list,
                                    // never sees stale rows.
                                    bestOfferList.clear();

                                    // Across rows the last occurrence of each key wins; keys
                                    // absent from every row leave the fields from an earlier call.
                                    for (int i = 0; i < contentJsonArray.length(); i++) {
                                        JSONObject contentJsonObject = contentJsonArray.getJSONObject(i);
                                        if(contentJsonObject.has("retailerflag")) {
                                            retailerFlag = contentJsonObject.getString("retailerflag");
                                        }
                                        if(contentJsonObject.has("retstlist")) {
                                            retailerStoreList = contentJsonObject.getString("retstlist");
                                        }
                                        if(contentJsonObject.has("mrplist") ) {
                                            mrpList = contentJsonObject.getString("mrplist");
                                        }
                                        if(contentJsonObject.has("retltlist")) {
                                            retailerList = contentJsonObject.getString("retltlist");
                                        }

                                    }
                                    // Offers are built only when retailerflag is "Y" in any case;
                                    // a missing flag leaves the list empty. The i-th parts of the
                                    // three lists form one offer, so retstlist "A|B" with mrplist
                                    // "10|20" gives offers A at 10 and B at 20.
                                    if("Y".equalsIgnoreCase(retailerFlag)){

                                        String[] Store = retailerStoreList.split("\\|");
                                        String [] Mrp = mrpList.split("\\|");
                                        String [] Retailer = retailerList.split("\\|");
                                        if (Store.length > 0) {
                                            for (int i = 0; i < Store.length; i++) {
                                                String storeText = Store[i];
                                                String mrpText = Mrp[i];
                                                String retailerText = Retailer[i];
                                                BankAccount offer = new BankAccount();
                                                offer.setOfferText(storeText);
                                                offer.setOfferAmount(mrpText);
                                                offer.setOfferDetail(retailerText);
                                                bestOfferList.add(offer);
                                            }
                                        }
                                    }
                                    // Ascending by amount read as an integer, so amounts "149",
                                    // "19", "49" end up as 19, 49, 149.
                                    Collections.sort(bestOfferList, new Comparator() {
                                        @Override
                                        public int compare(Object o1, Object o2) {
                                            return compareOffers((BankAccount)o1,(BankAccount)o2);
                                        }
                                        public int compareOffers(BankAccount offer1,BankAccount offer2 ){
                                            int plans1 = Integer.parseInt(offer1.getOfferAmount());
                                            int plans2 = Integer.parseInt(offer2.getOfferAmount());

                                            return Integer.compare(plans1, plans2);
                                        }
                                    });
                                        // mAdapter is created in onCreate, so this normally just
                                        // notifies; offerType and the adapter's bound list are
                                        // left as they were.
                                        if (mAdapter == null) {
                                            mAdapter = new BestOffersAdapter(EVD_Recharge_Activity.this, bestOfferList, EVD_Recharge_Activity.this,1);
                                            recyclerView.setAdapter(mAdapter);
                                        } else {
                                            mAdapter.notifyDataSetChanged();
                                        }

                                }
                                else if(response.getString("resultcode").equalsIgnoreCase("204") || response.getString("resultcode").equalsIgnoreCase("205")){ // Sign out session
                                    AppUtil.clearAppData(EVD_Recharge_Activity.this);

                                } else {
                                    // Any other code empties the list and replaces the adapter
                                    // with a new type-1 one bound to bestOfferList before showing
                                    // the error.
                                    bestOfferList.clear();
                                    mAdapter = new BestOffersAdapter(EVD_Recharge_Activity.this, bestOfferList, EVD_Recharge_Activity.this,1);
                                    recyclerView.setAdapter(mAdapter);
                                    mAdapter.notifyDataSetChanged();
                                    // Show error dialog
                                    String getErrorQuery = AppUtil.buildSelectQuery("error_codes_list",new String[]{"displayText"},new String[]{"apiname","errorCode"},new String[]{"GetMyBestOffers",response.getString("resultcode")});

                                    List<String[]> rows = dbHelper.queryRaw(getErrorQuery);
                                    if(!rows.isEmpty()) {
                                        String errorDescription = rows.get(0)[0];
                                        showAlert(EVD_Recharge_Activity.this,errorDescription);

                                    } else {
                                        showAlert(EVD_Recharge_Activity.this,response.getString("replymessage"));
                                    }
                                }

                            } catch (JSONException je) {

                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AppUtil.hideProgressDialog();

                    // Handle auth failure
                    if (error instanceof AuthError || error instanceof NoConnectionError) {
                        showAlert(EVD_Recharge_Activity.this, getString(R.string.offline));
                    }
                }
            }) {

                /**
                 * Passing user id and token with the request
                 * */
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new Hashtable<>();

                    String userMdn = AppUtil.getUserId(EVD_Recharge_Activity.this);
                    String authToken = AppUtil.getAccessToken(EVD_Recharge_Activity.this);
                    params.put("userId", userMdn);
                    params.put("token", authToken);

                    return params;
                }
            };

            // This call waits 60 seconds, longer than the 50 used by the other requests.
            int socketTimeout = 60000;
            RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, 0, 1.0F);
            fetchMyBestOffersReq.setRetryPolicy(retryPolicy);

            // Adding request to volley request queue
            MyApplication.getInstance().addToRequestQueue(fetchMyBestOffersReq, "user statistics");
        } else {
            showAlert(EVD_Recharge_Activity.this, getString(R.string.offline));
        }
    }

    /**
     * Forces the Special tab first, because its listener clears and unlocks the amount, then turns
     * MBO mode on only when the adapter is showing best offers (offerType 1) and fills the amount
     * into a disabled field; an amount of "49" from an MBO row thus sends GSPL with the MBO short
     * code.
     */
    public void fillAmount(String amount) {
        rechargeType.check(R.id.newreversal);
        Log.d("mAdapter.offerType::::",""+mAdapter.offerType);
        if(mAdapter.offerType == 1) {
            isMboMode = true;
        }else{
            isMboMode = false;
        }
        amountLocked = true;
        rechargeAmountEdit.setText(amount);
        rechargeAmountEdit.setEnabled(false);
    }

    /**
     * Keeps the offer's name and detail for analytics, picks the tab from the plan category ("Top
     * Ups" selects the Flexi radio, anything else Special), lets a GFLX or GSPL product code
     * override that choice, and fills the plan amount into an editable field in non-MBO mode.
     */
    public void onOfferSelected(TopUpPlan topUpPlan,String offerName, String Content) {
        selectedOfferName = offerName;
        selectedOfferDetail = Content;

        if (topUpPlan.getCategory().equalsIgnoreCase("Top Ups")) {
            rechargeType.check(R.id.reversalstatus);
        } else {
            rechargeType.check(R.id.newreversal);
        }

        if (topUpPlan.getProductCode().equals("GFLX")) {
            flexiRadio.setChecked(true);
        } else if (topUpPlan.getProductCode().equals("GSPL")) {
            specialRadio.setChecked(true);
        }

        // Runs after the tab change so the listener's clearing of the field does not wipe the
        // amount set next.
        isMboMode = false;
        amountLocked = false;
        rechargeAmountEdit.setEnabled(true);
        rechargeAmountEdit.setText(topUpPlan.getAmount());
    }

    /**
     * Instance wrapper around the static error dialog for callers outside this class.
     */
    public void showErrorPopup(String error) {
        showErrorDialog(this, error);
    }

    /**
     * fetch retailers FRC details from server
     */
    private void fetchFrcOffers() {
        if (AppUtil.isNetworkAvailable(this)) {
            // Retailer App API

            // Post params to be sent to the server
            JSONObject req = new JSONObject();
            try {
                req.put("fromApp", true);
                req.put("circle_id", AppUtil.getStringPref(this, "circleId", ""));
            } catch (JSONException je) {
                je.printStackTrace();
            }

            // Show Loading Dialog
            AppUtil.showProgressDialog(this);
            JsonObjectRequest fetchFrcReq = new JsonObjectRequest(1, "https://retailer-api.example/Retailer/db/getFRC", req,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Hide Progress Dialog
                            AppUtil.hideProgressDialog();
                            listLayout.setVisibility(View.VISIBLE);
                            buttonLayout.setVisibility(View.VISIBLE);

                            phoneNumberEdit.clearFocus();

                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(phoneNumberEdit.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            try {
                                String statusCode = response.getString("statusCode");

                                if (statusCode.equalsIgnoreCase("300")) {
                                    String responseDataString = response.getString("responseData");
                                    Log.d("responseData::",""+responseDataString);

                                    JSONArray contentJsonArray = new JSONArray(responseDataString);

                                    // Each frc_desc is cut twice: text before the first '@'
                                    // becomes the offer title and text before the first '?' its
                                    // detail, so "Talk 30@Valid?x" gives "Talk 30" and "Talk
                                    // 30@Valid"; frc_number, when present, is the amount.
                                    for (int i = 0; i < contentJsonArray.length(); i++) {
                                        JSONObject contentJsonObject = contentJsonArray.getJSONObject(i);
                                        if(contentJsonObject.has("frc_id")) {
                                            frcId = contentJsonObject.getString("frc_id");
                                        }
                                        if (contentJsonObject.has("frc_desc")){
                                            frcDescription = contentJsonObject.getString("frc_desc");
                                        }
                                        String[] Offer = frcDescription.split("\\@");
                                        String[] Detail = frcDescription.split("\\?");
                                        if (Offer.length > 0) {
                                            String offer = Offer[0];
                                            String content = Detail[0];
                                            BankAccount frcOffer = new BankAccount();
                                            frcOffer.setFrcText(offer);
                                            frcOffer.setFrcDetail(content);
                                            if(contentJsonObject.has("frc_number")) {
                                                frcOffer.setFrcAmount(contentJsonObject.getString("frc_number"));
                                            }
                                            frcOfferList.add(frcOffer);

                                        }
                                    }
                                    // Sorted ascending by FRC amount as an integer; a
                                    // NumberFormatException from a non-numeric amount is caught
                                    // below with the JSON errors.
                                    Collections.sort(frcOfferList, new Comparator() {
                                        @Override
                                        public int compare(Object o1, Object o2) {
                                            return compareOffers((BankAccount)o1,(BankAccount)o2);
                                        }
                                        public int compareOffers(BankAccount offer1,BankAccount offer2 ){
                                            int plans1 = Integer.parseInt(offer1.getFrcAmount());
                                            int plans2 = Integer.parseInt(offer2.getFrcAmount());

                                            return Integer.compare(plans1, plans2);
                                        }
                                    });
                                    // The adapter switches to FRC mode only when there is at least
                                    // one offer; an empty result leaves the list on screen
                                    // unchanged.
                                    if(frcOfferList.size()>0){
                                        if (mAdapter == null) {
                                            mAdapter = new BestOffersAdapter(EVD_Recharge_Activity.this, frcOfferList, EVD_Recharge_Activity.this,2);
                                            recyclerView.setAdapter(mAdapter);
                                        } else {
                                            mAdapter.offerType = 2;
                                            mAdapter.setOffers(frcOfferList);
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }

                                }
                                else if(response.getString("statusCode").equalsIgnoreCase("204") || response.getString("statusCode").equalsIgnoreCase("205")){ // Sign out session
                                    AppUtil.clearAppData(EVD_Recharge_Activity.this);

                                } else {
                                    // Show error dialog
                                    String getErrorQuery = AppUtil.buildSelectQuery("error_codes_list",new String[]{"displayText"},new String[]{"apiname","errorCode"},new String[]{"getFRC",response.getString("statusCode")});

                                    List<String[]> rows = dbHelper.queryRaw(getErrorQuery);
                                    if(!rows.isEmpty()) {
                                        String errorDescription = rows.get(0)[0];
                                        showAlert(EVD_Recharge_Activity.this,errorDescription);

                                    } else {
                                        showAlert(EVD_Recharge_Activity.this,response.getString("statusMessage"));
                                    }
                                }

                            } catch (JSONException | NumberFormatException je) {
                                je.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AppUtil.hideProgressDialog();

                    // Handle auth failure
                    if (error instanceof AuthError || error instanceof NoConnectionError) {
                        showAlert(EVD_Recharge_Activity.this, getString(R.string.offline));
                    }
                }
            }) {

                /**
                 * Passing user id and token with the request
                 * */
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new Hashtable<>();

                    params.put("userId", AppUtil.getUserId(EVD_Recharge_Activity.this));
                    params.put("token", AppUtil.getAccessToken(EVD_Recharge_Activity.this));

                    return params;
                }
            };

            int socketTimeout = 50000;
            RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, 0,
                    1.0F);
            fetchFrcReq.setRetryPolicy(retryPolicy);

            // Adding request to volley request queue
            MyApplication.getInstance().addToRequestQueue(fetchFrcReq, "user statistics");
        } else {
            showAlert(EVD_Recharge_Activity.this, getString(R.string.offline));
        }
    }

    /**
     * Both branches request SEND_SMS with request code 1; the toast explaining offline use appears
     * only when Android says a rationale should be shown, typically after an earlier denial.
     */
    public void requestSmsPermission() {
        String permission = Manifest.permission.SEND_SMS;

        // Explain why the permission is needed if it was denied before
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            Toast.makeText(this, "Send  sms permission required to support OFFLINE", Toast.LENGTH_LONG).show();
            ActivityCompat.requestPermissions(this, new String[]{permission}, 1);
        } else {
            // Ask for the permission
            ActivityCompat.requestPermissions(this, new String[]{permission}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // The grant result is read but not acted on; submitRecharge checks AppUtil.canSendSms
        // again before each SMS attempt.
        if (requestCode == 1 && grantResults.length > 0) {
            int res = grantResults[0];

        }
    }

    /**
     * Nothing is sent unless AppUtil.isEvdSimEnabled is true. With SMS permission, either the
     * enableSmsMode or offlinSupportStatus preference sends straight away; otherwise a two-button
     * dialog asks and choice 0 sends. Without permission the request is dropped and permission is
     * asked for, so the user must submit again.
     */
    private void submitRecharge(String rechargeMsg, boolean isMboMode) {
        if (AppUtil.isEvdSimEnabled(this)) {
            // without SMS support ask for the permission
            if (AppUtil.canSendSms(this)) {
                // Copied into a final local so the anonymous ChoiceCallback can use it.
                final String message = rechargeMsg;
                if (AppUtil.getBooleanPref(this, "enableSmsMode", false)) {
                    sendRechargeSms(message, isMboMode);
                } else {
                    if (AppUtil.getBooleanPref(this, "offlinSupportStatus", false)) {
                        sendRechargeSms(message, isMboMode);
                    } else {

                        AppUtil.showTwoButtonDialogNoTitle(this, "There is no Internet! Do you want do go via sms", new ChoiceCallback() {
                            @Override
                            public void onChoice(int choice) {
                                if (choice == 0) {
                                    sendRechargeSms(message, isMboMode);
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

    /**
     * Every branch sends to the same destination number; the MBO flag and Flexi radio do not
     * change it.
     */
    private void sendRechargeSms(String message, boolean isMboMode) {
        String phoneNumber;
        if (!isMboMode) {
            if (flexiRadio.isChecked()) {
                phoneNumber = "52200";
            } else {
                phoneNumber = "52200";
            }
        } else {
            phoneNumber = "52200";
        }
        // A SmsTnx row is stored first with status PROGRESS and equal sent and updated times; the
        // stored text goes through AppUtil.hidePin while the full message is sent, and the new row
        // id is handed to SmsSender.send with it.
        long rowId = dbHelper.insertRow("SmsTnx", new String[]{"message", "status", "Sent_Date", "Updated_Date"}, new String[]{
                AppUtil.hidePin(message, 2), "PROGRESS", AppUtil.getCurrentDateTime(), AppUtil.getCurrentDateTime()});
        SmsSender.send(activityContext, rowId, phoneNumber, message);
    }

    /* Broadcast receivers for sms Sent and Delivery reports */
    SmsSentReceiver smsSentReceiver;
    SmsDeliveryReceiver smsDeliveryReceiver;

    @Override
    public void onDestroy() {
        // Receivers are unregistered before super.onDestroy tears the activity down.
        unregisterReceivers();
        super.onDestroy();
    }

    private void unregisterReceivers() {
        // Each unregister has its own try, so a receiver that was never registered or is null does
        // not stop the other from being unregistered.
        try {
            unregisterReceiver(smsSentReceiver);
        } catch (Exception e) {
        }
        try {
            unregisterReceiver(smsDeliveryReceiver);
        } catch (Exception e) {
        }
    }


    /**
     * Fetch Product Catalogue
     */
    public void fetchProductCatalogue() {
        if (AppUtil.isNetworkAvailable(this)) {
            JSONObject req = new JSONObject();

            try {
                req.put(RequestKeys.sourceCode,"RETAILER");
                req.put(RequestKeys.clientType,"web");
                req.put(RequestKeys.mdnLabel,AppUtil.encrypt(AppUtil.getRetailerNumber(EVD_Recharge_Activity.this)));
                req.put(RequestKeys.productType,"Mobile");
                // The transaction id comes from AppUtil.generateRandomNumber given the retailer
                // number.
                req.put(RequestKeys.transIdLabel, AppUtil.generateRandomNumber(AppUtil.getRetailerNumber(EVD_Recharge_Activity.this)));
                req.put(RequestKeys.category,"all");
                req.put(RequestKeys.reachRoute,"normal");
                req.put(RequestKeys.fromApp,true);
                req.put(RequestKeys.authToken,"value");
                req.put(RequestKeys.fromApp,true);

            } catch (JSONException je) {

            }
            // Show Loading Dialog
            AppUtil.showProgressDialog(this);

            JsonObjectRequest catalogueReq = new JsonObjectRequest(1, "https://retailer-api.example/Retailer/soap8/api/ToGetProductCatalogue", req,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Hide Progress Dialog
                            AppUtil.hideProgressDialog();

                            try {
                                System.out.println("response::::::::" + response);
                                String resultCode = response.getString("resultcode");
                                if (resultCode.equalsIgnoreCase("600")) {
                                    String responseString = response.getString("responsestring");

                                    if (responseString.trim().equals("")) {
                                        Toast.makeText(EVD_Recharge_Activity.this, response.getString("replymessage"), Toast.LENGTH_SHORT).show();
                                    } else {

                                        JSONObject jsonObj = new JSONObject(responseString);
                                        JSONArray array = jsonObj.getJSONArray("allVendorProdcutList");

                                        // Deleting old data
                                        dbHelper.clearTable("ProductCatalogue");

                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject catelogObj = array.getJSONObject(i);

                                            String mainCategory = catelogObj.getString("mainCategory");
                                            String subCategory = catelogObj.getString("subCategory");
                                            // Each row keeps the product's full JSON text
                                            // alongside its main and sub category.
                                            String product_data = catelogObj.toString().trim();

                                            // Storing it on Database
                                            dbHelper.insertRow("ProductCatalogue", new String[]{"mainCategory", "subCategory", "product_data"},
                                                    new String[]{mainCategory, subCategory, product_data});
                                        }

                                        // Metadata for on demand catalogue download
                                        AppUtil.storeCurrentTimestamp(EVD_Recharge_Activity.this, "ProductCatalogueDownloadedDate");

                                        // Start Catalogue Activity
                                        Intent i = new Intent(EVD_Recharge_Activity.this, MoreProductsActivity.class);
                                        // The trimmed customer number is handed to the catalogue
                                        // screen.
                                        i.putExtra("rechargeNumber",phoneNumberEdit.getText().toString().trim());
                                        startActivity(i);

                                    }
                                } else if(response.getString("resultcode").equalsIgnoreCase("204") || response.getString("resultcode").equalsIgnoreCase("205")){ // Sign out session
                                    AppUtil.clearAppData(EVD_Recharge_Activity.this);
                                }  else {
                                    // Show error dialog
                                    String getErrorQuery = AppUtil.buildSelectQuery("error_codes_list",new String[]{"displayText"},new String[]{"apiname","errorCode"},new String[]{"ToGetProductCatalogue",response.getString("resultcode")});

                                    List<String[]> rows = dbHelper.queryRaw(getErrorQuery);
                                    if(!rows.isEmpty()) {
                                        String errorDescription = rows.get(0)[0];
                                        showAlert(EVD_Recharge_Activity.this,errorDescription);

                                    } else {
                                        showAlert(EVD_Recharge_Activity.this,response.getString("replymessage"));
                                    }
                                }
                            } catch (JSONException e) {

                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AppUtil.hideProgressDialog();

                    // Handle auth failure
                    if (error instanceof AuthError || error instanceof NoConnectionError) {
                        showAlert(EVD_Recharge_Activity.this, getString(R.string.offline));
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new Hashtable<>();

                    params.put("userId", AppUtil.getUserId(EVD_Recharge_Activity.this));
                    params.put("token", AppUtil.getAccessToken(EVD_Recharge_Activity.this));

                    return params;
                }
            };

            int socketTimeout = 50000;
            RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, 0,
                    1.0F);

            catalogueReq.setRetryPolicy(retryPolicy);
            MyApplication.getInstance().addToRequestQueue(catalogueReq, "user statistics");
        } else {
            showAlert(EVD_Recharge_Activity.this, getString(R.string.offline));
        }

    }
    /**
     * Helper function to get the system time two hours from now
     *
     * @return String returns the formatted time stamp
     */
    public String getExpiryTimestamp() {
        final String dateFormat = "yyyyMMddHHmmss";
        Calendar calender = Calendar.getInstance();
        calender.add(Calendar.HOUR, 2);

        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        System.out.println(formatter.format(calender.getTime()));

        return formatter.format(calender.getTime());
    }

    /**
     * Both enabled and clickable are switched off so neither state alone lets a tap through;
     * enableRechargeButton switches both back on.
     */
    private void disableRechargeButton(){
        rechargeButton.setEnabled(false);
        rechargeButton.setClickable(false);
    }
    private void enableRechargeButton(){
        rechargeButton.setEnabled(true);
        rechargeButton.setClickable(true);
    }




    /**
     * A null context shows nothing; an IllegalStateException from building or showing the alert is
     * printed rather than thrown, and the cancelable alert closes on OK or Back.
     */
    private static void showAlert(Context context, String message){
        if(context != null) {
            try {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                alertDialog.setMessage(message);
                alertDialog.setCancelable(true);
                alertDialog.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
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
