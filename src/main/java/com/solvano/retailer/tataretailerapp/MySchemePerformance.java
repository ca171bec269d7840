/*
 * Shows each scheme's target and achievement for the retailer. onCreate attaches an empty
 * SchemePerformanceAdapter so the list is bound before data arrives. loadPerformance then posts
 * the report type "scheme" and the encrypted retailer number, with the user id and token as
 * headers. A "300" reply becomes ContactInfo2 rows in a new adapter, and "204" or "205" clears app
 * data. Other codes show a dialog from the local error-code table or the server message. Offline,
 * auth and connection failures show the offline string.
 */
package com.solvano.retailer.tataretailerapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvano.retailer.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtil;
import unnamed.ContactInfo2;
import unnamed.DatabaseHelper;
import unnamed.DialogHelper;
import unnamed.RequestKeys;
import unnamed.SchemePerformanceAdapter;
import unnamed.DefaultRetryPolicy;
import unnamed.NoConnectionError;
import unnamed.Response;
import unnamed.AuthError;
import unnamed.VolleyError;
import unnamed.JsonObjectRequest;

public class MySchemePerformance extends AppCompatActivity {
    TextView termsText;
    RecyclerView schemeList;
    SchemePerformanceAdapter performanceAdapter;
    LinearLayoutManager layoutManager;
    /**
     * Starts empty and backs the first adapter; a success builds a new list and adapter rather
     * than filling this one.
     */
    ArrayList<ContactInfo2> performanceItems = new ArrayList<>();
    ImageView toolbarImage;
    DatabaseHelper dbHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_scheme_performance);
        setupToolbar();
        termsText = (TextView) findViewById(R.id.tv_terms);
        // Set before loadPerformance runs, because the error branch of the reply queries it.
        dbHelper = DatabaseHelper.getInstance(this);

        toolbarImage = (ImageView) findViewById(R.id.img_toolbarimg);
        toolbarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracks the tap under the screen key myschemeperformance_screen with the title
                // "My Scheme".
                DialogHelper.trackHamburgerEvent(MySchemePerformance.this, "hamburger_click_common_tracking_2", "myschemeperformance_screen", "My Scheme", AppUtil.getRetailerNumber(MySchemePerformance.this));
                Intent intent = new Intent(MySchemePerformance.this, MainMenuActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                finish();
            }
        });
        MyApplication.getInstance().sendScreenView("MySchemePerformance_Screen");
        schemeList = (RecyclerView) findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(this);
        // Layout manager and an empty adapter are bound up front, so the list exists, empty, if
        // the request fails.
        schemeList.setLayoutManager(layoutManager);
        performanceAdapter = new SchemePerformanceAdapter(performanceItems, this);
        schemeList.setAdapter(performanceAdapter);
        loadPerformance();

    }

    private void setupToolbar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tv_toolbartitle = (TextView) toolbar.findViewById(R.id.tv_toolbartitle);
        tv_toolbartitle.setText(getResources().getString(R.string.title_activity_my_scheme_performance));
        setSupportActionBar(toolbar);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed with no action; every other item goes to the default
        // handling.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    private void loadPerformance() {
        // Offline, no request is sent and the offline dialog shows instead.
        if (AppUtil.isNetworkAvailable(this)) {
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put(RequestKeys.reportType, "scheme");
                // fromApp is sent as a boolean true here.
                jsonBody.put(RequestKeys.fromApp, true);
                // The retailer number passes through AppUtil.encrypt, and only that result goes
                // into the body.
                jsonBody.put(RequestKeys.retailerMdnKey, AppUtil.encrypt(AppUtil.getRetailerNumber(MySchemePerformance.this)));
            } catch (JSONException e) {
            }

            // Both listeners hide this progress dialog first, whatever the outcome.
            AppUtil.showProgressDialog(this);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(1, "https://api.example/Retailer/db/getMyIncomeOrScheme", jsonBody, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    AppUtil.hideProgressDialog();

                    try {
                        // Success here is "300", not "200". A "200" reply falls through to the
                        // error-table branch.
                        if (response.getString("statusCode").equalsIgnoreCase("300")) {
                            JSONArray responseArray = response.getJSONArray("ResponseData");
                            performanceItems = new ArrayList<ContactInfo2>();
                            // Each element gives a scheme name, target and achievement, copied as
                            // strings with no numeric parsing. One missing key aborts the loop,
                            // and the bound adapter keeps its earlier rows.
                            for (int i = 0; i < responseArray.length(); i++) {
                                JSONObject object = responseArray.getJSONObject(i);
                                ContactInfo2 performanceItem = new ContactInfo2();
                                performanceItem.setSchemeName(object.getString("Scheme_Name"));
                                performanceItem.setSchemeTarget(object.getString("Scheme_Target"));
                                performanceItem.setSchemeAchievement(object.getString("Scheme_Achievement"));
                                performanceItems.add(performanceItem);
                            }
                            schemeList.setLayoutManager(layoutManager);
                            // The new adapter replaces the empty one bound in onCreate.
                            performanceAdapter = new SchemePerformanceAdapter(performanceItems, MySchemePerformance.this);
                            schemeList.setAdapter(performanceAdapter);
                        } else if (response.getString("statusCode").equalsIgnoreCase("204") || response.getString("statusCode").equalsIgnoreCase("205")) {
                            // Codes 204 and 205 reset stored data through AppUtil, without a
                            // dialog.
                            AppUtil.clearAppData(MySchemePerformance.this);
                        } else {
                            // Prefer the locally stored message for this error code
                            String query = AppUtil.buildSelectQuery("error_codes_list", new String[]{"displayText"}, new String[]{"apiname", "errorCode"}, new String[]{"getMyIncomeOrScheme", response.getString("statusCode")});
                            List<String[]> result = dbHelper.queryRaw(query);
                            if (!result.isEmpty()) {
                                showMessageDialog(MySchemePerformance.this, result.get(0)[0]);
                            } else {
                                showMessageDialog(MySchemePerformance.this, response.getString("statusMessage"));
                            }
                        }
                    } catch (JSONException e) {

                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AppUtil.hideProgressDialog();
                    // Only AuthError and NoConnectionError show a dialog; timeouts and other
                    // failures close the progress dialog silently.
                    if (error instanceof AuthError || error instanceof NoConnectionError) {
                        showMessageDialog(MySchemePerformance.this, MySchemePerformance.this.getString(R.string.offline));
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new Hashtable<String, String>();
                    headers.put("userId", AppUtil.getUserId(MySchemePerformance.this));
                    // Built on each call from the stored credentials. A null value would make
                    // Hashtable.put throw.
                    headers.put("token", AppUtil.getAccessToken(MySchemePerformance.this));
                    return headers;
                }
            };
            // 50000 ms timeout, no retries, multiplier 1.0, so one slow attempt fails after 50
            // seconds.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    50000,
                    0,
                    1.0F));
            // Sent on the application's shared request queue under the tag "user statistics".
            MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, "user statistics");
        } else {
            showMessageDialog(this, this.getString(R.string.offline));
        }
    }


    /**
     * Uses the platform AlertDialog, not the support one. A null context shows nothing, and an
     * IllegalStateException while showing is printed.
     */
    private static void showMessageDialog(Context con, String message) {
        if (con != null) {
            try {
                AlertDialog.Builder builderLaunch = new AlertDialog.Builder(con);
                builderLaunch.setMessage(message);
                builderLaunch.setCancelable(true);
                builderLaunch.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                builderLaunch.show();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }


}
