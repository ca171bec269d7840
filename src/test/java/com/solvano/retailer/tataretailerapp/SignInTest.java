/*
 * Walks sign-in, device registration and logout from the launcher onward under Robolectric. Before
 * each test it starts a local API server and grants phone-state and location permissions. next
 * takes the intent the previous activity started and builds the activity class it names. That lets
 * each test follow the app's own hand-overs: splash to number entry, then OTP screen, then main
 * menu. Results are checked through preferences read with AppUtil, the server's recorded calls and
 * data, dialogs, and the activities or services that were started. Waits use the shared waitFor
 * from TestSupport.
 */
package com.solvano.retailer.tataretailerapp;

import static com.solvano.retailer.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.solvano.retailer.R;
import com.solvano.retailer.TestSupport;
import com.solvano.retailer.tataretailerapp.gcm.RegistrationIntentService;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.security.Permission;
import java.util.Collections;

import apiserver.ApiServer;
import unnamed.AppUtil;
import unnamed.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * The number typed on number entry, echoed by the OTP screen, and the key of the retailer
     * record read from the server.
     */
    private static final String NUMBER = "9000000001";
    private ApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        // With READ_PHONE_STATE denied, activation asks for the permission again instead of
        // calling the server, as the refusal test shows.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Starts the app at the launcher and returns the screen it hands over to. */
    private Activity launch() {
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        return next(splash);
    }

    /**
     * Asserts that some activity was started, then loads the class named by the intent's component
     * and builds it with that intent so its extras arrive. asSubclass throws ClassCastException if
     * the class is not an Activity.
     */
    private static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A started class that cannot be loaded fails the test rather than being skipped.
            throw new AssertionError(e);
        }
    }

    /** A new install: splash, number entry, then the OTP screen for NUMBER. */
    private MobileVerification openOtpScreen() {
        // The cast only holds when nothing is stored from an earlier sign-in, so splash hands over
        // to number entry.
        MainActivity entry = (MainActivity) launch();
        ((EditText) entry.findViewById(R.id.phonenum)).setText(NUMBER);
        ((EditText) entry.findViewById(R.id.mpin)).setText("1234");
        // Submitting a valid number and mpin starts the OTP screen, which next builds from the
        // recorded intent.
        entry.findViewById(R.id.submitbtn).performClick();
        return (MobileVerification) next(entry);
    }


    private void enterOtp(MobileVerification screen, String otp) {
        ((EditText) screen.findViewById(R.id.otp)).setText(otp);
        screen.findViewById(R.id.activatebtn).performClick();
    }

    @Test
    public void newInstallGoesFromSplashThroughNumberEntryToOtpScreen() {
        MobileVerification screen = openOtpScreen();
        // The number comes through to the OTP screen's field, and the mpin travels as an intent
        // extra.
        assertEquals(NUMBER, ((EditText) screen.findViewById(R.id.phonenum)).getText().toString());
        assertEquals("1234", screen.getIntent().getStringExtra("mpin"));
    }

    @Test
    public void numberEntryRejectsShortNumber() {
        // A five-digit number fails the number check.
        MainActivity entry = (MainActivity) launch();
        ((EditText) entry.findViewById(R.id.phonenum)).setText("90000");
        entry.findViewById(R.id.submitbtn).performClick();
        // The field shows the error string and no activity starts.
        assertEquals(entry.getString(R.string.error_text_number), ((EditText) entry.findViewById(R.id.phonenum)).getError().toString());
        assertNull(shadowOf(entry).getNextStartedActivity());
    }

    @Test
    public void rightOtpSignsInRegistersDeviceAndNextStartOpensMainMenu() throws Exception {
        MobileVerification screen = openOtpScreen();
        // 482913 is the OTP the server accepts for this number; the wrong-OTP test uses another.
        enterOtp(screen, "482913");
        waitFor(() -> AppUtil.getBooleanPref(app, "isUserRegistered", false));
        assertEquals("Asha Traders", AppUtil.getStringPref(app, "retailerName", ""));
        assertEquals("asha.traders@example.com", AppUtil.getStringPref(app, "email", ""));
        // The stored access token is "token-" followed by the number.
        assertEquals("token-" + NUMBER, AppUtil.getAccessToken(app));

        // Sign-in also starts RegistrationIntentService. Robolectric records it without running
        // it, so the test runs it by hand with handleIntent. The test then waits for
        // sentTokenToServer and checks that the saved token reached the retailer's device_token on
        // the server.
        Intent registration = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), registration.getComponent().getClassName());
        Robolectric.buildIntentService(RegistrationIntentService.class, registration).create().handleIntent();
        waitFor(() -> AppUtil.getBooleanPref(app, "sentTokenToServer", false));
        assertEquals(AppUtil.getStringPref(app, "gcmRegistrationToken", ""), server.retailer(NUMBER).getString("device_token"));

        // The OTP screen hands over to the main menu. A fresh launch from splash now goes straight
        // to the main menu as well, because registration is stored.
        assertTrue(next(screen) instanceof MainMenuActivity);
        assertTrue(launch() instanceof MainMenuActivity);
    }

    @Test
    public void wrongOtpShowsServerMessageAndStays() throws Exception {
        MobileVerification screen = openOtpScreen();
        enterOtp(screen, "111111");
        // A ProgressDialog is also an AlertDialog, so the wait skips it until the server's message
        // dialog is the latest one.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals("Invalid OTP. Please try again.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // On a wrong OTP the screen stays open and no user id is stored.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(AppUtil.getUserId(app).isEmpty());
    }

    @Test
    public void activateAfterAPhoneStateRefusalAsksForThePermissionAgain() {
        // Denied with a rationale available: activation requests READ_PHONE_STATE again.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        MobileVerification screen = openOtpScreen();
        enterOtp(screen, "482913");
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // The permission request comes before any server call.
        assertTrue(server.calls.isEmpty());
    }

    @Test
    public void otpUnderFourDigitsShowsFieldErrorAndSendsNothing() throws Exception {
        MobileVerification screen = openOtpScreen();
        // Three digits fail the OTP length check.
        enterOtp(screen, "123");
        assertEquals("Enter a valid OTP", ((EditText) screen.findViewById(R.id.otp)).getError().toString());
        // The sleep and idle let any background request appear in the call log before it is
        // checked as empty.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.calls.isEmpty());
    }

    @Test
    public void retrievedSmsFillsOtpAndSignsIn() throws Exception {
        MobileVerification screen = openOtpScreen();
        // The broadcast carries the SMS text. The OTP screen takes the code out of it, fills the
        // field and signs in without the button being tapped.
        app.sendBroadcast(new Intent("com.google.android.gms.auth.api.phone.SMS_RETRIEVED")
                .putExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE", "Your OTP is 482913 for sign-in"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("482913", ((EditText) screen.findViewById(R.id.otp)).getText().toString());
        waitFor(() -> AppUtil.getBooleanPref(app, "isUserRegistered", false));
        // Signing in through the retrieved SMS also stores the EVD SIM flag as set.
        assertTrue(AppUtil.isEvdSimEnabled(app));
        assertTrue(next(screen) instanceof MainMenuActivity);
    }

    @Test
    public void resendReturnsToNumberEntryWithNumberFilled() {
        MobileVerification screen = openOtpScreen();
        // Resend goes back to number entry with the number filled, and finishes the OTP screen.
        screen.findViewById(R.id.resendbtn).performClick();
        MainActivity entry = (MainActivity) next(screen);
        assertEquals(NUMBER, ((EditText) entry.findViewById(R.id.phonenum)).getText().toString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void oneOtpSmsAfterResendSignsInOnce() throws Exception {
        MobileVerification first = openOtpScreen();
        first.findViewById(R.id.resendbtn).performClick();
        MainActivity entry = (MainActivity) next(first);
        // Destroying the first OTP screen runs its onDestroy before the second one opens. After
        // that, one SMS broadcast must sign in exactly once.
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(first);
        // Number entry already holds the number, so submitting again opens a second OTP screen.
        entry.findViewById(R.id.submitbtn).performClick();
        MobileVerification second = (MobileVerification) next(entry);
        app.sendBroadcast(new Intent("com.google.android.gms.auth.api.phone.SMS_RETRIEVED")
                .putExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE", "Your OTP is 482913 for sign-in"));
        waitFor(() -> AppUtil.getBooleanPref(app, "isUserRegistered", false));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // One verifyOTP call, one main menu from the second screen, and nothing started from the
        // application context.
        assertEquals(1, Collections.frequency(server.calls, "verifyOTP"));
        assertTrue(next(second) instanceof MainMenuActivity);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void bannerTapOpensFullScreenView() throws Exception {
        // Signed in beforehand, so the launcher goes to the main menu, which shows the banner
        // pager.
        TestSupport.signIn(app, NUMBER);
        MainMenuActivity menu = (MainMenuActivity) launch();
        ViewPager pager = (ViewPager) menu.findViewById(R.id.bannerpager);
        // Idling lets the banner pager create its first page before it is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        ((LinearLayout) pager.getChildAt(0)).findViewById(R.id.imageView).performClick();
        // Tapping a banner image shows a dialog holding the full-screen image view.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.subSample_image));
    }

    @Test
    public void logoutAfterASignInEndsTheSessionAtTheStandInAndNextStartAsksForTheNumber() throws Exception {
        MobileVerification screen = openOtpScreen();
        enterOtp(screen, "482913");
        waitFor(() -> AppUtil.getBooleanPref(app, "isUserRegistered", false));
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        // A sent SMS row is inserted so the test can later check that logout emptied the SmsTnx
        // table.
        db.insertRow("SmsTnx", new String[]{"message", "status"}, new String[]{"RC 9812345678 50", "SENT"});
        Activity menu = next(screen);
        menu.findViewById(R.id.mainsupport).performClick();
        final MySupportActivity support = (MySupportActivity) next(menu);
        support.findViewById(R.id.logoutlay).performClick();
        // Confirms logout in the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();

        // This manager permits every permission check but turns checkExit into a
        // SecurityException. That way an exit call during logout ends up in the catch block with
        // its status, and the test JVM keeps running. The earlier manager is restored in finally
        // so later tests run under it.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            waitFor(() -> support.isFinishing());
        } catch (SecurityException exited) {
            assertEquals("exit 0", exited.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // The server logged one logout, whose evd field is the signed-in number.
        JSONArray logouts = server.data.getJSONObject("support").getJSONArray("logouts");
        assertEquals(1, logouts.length());
        assertEquals(NUMBER, logouts.getJSONObject(0).getString("evd"));
        // Logout clears the stored retailer number and the SMS table.
        assertEquals("", AppUtil.getRetailerNumber(support));
        assertTrue(db.queryColumns("SmsTnx", new String[]{"message"}).isEmpty());
        // With nothing stored, the launcher hands over to number entry again.
        assertTrue(launch() instanceof MainActivity);
    }
}
