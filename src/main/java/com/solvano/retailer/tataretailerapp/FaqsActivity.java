/*
 * Shows server-provided FAQs in an expandable list where at most one group stays open. onCreate
 * sets up the toolbar and list, then fetchFaqs posts a JSON request. On status "200", FaqParser
 * turns the response into an ordered map from group title to answers, which backs
 * FaqExpandableListAdapter. Status "204" or "205" makes AppUtil clear app data; other codes show
 * text looked up in the local error_codes_list table, falling back to the server's statusMessage.
 * Request failures and an offline device show the offline string in an AlertDialog.
 */
package com.solvano.retailer.tataretailerapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvano.retailer.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtil;
import unnamed.DatabaseHelper;
import unnamed.DefaultRetryPolicy;
import unnamed.DialogHelper;
import unnamed.FaqExpandableListAdapter;
import unnamed.FaqParser;
import unnamed.JsonObjectRequest;
import unnamed.RequestKeys;
import unnamed.Response;
import unnamed.VolleyError;
import unnamed.NoConnectionError;
import unnamed.AuthError;

public class FaqsActivity extends AppCompatActivity {

    ImageView toolbarImage;
    TextView termsText;

    ExpandableListView expandableList;
    FaqExpandableListAdapter faqAdapter;
    /**
     * Insertion-ordered, so titles copied from its keys keep the order the parser added groups in.
     */
    LinkedHashMap<String,List<String>> faqData;
    /**
     * Group order handed to the adapter; entry i is the title of group i.
     */
    List<String> groupTitles;

    DatabaseHelper dbHelper;

    /**
     * Position of the last expanded group, or -1 before any expansion. It is set only on expand;
     * the collapse listener leaves it unchanged.
     */
    private int expandedGroup = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faqs);

        setupToolbar();

        termsText=(TextView)findViewById(R.id.tv_terms);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarImage=(ImageView) findViewById(R.id.img_toolbarimg);

        MyApplication.getInstance().sendScreenView("FAQs_Screen");
        dbHelper = DatabaseHelper.getInstance(this);

        toolbarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogHelper.trackHamburgerEvent(FaqsActivity.this, "hamburger_click_common_tracking_2", "faqs_screen", "FAQs", AppUtil.getRetailerNumber(FaqsActivity.this));
                Intent i = new Intent(FaqsActivity.this, MainMenuActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                finish();
            }
        });

        //initialize
        expandableList=(ExpandableListView)findViewById(R.id.expandableListView);

        //make network call
        fetchFaqs();

        // keep only one group expanded at a time
        expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Example: with group 2 open, expanding group 5 collapses group 2 and then stores
                // 5. Expanding the stored group again collapses nothing.
                if((expandedGroup!=-1)&&(groupPosition!=expandedGroup)){
                    expandableList.collapseGroup(expandedGroup);
                }
                expandedGroup=groupPosition;
            }
        });

        expandableList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {

            }
        });

        expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Returning false leaves child clicks unconsumed, so the list's default handling
                // still applies.
                return false;
            }
        });

    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        TextView textView = (TextView) toolbar.findViewById(R.id.tv_toolbartitle);
        textView.setText(getResources().getString(R.string.title_activity_faqs));

        setSupportActionBar(toolbar);
        getSupportActionBar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action; every other item goes to the
            // superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void fetchFaqs(){
        // Without a network no request is built and only the offline dialog appears.
        if(AppUtil.isNetworkAvailable(FaqsActivity.this)) {
            JSONObject payload = new JSONObject();
            try {
                // Asks for the "faq" table filtered by faqType "android". A JSONException here is
                // swallowed, and the request is still sent with whatever keys were put before it.
                payload.put(RequestKeys.tableName, "faq");
                payload.put(RequestKeys.fromApp, true);

                JSONObject params = new JSONObject();
                params.put(RequestKeys.faqType, "android");

                payload.put(RequestKeys.params, params);
            } catch (JSONException e) {

            }

            // Hidden again in both the success and the error callback.
            AppUtil.showProgressDialog(FaqsActivity.this);

            JsonObjectRequest faqsRequest = new JsonObjectRequest(1,"https://retailer.example/Retailer/db/faqList",payload,
                    new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    AppUtil.hideProgressDialog();
                    try {
                        // The status is compared as a string, ignoring case. Any exception in this
                        // block, such as a missing key, is caught below and nothing is shown.
                        if (response.getString("statusCode").equalsIgnoreCase("200")) {
                            faqData=FaqParser.parseFaqs(FaqsActivity.this, response);
                            // The map's key order becomes the list's group order.
                            groupTitles=new ArrayList<String>(faqData.keySet());
                            faqAdapter=new FaqExpandableListAdapter(FaqsActivity.this,groupTitles,faqData);
                            expandableList.setAdapter(faqAdapter);
                        }
                        else if(response.getString("statusCode").equalsIgnoreCase("204")||response.getString("statusCode").equalsIgnoreCase("205")){
                            // Both "204" and "205" clear app data, and no dialog is shown for
                            // them.
                            AppUtil.clearAppData(FaqsActivity.this);
                        }
                        else {
                            // Selects displayText for apiname "faqList" and this status code; the
                            // first column of the first row is used.
                            String sqlQuery = AppUtil.buildSelectQuery("error_codes_list", new String[]{"displayText"}, new String[]{"apiname", "errorCode"}, new String[]{"faqList", response.getString("statusCode")});
                            List<String[]> error = dbHelper.queryRaw(sqlQuery);
                            if (!error.isEmpty()) {
                                showErrorDialog(FaqsActivity.this, error.get(0)[0]);
                            } else {
                                showErrorDialog(FaqsActivity.this, response.getString("statusMessage"));
                            }
                        }
                    }
                    catch (Exception e){
                    }
                }
            }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppUtil.hideProgressDialog();
                        // Only these two error types produce a dialog; any other failure just
                        // hides the progress dialog.
                        if (error instanceof AuthError || error instanceof NoConnectionError)
                            showErrorDialog(FaqsActivity.this, getString(R.string.offline));
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        // Built each time the request asks for headers, from the stored user id
                        // and access token. Both must be non-null, since Hashtable throws on a
                        // null value.
                        String userId = AppUtil.getUserId(FaqsActivity.this);
                        String token = AppUtil.getAccessToken(FaqsActivity.this);

                        Map<String, String> headers = new Hashtable<String, String>();
                        headers.put("userId", userId);
                        headers.put("token", token);

                        return headers;
                    }
                };

                faqsRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0F));
                // Queued under the tag "user statistics", the same tag the LRV status request
                // uses.
                MyApplication.getInstance().addToRequestQueue(faqsRequest, "user statistics");
        }
        else {
            showErrorDialog(FaqsActivity.this, getString(R.string.offline));
        }
    }

    /**
     * Shows nothing for a null context. An IllegalStateException from building or showing the
     * dialog is printed and dropped. The dialog can also be dismissed with Back, since it is
     * cancelable.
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
