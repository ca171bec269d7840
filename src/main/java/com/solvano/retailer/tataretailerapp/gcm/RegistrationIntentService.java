/*
 * Obtains a GCM token, reports it to the server and subscribes it to every push topic, all on the
 * IntentService worker thread. The needToRegister extra selects full registration; without it, the
 * service only resends the stored token when the server has not confirmed it. The
 * "sentTokenToServer" preference records that confirmation. The "registrationComplete" local
 * broadcast signals that an attempt was made, whether it succeeded or failed.
 */
package com.solvano.retailer.tataretailerapp.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.solvano.retailer.tataretailerapp.MyApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtil;
import unnamed.DefaultRetryPolicy;
import unnamed.GcmPubSub;
import unnamed.InstanceID;
import unnamed.JsonObjectRequest;
import unnamed.RequestKeys;
import unnamed.Response;
import unnamed.VolleyError;

public class RegistrationIntentService extends IntentService {

    /**
     * Order matters: MyGcmListenerService uses index 0 for menus and index 2 for banners, so
     * reordering changes which topic triggers which download. Each entry is subscribed with the
     * "/topics/" prefix.
     */
    public static final String[] TOPICS = new String[]{"MENU", "FRC", "BANNERS", "MY-BENEFIT", "MY-SCHEME", "FAQ", "MY-COMPLAINTS"};

    private final String senderId = "YOUR_GCM_SENDER_ID";

    public RegistrationIntentService() {
        super("RegIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // This is the same preferences file that MyGcmListenerService.clearAppData wipes on
        // logout.
        SharedPreferences sharedPreferences = getSharedPreferences("Pref-Values", MODE_PRIVATE);

        try {

            Log.d("nedd", "needToRegister " + intent.getBooleanExtra("needToRegister", false));

            if (intent.getBooleanExtra("needToRegister", false)) {

                Log.d("inside needToRegister", "false");

                // Fetching the token can block, and any failure jumps to the catch block with
                // nothing stored.
                String token = InstanceID.getInstance(this).getToken(senderId, "GCM", null);

                // The broadcast goes out before the server reply, because sendTokenToServer only
                // queues its request.
                sendRegistrationBroadcast();

                sendTokenToServer(token);

                subscribeToTopics(token);

                // The token is saved only after every topic subscription returns, so an earlier
                // exception keeps the previously stored token.
                sharedPreferences.edit().putString("gcmRegistrationToken", token).apply();

            } else {
                Log.d("send status", "sent status" + AppUtil.getBooleanPref(this, "sentTokenToServer", false));
                // If the server already confirmed the token, no network call is made.
                if (!AppUtil.getBooleanPref(this, "sentTokenToServer", false))
                    sendTokenToServer(AppUtil.getStringPref(this, "gcmRegistrationToken", ""));
            }

        } catch (Exception e) {
            // Resetting the flag means a later start without needToRegister will try to resend the
            // stored token.
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
            sendRegistrationBroadcast();
        }
    }

    /**
     * Does nothing, and leaves the flag unchanged, when there is no user id or no network.
     */
    private void sendTokenToServer(String token) {

        if (!AppUtil.getUserId(this).isEmpty() && AppUtil.isNetworkAvailable(this)) {


            JSONObject jsonObject = new JSONObject();

            try {

                jsonObject.put(RequestKeys.evdCode, AppUtil.encrypt(AppUtil.getRetailerNumber(this)));

                jsonObject.put(RequestKeys.fromApp, "true");
                jsonObject.put("deviceIMEI", AppUtil.getStringPref(this, "IMEINumber", ""));
                jsonObject.put("deviceToken", token);

            } catch (JSONException e) {
            }
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(1, "https://partner-api.example/Retailer/db/updateDeviceToken", jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {

                        // "200" marks the token as sent. "204" or "205" clears all app data
                        // through AppUtil. Any other code marks it unsent so a later run retries.
                        // Network errors change nothing.
                        if (response.getString("statusCode").equalsIgnoreCase("200")) {
                            AppUtil.saveBooleanPref(RegistrationIntentService.this, "sentTokenToServer", true);
                        } else if (response.getString("statusCode").equalsIgnoreCase("204") || response.getString("statusCode").equalsIgnoreCase("205")) {
                        AppUtil.clearAppData(RegistrationIntentService.this);
                        } else {
                            AppUtil.saveBooleanPref(RegistrationIntentService.this, "sentTokenToServer", false);
                        }

                    } catch (JSONException e) {
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", AppUtil.getAccessToken(RegistrationIntentService.this));
                    headers.put("userId", AppUtil.getUserId(RegistrationIntentService.this));

                    return headers;
                }
            };

            // A 120000 ms (two-minute) timeout with zero retries and a 1.0 multiplier gives
            // exactly one attempt.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(120000, 0, 1.0F));
            MyApplication.getInstance().addToRequestQueue(jsonObjReq, "update gcm token");
        }
    }


    /**
     * Each subscribe call runs in turn; an exception stops the loop and skips saving the token in
     * onHandleIntent.
     */
    private void subscribeToTopics(String token) {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : TOPICS) {
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }

    private void sendRegistrationBroadcast() {
        // A local broadcast with this action string reaches only receivers inside this app.
        Intent registrationComplete = new Intent("registrationComplete");
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }
}
