/*
 * Fetches one scheme's HTML body from the server by id and shows it in a WebView. onCreate reads
 * the "context" and "bsd_id" extras, titles the toolbar from the first, and passes the second to
 * loadSchemeDetails. That method posts the request and handles the reply in its listener. A 200
 * reply writes the first ResponseData entry into the WebView, and 204 or 205 clears app data. Any
 * other code shows an alert, whose text comes from the local error_codes_list table when a row
 * matches.
 */
package com.solvano.retailer.tataretailerapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvano.retailer.R;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtil;
import unnamed.DatabaseHelper;
import unnamed.DialogHelper;
import unnamed.JsonObjectRequest;
import unnamed.RequestKeys;
import unnamed.Response;
import unnamed.VolleyError;

public class MySchemeWebviewActivity extends AppCompatActivity {
    private WebView webView;
    private ImageView toolbarImage;
    private String schemeId;
    /**
     * Starts as "", but onCreate overwrites it with getStringExtra, which returns null when the
     * extra is absent; setupToolbar then calls contains on it, so callers must pass "context".
     */
    String origin = "";
    DatabaseHelper dbHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myscheme_webview);

        origin = getIntent().getStringExtra("context");
        // Must come after origin is read, because the title is chosen from it.
        setupToolbar();

        // The only use of this id is as the schemeId field of the request body, so it must be set
        // before loadSchemeDetails runs below.
        schemeId = getIntent().getStringExtra("bsd_id");

        toolbarImage = (ImageView) findViewById(R.id.img_toolbarimg);
        dbHelper = DatabaseHelper.getInstance(MySchemeWebviewActivity.this);


        toolbarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.trackHamburgerEvent(MySchemeWebviewActivity.this, "hamburger_click_common_tracking_2", "myschemewebview_screen",
                        "My Scheme", AppUtil.getRetailerNumber(MySchemeWebviewActivity.this));
                finish();
                // The slide-right transition plays as this screen closes; nothing else is shown,
                // and the user returns to whatever activity is under this one.
                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                finish();
            }
        });

        // The WebView must be found before the request starts, since the success listener writes
        // into this field.
        webView = (WebView) findViewById(R.id.scheme_webview);

        loadSchemeDetails();

    }

    private void setupToolbar() {

        /**
         *Setup the toolbar
         */
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        /**
         * Show toolbar title
         */
        TextView v = (TextView) toolbar.findViewById(R.id.tv_toolbartitle);
        // A substring match: any origin containing "MySchemeAcitivity" gets the scheme title, and
        // every other origin, including "", gets the benefits title.
        if (origin.contains("MySchemeAcitivity")) {
            v.setText(getResources().getString(R.string.title_activity_my_scheme_acitivity));
        } else {
            v.setText(getResources().getString(R.string.mybenefits));
        }
        /**
         * Setting toolbar as the ActionBar with setSupportActionBar() call
         */
        setSupportActionBar(toolbar);

    }


    public void loadSchemeDetails() {
        // With no network, nothing is sent and only the offline alert appears.
        if (AppUtil.isNetworkAvailable(this)) {
            JSONObject requestObject = new JSONObject();
            try {
                // If a put throws, the exception is printed and the request still goes out with
                // whatever fields were set.
                requestObject.put(RequestKeys.fromApp, true);
                requestObject.put(RequestKeys.schemeId, schemeId);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Both the success and error listeners hide this dialog, so it is never left open
            // after a reply or a failure.
            AppUtil.showProgressDialog(MySchemeWebviewActivity.this);
            // The 1 is the POST method. The body has the flag and scheme id, and getHeaders below
            // adds the user id and token.
            JsonObjectRequest httpRequest = new JsonObjectRequest(1, "https://retailerapp.example/Retailer/db/getSchemeDetailsById", requestObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    AppUtil.hideProgressDialog();
                    try {
                        // The status code is compared as a string, ignoring case; "200" is the
                        // only value that renders content.
                        if (response.getString("statusCode").equalsIgnoreCase("200")) {
                            JSONArray array = response.getJSONArray("ResponseData");
                            // Only the first entry is used; an empty array throws JSONException,
                            // which the catch below swallows, leaving the page blank.
                            JSONObject object = array.getJSONObject(0);
                            String mainContent = object.getString("main_content");
                            // JavaScript is enabled before loading, so scripts in the server's
                            // HTML can run.
                            webView.getSettings().setJavaScriptEnabled(true);
                            webView.loadDataWithBaseURL(null, mainContent, "text/html", "utf-8", null);
                        } else if (response.getString("statusCode").equalsIgnoreCase("204") || response.getString("statusCode").equalsIgnoreCase("205")) {
                            AppUtil.clearAppData(MySchemeWebviewActivity.this);

                        } else {
                            // look up a display text for the error code, falling back to the server message
                            String errorMessageQuery = AppUtil.buildSelectQuery("error_codes_list", new String[]{"displayText"},
                                    new String[]{"apiname", "errorCode"},
                                    new String[]{"getSchemeDetailsById", response.getString("statusCode")});
                            // The display text is the first column of the first matching row; with
                            // no row the server's statusMessage is shown instead.
                            List<String[]> list = dbHelper.queryRaw(errorMessageQuery);
                            if (!list.isEmpty()) {
                                showAlert(MySchemeWebviewActivity.this, list.get(0)[0]);
                            } else {
                                showAlert(MySchemeWebviewActivity.this, response.getString("statusMessage"));
                            }
                        }
                    } catch (JSONException e) {
                    }

                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    // A network failure only closes the progress dialog; no message is shown.
                    AppUtil.hideProgressDialog();

                }
            }) {

                @Override
                public Map<String, String> getHeaders() {
                    // Hashtable rejects null values, so a null user id or token throws
                    // NullPointerException while the headers are built.
                    Map<String, String> params = new Hashtable<>();

                    params.put("userId", AppUtil.getUserId(MySchemeWebviewActivity.this));
                    params.put("token", AppUtil.getAccessToken(MySchemeWebviewActivity.this));

                    return params;
                }
            };

            MyApplication.getInstance().addToRequestQueue(httpRequest, "user statistics");
        } else {
            showAlert(this, getString(R.string.offline));
        }
    }

    /**
     * Shows a cancelable one-button dialog with the message; a null context shows nothing, and an
     * IllegalStateException from show is printed and swallowed.
     */
    private static void showAlert(Context context, String message) {
        try {
            if (context != null) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setMessage(message);
                dialog.setCancelable(true);
                dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });


                dialog.show();
            }
        } catch (IllegalStateException e) {
            //Handle Illegal state exception
            e.printStackTrace();
        }
    }


}
