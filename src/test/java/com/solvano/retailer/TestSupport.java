package com.solvano.retailer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import apiserver.ApiServer;
import com.solvano.retailer.tataretailerapp.MyApplication;
import unnamed.AppUtil;
import unnamed.DatabaseHelper;
import unnamed.RequestQueue;

/** Shared start-up of the tests. */
public class TestSupport {
    private static ApiServer server;
    private static ServerSocket refusing;

    /**
     * Starts the API stand-in once per JVM, points the app at it (retailer.api.base) and gives it
     * fresh seed data for the test; the app's database singleton and progress dialog are let go,
     * so that each test's application opens its own.
     */
    public static synchronized ApiServer startServer() throws Exception {
        // These static fields outlive a test's application in the same JVM. Left set, they would
        // still point at the previous test's context.
        forget(DatabaseHelper.class, "instance");
        forget(AppUtil.class, "progressDialog");
        // Starting the server once keeps the port and thread. Resetting it restores the seed data,
        // so no test sees another's records.
        if (server == null) {
            server = new ApiServer();
            server.start();
        } else {
            server.reset();
        }
        // This is set on every call because cutConnection and refuseRequests overwrite the
        // property.
        System.setProperty("retailer.api.base", server.baseUrl());
        return server;
    }

    /** Idles the main looper until the condition holds (about five seconds at most), and asserts it. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 250 rounds of 20 ms give the bound of about five seconds.
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            // The clock moves on with the wait, so delayed hand-overs (the image loader's) come.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // The condition is checked once more, so a time-out fails as an assertion.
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

    /**
     * Runs leave (the user leaves the screen) once the stand-in has been sent the call, without
     * letting the app handle any answer before; then waits until the app has handled every answer.
     */
    public static void leaveBeforeAnswer(String call, Runnable leave) throws Exception {
        awaitCall(call);
        leave.run();
        waitFor(TestSupport::answered);
    }

    /** Waits until the stand-in has been sent the call, without letting the app handle answers. */
    public static void awaitCall(String call) throws Exception {
        // The main looper is not idled here. An answer that comes meanwhile is therefore not
        // handed to the app yet.
        for (int i = 0; i < 250 && !server.calls.contains(call); i++) {
            Thread.sleep(20);
        }
        assertTrue(server.calls.contains(call));
    }

    /** Sends the app's requests from now on to a server that takes them and does not answer yet. */
    public static void refuseRequests() throws Exception {
        // Port 0 takes any free port, bound on loopback with a backlog of 10.
        refusing = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        // The short accept time-out lets leaveBeforeRefusal idle the main looper between accepts,
        // so the app can send its next queued request.
        refusing.setSoTimeout(20);
        System.setProperty("retailer.api.base", "http://127.0.0.1:" + refusing.getLocalPort());
    }

    /**
     * After refuseRequests(): idles the main looper until count requests have come, runs leave,
     * answers each 401 (an AuthError to the app), points the app at the stand-in again and waits
     * until the app has handled every answer.
     */
    public static void leaveBeforeRefusal(int count, Runnable leave) throws Exception {
        List<Socket> taken = new ArrayList<>();
        for (int i = 0; i < 250 && taken.size() < count; i++) {
            try {
                taken.add(refusing.accept());
            } catch (SocketTimeoutException e) {
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        // Exactly count requests must have come within the 250 rounds.
        assertTrue(taken.size() == count);
        refusing.close();
        System.setProperty("retailer.api.base", server.baseUrl());
        leave.run();
        for (Socket request : taken) {
            // Content-Length 0 and Connection: close make this a complete 401 with no body.
            request.getOutputStream().write("HTTP/1.1 401 Unauthorized\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                    .getBytes(StandardCharsets.US_ASCII));
            // The request is read to its end before closing. Closing with unread bytes can reset
            // the connection, and the app could then see a connection error in place of the 401.
            request.shutdownOutput();
            // This bounds the read at five seconds if the app never ends its request.
            request.setSoTimeout(5000);
            InputStream rest = request.getInputStream();
            while (rest.read() != -1) {
                // the request, read to its end before closing
            }
            request.close();
        }
        waitFor(TestSupport::answered);
    }

    /** Whether the app's request queue has handled the answer to every request sent. */
    public static boolean answered() throws Exception {
        // These field names must match MyApplication and RequestQueue, or getDeclaredField throws
        // NoSuchFieldException.
        Field queue = MyApplication.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        Field current = RequestQueue.class.getDeclaredField("currentRequests");
        current.setAccessible(true);
        Set<?> requests = (Set<?>) current.get(queue.get(MyApplication.getInstance()));
        synchronized (requests) {
            return requests.isEmpty();
        }
    }

    private static void forget(Class<?> owner, String staticField) throws Exception {
        Field field = owner.getDeclaredField(staticField);
        field.setAccessible(true);
        // A null target is allowed because the field is static. The class must declare a static
        // field of this name.
        field.set(null, null);
    }

    /**
     * After startServer(): saves the preferences that a sign-in of this seed retailer saves (see
     * MobileVerification).
     */
    public static void signIn(Context context, String retailerNumber) throws Exception {
        JSONObject retailer = server.retailer(retailerNumber);
        // The token is "token-" plus the number, for example token-9000000001.
        AppUtil.saveStringPref(context, "accessToken", "token-" + retailerNumber);
        AppUtil.saveStringPref(context, "userId", retailerNumber);
        AppUtil.saveStringPref(context, "retailerNum", retailerNumber);
        // userId, retailerNum and retailerNumberPref all hold the same number.
        AppUtil.saveStringPref(context, "retailerNumberPref", retailerNumber);
        AppUtil.saveStringPref(context, "retailerName", retailer.getString("retailer_name"));
        AppUtil.saveStringPref(context, "circleId", retailer.getString("circle_id"));
        AppUtil.saveStringPref(context, "circle_name", retailer.getString("circle_name"));
        AppUtil.saveBooleanPref(context, "isUserRegistered", true);
    }
}
