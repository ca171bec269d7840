/*
 * Lists the schemes for the retailer's circle. onCreate sets up the toolbar and menu button,
 * creates a layout manager and takes the shared database helper. loadSchemes then posts the stored
 * circle id, sending the user id and token as headers. A "200" reply becomes UserProfile rows
 * shown through a fresh PurchaseHistoryAdapter, and "204" or "205" clears app data. Any other code
 * shows a dialog, preferring text from the local error-code table. With no network, or on auth or
 * connection errors, a dialog shows the offline string.
 */
package com.solvano.retailer.tataretailerapp;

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
import android.widget.Button;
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
import unnamed.DatabaseHelper;
import unnamed.DialogHelper;
import unnamed.PurchaseHistoryAdapter;
import unnamed.RequestKeys;
import unnamed.UserProfile;
import unnamed.DefaultRetryPolicy;
import unnamed.NoConnectionError;
import unnamed.Response;
import unnamed.AuthError;
import unnamed.VolleyError;
import unnamed.JsonObjectRequest;

public class MySchemeAcitivity extends AppCompatActivity {

    /**
     * Gets its layout manager and adapter only on a successful reply, so it shows nothing until
     * then and after any failure.
     */
    RecyclerView schemeList;
    Button searchButton;
    LinearLayoutManager layoutManager;
    /**
     * Replaced with a new list on each success, never cleared in place, so each adapter gets its
     * own list.
     */
    ArrayList<UserProfile> schemes = new ArrayList<>();
    DatabaseHelper dbHelper;
    PurchaseHistoryAdapter schemeAdapter;
    ImageView toolbarImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_my_scheme_acitivity);
        setupToolbar();
        MyApplication.getInstance().sendScreenView("MyScheme_Screen");
        toolbarImage = (ImageView) findViewById(R.id.img_toolbarimg);

        toolbarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.trackHamburgerEvent(MySchemeAcitivity.this, "hamburger_click_common_tracking_2", "myscheme_screen", "My Scheme", AppUtil.getRetailerNumber(MySchemeAcitivity.this));
                Intent intent = new Intent(MySchemeAcitivity.this, MainMenuActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                finish();
            }
        });

        schemeList = (RecyclerView) findViewById(R.id.reclyerview);
        searchButton = (Button) findViewById(R.id.btnsearch);

        layoutManager = new LinearLayoutManager(this);
        // Must be set before loadSchemes, because the error branch of the reply queries it.
        dbHelper = DatabaseHelper.getInstance(this);
        loadSchemes();

    }


    private void setupToolbar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tv_toolbartitle = (TextView) toolbar.findViewById(R.id.tv_toolbartitle);
        tv_toolbartitle.setText(getResources().getString(R.string.title_activity_my_scheme_acitivity));
        setSupportActionBar(toolbar);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home/up item behaves like Back.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    public void loadSchemes() {
        // Checks connectivity first; offline, no request is built and only the offline dialog
        // appears.
        if (AppUtil.isNetworkAvailable(this)) {
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put(RequestKeys.fromApp, "true");
                // Sends the circleId preference, or "0" when none is stored. fromApp goes as the
                // string "true".
                jsonBody.put("circle", AppUtil.getStringPref(this, "circleId", "0"));
            } catch (JSONException e) {
            }

            // Shown before queuing. Both listeners hide it first, so it closes on success, server
            // codes and network errors alike.
            AppUtil.showProgressDialog(this);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(1, "https://api.example/Retailer/db/getSchemeListByCircleId", jsonBody, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    AppUtil.hideProgressDialog();

                    try {
                        // The code is compared as a case-insensitive string. A missing statusCode,
                        // or a missing key in any item, throws JSONException. That exception is
                        // caught below, leaving the list as it was.
                        if (response.getString("statusCode").equalsIgnoreCase("200")) {
                            JSONArray responseArray = response.getJSONArray("ResponseData");
                            schemes = new ArrayList<UserProfile>();
                            // Each array element becomes one UserProfile, with its id taken from
                            // bsd_id. An empty array yields an empty list and an empty view.
                            for (int i = 0; i < responseArray.length(); i++) {
                                JSONObject object = responseArray.getJSONObject(i);
                                UserProfile scheme = new UserProfile();
                                scheme.setId(object.getString("bsd_id"));
                                scheme.setTitle(object.getString("title"));
                                scheme.setCircle(object.getString("circle"));
                                scheme.setTitleImage(object.getString("title_image"));
                                scheme.setStartDate(object.getString("start_date"));
                                scheme.setEndDate(object.getString("end_date"));
                                schemes.add(scheme);
                            }
                            // The layout manager is attached here together with the new adapter,
                            // not in onCreate.
                            schemeList.setLayoutManager(layoutManager);
                            schemeAdapter = new PurchaseHistoryAdapter(schemes, MySchemeAcitivity.this);
                            schemeList.setAdapter(schemeAdapter);
                        } else if (response.getString("statusCode").equalsIgnoreCase("204") || response.getString("statusCode").equalsIgnoreCase("205")) {
                            // Codes 204 and 205 reset stored data through AppUtil and show no
                            // dialog.
                            AppUtil.clearAppData(MySchemeAcitivity.this);
                        } else {
                            // Prefer the locally stored message for this error code
                            String query = AppUtil.buildSelectQuery("error_codes_list", new String[]{"displayText"}, new String[]{"apiname", "errorCode"}, new String[]{"getBenefitOrSchemeList", response.getString("statusCode")});
                            // Selects displayText from error_codes_list where apiname is
                            // getBenefitOrSchemeList and errorCode is the reply's code. A "401"
                            // reply, for example, shows the first matching row's text, or
                            // statusMessage if no row matches.
                            List<String[]> result = dbHelper.queryRaw(query);
                            if (!result.isEmpty()) {
                                showMessageDialog(MySchemeAcitivity.this, result.get(0)[0]);
                            } else {
                                showMessageDialog(MySchemeAcitivity.this, response.getString("statusMessage"));
                            }
                        }
                    } catch (JSONException e) {

                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AppUtil.hideProgressDialog();
                    // Only AuthError and NoConnectionError show a dialog; any other failure just
                    // closes the progress dialog.
                    if (error instanceof AuthError || error instanceof NoConnectionError) {
                        showMessageDialog(MySchemeAcitivity.this, getString(R.string.offline));
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new Hashtable<String, String>();
                    // Read on each call, so each attempt carries the current stored credentials.
                    // Hashtable rejects null values, so a null id or token throws here.
                    headers.put("userId", AppUtil.getUserId(MySchemeAcitivity.this));
                    headers.put("token", AppUtil.getAccessToken(MySchemeAcitivity.this));
                    return headers;
                }
            };
            // 50000 ms timeout, 0 retries, backoff multiplier 1.0. A slow server fails once after
            // 50 seconds and is not retried.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    50000,
                    0,
                    1.0F));
            // Queued on the application's shared request queue under the tag "user statistics".
            MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, "user statistics");
        } else {
            showMessageDialog(this, this.getString(R.string.offline));
        }
    }

    /**
     * Static so the anonymous listeners can call it. It shows a cancellable one-button dialog,
     * does nothing for a null context, and prints any IllegalStateException from building or
     * showing.
     */
    public static void showMessageDialog(Context con, String message) {
        if (con != null) {
            try {
                android.support.v7.app.AlertDialog.Builder builderLaunch = new android.support.v7.app.AlertDialog.Builder(con);
                builderLaunch.setMessage(message);
                builderLaunch.setCancelable(true);
                builderLaunch.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // OK only dismisses the dialog.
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
