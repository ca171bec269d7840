/*
 * Feeds push messages straight into MyGcmListenerService under Robolectric and checks what
 * follows. Topic messages make the app fetch banners or menus and store them in preferences for
 * the main menu. Direct messages carry a type and a JSON title, and post notification 101. notify
 * builds such a message, push delivers it through a freshly set-up service, and tap starts the
 * activity held by the notification's content intent. A logout message must clear the user, post a
 * notice without an intent and restart the app at the splash screen.
 */
package com.solvano.retailer.tataretailerapp.gcm;

import static com.solvano.retailer.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.solvano.retailer.R;
import com.solvano.retailer.TestSupport;
import com.solvano.retailer.tataretailerapp.ActivationStatusActivity;
import com.solvano.retailer.tataretailerapp.ChoiceNumberActivity;
import com.solvano.retailer.tataretailerapp.MainActivity;
import com.solvano.retailer.tataretailerapp.MainMenuActivity;
import com.solvano.retailer.tataretailerapp.MyTranscationsActivity;
import com.solvano.retailer.tataretailerapp.SplashScreen;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import unnamed.AppUtil;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static final String RETAILER = "9000000001";
    /**
     * The Robolectric application, signed in as RETAILER before each test.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The server handle is not kept: these tests only look at preferences, notifications and
        // screens.
        TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        TestSupport.signIn(app, RETAILER);
    }

    /** The progress dialog is static: it must not outlive the test's window. */
    @After
    public void tearDown() {
        AppUtil.hideProgressDialog();
    }

    /** Delivers a message as the push service does. */
    private void push(String from, Bundle data) {
        // Each message gets a new service and is delivered on the test thread; for topic messages
        // from carries the topic path.
        Robolectric.setupService(MyGcmListenerService.class).onMessageReceived(from, data);
    }

    /** Delivers a direct message of this type and returns the notification it posts. */
    private Notification notify(String type, JSONObject title) {
        // The title goes in as one JSON string, not as separate extras; every notice checked here
        // is read back under id 101, so a later notice takes the place of an earlier one.
        Bundle data = new Bundle();
        data.putString("type", type);
        data.putString("title", title.toString());
        push("sender", data);
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(101);
    }

    private static String text(Notification notification) {
        // The body text the notification was built with.
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /** Taps the notification: starts the activity of its content intent. */
    private static Activity tap(Notification notification) throws Exception {
        // getSavedIntent gives the intent the pending intent wraps, so the activity gets the same
        // extras as when the user taps the notice.
        return start(shadowOf(notification.contentIntent).getSavedIntent());
    }

    private static Activity start(Intent intent) throws Exception {
        // Loads the class named in the intent's component, so only explicit intents can be started
        // this way; setup() runs the activity through resume.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }


    @Test
    public void bannersTopicDownloadsBannersThatMainMenuShowsWithCaptions() throws Exception {
        // Before any download the banner pager has three pages, the banners the menu ships with.
        MainMenuActivity bundled = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        assertEquals(3, ((ViewPager) bundled.findViewById(R.id.bannerpager)).getAdapter().getCount());

        // TOPICS[2] is the banners topic; an empty bundle is enough because the app fetches the
        // banners itself, and the wait ends once they are stored under bannerOffilne.
        push("/topics/" + RegistrationIntentService.TOPICS[2], new Bundle());
        waitFor(() -> AppUtil.getStringPref(app, "bannerOffilne", null) != null);

        // A new menu reads the stored banners: two pages instead of three.
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        ViewPager pager = (ViewPager) menu.findViewById(R.id.bannerpager);
        // Lets the work posted to the main thread run so the pager fills.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getAdapter().getCount());
        final ImageView banner = (ImageView) pager.getChildAt(0).findViewById(R.id.imageView);
        // The picture loads on its own time; its width of 320 is checked against the image the
        // server returns.
        waitFor(() -> banner.getDrawable() instanceof BitmapDrawable);
        assertEquals(320, ((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth());
        banner.performClick();
        // The click is logged under the AnalyticsHelper tag with the banner's name; only the
        // latest entry is checked.
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("AnalyticsHelper");
        assertTrue(events.get(events.size() - 1).msg.contains("bannername=Festive recharge offer"));
    }

    @Test
    public void menuTopicStoresMenuList() throws Exception {
        // TOPICS[0] is the menu topic; the whole reply is stored under menuOffilne, and its
        // responseData array should have EVD Recharge as item 1.
        push("/topics/" + RegistrationIntentService.TOPICS[0], new Bundle());
        waitFor(() -> AppUtil.getStringPref(app, "menuOffilne", null) != null);
        JSONArray menus = new JSONObject(AppUtil.getStringPref(app, "menuOffilne", "")).getJSONArray("responseData");
        assertEquals("EVD Recharge", menus.getJSONObject(1).getString("menu_name"));
    }

    @Test
    public void rechargeNoticeTellsNumberAmountAndSuccessAndOpensMyTransactions() throws Exception {
        Notification notification = notify("evd_recharge", new JSONObject().put("customerNumber", "9811111111")
                .put("txnId", "TXN1001").put("status", "SUCCESS").put("amount", "50"));
        // The text joins the customer number, the amount and the outcome.
        assertEquals("9811111111 ,Recharge Amt.50 is Successful.", text(notification));
        assertTrue(tap(notification) instanceof MyTranscationsActivity);
    }

    @Test
    public void reversalNoticeOpensReversalTab() throws Exception {
        Notification notification = notify("recharge_reversal", new JSONObject().put("customerNumber", "9811111111")
                .put("txnId", "TXN1001").put("status", "S").put("amount", "50"));
        Activity transactions = tap(notification);
        // Item 2 of the pager is the reversal tab.
        assertEquals(2, ((ViewPager) transactions.findViewById(R.id.mytransactionpager)).getCurrentItem());
    }

    @Test
    public void aLaterNoticeOpensItsOwnTab() throws Exception {
        JSONObject title = new JSONObject().put("customerNumber", "9811111111").put("txnId", "TXN1001")
                .put("status", "S").put("amount", "50");
        // The first notice asks for the reversal tab; tapping the second, also posted under id
        // 101, must open tab 0, so its tap must not carry the first notice's extras.
        notify("recharge_reversal", title);
        Activity transactions = tap(notify("evd_recharge", title));
        assertEquals(0, ((ViewPager) transactions.findViewById(R.id.mytransactionpager)).getCurrentItem());
    }

    @Test
    public void blockNumberNoticeOpensMyBlockedNumbers() throws Exception {
        Notification notification = notify("block_numbers", new JSONObject().put("mobileNumber", "9812345678").put("status", "S"));
        Activity choice = tap(notification);
        assertTrue(choice instanceof ChoiceNumberActivity);
        // Item 1 of choicenumpager is the blocked numbers page.
        assertEquals(1, ((ViewPager) choice.findViewById(R.id.choicenumpager)).getCurrentItem());
    }

    @Test
    public void activationNoticeOpensActivationStatus() throws Exception {
        Notification notification = notify("activation_response", new JSONObject().put("mobileNumber", "9812345678")
                .put("message", "done").put("status", "Active"));
        // The text is built from mobileNumber and status; the message field does not appear in it.
        assertEquals("Your activation request for 9812345678 is Active", text(notification));
        assertTrue(tap(notification) instanceof ActivationStatusActivity);
    }

    @Test
    public void logoutClearsDataPostsNoticeAndRestartsAtSplashAskingForNumber() throws Exception {
        // Logout needs no fields in its title.
        Notification notification = notify("logout", new JSONObject());
        assertTrue(AppUtil.getUserId(app).isEmpty());
        assertEquals(app.getString(R.string.you_have_already_loggedin), text(notification));
        // This notice only informs and opens nothing when tapped.
        assertNull(notification.contentIntent);
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), restart.getComponent().getClassName());
        // With the user cleared, the splash screen must go on to MainActivity to ask for the
        // number again.
        Intent next = shadowOf(start(restart)).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
