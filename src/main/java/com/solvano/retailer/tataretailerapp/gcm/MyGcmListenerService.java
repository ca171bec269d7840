/*
 * Handles incoming push messages. Topic messages refresh cached banner or menu lists from the
 * server. Direct messages carry a "type" field: they either log the user out or turn a JSON
 * payload from the "title" extra into a notification that opens a related screen. Topic matching
 * depends on the order of RegistrationIntentService.TOPICS, and each cached list is saved in
 * preferences together with a download timestamp. The logout path wipes preferences and local
 * tables, posts its notification and then restarts at the splash screen. Both notification paths
 * post under the same id, so each new notification replaces the one on display.
 */
package com.solvano.retailer.tataretailerapp.gcm;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.solvano.retailer.R;
import com.solvano.retailer.tataretailerapp.ActivationStatusActivity;
import com.solvano.retailer.tataretailerapp.ChoiceNumberActivity;
import com.solvano.retailer.tataretailerapp.MyApplication;
import com.solvano.retailer.tataretailerapp.MyTranscationsActivity;
import com.solvano.retailer.tataretailerapp.SplashScreen;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtil;
import unnamed.DatabaseHelper;
import unnamed.GcmListenerService;
import unnamed.JsonObjectRequest;
import unnamed.RequestKeys;
import unnamed.Response;
import unnamed.VolleyError;

public class MyGcmListenerService extends GcmListenerService {


    /**
     * Preference keys for the cached banner and menu responses and their download timestamps; any
     * code reading the cache must use these exact strings.
     */
    private final String bannerDownloadedDateKey = "bannerDownloadedDate";
    private final String bannerOfflineKey = "bannerOffilne";
    private final String menuDownloadedDateKey = "menuDownloadedDate";
    private final String menuOfflineKey = "menuOffilne";

    @Override
    public void onMessageReceived(String from, Bundle data) {

        String message = data.getString("message");

        Log.d("MyGcmListenerService", "From: " + from);
        Log.d("MyGcmListenerService", "Message: " + message);


        // For example, a sender of "/topics/BANNERS" starts a banner download. Subscribed topics
        // that are not matched here, such as "/topics/FAQ", fall through and do nothing.
        if (from.startsWith("/topics/")) {
            // TOPICS[2] is the banners topic, TOPICS[0] the menu topic
            if (from.startsWith("/topics/" + RegistrationIntentService.TOPICS[2]))
                downloadBanners();
            else if (from.startsWith("/topics/" + RegistrationIntentService.TOPICS[0]))
                downloadMenus();
        } else {
            // normal downstream message.

            Log.d("pn data", data + "");

            // Messages with a null or unrecognised type are only logged.
            String type = data.getString("type");

            if (type != null && type.equalsIgnoreCase("logout")) {
                Log.d("logout***", "logout");
                // Data is cleared first, because showLogoutNotification then restarts the app at
                // SplashScreen.
                clearAppData();
                showLogoutNotification(getString(R.string.you_have_already_loggedin));
            }else if (type != null && type.equalsIgnoreCase("evd_recharge")) {
                Log.d("evd_recharge", "evd_recharge");
                String customerNumber = "";
                String amount = "";
                String status = "";
                // The payload is a JSON string in the "title" extra. If parsing fails or a field
                // read here is absent, the JSONException skips the remaining reads, so later
                // fields keep their empty defaults.
                String response = data.getString("title");
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    customerNumber = jsonObject.getString("customerNumber");
                    // The value is discarded, but a missing txnId still throws, which leaves
                    // status and amount empty.
                    jsonObject.getString("txnId");
                    status = jsonObject.getString("status");

                    // Only the first character is kept: "SUCCESS" becomes "S" and reads as
                    // "Successful.", while "FAILED" or an empty status reads as "Failed.".
                    if(status!=null&&status.length()>0)
                        status = status.substring(0,1);

                    amount = jsonObject.getString("amount");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Example: customerNumber "1234567890", amount "50" and status "S" give
                // "1234567890 ,Recharge Amt.50 is Successful.".
                String post = customerNumber+" ,Recharge Amt." + amount + " is "+(status!=null&&status.equalsIgnoreCase("s") ? "Successful." : "Failed.");
                showActivityNotification(post, MyTranscationsActivity.class, "recharge_history");

            }else if (type != null && type.equalsIgnoreCase("recharge_reversal")) {
                Log.d("recharge_reversal", "recharge_reversal");

                String customerNumber = "";
                String txnId = "";
                String status = "";
                String response = data.getString("title");
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    customerNumber = jsonObject.getString("customerNumber");
                    txnId = jsonObject.getString("txnId");
                    status = jsonObject.getString("status");

                    if(status!=null&&status.length()>0)
                        status = status.substring(0,1);

                    // The amount is read and discarded; because it is read last, a missing amount
                    // still leaves the other three fields filled.
                    jsonObject.getString("amount");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Example: txnId "T1", customerNumber "1234567890" and status "F" give a message
                // ending "reversal status is Failed.".
                String post = "Dear Partner ,The transaction id " + txnId + " for mobile " + customerNumber+","+
                        "rechage reversal status is " + (status!=null&&status.equalsIgnoreCase("s") ? "Successful." : "Failed.");


                showActivityNotification(post, MyTranscationsActivity.class, "recharge_reversal");

            }else if (type != null && type.equalsIgnoreCase("block_numbers")) {
                Log.d("block_number", "block_number");

                String mobileNumber = "";
                String status = "";
                String response = data.getString("title");
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    mobileNumber = jsonObject.getString("mobileNumber");
                    status = jsonObject.getString("status");

                    if(status!=null&&status.length()>0)
                        status = status.substring(0,1);

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // Same first-letter rule as above; an unparsed payload leaves status empty, which
                // reads as "Failed.".
                String post = "Dear Partner ,Your block number request for  " + mobileNumber + " is  " + (status.equalsIgnoreCase("s") ? "Successful." : "Failed.");


                // The "my_blockedNumbers" tag makes showActivityNotification add the "navigate"
                // extra for the blocked-numbers view.
                showActivityNotification(post, ChoiceNumberActivity.class, "my_blockedNumbers");

            }else if (type != null && type.equalsIgnoreCase("activation_response")) {
                Log.d("activation_response", "activation_response");

                String mobileNumber = "";
                String status = "";
                String response = data.getString("title");
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    mobileNumber = jsonObject.getString("mobileNumber");
                    // The message field is discarded, but a missing one throws before status is
                    // read, leaving status empty.
                    jsonObject.getString("message");
                    status = jsonObject.getString("status");

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // Unlike the other types, the status text is shown in full, not reduced to one
                // letter.
                String post = "Your activation request for "+mobileNumber+" is "+status;

                showActivityNotification(post, ActivationStatusActivity.class, "activation_status");
            }
        }
    }


    /**
     * Builds a notification that opens the given activity when tapped. The from tag adds a
     * "navigate" extra only for "my_blockedNumbers" (value "myblocknumbers") and
     * "recharge_reversal"; other tags such as "recharge_history" open the activity with no extra.
     */
    private void showActivityNotification(String message, Class<? extends Activity> activity, String from) {
        Intent intent = new Intent(this, activity);

        if (from.equalsIgnoreCase("my_blockedNumbers"))

            intent.putExtra("navigate", "myblocknumbers");

        else if (from.equalsIgnoreCase("recharge_reversal"))

            intent.putExtra("navigate", "recharge_reversal");


        // If the activity is already running, CLEAR_TOP brings that instance forward and closes
        // the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The request code is always 0, so a new notification replaces the pending intent of the
        // previous one: the earlier one is cancelled, so its extras do not come back.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);

        // The large icon is decoded from the app icon resource on every call.
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);

        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.app_icon)
                .setTicker("Acme-Mobile")
                .setWhen(0)
                .setContentTitle("Acme-Mobile")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setPriority(Notification.PRIORITY_MAX)
                .setContentIntent(pendingIntent)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setLargeIcon(bm)
                .setContentText(message);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 101 is shared with the logout notification, so whichever is posted last replaces the
        // other.
        notificationManager.notify(101, notificationBuilder.build());
    }

    /**
     * Posts {"fromApp":"true"} to the banner list endpoint and caches the reply. With no network
     * it returns without queuing anything, so the old cache stays until the next banner topic
     * message.
     */
    private void downloadBanners() {

        if (!AppUtil.isNetworkAvailable(this))
            return;

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("fromApp", "true");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("url", "https://partner-api.example/Retailer/db/getBannerList");
        Log.d("jsonObjReq", "   " + jsonObject);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(1, "https://partner-api.example/Retailer/db/getBannerList", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                AppUtil.hideProgressDialog();

                Log.d("banner list", response + "");

                try {
                    // Only a statusCode of "300" replaces the cache. Any other code, a missing
                    // statusCode (JSONException) or a network error (only printed) keeps the
                    // previously stored list.
                    if (response.getString("statusCode").equalsIgnoreCase("300")) {
                        Log.d("response **********", response + "");
                        AppUtil.storeCurrentTimestamp(MyGcmListenerService.this, bannerDownloadedDateKey);
                        // The whole response object is stored as its JSON string.
                        AppUtil.saveStringPref(MyGcmListenerService.this, bannerOfflineKey, response + "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("error" + error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Hashtable throws NullPointerException on a null value, so both AppUtil getters
                // must return non-null here.
                Map<String, String> headers = new Hashtable<>();
                headers.put("userId", AppUtil.getAccessToken(MyGcmListenerService.this));
                headers.put("token", AppUtil.getUserId(MyGcmListenerService.this));
                return headers;
            }
        };

        // The request joins the app-wide queue under the tag "banners" and runs asynchronously, so
        // this method returns before any response arrives.
        MyApplication.getInstance().addToRequestQueue(jsonObjReq, "banners");
    }

    /**
     * Works the same way as downloadBanners, but uses the menu endpoint and menu keys and makes no
     * progress-dialog call.
     */
    private void downloadMenus() {

        if (!AppUtil.isNetworkAvailable(this))
            return;

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("fromApp", "true");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("url", "https://partner-api.example/Retailer/db/getMenuList");
        Log.d("jsonObjReq", "   " + jsonObject);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(1, "https://partner-api.example/Retailer/db/getMenuList", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Log.d("banner list", response + "");

                try {
                    // As with banners, only "300" writes the timestamp and then the cached body.
                    if (response.getString("statusCode").equalsIgnoreCase("300")) {
                        Log.d("response **********", response + "");
                        AppUtil.storeCurrentTimestamp(MyGcmListenerService.this, menuDownloadedDateKey);
                        AppUtil.saveStringPref(MyGcmListenerService.this, menuOfflineKey, response + "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("error" + error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new Hashtable<>();
                headers.put("userId", AppUtil.getAccessToken(MyGcmListenerService.this));
                headers.put("token", AppUtil.getUserId(MyGcmListenerService.this));
                return headers;
            }
        };

        MyApplication.getInstance().addToRequestQueue(jsonObjReq, "menus");
    }

    /**
     * Posts a self-dismissing notification under the shared id 101, then replaces the whole app
     * task with a fresh SplashScreen.
     */
    private void showLogoutNotification(String message) {

        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.app_icon)
                .setTicker("Acme-Mobile")
                .setWhen(0)
                .setContentTitle("Acme-Mobile")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setPriority(Notification.PRIORITY_MAX)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setLargeIcon(bm)
                .setAutoCancel(true)
                .setContentText(message);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notif = notificationBuilder.build();
        // Auto-cancel is also set directly on the built notification, alongside the builder
        // setting.
        notif.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(101, notif);

        RequestKeys.flagDisabled = true;
        Intent i = new Intent(this, SplashScreen.class);
        // NEW_TASK is needed to start an activity from a service context. CLEAR_TASK finishes the
        // existing task, so back navigation cannot return to screens from the logged-out session.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    /**
     * Clears every entry in the "Pref-Values" preferences, which is also where
     * RegistrationIntentService keeps the GCM token. It then deletes all rows from five local
     * tables, leaving the tables themselves in place, and closes the database.
     */
    public void clearAppData() {

        SharedPreferences appPrefs = getSharedPreferences("Pref-Values", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appPrefs.edit();
        editor.clear().apply();
        editor.commit();
        SQLiteDatabase sqLiteDatabase = DatabaseHelper.getInstance(this).getWritableDatabase();
        sqLiteDatabase.delete("ProductCatalogue", null, null);
        sqLiteDatabase.delete("CHRDetails", null, null);
        sqLiteDatabase.delete("mcc_mnc_list", null, null);
        sqLiteDatabase.delete("error_codes_list", null, null);
        sqLiteDatabase.delete("SmsTnx", null, null);
        sqLiteDatabase.close();

        RequestKeys.flagEnabled = false;
    }
}
