/*
 * Drives the My Transaction screen under Robolectric against the test API server. Each test signs
 * in one retailer and seeds four successful recharges for it: two dated now, one a day back and
 * one a week back. It then opens the screen through the main menu and waits for a page's list to
 * fill. The page and rowText helpers find a page by its fragment class and read a row's text by
 * view id. The tests cover the recharge history and its day search, the purchase history, a new
 * reversal through the mPIN and the status check, the reversal limit, and leaving before a reply
 * arrives.
 */
package com.solvano.retailer.tataretailerapp;

import static com.solvano.retailer.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solvano.retailer.R;
import com.solvano.retailer.TestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import apiserver.ApiServer;
import unnamed.AppUtil;
import unnamed.PurchaseHistoryFragment;
import unnamed.RechargeHistoryFragment;
import unnamed.RechargeReversalFragment;

@RunWith(RobolectricTestRunner.class)
public class TransactionsTest {
    /**
     * Used both to sign in and as retailer_number on every seeded recharge, so the history
     * requests made for the signed-in number match the seeded rows.
     */
    private static final String RETAILER = "9000000001";
    /**
     * Handle from TestSupport.startServer; tests seed and read its data JSON and count its calls
     * list.
     */
    private ApiServer server;
    private Application app;
    /**
     * Controller of the last screen opened by openTransactions, kept so tests can pause, resume or
     * destroy it; startReversal's parameter of the same name hides it there.
     */
    private ActivityController<MyTranscationsActivity> transactions;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        TestSupport.signIn(app, RETAILER);
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        // One day in milliseconds; only TXN1001 and TXN1002 are dated now, so only they belong in
        // today's list, and the other two are found by the day search or not at all.
        long day = 24L * 3600 * 1000;
        addRecharge("TXN1001", "9811111111", "50", 0);
        addRecharge("TXN1002", "9822222222", "120", 0);
        addRecharge("TXN0900", "9833333333", "75", day);
        addRecharge("TXN0500", "9844444444", "30", 7 * day);
    }

    /** The progress dialog is static: it must not outlive the test's window. */
    @After
    public void tearDown() {
        AppUtil.hideProgressDialog();
    }

    /**
     * Appends one recharge with status Success to the server's recharges array, creating the array
     * on the first call so all four rows from setUp share one list.
     */
    private void addRecharge(String txnId, String customer, String amount, long ago) throws Exception {
        if (!server.data.has("recharges")) {
            server.data.put("recharges", new JSONArray());
        }
        // The time is now minus ago, formatted in US locale and the default time zone; ago 0 gives
        // the current time, ago day the same time yesterday.
        String when = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() - ago));
        server.data.getJSONArray("recharges").put(new JSONObject().put("retailer_number", RETAILER)
                .put("customer_number", customer).put("amount", amount).put("transaction_id", txnId)
                .put("status", "Success").put("date_time", when));
    }


    /** Opens My Transaction from the main menu, with the extras a caller adds. */
    private MyTranscationsActivity openTransactions(String navigate) {
        // The menu is fully set up so the click really starts the next activity, and the recorded
        // intent is reused so My Transaction gets the same extras it would get from the menu.
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.maintransaction).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        // With null the screen opens on its default first tab; recharge_reversal makes the pager
        // start on item 2, as the reversal tests assert.
        if (navigate != null) {
            intent.putExtra("navigate", navigate);
        }
        // setup() takes the activity through create, start and resume, which is when its pages ask
        // the server for their lists.
        transactions = Robolectric.buildActivity(MyTranscationsActivity.class, intent).setup();
        return transactions.get();
    }

    /**
     * Returns the view of the first attached fragment of the given class, or fails the test with
     * the class's simple name if none is attached.
     */
    private static <T extends Fragment> View page(Activity activity, Class<T> type) {
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Reads the TextView with this id inside the row-th child of the list; a row is reachable only
     * once it is laid out as a child, hence the waits on child counts.
     */
    private static String rowText(ViewGroup list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void rechargeHistoryListsTodayAndSearchLoadsTheChosenDay() throws Exception {
        MyTranscationsActivity activity = openTransactions(null);
        View page = page(activity, RechargeHistoryFragment.class);
        final ViewGroup list = page.findViewById(R.id.reclyerview);
        // Two rows: today's recharges only, without the ones a day and a week old.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("9811111111", rowText(list, 0, R.id.phonenumber));
        assertEquals("Rs.50", rowText(list, 0, R.id.txtamount));
        assertEquals("Success", rowText(list, 0, R.id.status));
        // Both rows expect 2.5 percent of the amount: 50 times 0.025 gives 1.25, and 120 times
        // 0.025 gives 3.00, shown with two decimals.
        assertEquals("Rs.1.25", rowText(list, 0, R.id.txtcommision));
        assertEquals("9822222222", rowText(list, 1, R.id.phonenumber));
        assertEquals("Rs.120", rowText(list, 1, R.id.txtamount));
        assertEquals("Rs.3.00", rowText(list, 1, R.id.txtcommision));

        // Submitting the search dialog with no day chosen must only show a warning toast.
        page.findViewById(R.id.btnsearch).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        assertEquals("Please select a date to search the transaction", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.btnsearch).performClick();
        // Tapping the same day twice is expected to leave no day chosen, so submitting warns
        // again, making two toasts in all.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(R.id.searchrv)).getChildAt(0).performClick();
        ((ViewGroup) dialog.findViewById(R.id.searchrv)).getChildAt(0).performClick();
        dialog.findViewById(R.id.submit).performClick();
        assertEquals(2, ShadowToast.shownToastCount());

        // Row 0 is yesterday, so only TXN0900 should replace today's two rows.
        searchDay(page, 0);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("9833333333", rowText(list, 0, R.id.phonenumber));
        assertEquals("Rs.75", rowText(list, 0, R.id.txtamount));
    }

    @Test
    public void searchingADayWithoutRechargesEmptiesTheList() throws Exception {
        View page = page(openTransactions(null), RechargeHistoryFragment.class);
        final ViewGroup list = page.findViewById(R.id.reclyerview);
        waitFor(() -> list.getChildCount() == 2);
        // Row 1 matches none of the seeded dates, so the list must drop to zero rows rather than
        // keep today's two.
        searchDay(page, 1);
        waitFor(() -> list.getChildCount() == 0);
    }

    /** Searches the day of row `row` of the search dialog (0 is yesterday). */
    private static void searchDay(View page, int row) {
        // The dialog is read right after the click, so the search button has to open it on the
        // spot.
        page.findViewById(R.id.btnsearch).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(R.id.searchrv)).getChildAt(row).performClick();
        dialog.findViewById(R.id.submit).performClick();
    }

    @Test
    public void purchaseHistoryListsTheRetailersPurchasesAndEmptiesWhenNoneAreLeft() throws Exception {
        MyTranscationsActivity activity = openTransactions(null);
        // setUp seeds no purchases, so these two rows come from the data the server starts with.
        final ViewGroup list = page(activity, PurchaseHistoryFragment.class).findViewById(R.id.reclyerview);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Rs.5000", rowText(list, 0, R.id.txtamount));
        // The row ids are reused: the purchase's date is read from phonenumber and its status from
        // timestamp.
        assertEquals("01-Mar-2024 10:15:00", rowText(list, 0, R.id.phonenumber));
        assertEquals("Pending", rowText(list, 1, R.id.timestamp));

        // Emptying purchases and then pausing and resuming must make the page load again and show
        // no rows, instead of keeping the old ones.
        server.data.put("purchases", new JSONArray());
        transactions.pause().resume();
        waitFor(() -> list.getChildCount() == 0);
    }

    @Test
    public void leavingBeforeTheHistoriesFailToLoadShowsNothing() throws Exception {
        TestSupport.refuseRequests();
        openTransactions(null);
        // The screen is destroyed before the two refused history requests are answered; no dialog
        // may still be showing afterwards.
        TestSupport.leaveBeforeRefusal(2, () -> transactions.pause().stop().destroy());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** New Reversal up to the mPIN dialog, with the count of reversals left received. */
    private Dialog startReversal(View page, final ViewGroup transactions) throws Exception {
        // Opens the list of recharges that can be reversed; tapping the second, TXN1002, must copy
        // its id into input_txid.
        page.findViewById(R.id.newreversal).performClick();
        waitFor(() -> transactions.getChildCount() == 2);
        transactions.getChildAt(1).performClick();
        assertEquals("TXN1002", ((EditText) page.findViewById(R.id.input_txid)).getText().toString());
        page.findViewById(R.id.submit).performClick();
        Dialog mpinDialog = ShadowDialog.getLatestDialog();
        // Waits until the count of reversals left is stored under rechagereversalcount before the
        // mPIN is sent, so the limit test sees its limit applied when ok is pressed.
        waitFor(() -> AppUtil.getStringPref(app, "rechagereversalcount", null) != null);
        ((EditText) mpinDialog.findViewById(R.id.mpin)).setText("1234");
        mpinDialog.findViewById(R.id.ok).performClick();
        return mpinDialog;
    }

    @Test
    public void newReversalIsRecordedAndItsStatusChecked() throws Exception {
        MyTranscationsActivity activity = openTransactions("recharge_reversal");
        // Item 2 of the pager is the reversal tab.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.mytransactionpager)).getCurrentItem());
        View page = page(activity, RechargeReversalFragment.class);
        startReversal(page, (ViewGroup) page.findViewById(R.id.reclyerviewHistory));

        // The reversal reaches the server with the chosen txn_id, and its generated id is kept to
        // match against the list and the status screen.
        waitFor(() -> server.data.has("recharge_reversals"));
        JSONObject reversal = server.data.getJSONArray("recharge_reversals").getJSONObject(0);
        assertEquals("TXN1002", reversal.getString("txn_id"));
        String reversalId = reversal.getString("recharge_reversal_id");
        // The result dialog is recognised by its errortext view; pressing its ok closes it.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.errortext) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();

        final ViewGroup reversals = page.findViewById(R.id.reclyerview);
        waitFor(() -> reversals.getChildCount() == 1);
        // Tapping the recorded reversal starts the status screen with the reversal's id in the
        // reversalID extra.
        reversals.getChildAt(0).performClick();
        Intent status = shadowOf(activity).getNextStartedActivity();
        assertEquals(reversalId, status.getStringExtra("reversalID"));

        // Building from that intent is what prefills the id field.
        CheckReversalStatus check = Robolectric.buildActivity(CheckReversalStatus.class, status).setup().get();
        EditText idInput = check.findViewById(R.id.revid);
        assertEquals(reversalId, idInput.getText().toString());
        check.findViewById(R.id.submit).performClick();
        // Waits until the progress dialog has been replaced by the alert with the answer.
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals("Reversal " + reversalId + " of transaction TXN1002: Pending",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // A blank id must set the field error and send nothing, so the server's call count stays
        // the same.
        int calls = server.calls.size();
        idInput.setText("");
        check.findViewById(R.id.submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Field cannot be blank", idInput.getError().toString());
        assertEquals(calls, server.calls.size());
    }

    @Test
    public void leavingBeforeTheReversalIsAnsweredShowsNothing() throws Exception {
        View page = page(openTransactions("recharge_reversal"), RechargeReversalFragment.class);
        startReversal(page, (ViewGroup) page.findViewById(R.id.reclyerviewHistory));
        // The screen is destroyed after the reversal request is sent but before it is answered;
        // the reversal is still recorded, and no dialog is left showing.
        TestSupport.leaveBeforeAnswer("RetailerRechargeReversal", () -> transactions.pause().stop().destroy());
        assertEquals("TXN1002", server.data.getJSONArray("recharge_reversals").getJSONObject(0).getString("txn_id"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void noReversalsLeftShowsTheLimitAndSendsNothing() throws Exception {
        // A limit of 0 means no reversals are left: the flow must stop at a toast and never call
        // RetailerRechargeReversal.
        server.data.put("recharge_reversal_limit", 0);
        MyTranscationsActivity activity = openTransactions("recharge_reversal");
        View page = page(activity, RechargeReversalFragment.class);
        startReversal(page, (ViewGroup) page.findViewById(R.id.reclyerviewHistory));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Your recharge reversal limit has been reached for the month", ShadowToast.getTextOfLatestToast());
        assertFalse(server.calls.contains("RetailerRechargeReversal"));
    }
}
