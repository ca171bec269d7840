/*
 * Drives the Choice Number screens through Robolectric against the test API server from
 * TestSupport, checking both what the screens show and what ends up in the server's data. Most
 * tests share one path: startHub signs a retailer in, opens the hub from the My Activation menu
 * and keeps its controller in the hub field, and loaded waits for the blocked-number list. search
 * then submits a pattern and builds SelectNumberActivity from the intent the hub started. From
 * there, buyForm, activationForm and activate go on to the buy and activation screens. Assertions
 * read server.data and server.calls directly, so several tests first clear or pad that shared
 * state.
 */
package com.solvano.retailer.tataretailerapp;

import static com.solvano.retailer.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.solvano.retailer.R;
import com.solvano.retailer.TestSupport;

import org.json.JSONArray;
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


import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import apiserver.ApiServer;
import unnamed.AppUtil;
import unnamed.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class ChoiceNumberTest {
    private static final String RETAILER = "9000000001";
    /**
     * Retailer whose server record already holds two blocked numbers: the refusal test expects the
     * list to stay at 2, and the activation test empties it with two activations.
     */
    private static final String WITH_BLOCKED = "9000000002";
    private ApiServer server;
    private Application app;
    /**
     * Set by startHub so the leave tests can pause, stop and destroy the hub while a request is
     * still outstanding.
     */
    private ActivityController<ChoiceNumberActivity> hub;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        // SEND_SMS is granted up front so the SMS-mode buy can reach SmsManager, whose shadow
        // records the sent text.
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
    }

    @Test
    public void patternOfThreeListsMatchingFreeAndPaidNumbers() throws Exception {
        // Searching "777" leads to two free and two paid matches, and the first row of each list
        // is checked.
        Activity select = search(openHub(RETAILER), "777");
        assertEquals("2 Free Numbers Available", text(select, R.id.freenumbersavailblebtn));
        assertEquals("2 Paid Numbers Available", text(select, R.id.paidnumbersavailblebtn));
        assertEquals("9000777001", text(row(select, R.id.freerv, 0), R.id.freephonenumber));
        assertEquals("499", text(row(select, R.id.paidrv, 0), R.id.price));
    }

    @Test
    public void patternOfTwoShowsFieldError() throws Exception {
        Activity hub = openHub(RETAILER);
        ((EditText) hub.findViewById(R.id.msisdn)).setText("77");
        hub.findViewById(R.id.submit).performClick();
        // Two digits are below what the hub accepts, so the field error is set and the threshold
        // request is never made.
        assertEquals(hub.getString(R.string.error_text_number),
                String.valueOf(((EditText) hub.findViewById(R.id.msisdn)).getError()));
        assertFalse(server.calls.contains("GetRetailerThresholdTTL"));
    }

    @Test
    public void blockedFreeNumberShowsInMyBlockedAsFree() throws Exception {
        Activity select = search(openHub(RETAILER), "777");
        row(select, R.id.freerv, 0).findViewById(R.id.checkbox).performClick();
        select.findViewById(R.id.blockbtn).performClick();
        // The block request runs in the background, so the test polls until the confirmation
        // dialog shows this text.
        waitFor(() -> "Your Request for Free Number block has been Received".equals(dialogText(R.id.errortext)));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // Pressing OK starts a fresh hub, which is built from that intent and waited on so that
        // its blocked list includes the new free number.
        Intent next = shadowOf(select).getNextStartedActivity();
        Activity hub = loaded(Robolectric.buildActivity(ChoiceNumberActivity.class, next).setup().get());
        View blockedRow = row(hub, R.id.myblockednumrv, 0);
        assertEquals("9000777001", text(blockedRow, R.id.phonenum));
        assertEquals("FREE", text(blockedRow, R.id.price));
    }

    @Test
    public void buyingPaidNumberSendsSwapTakesItsPriceAndReturnsToHub() throws Exception {
        Activity buy = buy(RETAILER, "1234");
        // Polls the status dialog until it shows the paid-request message, so the server has
        // handled the swap before its data is read.
        waitFor(() -> buy.getString(R.string.request_paid_submitted).equals(dialogText(R.id.textstatus)));
        JSONObject bought = blocked(RETAILER).getJSONObject(0);
        assertEquals("9000777777", bought.getString("blocked_number"));
        assertEquals("PAID", bought.getString("number_category"));
        // 4501 matches the 5000 balance the EVD test shows for this retailer, less the 499 price
        // of the first paid number.
        assertEquals(4501, server.retailer(RETAILER).getInt("evd_balance"));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals(ChoiceNumberActivity.class.getName(),
                shadowOf(buy).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void buyingOverTheBalanceIsRefused() throws Exception {
        // WITH_BLOCKED's balance of 50 is below the price, so the server refuses with an alert.
        buy(WITH_BLOCKED, "5678");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Insufficient EVD balance".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals(2, blocked(WITH_BLOCKED).length());
        // The refused buy leaves both the blocked list and the balance as they were.
        assertEquals(50, server.retailer(WITH_BLOCKED).getInt("evd_balance"));
    }

    @Test
    public void activatingBlockedNumbersRemovesThemFromListAsPendingActivations() throws Exception {
        // Row 0 is used both times because the first activation removes that number from the list,
        // so the second number moves up to index 0. The first number goes to the GSM-style form
        // with a 15-digit RSN and the second to the CDMA form with a 6-digit one.
        activate(0, ChoiceNewActivationActivity.class, "123456789012345");
        activate(0, ChoiceCdmaNewActivity.class, "123456");
        assertEquals(0, ((ViewGroup) openHub(WITH_BLOCKED).findViewById(R.id.myblockednumrv)).getChildCount());
        JSONArray activations = server.data.getJSONArray("activations");
        assertEquals(2, activations.length());
        // Index 1 is the second activation, so its customer number is the second blocked number.
        assertEquals("9000444999", activations.getJSONObject(1).getString("customer number"));
        assertEquals(WITH_BLOCKED, activations.getJSONObject(1).getString("retailer mdn"));
        assertEquals("Pending", activations.getJSONObject(1).getString("status"));
    }

    @Test
    public void blockedNumberWithoutDateOrAmountIsListedAndSelectable() throws Exception {
        // The appended entry has only a number and a category, with no date or amount fields, and
        // it goes after the two existing entries, so it is row 2.
        blocked(WITH_BLOCKED).put(new JSONObject().put("blocked_number", "9000444555").put("number_category", "FREE"));
        Activity screen = openHub(WITH_BLOCKED);
        assertEquals("9000444555", text(row(screen, R.id.myblockednumrv, 2), R.id.phonenum));
        assertEquals("FREE", text(row(screen, R.id.myblockednumrv, 2), R.id.price));
        // Two row taps, then a checkbox tap, must not trip over the missing fields, and the box
        // ends up ticked.
        row(screen, R.id.myblockednumrv, 2).performClick();
        row(screen, R.id.myblockednumrv, 2).performClick();
        row(screen, R.id.myblockednumrv, 2).findViewById(R.id.checkbox).performClick();
        assertTrue(((CheckBox) row(screen, R.id.myblockednumrv, 2).findViewById(R.id.checkbox)).isChecked());
    }

    @Test
    public void activateWithoutSelectionIsIgnored() throws Exception {
        Activity hub = openHub(WITH_BLOCKED);
        // Activate is tapped once with nothing picked, and again after the row is tapped twice.
        // The two taps are expected to leave the row unselected, so neither attempt shows a dialog
        // or starts a screen.
        hub.findViewById(R.id.activate).performClick();
        row(hub, R.id.myblockednumrv, 0).performClick();
        row(hub, R.id.myblockednumrv, 0).performClick();
        hub.findViewById(R.id.activate).performClick();
        assertNull(dialogText(R.id.errortext));
        assertNull(shadowOf(hub).getNextStartedActivity());
    }

    @Test
    public void atThresholdSearchShowsMessageAndSendsNoSearch() throws Exception {
        Activity hub = openHub(RETAILER);
        JSONArray blocked = blocked(RETAILER);
        // Pads the server's blocked list with 100 numbers, 9000100000 through 9000100099, which
        // pushes the retailer to the threshold the hub checks before searching.
        for (int i = 0; i < 100; i++) {
            blocked.put(new JSONObject().put("blocked_number", "9000" + (100000 + i)));
        }
        ((EditText) hub.findViewById(R.id.msisdn)).setText("777");
        hub.findViewById(R.id.submit).performClick();
        waitFor(() -> dialogText(R.id.errortext) != null);
        assertEquals(hub.getString(R.string.retailer_threshold_text), dialogText(R.id.errortext));
        // The threshold check stops the flow before the search request.
        assertFalse(server.calls.contains("GetChoiceNumber"));
    }

    @Test
    public void smsModeBuySendsTheSwapWithItsPinAndLogsItWithThePinHidden() throws Exception {
        Activity buy = buyForm(RETAILER, "1234");
        // Both preferences are set after the form is built and just before submit, which switches
        // the buy to an SMS.
        AppUtil.saveBooleanPref(app, "enableSmsMode", true);
        AppUtil.saveBooleanPref(app, "isEvdSim", true);
        buy.findViewById(R.id.submit).performClick();
        // The SMS carries the customer number, the SIM number, the chosen number and the raw mPIN
        // in that order.
        assertEquals("SWAP 9812345678 899100000000001 9000777777 1234",
                shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        // The copy logged in the SmsTnx table has the mPIN replaced by four asterisks.
        assertEquals("SWAP 9812345678 899100000000001 9000777777 ****",
                DatabaseHelper.getInstance(app).queryColumns("SmsTnx", new String[]{"message"}).get(0)[0]);
    }

    @Test
    public void blockOrBuyWithNothingPickedPromptsAndStaysOnTheList() throws Exception {
        Activity select = search(openHub(RETAILER), "777");
        select.findViewById(R.id.blockbtn).performClick();
        assertEquals("Please Select Any one Number to Block", alertText());
        // After the prompt is dismissed, no screen has been started and the list screen is not
        // finishing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNull(shadowOf(select).getNextStartedActivity());
        assertFalse(select.isFinishing());
    }

    @Test
    public void failedBlockOrBuyRequestShowsTheOfflineMessage() throws Exception {
        Activity select = search(openHub(RETAILER), "777");
        row(select, R.id.freerv, 0).findViewById(R.id.checkbox).performClick();
        // The cut comes after the search, so only the block request fails.
        TestSupport.cutConnection();
        select.findViewById(R.id.blockbtn).performClick();
        waitFor(() -> app.getString(R.string.offline).equals(alertText()));

        // Points the API base back at the running server so the buy form's own loading is
        // answered. The connection is then cut again only for the submit.
        System.setProperty("retailer.api.base", server.baseUrl());
        Activity buy = buyForm(RETAILER, "1234");
        waitFor(TestSupport::progressHidden);
        // Clears the earlier offline alert so the second wait can only be met by the buy's own
        // alert.
        ShadowAlertDialog.reset();
        TestSupport.cutConnection();
        buy.findViewById(R.id.submit).performClick();
        waitFor(() -> app.getString(R.string.offline).equals(alertText()));
    }

    @Test
    public void failedActivationRequestHidesTheProgress() throws Exception {
        // Loop pass 0 goes through the first blocked row to the GSM-style form with a 15-digit
        // RSN, and pass 1 goes through the second row to the CDMA form with a 6-digit one.
        for (int row = 0; row < 2; row++) {
            System.setProperty("retailer.api.base", server.baseUrl());
            Activity form = activationForm(row, row == 0 ? ChoiceNewActivationActivity.class : ChoiceCdmaNewActivity.class);
            ((EditText) form.findViewById(R.id.rsn)).setText(row == 0 ? "123456789012345" : "123456");
            TestSupport.cutConnection();
            form.findViewById(R.id.submit).performClick();
            // The progress is already showing right after the click and must be hidden again once
            // the failed request returns.
            assertFalse(TestSupport.progressHidden());
            waitFor(TestSupport::progressHidden);
        }
    }

    @Test
    public void clearedOldNumberSendsTheShortActivationMessage() throws Exception {
        List<String> sent = Collections.synchronizedList(new ArrayList<String>());
        // Replaces the activation handler so each request's Message is recorded, and always
        // answers with result code 200.
        server.on("ActivateChoiceNumber", body -> {
            sent.add(body.getString("Message"));
            return new JSONObject().put("resultcode", "200");
        });
        Activity form = activationForm(0, ChoiceNewActivationActivity.class);
        ((EditText) form.findViewById(R.id.rsn)).setText("123456789012345");
        ((EditText) form.findViewById(R.id.mobiledel)).setText("9000000009");
        form.findViewById(R.id.submit).performClick();
        waitFor(() -> sent.size() == 1);
        ((EditText) form.findViewById(R.id.mobiledel)).setText("");
        form.findViewById(R.id.submit).performClick();
        waitFor(() -> sent.size() == 2);
        assertEquals("CACT 123456789012345 9000444001", sent.get(1));
    }

    @Test
    public void leavingBeforeTheBlockedListFailsShowsNothing() throws Exception {
        TestSupport.refuseRequests();
        startHub(WITH_BLOCKED);
        // The hub is destroyed before the first refused request returns, so the failure must not
        // bring up a dialog afterwards.
        TestSupport.leaveBeforeRefusal(1, () -> hub.pause().stop().destroy());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void leavingBeforeTheSearchFailsShowsNothing() throws Exception {
        Activity screen = openHub(RETAILER);
        ((EditText) screen.findViewById(R.id.msisdn)).setText("777");
        screen.findViewById(R.id.submit).performClick();
        // The threshold request must have been made before requests are refused, so that the
        // refusal hits the search that follows.
        TestSupport.awaitCall("GetRetailerThresholdTTL");
        TestSupport.refuseRequests();
        TestSupport.leaveBeforeRefusal(1, () -> hub.pause().stop().destroy());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void leavingBeforeTheThresholdIsAnsweredShowsNothing() throws Exception {
        Activity screen = openHub(RETAILER);
        for (int i = 0; i < 100; i++) {
            blocked(RETAILER).put(new JSONObject().put("blocked_number", "9000" + (100000 + i)));
        }
        ((EditText) screen.findViewById(R.id.msisdn)).setText("777");
        screen.findViewById(R.id.submit).performClick();
        // The hub is destroyed while the threshold request is still unanswered, and no dialog may
        // show once the answer arrives.
        TestSupport.leaveBeforeAnswer("GetRetailerThresholdTTL", () -> hub.pause().stop().destroy());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Searches "777" as the retailer and submits the buy form of the first paid number with the mPIN. */
    private Activity buy(String retailer, String mpin) throws Exception {
        Activity buy = buyForm(retailer, mpin);
        buy.findViewById(R.id.submit).performClick();
        return buy;
    }

    /** The buy form of the first paid number of "777", filled in with the mPIN. */
    private Activity buyForm(String retailer, String mpin) throws Exception {
        Activity select = search(openHub(retailer), "777");
        // Tapping the paid row selects it, which Buy needs before it starts the buy screen.
        row(select, R.id.paidrv, 0).performClick();
        select.findViewById(R.id.buybtn).performClick();
        Activity buy = Robolectric.buildActivity(ChoiceBuyNumberActivity.class,
                shadowOf(select).getNextStartedActivity()).setup().get();
        ((EditText) buy.findViewById(R.id.mobilenumber)).setText("9812345678");
        ((EditText) buy.findViewById(R.id.simno)).setText("899100000000001");
        ((EditText) buy.findViewById(R.id.mpin)).setText(mpin);
        return buy;
    }

    /** Selects the blocked row, activates it on the screen it opens, and checks the alert. */
    private void activate(int row, Class<? extends Activity> screen, String rsn) throws Exception {
        Activity form = activationForm(row, screen);
        ((EditText) form.findViewById(R.id.rsn)).setText(rsn);
        form.findViewById(R.id.submit).performClick();
        waitFor(() -> dialogText(R.id.errortext) != null);
        assertEquals(form.getString(R.string.new_activation_alert_text), dialogText(R.id.errortext));
    }

    /** Selects the blocked row of WITH_BLOCKED and taps Activate: the screen it opens. */
    private Activity activationForm(int row, Class<? extends Activity> screen) throws Exception {
        Activity hub = openHub(WITH_BLOCKED);
        row(hub, R.id.myblockednumrv, row).performClick();
        hub.findViewById(R.id.activate).performClick();
        Intent next = shadowOf(hub).getNextStartedActivity();
        // The blocked row picks the screen, and the test fails here if the wrong one was started.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Signs in, opens Choice Number from the My Activation hub and waits for the blocked list. */
    private Activity openHub(String retailer) throws Exception {
        return loaded(startHub(retailer));
    }

    private Activity startHub(String retailer) throws Exception {
        TestSupport.signIn(app, retailer);
        // Clears the call log after signing in so that later contains checks only see requests
        // made by the hub and the screens after it.
        server.calls.clear();
        Activity menu = Robolectric.buildActivity(MyActivationActivity.class).setup().get();
        menu.findViewById(R.id.choicenumber).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        // Keeps the controller, not just the activity, so the lifecycle can be driven later.
        hub = Robolectric.buildActivity(ChoiceNumberActivity.class, next).setup();
        return hub.get();
    }

    private Activity loaded(Activity hub) throws Exception {
        // The blocked-list request must have been made and the latest dialog (the progress) must
        // exist and be hidden again, which means the list has been handled.
        waitFor(() -> server.calls.contains("GetListOfBlockedNumbers") && ShadowDialog.getLatestDialog() != null
                && !ShadowDialog.getLatestDialog().isShowing());
        return hub;
    }

    private Activity search(Activity hub, String pattern) throws Exception {
        ((EditText) hub.findViewById(R.id.msisdn)).setText(pattern);
        hub.findViewById(R.id.submit).performClick();
        // peek does not consume the intent, so polling is safe, and getNextStartedActivity then
        // takes it to build the select screen.
        waitFor(() -> shadowOf(hub).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(SelectNumberActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
    }

    private JSONArray blocked(String retailer) throws Exception {
        // Returns the live array in the server's data, so puts made by a test change what the
        // server answers next.
        return server.data.getJSONObject("choice_numbers").getJSONObject("blocked").getJSONArray(retailer);
    }

    private static View row(Activity activity, int list, int index) {
        // Gives the view laid out at that index, or null when the list has fewer children.
        return ((ViewGroup) activity.findViewById(list)).getChildAt(index);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String alertText() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no alert exists or the latest one is hidden, so waits keep polling until a
        // visible alert carries the message.
        return alert == null || !alert.isShowing() ? null : String.valueOf(shadowOf(alert).getMessage());
    }

    private static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog is showing or the dialog has no view with that id, which lets waits
        // poll on it without casting errors.
        View view = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(id);
        return view == null ? null : ((TextView) view).getText().toString();
    }

}
