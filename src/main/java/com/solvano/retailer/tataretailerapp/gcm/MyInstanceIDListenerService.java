/*
 * Responds to a token refresh by starting RegistrationIntentService with needToRegister set, which
 * fetches, reports and subscribes a new token.
 */
package com.solvano.retailer.tataretailerapp.gcm;

import android.content.Intent;

import unnamed.InstanceIDListenerService;

public class MyInstanceIDListenerService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        Intent intent = new Intent(this, RegistrationIntentService.class);
        intent.putExtra("needToRegister", true);

        startService(intent);
    }
}
