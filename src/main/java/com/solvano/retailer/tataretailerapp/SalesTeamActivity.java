/*
 * Shows the retailer's support contacts in up to five tappable sections and lets the user dial any
 * of them. onCreate sets up the toolbar, binds the views with the scroll content hidden, then
 * fetchSalesHierarchy posts a JSON request. On result code 200, populateHierarchy fills or hides
 * each section from the first ResponseData entry and then reveals the content. Codes 204 and 205
 * clear app data; any other code shows a message from a local error-code table, or the server's
 * reply message if the table has no match. Tapping a section passes the number shown at that
 * moment to showCallDialog, which opens the dialer only after the user confirms.
 */
package com.solvano.retailer.tataretailerapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvano.retailer.R;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AuthError;
import unnamed.DatabaseHelper;
import unnamed.DialogHelper;
import unnamed.JsonObjectRequest;
import unnamed.NoConnectionError;
import unnamed.RequestKeys;
import unnamed.Response;
import unnamed.AppUtil;
import unnamed.DefaultRetryPolicy;
import unnamed.VolleyError;

/**
 * View fields are bound once in initViews and later read by the click listeners and by
 * populateHierarchy, so they must be bound before the network response arrives.
 */
public class SalesTeamActivity extends AppCompatActivity {

    TextView termsText;
    /**
     * Holds the DSE name text as it stands in the layout when initViews runs, before any server
     * data is written.
     */
    String dseName;
    RelativeLayout dseLayout;
    TextView dseNameText;
    TextView dseNumberText;
    RelativeLayout distributorLayout;
    TextView distributorNameText;
    TextView distributorNumberText;
    TextView alternateNumberText;
    RelativeLayout csmLayout;
    TextView csmNameText;
    TextView csmNumberText;
    RelativeLayout zmLayout;
    TextView zmNameText;
    /**
     * Bound to the same view as zmNameText, so writing through either field changes one TextView.
     */
    TextView zsmNameText;
    TextView zmNumberText;
    RelativeLayout inboundLayout;
    TextView inboundNameText;
    /**
     * Bound to the same view as inboundNameText.
     */
    TextView shNameText;
    TextView inboundNumberText;
    ScrollView contentScroll;
    DatabaseHelper dbHelper;
    ImageView toolbarImage;
    /**
     * Halves both dimensions with integer truncation, so a 48x37 bitmap becomes 24x18. The input
     * must be a BitmapDrawable or the cast throws. The false flag disables bilinear filtering when
     * scaling.
     */
    private Drawable scaleDrawable(Drawable img)
    {
        Bitmap b = ((BitmapDrawable)img).getBitmap();
        int nh = (int)( b.getHeight() * (0.5) );
        int nw = (int)( b.getWidth() * (0.5) );
        Bitmap scaled = Bitmap.createScaledBitmap(b, nw, nh, false);

        return new BitmapDrawable(getResources(), scaled);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_team);

        // Keeps the shared database helper so that error codes can later be mapped to display
        // text.
        dbHelper = DatabaseHelper.getInstance(this);

        // initViews must run before fetchSalesHierarchy, because the response handlers write into
        // the views it binds and reveal the scroll view it hides.
        setupToolbar();
        initViews();
        fetchSalesHierarchy();


        MyApplication.getInstance().sendScreenView("SalesTeam_Screen");
    }

    private void initViews() {

        // One half-size arrow drawable is built once and shared by all four arrow views.
        Drawable img = scaleDrawable(this.getResources().getDrawable(R.drawable.arrowdown));

        ImageView arrow1View = (ImageView)findViewById(R.id.arrow1);
        // Clearing the resource first drops the image set in the layout before the scaled drawable
        // replaces it.
        arrow1View.setImageResource(0);
        arrow1View.setImageDrawable(img );

        ImageView arrow2View = (ImageView)findViewById(R.id.arrow2);
        arrow2View.setImageResource(0);
        arrow2View.setImageDrawable(img );

        ImageView arrow3View = (ImageView)findViewById(R.id.arrow3);
        arrow3View.setImageResource(0);
        arrow3View.setImageDrawable(img );

        ImageView arrow4View = (ImageView)findViewById(R.id.arrow4);
        arrow4View.setImageResource(0);
        arrow4View.setImageDrawable(img );

        dseLayout = (RelativeLayout) findViewById(R.id.dselay);

        distributorLayout = (RelativeLayout) findViewById(R.id.dislay);

        csmLayout = (RelativeLayout) findViewById(R.id.csmlay);

        zmLayout = (RelativeLayout) findViewById(R.id.zmlay);

        inboundLayout = (RelativeLayout) findViewById(R.id.inbountlay);

        contentScroll = (ScrollView)findViewById(R.id.scrollView);
        // Stays hidden until populateHierarchy succeeds; on offline, error codes or parse
        // failures, the content never appears.
        contentScroll.setVisibility(View.GONE);

        termsText = (TextView) findViewById(R.id.tv_terms);

        dseNameText = (TextView) findViewById(R.id.dsetext2);

        dseNumberText = (TextView) findViewById(R.id.txtDseNumber);

        csmNameText = (TextView) findViewById(R.id.csmtext2);

        csmNumberText = (TextView) findViewById(R.id.txtCsmNumber);

        zmNameText = (TextView) findViewById(R.id.zmtext2);
        inboundNameText = (TextView) findViewById(R.id.inboundtext2);

        distributorNameText = (TextView) findViewById(R.id.dis2);

        distributorNumberText = (TextView) findViewById(R.id.dis3);

        alternateNumberText = (TextView) findViewById(R.id.dis4);

        // The alternate number view starts hidden and nothing in this class shows it again.
        alternateNumberText.setVisibility(View.GONE);

        zsmNameText = (TextView) findViewById(R.id.zmtext2);

        zmNumberText = (TextView) findViewById(R.id.txtZmNumber);

        shNameText = (TextView) findViewById(R.id.inboundtext2);

        inboundNumberText = (TextView) findViewById(R.id.txtInboundNumber);


        Toolbar tool_bar = (Toolbar) findViewById(R.id.toolbar);

        toolbarImage = (ImageView) findViewById(R.id.img_toolbarimg);


        dseName = dseNameText.getText().toString();
        toolbarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Logs the tap, opens the main menu and finishes this activity, so Back will not
                // return to this screen.
                DialogHelper.trackHamburgerEvent(SalesTeamActivity.this, "hamburger_click_common_tracking_2","salesteam_screen",
                        "My Support", AppUtil.getRetailerNumber(SalesTeamActivity.this));
                Intent homeIntent = new Intent(SalesTeamActivity.this, MainMenuActivity.class);
                startActivity(homeIntent);
                finish();
            }
        });

        dseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The number is read when the user taps, not when the listener is attached. The
                // dialog therefore shows whatever populateHierarchy wrote, or the layout's
                // placeholder text if no data has arrived.
                showCallDialog(SalesTeamActivity.this, getResources().getString(R.string.sales_team_alert_dialog_text) + dseNumberText.getText().toString(), dseNumberText.getText().toString());

            }
        });

        distributorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showCallDialog(SalesTeamActivity.this, getResources().getString(R.string.sales_team_alert_dialog_text) + distributorNumberText.getText().toString(), distributorNumberText.getText().toString());

            }
        });

        csmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showCallDialog(SalesTeamActivity.this, getResources().getString(R.string.sales_team_alert_dialog_text) + csmNumberText.getText().toString(), csmNumberText.getText().toString());

            }
        });

        zmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showCallDialog(SalesTeamActivity.this, getResources().getString(R.string.sales_team_alert_dialog_text) + zmNumberText.getText().toString(), zmNumberText.getText().toString());

            }
        });

        inboundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showCallDialog(SalesTeamActivity.this, getResources().getString(R.string.sales_team_alert_dialog_text) + inboundNumberText.getText().toString(), inboundNumberText.getText().toString());

            }
        });

    }

    /**
     * set up the view of the toolbar of this page
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView titleText = (TextView) toolbar.findViewById(R.id.tv_toolbartitle);
        // Sets the title on a custom TextView inside the toolbar rather than through the action
        // bar title.
        titleText.setText(getResources().getString(R.string.title_activity_sales_team));

        setSupportActionBar(toolbar);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Reports the settings item as handled without doing anything; every other item goes
            // to the default handling.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * to show an alert dialog
     *
     * @param context
     * @param message
     * @param phoneNumber
     */
    public void showCallDialog(final Context context, String message, final String phoneNumber) {
        // Builds a title-less custom dialog whose message, confirm and cancel views come from the
        // sales team dialog layout.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.sales_team_alert_dialog);

        final Button yesButton = (Button) dialog.findViewById(R.id.yes);
        final Button noButton = (Button) dialog.findViewById(R.id.no);

        final TextView textstatus = (TextView) dialog.findViewById(R.id.textstatus);

        textstatus.setText(message);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

        Window window = dialog.getWindow();
        // Copying the current window attributes first means only the width and height are changed,
        // so the dialog spans the screen width and is as tall as its content.
        layoutParams.copyFrom(window.getAttributes());

        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call. Uri.fromParts escapes the number as the scheme-specific part, and an
                // empty number opens an empty dialer.
                Intent dial = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null));
                startActivity(dial);

            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        // Guards against calling show on a dialog that is already visible.
        if (!dialog.isShowing()) {
            dialog.show();
        }

    }

    /**
     * to get the sales hierarchy information in order to set them up in the view
     */
    private void fetchSalesHierarchy() {
        // When offline, no request is sent; the offline message is shown and the content stays
        // hidden.
        if (AppUtil.isNetworkAvailable(SalesTeamActivity.this)) {
            final JSONObject jsObj = new JSONObject();
            try {

                // The retailer number is encrypted before it goes into the body, while the other
                // fields are sent as plain values.
                jsObj.put(RequestKeys.retailerNo, AppUtil.encrypt(AppUtil.getRetailerNumber(SalesTeamActivity.this)));
                jsObj.put(RequestKeys.channelTypeLabel, "Retailer App");
                jsObj.put(RequestKeys.requestType, "SALES-HIERARCHY");
                jsObj.put(RequestKeys.authToken, "value");
                jsObj.put(RequestKeys.fromApp, true);

            } catch (JSONException e) {

            }


            // Hidden again in both onResponse and onErrorResponse, so every completed request
            // removes it.
            AppUtil.showProgressDialog(SalesTeamActivity.this);

            // Method 1 is a POST. The JSON body travels with the request and getHeaders below adds
            // userId and token; onResponse and onErrorResponse run after the call, so the progress
            // dialog shown above must be hidden in both.
            final JsonObjectRequest jsObjRequest = new JsonObjectRequest(1,
                    "https://retailerapp.example/Retailer/soap11/ServiceAPI/GetSalesHierarchy", jsObj,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            AppUtil.hideProgressDialog();

                            try {
                                // The result code is read as a string and compared without regard
                                // to case. If the key is missing, the JSONException is caught
                                // after the progress dialog has already been hidden, and nothing
                                // is shown.
                                if (response.getString("resultcode").equalsIgnoreCase("200")) {

                                    populateHierarchy(response);
                                } else if (response.getString("resultcode").equalsIgnoreCase("204") || response.getString("resultcode").equalsIgnoreCase("205")) {
                                    // For these two codes the app's stored data is cleared and no
                                    // message is shown here.
                                    AppUtil.clearAppData(SalesTeamActivity.this);

                                } else {

                                    // Selects displayText from error_codes_list where apiname is
                                    // GetSalesHierarchy and errorCode is the returned code. For
                                    // example, a resultcode of 500 looks for the row with that
                                    // pair, and the first column of the first row becomes the
                                    // message.
                                    String query = AppUtil.buildSelectQuery("error_codes_list", new String[]{"displayText"},
                                            new String[]{"apiname", "errorCode"},
                                            new String[]{"GetSalesHierarchy", response.getString("resultcode")});
                                    List<String[]> resultCodeList = dbHelper.queryRaw(query);

                                    if (!resultCodeList.isEmpty()){

                                        showMessageDialog(SalesTeamActivity.this, resultCodeList.get(0)[0]);
                                    } else {

                                        showMessageDialog(SalesTeamActivity.this, response.getString("replymessage"));
                                    }

                                }
                            } catch (JSONException e) {

                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    AppUtil.hideProgressDialog();
                    // Only authentication and no-connection failures produce the offline message.
                    // Other failures, such as timeouts or server errors, just dismiss the progress
                    // dialog.
                    if (error instanceof AuthError || error instanceof NoConnectionError) {
                        showMessageDialog(SalesTeamActivity.this, getString(R.string.offline));
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    // Called by the request when it builds its headers, so the user id and access
                    // token are read from storage at send time rather than when the request is
                    // created.
                    Map<String, String> params = new Hashtable<String, String>();
                    String userId = AppUtil.getUserId(SalesTeamActivity.this);
                    String token = AppUtil.getAccessToken(SalesTeamActivity.this);
                    params.put("userId", userId);
                    params.put("token", token);
                    return params;
                }
            };
            // Adding request to request queue
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                    50000,
                    0,
                    1f));
            // The retry policy set just above gives the request a 50,000 ms timeout, zero retries
            // and a backoff multiplier of 1, so it makes a single attempt. It is then queued on
            // the application-wide request queue under a tag.
            MyApplication.getInstance().addToRequestQueue(jsObjRequest, "user statistics");
        } else {
            // Same offline message as the connection-error path, so the user sees one wording
            // whether the check fails up front or the request fails.
            showMessageDialog(SalesTeamActivity.this, getString(R.string.offline));
        }

    }

    /**
     * to setup the hierarchy details in the view
     * @param successResponse
     */
    private void populateHierarchy(JSONObject successResponse) {
        try {

            // isNull is true both for a missing key and for a JSON null. In either case no view
            // changes and the content stays hidden.
            if (!successResponse.isNull("ResponseData")) {

                JSONArray arr = successResponse.getJSONArray("ResponseData");
                // Only the first element is used. An empty array throws, the broad catch swallows
                // it, and the content stays hidden.
                JSONObject obj =  arr.getJSONObject(0);

                // A section is shown if either key is present; a missing one shows empty.
                if (obj.has("dse_name") || obj.has("dse_no")) {


                    dseNameText.setText(obj.optString("dse_name"));
                    dseNumberText.setText(obj.optString("dse_no"));
                } else {
                    // A section without either key is removed from the layout, so its tap listener
                    // can no longer be reached.
                    dseLayout.setVisibility(View.GONE);
                }


                // alternate_no is also read here even though the text view was hidden in
                // initViews.
                if (obj.has("distributor_n0") || obj.has("distributor_name")) {

                    distributorNameText.setText(obj.optString("distributor_name"));
                    // Keys are read exactly as the server spells them; optString yields an empty
                    // string for a missing key.
                    distributorNumberText.setText(obj.optString("distributor_n0"));
                    alternateNumberText.setText(obj.optString("alternate_no"));
                } else {
                    distributorLayout.setVisibility(View.GONE);
                }

                if (obj.has("csm_name") || obj.has("csm_no")) {

                    csmNameText.setText(obj.optString("csm_name"));
                    csmNumberText.setText(obj.optString("csm_no"));
                } else {
                    csmLayout.setVisibility(View.GONE);
                }

                if (obj.has("zsm_no") || obj.has("zsm_name")) {

                    // Writes the name into the same view that zmNameText refers to.
                    zsmNameText.setText(obj.optString("zsm_name"));
                    zmNumberText.setText(obj.optString("zsm_no"));
                } else {
                    zmLayout.setVisibility(View.GONE);
                }

                if (obj.has("sh_name") || obj.has("sh_no")) {

                    shNameText.setText(obj.optString("sh_name"));
                    // The sh_no value becomes the number that the inbound section's tap listener
                    // later dials.
                    inboundNumberText.setText(obj.optString("sh_no"));
                } else {
                    inboundLayout.setVisibility(View.GONE);
                }

                // The content becomes visible once every section has been filled or hidden.
                contentScroll.setVisibility(View.VISIBLE);

            }

        } catch (Exception e) {

        }
    }

    /**
     * to show error messages that are to be shown
     * @param context
     * @param message
     */
    private static void showMessageDialog(Context context, String message) {
        // A null context shows nothing. An IllegalStateException while building or showing the
        // dialog is printed instead of being thrown to the caller.
        if (context != null) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(message);
                builder.setCancelable(true);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK only cancels the dialog; a tap outside also dismisses it because the
                        // dialog is cancelable.
                        dialog.cancel();
                    }
                });
                builder.show();
            } catch (IllegalStateException stateException) {
                stateException.printStackTrace();
            }
        }
    }
}
