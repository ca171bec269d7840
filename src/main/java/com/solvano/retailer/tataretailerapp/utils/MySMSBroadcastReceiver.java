package com.solvano.retailer.tataretailerapp.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.ResultCallback;

/**
 * Receives the SMS-retrieved broadcast: hands the retrieved message to the callback, or reports a
 * time-out when the broadcast carries none.
 */
public class MySMSBroadcastReceiver extends BroadcastReceiver {
    private ResultCallback resultCallback;

    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the message extra is read. Any broadcast without it, a time-out included, goes to
        // onError.
        String message = intent.getStringExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE");
        if (message != null) {
            // setResultCallback must be called before a broadcast arrives, because the callback is
            // used here without a check.
            resultCallback.onResult(message);
        } else {
            resultCallback.onError();
        }
    }
}
