/*
 * Lists the retailer's blocked numbers in a RecyclerView and lets the user start activation of the
 * selected one. Attaching the fragment sends a POST with the encrypted retailer number to the
 * blocked-numbers service. The response rows become PlanInfo objects in blockedNumbers, the list
 * handed to the BlockedNumbersAdapter, which is then told to redraw. The Activate button reads the
 * adapter's selection and opens one of two activation screens depending on price. The back key is
 * forwarded to the host through ActionListener, and failures are shown through showAlert or
 * showErrorDialog.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.solvano.retailer.R;
import com.solvano.retailer.tataretailerapp.ChoiceCdmaNewActivity;
import com.solvano.retailer.tataretailerapp.ChoiceNewActivationActivity;
import com.solvano.retailer.tataretailerapp.MyApplication;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlockedNumbersFragment extends Fragment {

    /**
     * Passed to every BlockedNumbersAdapter this class creates; the response callback clears and
     * refills this same instance, then calls notifyDataSetChanged instead of building a new
     * adapter.
     */
    private List<PlanInfo> blockedNumbers = new ArrayList<>();
    private BlockedNumbersAdapter adapter;
    private RecyclerView recyclerView;
    private Button activateButton;
    /**
     * Set in onAttach by casting the host context; receives "block" each time the back key is
     * released on this screen.
     */
    ActionListener listener;
    Context context;
    /**
     * Used by the response callback to map an unknown result code to display text; obtained in
     * onAttach or onViewCreated.
     */
    DatabaseHelper errorCodeStore;

    /**
     * Callback the host activity must implement: onAttach casts the context to it, so a host
     * without it fails with ClassCastException on attach.
     */
    public interface ActionListener{
        void onAction(String action);
    }

    /**
     * Shows a title-less dialog with the custom alert layout, puts the message in its errortext
     * view and closes it from the OK button; static, so it needs only a Context.
     */
    public static void showErrorDialog(Context context, String message) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.newactivation_dialog_alert);
        final Button okButton = (Button) dialog.findViewById(R.id.ok);
        TextView errorText = (TextView) dialog.findViewById(R.id.errortext);
        errorText.setText(message);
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choicenum_myblockednum, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.myblockednumrv);
        activateButton = (Button) view.findViewById(R.id.activate);
        // Wraps blockedNumbers, the list the response callback fills, so later
        // notifyDataSetChanged calls on this adapter show the new rows.
        adapter = new BlockedNumbersAdapter(blockedNumbers);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        MyApplication.getInstance().sendScreenView("ListOfBlockedNumbers_Fragement_Screen");

        activateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens unless the adapter reports a selected row (selectedPosition not
                // -1) that has price text.
                if(adapter.selectedPosition != -1 && adapter.selectedPriceText != null) {
                    MyApplication.getInstance().sendEvent("MyBlockedNosFragment", "ActivateBtn", "ActivateBtn Clicked");
                    DialogHelper.trackScreenEvent(context, "choicenumbersubmit_click_homescreen_myactivation_4", "choice_number_screen", AppUtil.getRetailerNumber(context));
                    // selectedPriceText is the selected row's price and must parse as an integer,
                    // otherwise NumberFormatException is thrown here.
                    int price = Integer.parseInt(adapter.selectedPriceText);
                    // A selectedNumber holding the text "null" counts as no number chosen and
                    // shows the error dialog; a negative price matches neither branch below, so
                    // nothing opens.
                    if (!adapter.selectedNumber.equalsIgnoreCase("null")) {
                        // A price of 0 (a free number) opens ChoiceNewActivationActivity and a
                        // higher price (a paid number) ChoiceCdmaNewActivity.
                        if (price == 0) {

                            Intent intent = new Intent(getActivity(), ChoiceNewActivationActivity.class);
                            // Both activation screens receive the chosen number under the
                            // "blockednumber" extra.
                            intent.putExtra("blockednumber", adapter.selectedNumber);
                            startActivity(intent);

                        } else if (price > 0) {
                            Intent intent = new Intent(getActivity(), ChoiceCdmaNewActivity.class);
                            intent.putExtra("blockednumber", adapter.selectedNumber);
                            startActivity(intent);

                        }
                    } else {
                        showErrorDialog(getActivity(), "Please Select Any One Number to Block");
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // context is set to the activity again here, and the store is looked up again whenever an
        // activity is present.
        context = getActivity();
        if(context!=null){
            errorCodeStore = DatabaseHelper.getInstance(getActivity());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The request at the end of this method is queued from onAttach, which the Fragment
        // lifecycle calls before onCreateView.
        listener = (ActionListener) context;
        this.context = context;
        // Falls back to getActivity when the supplied context is null.
        if(this.context==null){
            this.context = getActivity();
        }
        if(this.context!=null && errorCodeStore==null){
            errorCodeStore = DatabaseHelper.getInstance(getActivity());
        }
        // Every attach sends a fresh request, so re-attaching the fragment reloads the list.
        loadBlockedNumbers();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view is made focusable and given focus so that its OnKeyListener receives the
        // back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only to ACTION_UP sends one "block" action per back press instead of
                // one for the down event and one for the up event; returning true consumes the up
                // event.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK ) {
                    Log.d("Status HERE","This is being called.");
                    listener.onAction("block");
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void loadBlockedNumbers() {
        // With no network connection, no request is made and the offline alert is shown.
        if (AppUtil.isNetworkAvailable(getActivity())) {
            JSONObject body = new JSONObject();
            try {
                // The retailer number is encrypted before it is sent; the other three fields are
                // fixed values.
                body.put(RequestKeys.retailerNo, AppUtil.encrypt(AppUtil.getRetailerNumber(getActivity())));
                body.put(RequestKeys.channelTypeLabel, "Retailer App");
                body.put(RequestKeys.authToken, "value");
                body.put(RequestKeys.fromApp, true);
            } catch (JSONException e) {

            }
            // The progress dialog is shown before the request is queued and is hidden first thing
            // in both the success and the error callback.
            AppUtil.showProgressDialog(getActivity());
            // Method 1 is Volley's POST; the body built above is sent as JSON.
            JsonObjectRequest jsonRequest = new JsonObjectRequest(1, "https://retailer-api.example/Retailer/soap15/ServiceAPI/GetListOfBlockedNumbers", body, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Hiding the dialog before parsing closes it even when parsing throws a
                    // JSONException, which the outer catch then swallows.
                    AppUtil.hideProgressDialog();
                    try {
                        if (response.getString("resultcode").equalsIgnoreCase("200")) {
                            // On 200 the old rows are dropped and the list is rebuilt from
                            // ResponseData, which arrives as a string holding a JSON array and is
                            // parsed a second time below.
                            blockedNumbers.clear();
                            final String responseData = response.getString("ResponseData");
                            JSONArray responseDataArray = new JSONArray(responseData);
                            for (int i = 0; i < responseDataArray.length(); i++) {
                                JSONObject data = responseDataArray.getJSONObject(i);
                                // Each field is optional: a missing key leaves the value null
                                // instead of throwing.
                                String blockedNumber = null;
                                if (data.has("blocked_number")) {
                                    blockedNumber = data.getString("blocked_number");
                                }
                                String blockedDate = null;
                                if (data.has("blocked_date")) {
                                    blockedDate = data.getString("blocked_date");
                                }
                                String blockedTime = null;
                                if (data.has("blocked_time")) {
                                    blockedTime = data.getString("blocked_time");
                                }
                                String numberType = null;
                                if (data.has("number_type")) {
                                    numberType = data.getString("number_type");
                                }
                                String amount = null;
                                if (data.has("amount")) {
                                    amount = data.getString("amount");
                                }
                                String numberCategory = null;
                                if (data.has("number_category")) {
                                    numberCategory = data.getString("number_category");
                                }
                                String blockedTill = null;
                                // The input must look like day-month abbreviation-year in the
                                // default locale; the result is written in the device's medium
                                // date style.
                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
                                try {
                                    // the block ends two days after the block date
                                    Date date = sdf.parse(blockedDate);
                                    Calendar c = Calendar.getInstance();
                                    c.setTime(date);
                                    c.add(Calendar.DATE, 2);
                                    Date d = c.getTime();
                                    DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
                                    blockedTill = df.format(d);
                                } catch (ParseException | NullPointerException e) {
                                    // a date that is missing (null) or not in this form leaves
                                    // blockedTill null
                                }

                                PlanInfo row = new PlanInfo();
                                row.setNumber(blockedNumber);
                                // String concatenation writes a null blockedTill or blockedTime as
                                // the text "null".
                                row.setBlockedTill("Blocked till:" + blockedTill + "  " + blockedTime);
                                row.setNumberType(numberType);
                                row.setAmount(amount);
                                row.setNumberCategory(numberCategory);

                                blockedNumbers.add(row);
                                // The adapter is notified after each row is added; if no adapter
                                // exists yet, one is created over the list and attached to the
                                // RecyclerView.
                                if (blockedNumbers.size() > 0) {
                                    if (adapter == null) {
                                        adapter = new BlockedNumbersAdapter(blockedNumbers);
                                        recyclerView.setAdapter(adapter);
                                    } else {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        } else if (response.getString("resultcode").equalsIgnoreCase("204") || response.getString("resultcode").equalsIgnoreCase("205")) {
                            AppUtil.clearAppData(getActivity());
                        } else {
                            // Any other code is looked up in error_codes_list by API name and
                            // code; the first matching displayText is shown, and when there is no
                            // match the server's replymessage is shown.
                            String query = AppUtil.buildSelectQuery("error_codes_list", new String[]{"displayText"}, new String[]{"apiname", "errorCode"}, new String[]{"GetListOfBlockedNumbers", response.getString("resultcode")});
                            List<String[]> errorDesc = errorCodeStore.queryRaw(query);
                            if (!errorDesc.isEmpty()) {
                                showAlert(getActivity(), errorDesc.get(0)[0]);
                            } else {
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
                    // Only AuthError and NoConnectionError show the offline alert, and only while the
                    // user is on the screen; all other failures close the progress dialog without a
                    // message.
                    if (getActivity() != null && (error instanceof AuthError || error instanceof NoConnectionError)) {
                        showAlert(getActivity(), getString(R.string.offline));
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    // Hashtable rejects null values, so put throws NullPointerException if the
                    // stored user id or token is missing.
                    Map<String, String> headers = new Hashtable<>();
                    String userId = AppUtil.getUserId(getActivity());
                    String token = AppUtil.getAccessToken(getActivity());
                    headers.put("userId", userId);
                    headers.put("token", token);
                    return headers;
                }
            };
            // Timeout of 50 000 ms, zero retries and a backoff multiplier of 1, so a slow call
            // fails once instead of being repeated.
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1f));
            MyApplication.getInstance().addToRequestQueue(jsonRequest, "user statistics");
        } else {
            showAlert(getActivity(), getString(R.string.offline));
        }
    }

    /**
     * Does nothing for a null activity and does not show while the activity is finishing; an
     * IllegalStateException from building or showing the dialog is printed and otherwise ignored.
     */
    public static void showAlert(Activity activity, String message) {
        if (activity != null) {
            try {
                AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                dialog.setMessage(message);
                dialog.setCancelable(true);
                dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                if (!activity.isFinishing()) {
                    dialog.show();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }
}
