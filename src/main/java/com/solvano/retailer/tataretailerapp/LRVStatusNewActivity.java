/*
 * Lists LRV status records for the signed-in retailer in a RecyclerView. onCreate binds
 * LrvStatusAdapter to statusList, requests SEND_SMS when AppUtil says SMS cannot be sent, and
 * calls fetchLrvStatus. fetchLrvStatus posts the encrypted retailer number and refills statusList
 * from the response's ResponseData array. The adapter asks for a retry through onRetry, which
 * repeats the fetch. Result codes "204" and "205" clear app data; other codes show text from the
 * local error_codes_list table or the server's replymessage.
 */
package com.solvano.retailer.tataretailerapp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvano.retailer.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtil;
import unnamed.ContactInfo;
import unnamed.DatabaseHelper;
import unnamed.DefaultRetryPolicy;
import unnamed.DialogHelper;
import unnamed.JsonObjectRequest;
import unnamed.LrvStatusAdapter;
import unnamed.RequestKeys;
import unnamed.Response;
import unnamed.VolleyError;
import unnamed.NoConnectionError;
import unnamed.AuthError;

public class LRVStatusNewActivity extends AppCompatActivity implements LrvStatusAdapter.StatusActionListener {

    ImageView toolbarImage;
    DatabaseHelper dbHelper;
    private RecyclerView recyclerView;
    private LrvStatusAdapter lrvAdapter;

    private final int viewMode=1;
    /**
     * The same list object is given to the adapter, and each fetch clears and refills it rather
     * than replacing it.
     */
    private List<ContactInfo> statusList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lrv);
        setupToolbar();
        dbHelper = DatabaseHelper.getInstance(this);

        recyclerView=(RecyclerView)findViewById(R.id.lrvstatusrv);
        MyApplication.getInstance().sendScreenView("LRVStatus_Fragement_Screen");

        lrvAdapter=new LrvStatusAdapter(statusList,this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(lrvAdapter);
        toolbarImage = (ImageView) findViewById(R.id.img_toolbarimg);
        toolbarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogHelper.trackHamburgerEvent(LRVStatusNewActivity.this, "hamburger_click_common_tracking_2", "lrvstatus_screen", "My Activation", AppUtil.getRetailerNumber(LRVStatusNewActivity.this));
                Intent intent = new Intent(LRVStatusNewActivity.this, MainMenuActivity.class);
                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                startActivity(intent);
                finish();
            }
        });

        //check required permissions
        if (!AppUtil.canSendSms(LRVStatusNewActivity.this)) {
            requestSmsPermission();
        }

        //fetch data from server
        fetchLrvStatus();

    }

    @Override
    public void onRetry(String phoneNumber, String retailerId) {
        fetchLrvStatus();
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        TextView textView = (TextView) toolbar.findViewById(R.id.tv_toolbartitle);
        textView.setText(getResources().getString(R.string.title_newactivity_lrv));
        setSupportActionBar(toolbar);
    }

    public void fetchLrvStatus() {
        if (AppUtil.isNetworkAvailable(this)) {
            JSONObject payload = new JSONObject();
            try {
                // The retailer number passes through AppUtil.encrypt before it is put in the body.
                // A JSONException while building is swallowed, and the request still goes out.
                payload.put(RequestKeys.retailerNumber, AppUtil.encrypt(AppUtil.getRetailerNumber(LRVStatusNewActivity.this)));
                payload.put(RequestKeys.channelTypeLabel, "Retailer App");
                payload.put(RequestKeys.authenticationToken, "");
                payload.put(RequestKeys.fromApp, true);

            } catch (JSONException e) {

            }

            AppUtil.showProgressDialog(this);

            JsonObjectRequest lrvStatusRequest = new JsonObjectRequest(1,"https://retailer.example/Retailer/soap12/ServiceAPI/LRVStatus",payload,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            AppUtil.hideProgressDialog();
                            try {
                                // This endpoint reports its status under "resultcode", not the
                                // "statusCode" key the FAQ screen reads.
                                if (response.getString("resultcode").equalsIgnoreCase("200")) {
                                    String responseData;
                                    String mdn,name,date,status,reason;
                                    // Cleared only on a "200" result, so after any other outcome
                                    // the previous rows stay in the list.
                                    statusList.clear();
                                    responseData=response.getString("ResponseData");
                                    // ResponseData holds a JSON array as a string, so it is parsed
                                    // a second time here.
                                    JSONArray jsonArray=new JSONArray(responseData);
                                    for(int i=0;i<jsonArray.length();i++){
                                        JSONObject respjsonObject=jsonArray.getJSONObject(i);
                                        // Elements without a "retailer mdn" key are skipped, and
                                        // that key's value is not read. Missing optional fields
                                        // become null. For example, a date D with no "time" key
                                        // gives a dateTime of "D  null".
                                        if(respjsonObject.has("retailer mdn")){
                                            mdn=respjsonObject.has("customer number")?respjsonObject.getString("customer number"):null;
                                            name=respjsonObject.has("customer name")?respjsonObject.getString("customer name"):null;
                                            date=respjsonObject.has("date")?respjsonObject.getString("date"):null;
                                            String time=respjsonObject.has("time")?respjsonObject.getString("time"):null;
                                            status=respjsonObject.has("status")?respjsonObject.getString("status"):null;
                                            reason=respjsonObject.has("reason")?respjsonObject.getString("reason"):null;
                                            ContactInfo ci=new ContactInfo();
                                            // Customer name and reason are read but never shown.
                                            ci.setCustomerNumber(mdn);
                                            ci.setStatus(status);
                                            ci.setDateTime(date+"  "+time);
                                            statusList.add(ci);
                                        }
                                        // Runs once for each array element, so once a row exists
                                        // the adapter is notified on every later pass.
                                        if (statusList.size() > 0) {
                                            if (lrvAdapter == null) {
                                                lrvAdapter = new LrvStatusAdapter(statusList, LRVStatusNewActivity.this);
                                                recyclerView.setAdapter(lrvAdapter);
                                            } else
                                                lrvAdapter.notifyDataSetChanged();
                                        }
                                    }

                                } else if(response.getString("resultcode").equalsIgnoreCase("204")||response.getString("resultcode").equalsIgnoreCase("205")){
                                    AppUtil.clearAppData(LRVStatusNewActivity.this);
                                }else {
                                    // Selects displayText for apiname "LRVStatus" and this result
                                    // code; the first column of the first row is shown.
                                    String sqlQuery = AppUtil.buildSelectQuery("error_codes_list", new String[]{"displayText"}, new String[]{"apiname", "errorCode"}, new String[]{"LRVStatus", response.getString("resultcode")});
                                    List<String[]> errorRows = dbHelper.queryRaw(sqlQuery);
                                    if (!errorRows.isEmpty()) {
                                        showErrorDialog(LRVStatusNewActivity.this, errorRows.get(0)[0]);
                                    } else {
                                        showErrorDialog(LRVStatusNewActivity.this, response.getString("replymessage"));
                                    }
                                    // show error prompt
                                }
                            } catch (JSONException e) {

                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AppUtil.hideProgressDialog();
                    // Only these two error types produce a dialog; other failures just hide the
                    // progress dialog.
                    if (error instanceof AuthError || error instanceof NoConnectionError)
                        showErrorDialog(LRVStatusNewActivity.this, getString(R.string.offline));
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    // Both values must be non-null, since Hashtable throws on a null value.
                    String userId = AppUtil.getUserId(LRVStatusNewActivity.this);
                    String token = AppUtil.getAccessToken(LRVStatusNewActivity.this);

                    Map<String, String> headers = new Hashtable<String, String>();
                    headers.put("userId", userId);
                    headers.put("token", token);

                    return headers;
                }
            };

            lrvStatusRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0F));
            // Queued under the same "user statistics" tag as the FAQ request.
            MyApplication.getInstance().addToRequestQueue(lrvStatusRequest, "user statistics");
        } else {
            showErrorDialog(LRVStatusNewActivity.this, getString(R.string.offline));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * After a denial, a toast explains why first. SEND_SMS is requested with code 1, and this
     * class does not handle the result.
     */
    public void requestSmsPermission(){
        // Both branches request SEND_SMS with code 1; the rationale check only adds a long toast
        // first.
        if(ActivityCompat.shouldShowRequestPermissionRationale(LRVStatusNewActivity.this,
                android.Manifest.permission.SEND_SMS)){
            Toast.makeText(this,"Send  sms permission required to support OFFLINE",Toast.LENGTH_LONG).show();
            ActivityCompat.requestPermissions(LRVStatusNewActivity.this, new String[]{android.Manifest.permission.SEND_SMS},1);
        }else{
            ActivityCompat.requestPermissions(LRVStatusNewActivity.this, new String[]{android.Manifest.permission.SEND_SMS},1);
        }
    }


    /**
     * Builds the support-library AlertDialog; shows nothing for a null context and drops an
     * IllegalStateException after printing it.
     */
    private static void showErrorDialog(Context context, String errorText) {
        if (context != null) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        context);
                builder.setMessage(errorText);
                builder.setCancelable(true);
                builder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                builder.show();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }
}
