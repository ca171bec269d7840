/*
 * Exercises the EVD recharge screen for retailer 9000000001 against the test API server, opening
 * it from the main menu in setUp and waiting for the balance line. Entering a ten-digit customer
 * number loads the best-offer list, whose rows fill the amount. The FRC toggle, the More products
 * chain of screens and direct amount entry are the other ways to set it. recharge fills the form
 * and confirms the mPIN dialog, and each test then checks the status dialog, the server's recorded
 * recharges and balances, the field errors, or the SMS sent in SMS mode.
 */
package com.solvano.retailer.tataretailerapp;

import static com.solvano.retailer.TestSupport.waitFor;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import apiserver.ApiServer;
import unnamed.AppUtil;
import unnamed.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class EvdRechargeTest {
    private static final String CUSTOMER = "9876543210";
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;
    private EVD_Recharge_Activity evd;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Each test starts signed in as the retailer whose balance the server reports as 5000.
        TestSupport.signIn(app, "9000000001");
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.mainevd).performClick();
        evd = openEvd(shadowOf(menu).getNextStartedActivity());
    }

    private static EVD_Recharge_Activity openEvd(Intent intent) throws Exception {
        EVD_Recharge_Activity activity = Robolectric.buildActivity(EVD_Recharge_Activity.class, intent).setup().get();
        // The balance text is filled in once the balance request is answered, so an empty text
        // means the screen is still loading.
        waitFor(() -> text(activity, R.id.balancetxt).length() > 0);
        return activity;
    }

    @Test
    public void showsTheBalance() {
        assertEquals("Your Current balance is: Rs. 5000", text(evd, R.id.balancetxt));
    }

    @Test
    public void tenDigitsListBestOffersTapFillsAmountAndFrcToggleListsFrc() throws Exception {
        // Three best offers load for CUSTOMER, and the first row's text joins the price and the
        // description.
        RecyclerView offers = enterCustomer();
        assertEquals("RC 49   2GB data, 7 days", ((TextView) offers.getChildAt(0).findViewById(R.id.otf)).getText().toString());
        offers.getChildAt(0).performClick();
        assertEquals("49", text(evd, R.id.rechargeAmount));
        evd.findViewById(R.id.frc).performClick();
        // Tapping FRC swaps the list to the two FRC plans.
        waitFor(() -> offers.getChildCount() == 2);
        assertEquals("RC 99   Unlimited calls, 28 days", ((TextView) offers.getChildAt(0).findViewById(R.id.otf)).getText().toString());
    }

    @Test
    public void aCustomerWithoutOffersEmptiesTheOfferList() throws Exception {
        RecyclerView offers = enterCustomer();
        ((EditText) evd.findViewById(R.id.phoneNumber)).setText("9123456789");
        waitFor(() -> offers.getChildCount() == 0);
    }

    @Test
    public void rechargeShowsTransactionIdAndLowersTheBalance() throws Exception {
        Dialog status = recharge("100", "1234");
        // The first latest dialog is the mPIN prompt, so the test waits until the newest one holds
        // a transaction ID view before using it.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txnid) != null);
        status = ShadowDialog.getLatestDialog();
        JSONArray recharges = server.data.getJSONArray("recharges");
        assertEquals("Transaction ID: " + recharges.getJSONObject(0).getString("transaction_id"),
                ((TextView) status.findViewById(R.id.txnid)).getText().toString());
        assertEquals(CUSTOMER, recharges.getJSONObject(0).getString("customer_number"));
        assertEquals(1350, server.retailer("9000000001").getInt("evd_sales"));
        status.findViewById(R.id.ok).performClick();
        EVD_Recharge_Activity again = openEvd(shadowOf(evd).getNextStartedActivity());
        // The reopened screen reads the balance again: 5000 less the 100 recharge gives 4900.
        assertEquals("Your Current balance is: Rs. 4900", text(again, R.id.balancetxt));
    }

    @Test
    public void wrongMpinShowsTheServersMessage() throws Exception {
        recharge("100", "9999");
        waitFor(() -> server.calls.contains("RetailerRechargeService")
                && "Invalid mPIN".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // A refused mPIN leaves the balance untouched.
        assertEquals(5000, server.retailer("9000000001").getInt("evd_balance"));
    }

    @Test
    public void badNumberOrAmountShowFieldErrorsAndSendNothing() throws Exception {
        EditText number = evd.findViewById(R.id.phoneNumber);
        EditText amount = evd.findViewById(R.id.rechargeAmount);
        // Five digits fail the number check before the amount is looked at.
        number.setText("98765");
        amount.setText("100");
        evd.findViewById(R.id.rechargeButton).performClick();
        assertEquals(evd.getString(R.string.error_text_number), String.valueOf(number.getError()));
        enterCustomer();
        // With a valid customer, zero fails the amount check, and 10000 fails with the separate
        // "less" message.
        amount.setText("0");
        evd.findViewById(R.id.rechargeButton).performClick();
        assertEquals(evd.getString(R.string.error_text_amount), String.valueOf(amount.getError()));
        amount.setText("10000");
        evd.findViewById(R.id.rechargeButton).performClick();
        assertEquals(evd.getString(R.string.error_text_amount_less), String.valueOf(amount.getError()));
        // Runs any work posted to the main thread so that a recharge request, if one were sent,
        // would show up in the call log.
        shadowOf(getMainLooper()).idle();
        assertFalse(server.calls.contains("RetailerRechargeService"));
    }

    @Test
    public void smsModeSendsTheRechargeAsSms() throws Exception {
        AppUtil.saveBooleanPref(app, "enableSmsMode", true);
        AppUtil.saveBooleanPref(app, "isEvdSim", true);
        recharge("100", "1234");
        assertEquals("52200", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        // The SMS goes to 52200 with the mPIN in clear between the fixed prefix and the customer
        // number and amount.
        assertEquals("ER GFLX 1234 " + CUSTOMER + " 100", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        List<String[]> rows = DatabaseHelper.getInstance(app).queryRaw("SELECT message, status FROM SmsTnx");
        // The newest SmsTnx row holds the same text with the mPIN masked and the status PROGRESS.
        assertEquals("ER GFLX **** " + CUSTOMER + " 100", rows.get(rows.size() - 1)[0]);
        assertEquals("PROGRESS", rows.get(rows.size() - 1)[1]);
        assertFalse(server.calls.contains("RetailerRechargeService"));
    }

    @Test
    public void offersWithoutRetailerFlagAndFrcWithoutNumberLeaveTheScreenWorking() throws Exception {
        // The offers answer is a JSON string holding one empty object, so the row has none of the
        // usual fields.
        server.on("GetMyBestOffers", body -> new JSONObject().put("resultcode", "200").put("ResponseData", "[{}]"));
        // Drops frc_number from the first plan under key "1" of the server's FRC data.
        server.data.getJSONObject("frc").getJSONArray("1").getJSONObject(0).remove("frc_number");
        ((EditText) evd.findViewById(R.id.phoneNumber)).setText(CUSTOMER);
        waitFor(() -> server.calls.contains("GetMyBestOffers") && TestSupport.progressHidden());
        evd.findViewById(R.id.frc).performClick();
        waitFor(() -> server.calls.contains("getFRC") && TestSupport.progressHidden());
        // Both loads must finish with the progress hidden and the screen still open.
        assertFalse(evd.isFinishing());
    }

    @Test
    public void morePlanFillsThePlansAmount() throws Exception {
        enterCustomer();
        evd.findViewById(R.id.moreProductsButton).performClick();
        waitFor(() -> shadowOf(evd).peekNextStartedActivity() != null);
        // Goes down three screens: the first category, its first subcategory, then the second
        // top-up, whose price of 100 lands back in the EVD amount field.
        Activity screen = tapRow(evd, MoreProductsActivity.class, 0);
        screen = tapRow(screen, SubCategoryActivity.class, 0);
        tapRow(screen, TopUpsActivity.class, 1);
        assertEquals("100", text(evd, R.id.rechargeAmount));
    }

    /** Starts the screen that `from` started and taps row `row` of its list; returns that screen. */
    private static Activity tapRow(Activity from, Class<? extends Activity> screenClass, int row) {
        // Consumes the intent that from started, so each call moves on to the next screen in the
        // chain.
        Activity screen = Robolectric.buildActivity(screenClass, shadowOf(from).getNextStartedActivity()).setup().get();
        ((RecyclerView) screen.findViewById(R.id.productlist)).getChildAt(row).performClick();
        return screen;
    }

    private RecyclerView enterCustomer() throws Exception {
        ((EditText) evd.findViewById(R.id.phoneNumber)).setText(CUSTOMER);
        RecyclerView offers = evd.findViewById(R.id.offerslistrv);
        // Three rows means CUSTOMER's best offers have loaded.
        waitFor(() -> offers.getChildCount() == 3);
        return offers;
    }

    /** Enters the customer number and the amount, taps Recharge and confirms with the mPIN. */
    private Dialog recharge(String amount, String mpin) throws Exception {
        enterCustomer();
        ((EditText) evd.findViewById(R.id.rechargeAmount)).setText(amount);
        evd.findViewById(R.id.rechargeButton).performClick();
        // The Recharge tap shows the mPIN prompt as the latest dialog, and the test fills and
        // confirms it.
        Dialog mpinDialog = ShadowDialog.getLatestDialog();
        ((EditText) mpinDialog.findViewById(R.id.mpin)).setText(mpin);
        mpinDialog.findViewById(R.id.ok).performClick();
        return mpinDialog;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

}
