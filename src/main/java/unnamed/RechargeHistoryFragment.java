/*
 * Lists the retailer's recharge transactions for a single day, fetched with a Volley POST from a
 * transaction history service. onResume loads today. The search button opens a dialog of the five
 * days before today, and submitting a chosen day fetches that day. Each reply either refills the
 * shared transactions list behind the adapter, clears app data on codes 204 and 205, or empties
 * the list and shows an error. The error text comes from a local error_codes_list table, falling
 * back to the server's reply message. One error dialog at a time is kept in alertDialog, and
 * onDestroy dismisses it.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.solvano.retailer.R;
import com.solvano.retailer.tataretailerapp.MyApplication;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeHistoryFragment extends Fragment implements RechargeHistoryAdapter.OnItemClickListener {

    /**
     * The same list instance is handed to each adapter, so clearing, refilling and notifying the
     * adapter is enough to update the screen.
     */
    ArrayList<ProductDetails> transactions = new ArrayList<>();
    RecyclerView recyclerView;
    RechargeHistoryAdapter adapter;
    /**
     * Used only to look up display text for error codes returned by the history service.
     */
    DatabaseHelper errorCodeHelper;
    /**
     * Holds the one error dialog currently built by showErrorDialog, so it can be replaced or
     * dismissed.
     */
    private AlertDialog alertDialog;
    /**
     * Set in onAttach and again in onCreateView; onResume falls back to getActivity() if it is
     * still null.
     */
    Context context;
    Button searchButton;

    public RechargeHistoryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recharge_history, container, false);
        context=getActivity();
        errorCodeHelper = DatabaseHelper.getInstance(context);

        MyApplication.getInstance().sendScreenView("RechargeHistory_Fragement_Screen");

        recyclerView = (RecyclerView) view.findViewById(R.id.reclyerview);
        searchButton= view.findViewById(R.id.btnsearch);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);

        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts on the empty list and registers this fragment as click listener;
        // onItemClick does nothing.
        adapter = new RechargeHistoryAdapter(transactions,context,0,this);
        recyclerView.setAdapter(adapter);

        DialogHelper.trackTransactionTabEvent(context,"mytransactiontab_click_homescreen_mytransactions_1","my_transactions_screen","Recharge History", AppUtil.getRetailerNumber(context));

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               DialogHelper.trackScreenEvent(context,"searchtransactions_click_homescreen_mytransactions_2","my_transactions_screen", AppUtil.getRetailerNumber(context));
               showSearchDialog(context);
            }
        });

        return view;
    }

    /**
     * Builds a new untitled Dialog on each call, listing five selectable days. Submit closes it
     * and fetches the chosen day.
     */
    public void showSearchDialog(Context context){
      final Dialog dialog=new Dialog(context);
       dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
       dialog.setContentView(R.layout.search_transaction_alert_dialog);

       Button submitButton=dialog.findViewById(R.id.submit);

        // A raw list of ValueHolder entries, filled by populateLastFiveDates and read by the
        // search adapter.
        final ArrayList arrayList=new ArrayList();
        RecyclerView rvsearchList= dialog.findViewById(R.id.searchrv);

        LinearLayoutManager llm=new LinearLayoutManager(context);
        rvsearchList.setLayoutManager(llm);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // Copying the current attributes first keeps every other window setting, so only the width
        // and height change.
        lp.copyFrom(window.getAttributes());
//This makes the dialog take up the full width
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        final SearchTransactionAdapter searchAdapter=new SearchTransactionAdapter(arrayList,context);
        rvsearchList.setAdapter(searchAdapter);
        // Fills the list synchronously, so the dialog shows all five days on first display.
        RechargeHistoryFragment.populateLastFiveDates(arrayList,searchAdapter);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the selection is checked, so after a missing-selection
                // toast the user must press search again.
                dialog.dismiss();
              // selectedPosition of -1 means no row was chosen; a chosen row with a null
              // selectedDate gets the same toast.
              if(searchAdapter.selectedPosition==-1){
                  Toast.makeText(getContext(),"Please select a date to search the transaction",Toast.LENGTH_LONG).show();
              }else {
                  String selectedDate = searchAdapter.selectedDate;
                  if (selectedDate != null) {
                      // false tells fetchTransactions that this is a dialog label, which it must
                      // convert to the service's date form.
                      fetchTransactions(selectedDate, false);
                  } else {
                      Toast.makeText(getContext(), "Please select a date to search the transaction", Toast.LENGTH_LONG).show();
                  }
              }

            }
        });

        if(!dialog.isShowing()) {

            dialog.show();

        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView, so the context and database helper are ready before
        // the views are built.
        this.context = context;
        errorCodeHelper = DatabaseHelper.getInstance(context);
    }

    @Override
    public void onDestroy() {
        // Dismissing here keeps an error dialog from staying on screen after the fragment is
        // destroyed.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Static, appending five labels newest first, from yesterday back to five days ago. A single
     * Calendar is stepped back one day before each label, so on the 10th the labels name the 9th,
     * 8th, 7th, 6th and 5th.
     */
    public static void populateLastFiveDates(ArrayList arrayList, SearchTransactionAdapter searchAdapter){

       Calendar cal= Calendar.getInstance();
       // Calendar.add carries across month and year boundaries, so one day before March 1 is the
       // last day of February.
       cal.add(Calendar.DAY_OF_MONTH,-1);
      Date yesterday=cal.getTime();
      // Dates use the device locale's MEDIUM style, such as "Jan 5, 2024" in US English, each
      // label after a space; fetchTransactions sends the day in today's dd-MMM-yyyy form.
      String yesterdayDate= DateFormat.getDateInstance(DateFormat.MEDIUM).format(yesterday);
      arrayList.add(new ValueHolder(" "+yesterdayDate));
       cal.add(Calendar.DAY_OF_MONTH,-1);
        Date dayBeforeYesterday=cal.getTime();
        String dayBeforeYesterdayDate= DateFormat.getDateInstance(DateFormat.MEDIUM).format(dayBeforeYesterday);
        arrayList.add(new ValueHolder(" "+dayBeforeYesterdayDate));
        cal.add(Calendar.DAY_OF_MONTH,-1);
        Date beforeThirdDay=cal.getTime();
        String beforeThirdDayDate= DateFormat.getDateInstance(DateFormat.MEDIUM).format(beforeThirdDay);
        arrayList.add(new ValueHolder(" "+beforeThirdDayDate));
        cal.add(Calendar.DAY_OF_MONTH,-1);
        Date beforeFourthDay=cal.getTime();
        String beforeFourthDayDate= DateFormat.getDateInstance(DateFormat.MEDIUM).format(beforeFourthDay);
        arrayList.add(new ValueHolder(" "+beforeFourthDayDate));
        cal.add(Calendar.DAY_OF_MONTH,-1);
        Date beforeFifthDay=cal.getTime();
        String beforeFifthDayDate= DateFormat.getDateInstance(DateFormat.MEDIUM).format(beforeFifthDay);
        arrayList.add(new ValueHolder(" "+beforeFifthDayDate));
        // The adapter is notified once, after all five entries are in the list.
        searchAdapter.notifyDataSetChanged();
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (context == null)
            context = getActivity();
        // The helper is fetched again on each resume, from the current activity.
        errorCodeHelper = DatabaseHelper.getInstance(getActivity());
        // Today's date is sent in dd-MMM-yyyy form, as searched days are.
        fetchTransactions(AppUtil.formatCurrentDate("dd-MMM-yyyy"), true);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Sends one POST for a single day's transactions and handles the reply on the listeners below.
     * fromToday true means date is already in dd-MMM-yyyy form. With no network, only the offline
     * dialog is shown.
     */
    public void fetchTransactions(String date, boolean fromToday) {
        if (AppUtil.isNetworkAvailable(context)) {
            JSONObject params = new JSONObject();
            Log.d("date current", ""+date);
            if (!fromToday) {
                // The dialog's label, in the locale's MEDIUM form, goes out in today's form.
                try {
                    // trim() drops the leading space that populateLastFiveDates adds, so " Jan 5,
                    // 2024" parses and becomes "05-Jan-2024" with US English month names. If
                    // parsing fails, date keeps the label text.
                    date = new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(DateFormat.getDateInstance(DateFormat.MEDIUM).parse(date.trim()));
                } catch (ParseException e) {
                }
            }
            try {
                // The retailer number goes through AppUtil.encodeValue before it is sent.
                params.put(RequestKeys.retailerNo, AppUtil.encodeValue(AppUtil.getRetailerNumber(context)));
                // The start and end times cover the whole day, for example "05-Jan-2024 00:00:00"
                // to "05-Jan-2024 23:59:59".
                params.put(RequestKeys.startDate, date + " 00:00:00");
                params.put(RequestKeys.endDate, date + " 23:59:59");
                params.put(RequestKeys.iterationNumber, "1");
                params.put(RequestKeys.channelTypeLabel, "Retailer App");
                params.put(RequestKeys.authToken, "value");
                params.put(RequestKeys.fromApp, true);
            } catch (JSONException e) {
            }
            // The progress dialog opens before the request is queued; both the success and error
            // listeners hide it first.
            AppUtil.showProgressDialog(context);
            // In Volley, method 1 is POST, and params become the JSON request body.
            JsonObjectRequest request = new JsonObjectRequest(1, "https://portal.example/Retailer/soap2/API/GetTransactionHistory", params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    AppUtil.hideProgressDialog();
                    try {
                        // A result code of 200 replaces the list, an empty ResponseData included.
                        if (response.getString("resultcode").equalsIgnoreCase("200")) {
                            // The list is emptied before parsing, so the reply replaces rather
                            // than extends the shown rows.
                            transactions.clear();
                            // ResponseData arrives as a string that holds a JSON array, so it is
                            // parsed a second time here.
                            JSONArray jsonArray = new JSONArray(response.getString("ResponseData"));
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // Any missing key leaves that field null. For dateTime, a missing
                                // date or time is joined as the text "null".
                                String customerNumber = null;
                                if (jsonObject.has("customer del number"))
                                    customerNumber = jsonObject.getString("customer del number");

                                String transId = null;
                                if (jsonObject.has("trans id"))
                                    transId = jsonObject.getString("trans id");

                                String transDate = null;
                                if (jsonObject.has("trans date"))
                                    transDate = jsonObject.getString("trans date");

                                String time = null;
                                if (jsonObject.has("trans time"))
                                    time = jsonObject.getString("trans time");

                                String amount = null;
                                if (jsonObject.has("trans amount"))
                                    amount = jsonObject.getString("trans amount");

                                String status = null;
                                if (jsonObject.has("trans status"))
                                    status = jsonObject.getString("trans status");

                                String commission = null;
                                if (jsonObject.has("commission"))
                                    commission = jsonObject.getString("commission");

                                ProductDetails transaction = new ProductDetails();
                                transaction.setAmount(amount);
                                transaction.setCommission(commission);
                                transaction.setCustomerNumber(customerNumber);
                                transaction.setStatus(status);
                                // The dateTime field holds the date and time on two lines, for
                                // example "05-Jan-2024\n10:30".
                                transaction.setDateTime(transDate + "\n" + time);
                                transaction.setTransactionId(transId);
                                transactions.add(transaction);
                            }
                                // The adapter is normally created in onCreateView, so this usually
                                // just notifies it about the refilled list.
                                if (adapter == null) {
                                    adapter = new RechargeHistoryAdapter(transactions, context,0,RechargeHistoryFragment.this);
                                    recyclerView.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                        } else if (response.getString("resultcode").equalsIgnoreCase("204") || response.getString("resultcode").equalsIgnoreCase("205")) {
                            // Codes 204 and 205 leave the list as it was and hand off to
                            // AppUtil.clearAppData.
                            AppUtil.clearAppData(context);
                        }else{
                           // Any other code empties the list and attaches a fresh adapter, so no
                           // earlier day's rows remain under the error.
                           transactions.clear();
                            adapter = new RechargeHistoryAdapter(transactions, context,0,RechargeHistoryFragment.this);
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            // Looks up displayText where apiname is GetTransactionHistory and
                            // errorCode equals the reply's resultcode.
                            String selectQuery = AppUtil.buildSelectQuery("error_codes_list",
                                    new String[]{"displayText"},
                                    new String[]{"apiname", "errorCode",},
                                    new String[]{"GetTransactionHistory", response.getString("resultcode")});
                            // Each row comes back as a String array; the first column of the first
                            // row is the message shown.
                            List<String[]> result = errorCodeHelper.queryRaw(selectQuery);
                            try {
                                if (!result.isEmpty()) {
                                    showErrorDialog(getActivity(), result.get(0)[0]);
                                } else {
                                    // With no matching row in the table, the server's replymessage
                                    // is shown instead.
                                    showErrorDialog(getActivity(), response.getString("replymessage"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AppUtil.hideProgressDialog();
                    // Only the two error types tested here show the offline dialog, and only while
                    // the user is on the screen. Any other failure only hides the progress dialog.
                    if (getActivity() != null && (error instanceof AuthError || error instanceof NoConnectionError)) {
                        showErrorDialog(getActivity(), getString(R.string.offline));
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new Hashtable<String, String>();
                    String userId = AppUtil.getUserId(getActivity());
                    String token = AppUtil.getAccessToken(getActivity());
                    headers.put("userId", userId);
                    headers.put("token", token);
                    return headers;
                }
            };

            // DefaultRetryPolicy takes the timeout in milliseconds, the retry count and the
            // backoff multiplier: 50 seconds, no retries, multiplier 1.
            request.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1));
            // The request is queued on the app-wide queue under the tag "user statistics".
            MyApplication.getInstance().addToRequestQueue(request, "user statistics");
        } else {
            showErrorDialog(getActivity(), getString(R.string.offline));
        }


    }

    /**
     * Replaces any showing error dialog with a new one that has an OK button. A null context shows
     * nothing, and the context must be an Activity for the finishing check.
     */
    private void showErrorDialog(Context context, String errorMessage) {
        try {
            if (context != null) {
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                    alertDialog = null;
                }
                alertDialog = new AlertDialog.Builder(context).create();
                alertDialog.setMessage(errorMessage);
                alertDialog.setCancelable(true);
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                try {
                    // Showing a dialog on an Activity that is finishing is skipped. A non-Activity
                    // context fails the cast, and that exception is caught and printed.
                    if (!((Activity) context).isFinishing()) {
                        alertDialog.show();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(String selectedBusiness) {

    }
}
