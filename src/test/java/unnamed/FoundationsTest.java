/*
 * Checks the app's building blocks without any screen. A Volley JsonObjectRequest goes through
 * MyApplication's request queue to the test server, which echoes its body and header; the reply
 * must come back on the main thread, and a cut connection must give NoConnectionError. SmsSender's
 * sent and delivered results must move rows of the SmsTnx table through their statuses.
 * DatabaseHelper's query helpers are checked on the error_codes_list table. Replies from either
 * listener land in the reply array, which awaitReply polls while it runs the main looper.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.database.Cursor;
import android.os.Looper;
import android.telephony.SmsManager;

import com.solvano.retailer.TestSupport;
import com.solvano.retailer.tataretailerapp.MyApplication;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class FoundationsTest {
    private ApiServer server;
    /**
     * Index 0 holds the response or the error and index 1 the thread that delivered it; while
     * index 0 is null nothing has arrived. JUnit makes a new instance for each test, so each
     * starts empty.
     */
    private final Object[] reply = new Object[2];

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    private JsonObjectRequest echoRequest() throws Exception {
        // Method 1 is POST in Volley; the body carries retailerMdn, which the echo handler sends
        // back.
        return new JsonObjectRequest(1, "https://api.example/Retailer/db/echo", new JSONObject().put("retailerMdn", "9000000001"),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        reply[0] = response;
                        reply[1] = Thread.currentThread();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        reply[0] = error;
                        reply[1] = Thread.currentThread();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                // Adds the AuthToken header so the test can check it reaches the server.
                return Collections.singletonMap("AuthToken", "secret");
            }
        };
    }

    private void awaitReply() throws InterruptedException {
        // Polls at most 100 times 50 ms, about five seconds, and runs the main looper each time
        // because Volley posts its deliveries there; on timeout it returns quietly and the test
        // fails on its checks.
        for (int i = 0; i < 100 && reply[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void requestReachesServerAndReplyArrivesOnMainThread() throws Exception {
        // The handler echoes the body's retailerMdn and the AuthToken header the server received
        // last.
        server.on("echo", body -> new JSONObject().put("got", body.getString("retailerMdn"))
                .put("header", server.lastHeaders.getFirst("AuthToken")));
        MyApplication.getInstance().addToRequestQueue(echoRequest(), "echo");
        awaitReply();
        JSONObject response = (JSONObject) reply[0];
        assertEquals("9000000001", response.getString("got"));
        assertEquals("secret", response.getString("header"));
        // The listener must have run on the main looper's thread, not on a network thread.
        assertSame(Looper.getMainLooper().getThread(), reply[1]);
    }

    @Test
    public void closedPortGivesNoConnectionError() throws Exception {
        // With the connection cut, the error listener must get a NoConnectionError.
        TestSupport.cutConnection();
        MyApplication.getInstance().addToRequestQueue(echoRequest(), "echo");
        awaitReply();
        assertTrue(reply[0] instanceof NoConnectionError);
    }

    @Test
    public void smsResultsMoveTheRowThroughItsStatuses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        // Both rows start as PROGRESS; their ids go to SmsSender so each result updates its own
        // row.
        long first = db.insertRow("SmsTnx", new String[]{"message", "status"}, new String[]{"EVD 10 9800000001", "PROGRESS"});
        long second = db.insertRow("SmsTnx", new String[]{"message", "status"}, new String[]{"EVD 20 9800000002", "PROGRESS"});

        SmsSender.send(app, first, "12345", "EVD 10 9800000001");
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("12345", sms.getDestinationAddress());
        // Firing the sent intent with RESULT_OK must mark the row SENT, and the delivery intent
        // then DELIVERED; the looper is run each time so the results are handled.
        sms.getSentIntent().send(Activity.RESULT_OK);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SENT", status(db, first));
        sms.getDeliveryIntent().send(Activity.RESULT_OK);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("DELIVERED", status(db, first));

        SmsSender.send(app, second, "12345", "EVD 20 9800000002");
        // A failed send must mark only the second row FAILED; the first row stays DELIVERED.
        shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent()
                .send(SmsManager.RESULT_ERROR_NO_SERVICE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("FAILED", status(db, second));
        assertEquals("DELIVERED", status(db, first));
    }

    private static String status(DatabaseHelper db, long id) {
        // The status column of the first row whose id matches.
        return db.queryWhere("SmsTnx", new String[]{"status"}, "id", String.valueOf(id)).get(0)[0];
    }

    @Test
    public void queryWithStatusHandsBackItsRowsAndSuccess() {
        DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        db.insertRow("error_codes_list", new String[]{"apiname", "errorCode", "displayText"},
                new String[]{"GetMyBestOffers", "301", "No offers for this number"});
        // Two cursors come back: the first is read without moving, so it is expected on its first
        // row already, while the second must be moved first and holds Success.
        List<Cursor> result = db.executeQueryWithStatus("select displayText from error_codes_list");
        assertEquals("No offers for this number", result.get(0).getString(0));
        result.get(0).close();
        result.get(1).moveToFirst();
        assertEquals("Success", result.get(1).getString(0));
    }

    @Test
    public void errorTextLookupMatchesApiNameAndCode() {
        DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        db.insertRow("error_codes_list", new String[]{"apiname", "errorCode", "displayText"},
                new String[]{"GetMyBestOffers", "301", "No offers for this number"});
        String[] select = {"displayText"};
        String[] where = {"apiname", "errorCode"};
        // The where columns pair up with the values, so apiname GetMyBestOffers and errorCode 301
        // find the row, while code 302 finds nothing.
        List<String[]> found = db.queryRaw(AppUtil.buildSelectQuery("error_codes_list", select, where,
                new String[]{"GetMyBestOffers", "301"}));
        assertEquals("No offers for this number", found.get(0)[0]);
        assertTrue(db.queryRaw(AppUtil.buildSelectQuery("error_codes_list", select, where,
                new String[]{"GetMyBestOffers", "302"})).isEmpty());
    }
}
