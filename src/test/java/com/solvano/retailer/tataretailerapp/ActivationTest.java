package com.solvano.retailer.tataretailerapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.solvano.retailer.R;
import com.solvano.retailer.TestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import apiserver.ApiServer;
import unnamed.ActivationDataFragment;
import unnamed.ActivationReversalFragment;
import unnamed.AppUtil;

@RunWith(RobolectricTestRunner.class)
public class ActivationTest {
    /**
     * Inspected for its recorded data and for the list of calls it was sent.
     */
    private ApiServer server;
    /**
     * Set by every start(), so only the screen opened last can be paused or destroyed by a test.
     */
    private ActivityController<? extends Activity> opened;

    @Before
    public void setUp() throws Exception {
        // Fresh seed data and a released database singleton per test, so activations recorded in
        // one test never show up in another.
        server = TestSupport.startServer();
        // The retailer whose number each recorded activation is expected to carry as its retailer
        // mdn.
        TestSupport.signIn(RuntimeEnvironment.getApplication(), "9000000001");
    }

    @Test
    public void dataActivationShowsAlertAndIsRecorded() throws Exception {
        Dialog alert = activate("9000000123");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.new_activation_alert_text),
                ((TextView) alert.findViewById(R.id.errortext)).getText().toString());
        // Index 0 is this test's activation, because the seed data is reset before each test.
        JSONObject activation = server.data.getJSONArray("activations").getJSONObject(0);
        assertEquals("9000000123", activation.getString("customer number"));
        assertEquals("9000000001", activation.getString("retailer mdn"));
        assertEquals("Pending", activation.getString("status"));
    }

    @Test
    public void shortMobileNumberShowsErrorAndSendsNothing() {
        // Tab 2 of the activation hub holds the data activation form.
        View form = tab(openFromHub(R.id.newactivation), 2, ActivationDataFragment.class);
        fillAndSubmit(form, "90000");
        shadowOf(getMainLooper()).idle();
        assertEquals("Please enter a valid mobile number", ((EditText) form.findViewById(R.id.delnum)).getError().toString());
        assertTrue(server.calls.isEmpty());
    }

    @Test
    public void offlineWithSmsModeAndEvdSimSendsActivationSms() {
        // With no active network the app counts as offline; SMS mode, the EVD SIM flag and the
        // granted SEND_SMS permission then make it send the activation as a text.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        AppUtil.saveBooleanPref(RuntimeEnvironment.getApplication(), "enableSmsMode", true);
        AppUtil.saveBooleanPref(RuntimeEnvironment.getApplication(), "isEvdSim", true);
        fillAndSubmit(tab(openFromHub(R.id.newactivation), 2, ActivationDataFragment.class), "9000000123");
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("12530", sms.getDestinationAddress());
        // The text carries the mobile, SIM, amount and alternate number that fillAndSubmit typed,
        // and no request reaches the server.
        assertEquals("ACT 9000000123 123456 99 9123456780", sms.getText());
        assertTrue(server.calls.isEmpty());
    }

    @Test
    public void activationStatusShowsRecordedStatusOrServerMessage() throws Exception {
        // Records a Pending activation for 9000000123 first, so that the status lookup finds it.
        activate("9000000123");
        Activity status = openFromHub(R.id.activationstatus);
        Dialog alert = checkStatus(status, "9000000123");
        assertEquals("Pending", ((TextView) alert.findViewById(R.id.textmsg)).getText().toString());

        // An unknown number gets the server's message in a plain AlertDialog instead of the status
        // dialog.
        AlertDialog error = (AlertDialog) checkStatus(status, "9000000999");
        assertEquals("No activation found for 9000000999", shadowOf(error).getMessage().toString());
    }

    @Test
    public void statusBySmsAfterARefusalAsksForThePermissionAgain() {
        AppUtil.saveBooleanPref(RuntimeEnvironment.getApplication(), "enableSmsMode", true);
        // Reports that SEND_SMS was refused before; the app must still request the permission
        // again rather than give up.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.SEND_SMS, true);
        Activity status = openFromHub(R.id.activationstatus);
        ((EditText) status.findViewById(R.id.mobilenum)).setText("9000000123");
        status.findViewById(R.id.submit).performClick();
        assertEquals(Manifest.permission.SEND_SMS, shadowOf(status).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void reversalOfTheNumberIsRecordedWithTheChosenType() throws Exception {
        activate("9000000123");
        View form = tab(openFromHub(R.id.newactivation), 3, ActivationReversalFragment.class);
        ((EditText) form.findViewById(R.id.delnum)).setText("9000000123");
        ((Spinner) form.findViewById(R.id.spinnerReversalType)).setSelection(1);
        // Clears the dialogs from the earlier activation, so waitForDialog returns only the one
        // from this reversal.
        ShadowDialog.reset();
        form.findViewById(R.id.submit).performClick();
        waitForDialog();
        JSONObject activation = server.data.getJSONArray("activations").getJSONObject(0);
        assertEquals("Reversed", activation.getString("status"));
        assertEquals("MNPREV", activation.getString("reversal type"));
    }

    @Test
    public void leavingBeforeActivationAndReversalAreAnsweredShowsNothing() throws Exception {
        Activity hub = openFromHub(R.id.newactivation);
        View data = tab(hub, 2, ActivationDataFragment.class);
        View reversal = tab(hub, 3, ActivationReversalFragment.class);
        // Both requests are sent first: awaitCall waits for the activation call without handling
        // its answer, then the reversal is submitted.
        fillAndSubmit(data, "9000000123");
        TestSupport.awaitCall("ActivationInitiation");
        ((EditText) reversal.findViewById(R.id.delnum)).setText("9000000123");
        reversal.findViewById(R.id.submit).performClick();
        // The screen is paused, stopped and destroyed before either answer is handled, then the
        // test waits until both answers are processed.
        TestSupport.leaveBeforeAnswer("ActivationReversal", () -> opened.pause().stop().destroy());
        // The reversal reached the server even though the screen was gone before the answer came.
        assertEquals("Reversed", server.data.getJSONArray("activations").getJSONObject(0).getString("status"));
        // Whatever dialog the app opened last is no longer showing after answers arrive for a
        // destroyed screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void lrvStatusListsActivationsAndRetryReloads() throws Exception {
        activate("9000000123");
        Activity lrv = openFromHub(R.id.lrvstatus);
        RecyclerView list = (RecyclerView) lrv.findViewById(R.id.lrvstatusrv);
        waitFor(list, 1);
        assertEquals("9000000123", ((TextView) list.getChildAt(0).findViewById(R.id.phonenum)).getText().toString());
        assertEquals("Pending", ((TextView) list.getChildAt(0).findViewById(R.id.status)).getText().toString());

        // Records a second activation through the screens, which replaces opened, while the status
        // list stays in memory.
        activate("9000000456");
        // The retry button in the first row reloads the list, which must now show both
        // activations.
        list.getChildAt(0).findViewById(R.id.tryagainbtn).performClick();
        waitFor(list, 2);
        assertEquals("9000000456", ((TextView) list.getChildAt(1).findViewById(R.id.phonenum)).getText().toString());
    }

    /** Main menu, My Activation, then the hub's option: the screen it opens. */
    private Activity openFromHub(int option) {
        // setup() runs the menu through create, start and resume, so its views accept clicks.
        Activity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.mainactivation).performClick();
        Activity hub = start(menu);
        hub.findViewById(option).performClick();
        return start(hub);
    }

    private Activity start(Activity from) {
        // Robolectric does not launch the activity a click starts; the queued intent is read here
        // and built, so its extras reach the new screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            opened = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            return opened.get();
        } catch (ClassNotFoundException e) {
            // A class name that does not resolve fails the test.
            throw new AssertionError(e);
        }
    }

    /** Taps the tab and returns the view of its fragment. */
    private static View tab(Activity activity, int position, Class<? extends Fragment> type) {
        // Child 0 of the tab layout is the strip holding the tab views in order.
        SlidingTabLayout tabs = (SlidingTabLayout) activity.findViewById(R.id.activationtabs);
        ((LinearLayout) tabs.getChildAt(0)).getChildAt(position).performClick();
        // Lets the fragment transaction triggered by the tab click run before the fragments are
        // looked up.
        shadowOf(getMainLooper()).idle();
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            // Matches the exact class, so a subclass of the requested fragment type is not
            // returned.
            if (fragment.getClass() == type) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type);
    }

    private static void fillAndSubmit(View form, String mobile) {
        ((EditText) form.findViewById(R.id.delnum)).setText(mobile);
        ((EditText) form.findViewById(R.id.simnumber)).setText("123456");
        ((EditText) form.findViewById(R.id.frcamt)).setText("99");
        ((EditText) form.findViewById(R.id.altphnum)).setText("9123456780");
        // Clears older dialogs, so the next wait sees only what this submit shows.
        ShadowDialog.reset();
        form.findViewById(R.id.submit).performClick();
    }

    /** A DATA activation through the screens; returns the dialog shown. */
    private Dialog activate(String mobile) throws Exception {
        fillAndSubmit(tab(openFromHub(R.id.newactivation), 2, ActivationDataFragment.class), mobile);
        return waitForDialog();
    }

    private static Dialog checkStatus(Activity status, String number) throws Exception {
        ((EditText) status.findViewById(R.id.mobilenum)).setText(number);
        ShadowDialog.reset();
        status.findViewById(R.id.submit).performClick();
        return waitForDialog();
    }

    private static Dialog waitForDialog() throws Exception {
        // Up to 200 rounds of 25 ms, about five seconds; the progress dialog is skipped so that
        // the result dialog is returned.
        for (int i = 0; i < 200; i++) {
            shadowOf(getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog)) {
                return dialog;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no dialog shown");
    }

    private static void waitFor(RecyclerView list, int rows) throws Exception {
        // Counts the laid-out child views of the list, so only rows that are on screen count
        // toward rows.
        for (int i = 0; i < 200 && list.getChildCount() != rows; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(rows, list.getChildCount());
    }
}
