/*
 * Shows a two-mode screen for recharge reversals, switched by a radio group: "Reversal Status"
 * lists the retailer's past reversal requests, and "New Reversal" lists today's transactions so
 * one can be picked and reversed. Submitting a transaction id starts a request for the remaining
 * reversal count, then opens an MPIN dialog. The dialog's OK reads the stored count and calls
 * sendRechargeReversal, which sends either a JSON POST or an SMS, depending on the enableSmsMode
 * preference. Response handlers refill the shared transactionList and reversalList in place and
 * notify the adapters. Failure codes are mapped to display text through the local error_codes_list
 * table, and codes 204 and 205 clear app data.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solvano.retailer.R;
import com.solvano.retailer.tataretailerapp.CheckReversalStatus;
import com.solvano.retailer.tataretailerapp.MyApplication;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passed as the click listener to both adapters. A row picked in the history list arrives in
 * onItemClick as a transaction id.
 */
public class RechargeReversalFragment extends Fragment implements RechargeHistoryAdapter.OnItemClickListener {
    View rootView;
    /**
     * These view fields are static, so every instance shares them. Each onCreateView overwrites
     * them with the views it has just inflated.
     */
    static EditText transactionIdInput, reversalIdInput;
    RadioButton reversalStatusRadio;
    RadioGroup toggleGroup;
    RecyclerView reversalListView, historyListView;
    static Button submitButton, searchButton;
    static LinearLayout reversalStatusLayout, newReversalLayout;
    public static TextView changeRequestText;
    RechargeHistoryAdapter transactionAdapter;
    /**
     * Both lists are cleared and refilled in place by the response handlers. The adapters keep
     * these same list references, so notifyDataSetChanged is enough to show new rows.
     */
    ArrayList<ProductDetails> transactionList = new ArrayList<>();
    ArrayList<PaymentReport> reversalList = new ArrayList<>();
    TransactionReversalAdapter reversalAdapter;
    Context context;
    /**
     * Holds the single alert that showAlert keeps on screen. A new alert dismisses the old one,
     * and onDestroy dismisses any that is left.
     */
    private AlertDialog messageDialog;
    /**
     * Written by showReversalDetails, which stores its txId argument here. The search button reads
     * it before it launches the status screen.
     */
    private static String reversalId;
    /**
     * Holds the MPIN last accepted by the dialog. It is passed straight on to
     * sendRechargeReversal.
     */
    String mpin = "";
    /**
     * Serves two jobs: error-text lookups in error_codes_list, and inserting SmsTnx rows when a
     * reversal goes out by SMS.
     */
    DatabaseHelper errorCodeHelper;
    /**
     * Both receivers are only touched in unregisterReceivers. That method ignores any exception
     * from unregistering them.
     */
    SmsSentReceiver smsSentReceiver;
    SmsDeliveryReceiver smsDeliveryReceiver;


    /**
     * Fragments must have a public no-argument constructor, because the framework uses it to
     * recreate them.
     */
    public RechargeReversalFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);

    }

    /**
     * Wires the whole screen. It sets the context, records analytics, inflates the layout,
     * attaches the search and tab listeners, binds both RecyclerViews to their adapters, and asks
     * for SMS permission if sending is not currently possible.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The context is also set in onAttach and again in onResume. This line makes sure the
        // analytics calls below get the current activity.
        context = getActivity();
        errorCodeHelper = DatabaseHelper.getInstance(getActivity());

        MyApplication.getInstance().sendScreenView(
                "RechargeReversal_Fragement_Screen");
        DialogHelper.trackTransactionTabEvent(context, "mytransactiontab_click_homescreen_mytransactions_1", "my_transactions_screen", "Recharge Reversal", AppUtil.getRetailerNumber(context));


        rootView = inflater.inflate(R.layout.fragment_recharge_reversal, container, false);
        transactionIdInput = (EditText) rootView.findViewById(R.id.input_txid);
        reversalIdInput = (EditText) rootView.findViewById(R.id.input_revid);
        submitButton = (Button) rootView.findViewById(R.id.submit);
        searchButton = (Button) rootView.findViewById(R.id.btnsearch);
        reversalStatusRadio = (RadioButton) rootView.findViewById(R.id.reversalstatus);
        changeRequestText = (TextView) rootView.findViewById(R.id.changerequesttext);
        reversalStatusLayout = (LinearLayout) rootView.findViewById(R.id.reversalstatuslinear);
        newReversalLayout = (LinearLayout) rootView.findViewById(R.id.newreversallinear);
        toggleGroup = (RadioGroup) rootView.findViewById(R.id.toggle);
        reversalListView = (RecyclerView) rootView.findViewById(R.id.reclyerview);
        historyListView = (RecyclerView) rootView.findViewById(R.id.reclyerviewHistory);

        // Starts hidden, and showReversalDetails hides it again. The status screen is normally
        // opened from the list, not from this button.
        searchButton.setVisibility(View.GONE);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A selectedPosition of -1 means no row in the reversal list is selected. If a row
                // is selected but reversalId is still null, the click does nothing and shows no
                // toast.
                if (reversalAdapter.selectedPosition != -1)
                {
                    if (reversalId != null) {
                        Intent i = new Intent(getActivity(), CheckReversalStatus.class);
                        i.putExtra("reversalID", reversalId);
                        startActivity(i);
                    }
                }
                else
                {
                    Toast.makeText(getActivity(),"Please select an item from the list you want it for reversal status",Toast.LENGTH_LONG).show();
                }

            }
        });
        // Runs only when the checked button changes, so the first tab shown is not loaded here.
        // onResume loads the reversal list on every resume.
        toggleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reversal Status branch: shows the status layout, hides the new-request widgets,
                // and fetches the list from the server again.
                if (R.id.reversalstatus == checkedId) {
                    DialogHelper.trackReversalTabEvent(context, "reversal_click_homescreen_mytransactions_3", "my_transactions_screen", "Reversal Status", AppUtil.getRetailerNumber(context));
                    reversalStatusLayout.setVisibility(View.VISIBLE);
                    newReversalLayout.setVisibility(View.GONE);
                    reversalIdInput.setVisibility(View.GONE);
                    historyListView.setVisibility(View.GONE);
                    changeRequestText.setText("New Reversal Request");
                    loadReversalList();
                } else {
                    DialogHelper.trackReversalTabEvent(context, "reversal_click_homescreen_mytransactions_3", "my_transactions_screen", "New Reversal", AppUtil.getRetailerNumber(context));
                    // The history request is asynchronous, so switching the visibility afterwards
                    // does not delay it. Its rows show up once the response fills transactionList.
                    loadTransactionHistory();
                    changeRequestText.setText("New Reversal Request");
                    reversalStatusLayout.setVisibility(View.GONE);
                    newReversalLayout.setVisibility(View.VISIBLE);
                    reversalIdInput.setVisibility(View.GONE);
                    historyListView.setVisibility(View.VISIBLE);
                    // Clears any id chosen earlier, so a previous selection is not submitted by
                    // mistake.
                    transactionIdInput.setText("");
                    // The submit listener is attached each time New Reversal becomes checked, and
                    // each attach replaces the last one. Until this tab has been selected once,
                    // the submit button has no listener.
                    submitButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only starts the count request. Its result is written to the
                            // rechagereversalcount preference later, and the MPIN dialog reads
                            // that preference when OK is pressed, so it uses whatever value is
                            // stored at that moment.
                            fetchReversalCount();
                            // The two checks are exclusive. For example, "1234" shows the field
                            // error, while "12345" opens the MPIN dialog for that id.
                            if (transactionIdInput.getText().length() < 5) {
                                transactionIdInput.requestFocus();
                                transactionIdInput.setError(getResources().getString(R.string.error_text_number));
                            }
                            if (transactionIdInput.length() >= 5) {
                                Integer.parseInt(AppUtil.getStringPref(getActivity(), "rechagereversalcount", "0"));
                                showMpinDialog(context, transactionIdInput.getText().toString());
                            }
                        }
                    });
                }
            }
        });

        // The list adapter gets the fragment as its listener. The search button reads this
        // adapter's selectedPosition.
        reversalAdapter = new TransactionReversalAdapter(getActivity(), reversalList,this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        reversalListView.setLayoutManager(linearLayoutManager);
        reversalListView.setAdapter(reversalAdapter);

        transactionAdapter = new RechargeHistoryAdapter(transactionList, getActivity(), 1, this);
        LinearLayoutManager historyLayoutManager = new LinearLayoutManager(getActivity());
        historyListView.setLayoutManager(historyLayoutManager);
        historyListView.setAdapter(transactionAdapter);

        // Runs on every view creation while SMS cannot be sent, so the permission prompt can
        // appear each time the screen is built.
        if(!AppUtil.canSendSms(context)){
            requestSmsPermission();
        }

        return rootView;
    }

    /**
     * Stores txId in reversalId but puts reverId in the intent. For example, ("R1","T1") sets
     * reversalId to "T1" and launches the status screen with reversalID "R1". When txId is null,
     * only the layouts change.
     */
    public void showReversalDetails(String reverId,String txId)
    {
        reversalId=txId;
        reversalStatusLayout.setVisibility(View.VISIBLE);
        newReversalLayout.setVisibility(View.GONE);
        reversalIdInput.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);
        if (reversalId != null) {
            Intent i = new Intent(getActivity(), CheckReversalStatus.class);
            i.putExtra("reversalID", reverId);
            startActivity(i);
        }

    }
    /**
     * Stores the context before onCreateView runs, so code that runs early has a context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Reloads the reversal list on every resume, whichever tab is showing. Data refreshes after
     * coming back from the status screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        context = getActivity();
        loadReversalList();
    }

    /**
     * Receivers are removed and the alert is closed before the fragment goes away. This stops a
     * dialog window from outliving its activity.
     */
    @Override
    public void onDestroy() {
        unregisterReceivers();
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
            messageDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Asks for the retailer's transactions for the current day only. On success it replaces
     * transactionList and refreshes the history adapter. Otherwise it shows looked-up or
     * server-supplied error text, or the offline alert when there is no network.
     */
    public void loadTransactionHistory() {
        if (AppUtil.isNetworkAvailable(getActivity())) {
            JSONObject obj = new JSONObject();
            try {
                // The retailer number goes through AppUtil.encrypt before it is sent. The same is
                // done in every request here.
                obj.put(RequestKeys.retailerNo, AppUtil.encrypt(AppUtil.getRetailerNumber(getActivity())));
                // The range runs from 00:00:00 to 23:59:59 of today's date, formatted with the
                // "dd-MMM-yyyy" pattern.
                obj.put(RequestKeys.startDate,
                        AppUtil.formatCurrentDate("dd-MMM-yyyy") + " 00:00:00");
                obj.put(RequestKeys.endDate,
                        AppUtil.formatCurrentDate("dd-MMM-yyyy") + " 23:59:59");
                obj.put(RequestKeys.iterationNumber, "1");
                obj.put(RequestKeys.channelTypeLabel, "Retailer App");
                obj.put(RequestKeys.authToken, "value");
                obj.put(RequestKeys.fromApp, true);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // Every listener below hides this progress dialog first, on success and on error
            // alike.
            AppUtil.showProgressDialog(getActivity());
            // In Volley, method 1 is POST. The JSON body is sent as-is, and the reply is parsed as
            // a JSONObject.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                    1,
                    "https://api.example/Retailer/soap2/ServiceAPI/GetTransactionHistory", obj,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            AppUtil.hideProgressDialog();

                            // Parsing json object response
                            // response will be a json object
                            try {
                                // resultcode is compared as a string. A missing key or malformed
                                // ResponseData throws JSONException, which the empty catch
                                // swallows, so no message is shown and rows added before the
                                // failure stay in the list.
                                if (response.getString("resultcode").equalsIgnoreCase("200")) {

                                    // Cleared before the loop so repeated loads replace rows
                                    // instead of adding duplicates.
                                    transactionList.clear();
                                    JSONArray rows = new JSONArray(response.getString("ResponseData"));

                                    for (int i = 0; i < rows.length(); i++) {
                                        JSONObject obj2 = rows.getJSONObject(i);
                                        // Any key missing from a row leaves its value null. Java
                                        // string concatenation then turns a missing date and time
                                        // into the text "null\nnull" in setDateTime.
                                        String number = null, txnId = null, date = null, time = null, amount = null, sts = null, comms = null;
                                        if (obj2.has("customer del number")) {
                                            number = obj2.getString("customer del number");
                                        }
                                        if (obj2.has("trans id")) {
                                            txnId = obj2.getString("trans id");
                                        }
                                        if (obj2.has("trans date")) {
                                            date = obj2.getString("trans date");
                                        }
                                        if (obj2.has("trans time")) {
                                            time = obj2.getString("trans time");
                                        }
                                        if (obj2.has("trans amount")) {
                                            amount = obj2.getString("trans amount");
                                        }
                                        if (obj2.has("trans status")) {
                                            sts = obj2.getString("trans status");
                                        }
                                        if (obj2.has("commission")) {
                                            comms = obj2.getString("commission");
                                        }
                                        ProductDetails object = new ProductDetails();
                                        object.setAmount(amount);
                                        object.setCommission(comms);
                                        object.setCustomerNumber(number);
                                        object.setStatus(sts);
                                        object.setDateTime(date + "\n" + time);
                                        object.setTransactionId(txnId);

                                        transactionList.add(object);

                                    }

                                    if (transactionList.size() > 0) {

                                        // The adapter is already created in onCreateView, so this
                                        // normally takes the notify branch.
                                        if (transactionAdapter == null) {
                                            transactionAdapter = new RechargeHistoryAdapter(transactionList, getActivity(), 1,RechargeReversalFragment.this);
                                            reversalListView.setAdapter(transactionAdapter);
                                        } else {
                                            transactionAdapter.notifyDataSetChanged();
                                        }
                                    }
                                } else {

                                    // Looks up display text by the API name
                                    // "GetTransactionHistory" and the returned code, and uses the
                                    // first column of the first row. For example, resultcode "500"
                                    // with no matching row falls back to the server's
                                    // replymessage.
                                    String query=AppUtil.buildSelectQuery("error_codes_list",new String[]{"displayText"},new String[]{"apiname","errorCode"},new String[]{"GetTransactionHistory",response.getString("resultcode")});
                                    List<String[]>result=errorCodeHelper.queryRaw(query);
                                    if(!result.isEmpty()){
                                        showAlert(getActivity(), result.get(0)[0]);
                                    }else {
                                        showAlert(getActivity(), response.getString("replymessage"));
                                    }


                                }
                            } catch (JSONException e) {

                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AppUtil.hideProgressDialog();

                    // Only auth and no-connection errors raise the offline alert. Timeouts and
                    // server errors just hide the progress dialog. The null check skips the alert
                    // once the fragment is detached.
                    if (getActivity() != null && (error instanceof AuthError
                            || error instanceof NoConnectionError)) {

                        showAlert(getActivity(), getString(R.string.offline));

                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    // Sends the stored user id and access token as headers. Hashtable rejects null
                    // values, so both lookups must return non-null strings or put throws
                    // NullPointerException.
                    Map<String, String> headers = new Hashtable<String, String>();
                    String userid = AppUtil.getUserId(getActivity());
                    String token = AppUtil.getAccessToken(getActivity());
                    headers.put("userId", userid);
                    headers.put("token", token);
                    return headers;
                }
            };
            // Volley's DefaultRetryPolicy takes a 50000 ms timeout, 0 retries and a backoff
            // multiplier of 1.0. Every request in this class uses the same settings and the same
            // queue tag.
            jsonObjReq
                    .setRetryPolicy(new DefaultRetryPolicy(
                            50000,
                            0,
                            1.0F));

            // Adding request to volley request queue
            MyApplication.getInstance().addToRequestQueue(jsonObjReq,
                    "user statistics");

        } else {
            // Without a network no request is made; only the offline alert is shown.
            showAlert(getActivity(), getString(R.string.offline));
        }
    }

    /**
     * Shows a full-width confirmation after a reversal is accepted. OK checks the Reversal Status
     * radio. If that changes the checked button, the group's listener runs, which sets the same
     * layouts and reloads the reversal list.
     */
    public void showReversalSuccessDialog(Context context, String message) {
        if (context != null) {
            try {
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.newactivation_dialog_alert);
                Button ok = (Button) dialog.findViewById(R.id.ok);
                ((TextView) dialog.findViewById(R.id.errortext)).setText(message);
                // Copies the window's current attributes and then widens them. Only width and
                // height change: full width, height wrapped to the content.
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                Window window = dialog.getWindow();
                params.copyFrom(window.getAttributes());
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(params);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        reversalStatusRadio.setChecked(true);
                        reversalStatusLayout.setVisibility(View.VISIBLE);
                        newReversalLayout.setVisibility(View.GONE);
                        reversalIdInput.setVisibility(View.GONE);
                        changeRequestText.setText("New Reversal Request");
                    }
                });
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Sends the reversal by SMS or over HTTP. With enableSmsMode on, the text is "ER RER", the
     * MPIN and the transaction id, joined by spaces; for example, MPIN 1234 and id 98765 give "ER
     * RER 1234 98765". It returns without any network call.
     */
    public void sendRechargeReversal(String transactionId, String mpin) {
        if (AppUtil.getBooleanPref(context, "enableSmsMode", false)) {
            sendReversalRequest("ER RER " + mpin + " " + transactionId);
            return;
        }
        if (AppUtil.isNetworkAvailable(getActivity())) {
            JSONObject obj = new JSONObject();
            try {
                // The retailer number and the MPIN are encrypted. The transaction id is sent as
                // typed or as picked from the list.
                obj.put(RequestKeys.reversalRetailerNo, AppUtil.encrypt(AppUtil.getRetailerNumber(getActivity())));
                obj.put(RequestKeys.reversalKeyword, "ERRER");
                obj.put("shortCode", "52201");
                obj.put(RequestKeys.transactionId, transactionId);
                obj.put(RequestKeys.reversalChannel, "Retailer App");
                obj.put(RequestKeys.mpin, AppUtil.encrypt(mpin));
                obj.put(RequestKeys.authToken, "value");
                obj.put(RequestKeys.fromApp, "true");
            } catch (JSONException e1) {
            }
            AppUtil.showProgressDialog(getActivity());
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                    1,
                    "https://api.example/Retailer/soap29/ServiceAPI/RetailerRechargeReversal", obj,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            AppUtil.hideProgressDialog();
                            try {
                                if (response.getString("resultcode").equalsIgnoreCase("200")) {
                                    // Nothing is shown once the user has left the screen.
                                    if (getActivity() != null) {
                                        showReversalSuccessDialog(getActivity(), getResources().getString(R.string.new_reversal_req_alert));
                                    }
                                } else if (!response.getString("resultcode").equalsIgnoreCase("204")
                                        && !response.getString("resultcode").equalsIgnoreCase("205")) {
                                    JSONObject responseObject = new JSONObject(response.getString("responsestring"));
                                    // The lookup key here is "InitiateRechargeReversal", not the
                                    // name of the endpoint that was called.
                                    String query=AppUtil.buildSelectQuery("error_codes_list",new String[]{"displayText"},new String[]{"apiname","errorCode"},new String[]{"InitiateRechargeReversal",response.getString("resultcode")});
                                    List<String[]>result=errorCodeHelper.queryRaw(query);
                                    if(!result.isEmpty()){
                                        showAlert(getActivity(), result.get(0)[0]);
                                    }else {
                                        showAlert(getActivity(), responseObject.getString("responseMsg"));
                                    }
                                } else {
                                    AppUtil.clearAppData(getActivity());
                                }
                            } catch (JSONException e) {

                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AppUtil.hideProgressDialog();

                    if (getActivity() != null && (error instanceof AuthError
                            || error instanceof NoConnectionError)) {

                        showAlert(getActivity(), getString(R.string.offline));
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new Hashtable<String, String>();
                    String userid = AppUtil.getUserId(getActivity());
                    String token = AppUtil.getAccessToken(getActivity());
                    Log.d("userId", "" + userid);
                    headers.put("userId", userid);
                    headers.put("token", token);
                    return headers;
                }
            };
            jsonObjReq
                    .setRetryPolicy(new DefaultRetryPolicy(
                            50000,
                            0,
                            1.0F));

            // Adding request to volley request queue
            MyApplication.getInstance().addToRequestQueue(jsonObjReq,
                    "user statistics");

        } else {
            showAlert(getActivity(), getString(R.string.offline));
        }
    }

    /**
     * Fetches how many reversals the retailer has left. On success it stores the count as a string
     * in the rechagereversalcount preference, which the MPIN dialog reads. For example,
     * ResponseData [{"count":"3"}] stores "3". An empty array throws in getJSONObject(0), and the
     * preference is left unchanged.
     */
    public void fetchReversalCount() {
        if (AppUtil.isNetworkAvailable(getActivity())) {
            JSONObject obj = new JSONObject();
            try {
                obj.put(RequestKeys.retailerNo, AppUtil.encrypt(AppUtil.getRetailerNumber(getActivity())));
                obj.put(RequestKeys.channelTypeLabel, "Retailer App");
                // Unlike the other requests, this body sends an empty authToken.
                obj.put(RequestKeys.authToken, "");
                obj.put(RequestKeys.fromApp, true);
            } catch (JSONException e1) {
            }
            AppUtil.showProgressDialog(getActivity());
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                    1,
                    "https://api.example/Retailer/soap5/ServiceAPI/ToRechargeReversalCount", obj,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            AppUtil.hideProgressDialog();
                            try {
                                if (response.getString("resultcode").equalsIgnoreCase("200")) {
                                    String count = new JSONArray(response.getString("ResponseData")).getJSONObject(0)
                                            .getString("count");
                                    // The response can arrive after the fragment is detached.
                                    // Saving the preference needs an activity, so the write is
                                    // skipped then.
                                    if (getActivity() != null) {
                                        AppUtil.saveStringPref(getActivity(), "rechagereversalcount", count);
                                    }
                                } else if (!response.getString("resultcode").equalsIgnoreCase("204")
                                        && !response.getString("resultcode").equalsIgnoreCase("205")) {
                                    String query=AppUtil.buildSelectQuery("error_codes_list",new String[]{"displayText"},new String[]{"apiname","errorCode"},new String[]{"ToRechargeReversalCount",response.getString("resultcode")});
                                    List<String[]>result=errorCodeHelper.queryRaw(query);
                                    if(!result.isEmpty()){
                                        showAlert(getActivity(), result.get(0)[0]);
                                    }else {
                                        showAlert(getActivity(), response.getString("replymessage"));
                                    }
                                } else {
                                    AppUtil.clearAppData(getActivity());
                                }
                            } catch (JSONException e) {

                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // This handler has no getActivity check; it catches instead. getString on a
                    // detached fragment throws IllegalStateException, which is caught here.
                    try {
                        AppUtil.hideProgressDialog();

                        if (error instanceof AuthError
                                || error instanceof NoConnectionError) {

                            showAlert(getActivity(), getString(R.string.offline));
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new Hashtable<String, String>();
                    String userid = AppUtil.getUserId(getActivity());
                    String token = AppUtil.getAccessToken(getActivity());
                    headers.put("userId", userid);
                    headers.put("token", token);
                    return headers;
                }
            };
            jsonObjReq
                    .setRetryPolicy(new DefaultRetryPolicy(
                            50000,
                            0,
                            1.0F));

            // Adding request to volley request queue
            MyApplication.getInstance().addToRequestQueue(jsonObjReq,
                    "user statistics");

        } else {
            showAlert(getActivity(), getString(R.string.offline));
        }
    }

    /**
     * Only fills the id field. Validation and the MPIN dialog still wait for the submit button.
     */
    @Override
    public void onItemClick(String txid) {
        transactionIdInput.setText(txid);
    }
    /**
     * Picks how to send the SMS text. If isEvdSimEnabled is false, nothing is sent and nothing is
     * shown. Without SMS permission it requests permission and drops this message, so the user
     * must submit again.
     */
    private void sendReversalRequest(String textMessage){
        if(AppUtil.isEvdSimEnabled(getActivity())) {
            if (AppUtil.canSendSms(context)) {
                // The only caller reaches this method when enableSmsMode is already on, so this
                // branch is taken unless the preference changes in between.
                if (AppUtil.getBooleanPref(context, "enableSmsMode", false)) {
                    sendSmsReversal(textMessage);
                } else {
                    if (AppUtil.getBooleanPref(context, "offlinSupportStatus", false)) {
                        sendSmsReversal(textMessage);
                    } else {
                        // Choice 0 sends the SMS. Any other choice drops the request without a
                        // message.
                        AppUtil.showTwoButtonDialogNoTitle(context, "There is no Internet! Do you want do go via sms", new ChoiceCallback() {
                            @Override
                            public void onChoice(int which) {
                                if (which == 0) {
                                    sendSmsReversal(textMessage);
                                }
                            }
                        });
                    }
                }
            }else {
                requestSmsPermission();
            }
        }
    }
    /**
     * Logs the message to SmsTnx as PROGRESS, with sent and updated times set to now. The stored
     * text goes through AppUtil.hidePin first. The row is written before sending, so its id can go
     * to SmsSender.send along with the unmasked text.
     */
    private void sendSmsReversal(String sms){
        // save to db
        long id=errorCodeHelper.insertRow("SmsTnx",new String[]{"message","status","Sent_Date","Updated_Date"},new String[]{AppUtil.hidePin(sms, 2),"PROGRESS",AppUtil.getCurrentDateTime(),AppUtil.getCurrentDateTime()});

        // send sms
        SmsSender.send(getActivity(), id, "52200", sms);
    }
    /**
     * Fetches the retailer's reversal requests and replaces reversalList. This API uses other
     * field names and values: success is statusCode "300" and the rows are under responseData,
     * where the other calls use resultcode "200" and ResponseData.
     */
    public void loadReversalList() {
        if (AppUtil.isNetworkAvailable(getActivity())) {
            JSONObject obj = new JSONObject();
            try {

                obj.put("retailerMdn", AppUtil.encrypt(AppUtil.getRetailerNumber(getActivity())));
                obj.put(RequestKeys.fromApp, true);
            } catch (JSONException e1) {
            }
            AppUtil.showProgressDialog(getActivity());
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                    1,
                    "https://api.example/Retailer/db/getRechargeReversalList", obj,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            AppUtil.hideProgressDialog();

                            // Parsing json object response
                            // response will be a json object
                            try {
                                if (response.getString("statusCode").equalsIgnoreCase(
                                        "300")) {

                                    reversalList.clear();
                                    JSONArray rows = new JSONArray(response.getString("responseData"));

                                    for (int i = 0; i < rows.length(); i++) {
                                        JSONObject obj2 = rows.getJSONObject(i);

                                        // Details
                                        String requestId = null, status = null, transactionId = null, evdNumber = null, customerNumber = null, amount = null, pushNotification = null;
                                        // Missing keys leave a field null. evd_number is stored as
                                        // the retailer number and recharge_reversal_id as the
                                        // reversal id.
                                        if (obj2.has("recharge_reversal_id")) {
                                            requestId = obj2.getString("recharge_reversal_id");
                                        }
                                        if (obj2.has("txn_id")) {
                                            transactionId = obj2.getString("txn_id");
                                        }
                                        if (obj2.has("evd_number")) {
                                            evdNumber = obj2.getString("evd_number");
                                        }
                                        if (obj2.has("customer_number")) {
                                            customerNumber = obj2.getString("customer_number");
                                        }
                                        if (obj2.has("amount")) {
                                            amount = obj2.getString("amount");
                                        }
                                        if (obj2.has("status")) {
                                            status = obj2.getString("status");
                                        }
                                        if (obj2.has("push_notification")) {
                                            pushNotification = obj2.getString("push_notification");
                                        }

                                        PaymentReport object = new PaymentReport();
                                        object.setAmount(amount);
                                        object.setStatus(status);
                                        object.setTransactionId(transactionId);
                                        object.setCustomerNumber(customerNumber);
                                        object.setRetailerNumber(evdNumber);
                                        object.setPushNotification(pushNotification);
                                        object.setReversalId(requestId);

                                        reversalList.add(object);
                                    }

                                        if (reversalList.size() > 0) {
                                            if (reversalAdapter == null) {
                                                reversalAdapter = new TransactionReversalAdapter(getActivity(), reversalList,RechargeReversalFragment.this);
                                                reversalListView.setAdapter(reversalAdapter);
                                            } else {
                                                reversalAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                else
                                {
                                    // Here too, codes 204 and 205 clear app data and show no
                                    // alert. Other codes use the table lookup keyed by
                                    // "getRechargeReversalList".
                                    if(response.getString("statusCode").equalsIgnoreCase("204") || response.getString("statusCode").equalsIgnoreCase("205"))
                                    {
                                        AppUtil.clearAppData(getActivity());

                                    }
                                    else {
                                        String query=AppUtil.buildSelectQuery("error_codes_list",new String[]{"displayText"},new String[]{"apiname","errorCode"},new String[]{"getRechargeReversalList",response.getString("statusCode")});
                                        List<String[]>result=errorCodeHelper.queryRaw(query);
                                        if(!result.isEmpty()){
                                            showAlert(getActivity(), result.get(0)[0]);
                                        }else {
                                            showAlert(getActivity(), response.getString("replymessage"));
                                        }
                                    }

                                }

                            } catch (JSONException e) {

                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AppUtil.hideProgressDialog();

                    if (getActivity() != null && (error instanceof AuthError
                            || error instanceof NoConnectionError)) {

                        showAlert(getActivity(), getString(R.string.offline));
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new Hashtable<String, String>();
                    String userid = AppUtil.getUserId(getActivity());
                    String token = AppUtil.getAccessToken(getActivity());
                    headers.put("userId", userid);
                    headers.put("token", token);
                    return headers;
                }

            };

            jsonObjReq
                    .setRetryPolicy(new DefaultRetryPolicy(
                            50000,
                            0,
                            1.0F));

            // Adding request to volley request queue
            MyApplication.getInstance().addToRequestQueue(jsonObjReq,
                    "user statistics");

        } else {
            showAlert(getActivity(), getString(R.string.offline));
        }
    }


    /**
     * Each receiver has its own try, so a failure on the first does not skip the second. Android
     * throws IllegalArgumentException for a receiver that was never registered, and that is
     * swallowed here.
     */
    private void unregisterReceivers() {

        try {

            getActivity().unregisterReceiver(smsSentReceiver);
        } catch (Exception e) {
        }

        try {

            getActivity().unregisterReceiver(smsDeliveryReceiver);
        } catch (Exception e) {
        }

    }
    /**
     * Collects a PIN of at least four characters, then decides from the stored count whether to
     * send. A count above 0 records an analytics event and calls sendRechargeReversal. A count of
     * 0, or the default "0" when no count was ever saved, shows the monthly-limit toast.
     */
    public void showMpinDialog(final Context context, final String transactionId) {

        final Dialog dialog = new Dialog(context);
        Button ok = null;
        final EditText mpinInput;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.mpin_dialog);
        ok = (Button) dialog.findViewById(R.id.ok);
        mpinInput = (EditText) dialog.findViewById(R.id.mpin);
        // Forces the soft keyboard open as soon as the dialog appears, so the PIN can be typed at
        // once.
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        mpinInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // At exactly four characters the cursor and keyboard are hidden. The keyboard
                // service comes from the fragment's context field, not from the dialog's context
                // parameter.
                if (mpinInput.length() == 4) {
                    mpinInput.setCursorVisible(false);
                    InputMethodManager inputManager = (InputMethodManager) RechargeReversalFragment.this.context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(
                            mpinInput.getApplicationWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Fewer than four characters keeps the dialog open with a field error. Four or
                // more is accepted.
                if (mpinInput.getText().length() < 4) {
                    mpinInput.requestFocus();
                    mpinInput.setError(getResources().getString(R.string.error_text_number));
                } else {
                    dialog.dismiss();
                    RechargeReversalFragment.this.mpin = mpinInput.getText()
                            .toString();

                    // Integer.parseInt throws NumberFormatException if the stored count is not a
                    // plain integer string.
                    Integer value = Integer.parseInt(AppUtil.getStringPref(getActivity(), "rechagereversalcount", "0"));
                    if (value > 0) {
                        MyApplication.getInstance().sendEvent(
                                "RechargeReversalFragment", "RechargeReversalBtn",
                                "RechargeReversalBtn Clicked");
                        RechargeReversalFragment.this
                                .sendRechargeReversal(transactionId, RechargeReversalFragment.this.mpin);
                    } else {
                        Toast.makeText(getActivity(), "Your recharge reversal limit has been reached for the month", Toast.LENGTH_LONG).show();
                    }
                }

            }
        });

        // Shows the dialog only if it is not already showing.
        if (!dialog.isShowing())
        dialog.show();
    }

    /**
     * Request code 1 matches the code used by requestSmsPermission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode==1 && grantResults.length >0){
            int grantResult = grantResults[0];
        }
    }

    /**
     * Both branches request SEND_SMS with request code 1. When Android says a rationale should be
     * shown, a toast explaining the offline need appears first.
     */
    public void requestSmsPermission(){
        if(ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.SEND_SMS)){
            Toast.makeText(context,"Send  sms permission required to support OFFLINE",Toast.LENGTH_LONG).show();
            ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.SEND_SMS},1);
        }else{
            ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.SEND_SMS},1);
        }

    }

    /**
     * Replaces any current alert with a cancelable one that has an OK button. A null context shows
     * nothing. The context is cast to Activity so a finishing activity can be skipped, and a
     * failed cast or show is caught and printed.
     */
    private void showAlert(Context context, String message) {
        if (context != null) {
            try {
                if (messageDialog != null && messageDialog.isShowing()) {
                    messageDialog.dismiss();
                    messageDialog = null;
                }
                messageDialog = new AlertDialog.Builder(
                        context).create();
                messageDialog.setMessage(message);
                messageDialog.setCancelable(true);
                messageDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                try {
                    if (!((Activity) context).isFinishing()) {
                        messageDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }
        }
    }

}
