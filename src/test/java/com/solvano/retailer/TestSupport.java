package com.solvano.retailer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import apiserver.ApiServer;
import unnamed.AppUtil;
import unnamed.DatabaseHelper;

/** Shared start-up of the tests. */
public class TestSupport {
    private static ApiServer server;

    /**
     * Starts the API stand-in once per JVM, points the app at it (retailer.api.base) and gives it
     * fresh seed data for the test; the app's database singleton and progress dialog are let go,
     * so that each test's application opens its own.
     */
    public static synchronized ApiServer startServer() throws Exception {
        forget(DatabaseHelper.class, "instance");
        forget(AppUtil.class, "progressDialog");
        if (server == null) {
            server = new ApiServer();
            server.start();
        } else {
            server.reset();
        }
        System.setProperty("retailer.api.base", server.baseUrl());
        return server;
    }

    /** Idles the main looper until the condition holds (about five seconds at most), and asserts it. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    /** True while no progress dialog shows. */
    public static boolean progressHidden() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return false;
            }
        }
        return true;
    }

    /** Points the app at a closed port, so that its next requests fail to connect. */
    public static void cutConnection() {
        System.setProperty("retailer.api.base", "http://127.0.0.1:1");
    }

    private static void forget(Class<?> owner, String staticField) throws Exception {
        Field field = owner.getDeclaredField(staticField);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * After startServer(): saves the preferences that a sign-in of this seed retailer saves (see
     * MobileVerification).
     */
    public static void signIn(Context context, String retailerNumber) throws Exception {
        JSONObject retailer = server.retailer(retailerNumber);
        AppUtil.saveStringPref(context, "accessToken", "token-" + retailerNumber);
        AppUtil.saveStringPref(context, "userId", retailerNumber);
        AppUtil.saveStringPref(context, "retailerNum", retailerNumber);
        AppUtil.saveStringPref(context, "retailerNumberPref", retailerNumber);
        AppUtil.saveStringPref(context, "retailerName", retailer.getString("retailer_name"));
        AppUtil.saveStringPref(context, "circleId", retailer.getString("circle_id"));
        AppUtil.saveStringPref(context, "circle_name", retailer.getString("circle_name"));
        AppUtil.saveBooleanPref(context, "isUserRegistered", true);
    }
}
