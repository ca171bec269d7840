/*
 * Tests the screens reached from the My Support menu under Robolectric. Before each test it starts
 * a local API server and signs in as RETAILER. support() builds the main menu and opens My
 * Support. open() clicks an option, checks which activity the click started and builds it from
 * that intent, so each screen receives the extras the app passes. Tests change server data,
 * preferences or the SmsTnx table first. They then wait for loads with TestSupport's waitFor and
 * check views, dialogs, started intents and the server's call log. One test draws a
 * JustifyTextView on its own to check the strings it draws.
 */
package com.solvano.retailer.tataretailerapp;

import static com.solvano.retailer.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;
import unnamed.AppUtil;
import unnamed.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {
    /**
     * Signed in as this number in every test; also the key of this retailer's records in the
     * server data.
     */
    private static final String RETAILER = "9000000001";
    private ApiServer server;

    @Before
    public void signIn() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn(RuntimeEnvironment.getApplication(), RETAILER);
    }

    @Test
    public void profileShowsSavedDetailsAndNaWhereMissing() {
        // Only the email is saved here; birth date and address have no value and show NA.
        AppUtil.saveStringPref(RuntimeEnvironment.getApplication(), "email", "asha@example.com");
        Activity profile = open(support(), R.id.myprofilelay, MyProfileActivity.class);
        assertEquals("Asha Traders", text(profile, R.id.retailernametext));
        assertEquals(RETAILER, text(profile, R.id.evdnumber));
        assertEquals("asha@example.com", text(profile, R.id.emailid));
        assertEquals("NA", text(profile, R.id.bdate));
        assertEquals("NA", text(profile, R.id.address));
    }

    @Test
    public void faqsListQuestionsInIdOrderAndOpeningOneShowsItsAnswer() throws Exception {
        Activity faqs = open(support(), R.id.faqslay, FaqsActivity.class);
        final ExpandableListView list = (ExpandableListView) faqs.findViewById(R.id.expandableListView);
        // The FAQ rows appear only after the load finishes.
        waitFor(() -> list.getChildCount() > 0);
        // Two collapsed groups, ordered by id.
        assertEquals(2, list.getChildCount());
        assertEquals("How do I recharge a customer?", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("How do I switch on SMS mode?", ((TextView) list.getChildAt(1)).getText().toString());

        // Clicking the second group, at flat position 1, expands it, so its answer becomes the
        // third child row of the list.
        list.performItemClick(list.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The expected answer keeps the trailing newline and space as the screen shows them.
        assertEquals("Tick SMS Mode on the My Support screen; it needs the EVD SIM in the phone.\n ",
                ((TextView) list.getChildAt(2)).getText().toString());
    }

    @Test
    public void salesTeamShowsTheContactsAndATapAsksToDial() throws Exception {
        final Activity team = open(support(), R.id.saleslay, SalesTeamActivity.class);
        // The scroll view becomes visible only after the team data has loaded.
        waitFor(() -> team.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        assertEquals("Kiran Rao", text(team, R.id.dsetext2));
        assertEquals("Metro Distributors", text(team, R.id.dis2));
        assertEquals("9100000015", text(team, R.id.txtZmNumber));
        // The inbound section stays hidden for this data.
        assertEquals(View.GONE, team.findViewById(R.id.inbountlay).getVisibility());

        // Tapping the distributor row first asks for confirmation.
        team.findViewById(R.id.dislay).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to call 9100000012", ((TextView) dialog.findViewById(R.id.textstatus)).getText().toString());
        dialog.findViewById(R.id.yes).performClick();
        Intent dial = shadowOf(team).getNextStartedActivity();
        // Confirming starts ACTION_DIAL with a tel: URI, which opens the dialer with the number
        // rather than placing a call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9100000012", dial.getDataString());
    }

    @Test
    public void salesTeamWithoutOneNumberStillShowsEverySection() throws Exception {
        // Removes one phone number from this retailer's sales team data.
        server.data.getJSONObject("support").getJSONObject("salesTeam").getJSONObject(RETAILER).remove("dse_no");
        final Activity team = open(support(), R.id.saleslay, SalesTeamActivity.class);
        waitFor(() -> team.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        // The sections after the missing number still fill in.
        assertEquals("Kiran Rao", text(team, R.id.dsetext2));
        assertEquals("9100000015", text(team, R.id.txtZmNumber));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void faqAnswerKeepsTheLetterAfterItsIndentAndDrawsItsLastLineAsWritten() {
        JustifyTextView answer = new JustifyTextView(RuntimeEnvironment.getApplication(), null);
        answer.setText("  Tick SMS Mode on the My Support screen; it needs the EVD SIM in the phone.");
        answer.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Measuring and laying out at an exact width of 300 creates the text layout whose lines
        // are read below.
        answer.layout(0, 0, 300, answer.getMeasuredHeight());
        final List<String> drawn = new ArrayList<>();
        // This Canvas records each string passed to drawText instead of painting it, so the draw
        // order can be checked.
        answer.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        assertTrue(answer.getLayout().getLineCount() > 1);
        // The two-space indent is drawn as its own piece, and the letter after it separately.
        assertEquals("  ", drawn.get(0));
        assertEquals("T", drawn.get(1));
        // The last line runs from the layout's start offset of the final line to the end of the
        // text. It must be drawn as one string, not spread word by word.
        String lastLine = answer.getText().toString().substring(answer.getLayout().getLineStart(answer.getLayout().getLineCount() - 1));
        assertEquals(lastLine, drawn.get(drawn.size() - 1));
    }

    @Test
    public void complaintThatCannotReachTheServerShowsTheOfflineMessage() throws Exception {
        final Activity complaints = open(support(), R.id.mycomplaintlay, MyComplaintActivity.class);
        final ViewGroup list = (ViewGroup) complaints.findViewById(R.id.mycomplaintsrv);
        waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.textstatus)).setText("Still out of stock");
        // The connection is cut after the dialog is open and before submitting, so only the submit
        // fails.
        TestSupport.cutConnection();
        dialog.findViewById(R.id.ok).performClick();
        // The wait ends when the latest alert shows the offline string.
        waitFor(() -> complaints.getString(R.string.offline).equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    @Test
    public void complaintsOfTheChosenTabAndACommentIsRecordedThenListed() throws Exception {
        final MySupportActivity support = support();
        final Activity complaints = open(support, R.id.mycomplaintlay, MyComplaintActivity.class);
        final ViewGroup list = (ViewGroup) complaints.findViewById(R.id.mycomplaintsrv);
        waitFor(() -> list.getChildCount() > 0);
        // The first tab lists its complaints first.
        assertEquals("Recharge vouchers out of stock", rowText(list, 0));
        // Switching to the arissues tab shows only that tab's single complaint.
        complaints.findViewById(R.id.arissues).performClick();
        assertEquals(1, list.getChildCount());
        assertEquals("Balance not refreshing", rowText(list, 0));

        list.getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Balance not refreshing", ((TextView) dialog.findViewById(R.id.textmsg)).getText().toString());
        EditText comment = (EditText) dialog.findViewById(R.id.textstatus);
        // With an empty comment, the dialog shows a field error and nothing is submitted.
        dialog.findViewById(R.id.ok).performClick();
        assertEquals("Please enter comments!", comment.getError().toString());
        assertFalse(server.calls.contains("submitComplaint"));

        comment.setText("Still not refreshing after update");
        dialog.findViewById(R.id.ok).performClick();
        // The reply dialog carries the new complaint id in its errortext view.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.errortext) != null);
        assertEquals("Your complaint is registered with id 1003",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.errortext)).getText().toString());

        // The list is cached for the day: a day later the new complaint is listed under its tab.
        AppUtil.saveStringPref(complaints, "myComplaintsDownloadedDate", "" + (System.currentTimeMillis() - 86400000L));
        final Activity again = open(support, R.id.mycomplaintlay, MyComplaintActivity.class);
        final ViewGroup againList = (ViewGroup) again.findViewById(R.id.mycomplaintsrv);
        waitFor(() -> againList.getChildCount() > 0);
        again.findViewById(R.id.arissues).performClick();
        // The new comment now shows as a second row under the same tab.
        assertEquals(2, againList.getChildCount());
        assertEquals("Still not refreshing after update", rowText(againList, 1));
    }

    @Test
    public void smsTransactionsListTheSentSmsWithTheirStatus() {
        // Only the columns named here are filled.
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).insertRow("SmsTnx",
                new String[]{"message", "status", "Sent_Date", "Updated_Date"},
                new String[]{"RC 9812345678 50", "DELIVERED", "2024-05-02 10:15:00", "2024-05-02 10:15:30"});
        Activity sms = open(support(), R.id.llSms, SmsTransactionActivity.class);
        assertEquals("RC 9812345678 50", text(sms, R.id.txtMessage));
        assertEquals("DELIVERED", text(sms, R.id.txtStatus));
        // The screen shows Updated_Date, not Sent_Date.
        assertEquals("2024-05-02 10:15:30", text(sms, R.id.txtUpdateDate));
    }

    @Test
    public void smsModeNeedsTheEvdSimAndIsStoredWithIt() {
        MySupportActivity support = support();
        CheckBox box = (CheckBox) support.findViewById(R.id.cbOffline);
        // Without the EVD SIM flag, the click is undone and an alert gives the reason.
        box.performClick();
        assertFalse(box.isChecked());
        assertEquals(support.getString(R.string.evd_sim_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The refused click stores nothing.
        assertFalse(AppUtil.getBooleanPref(support, "enableSmsMode", false));

        // With the flag stored, the same click keeps the box checked.
        AppUtil.saveBooleanPref(support, "isEvdSim", true);
        box.performClick();
        assertTrue(box.isChecked());
        // The key the recharge screen reads to send by SMS.
        assertTrue(AppUtil.getBooleanPref(support, "enableSmsMode", false));
    }

    /**
     * Every support test starts from a freshly built main menu.
     */
    private static MySupportActivity support() {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        return open(menu, R.id.mainsupport, MySupportActivity.class);
    }

    /**
     * Fails unless the click started exactly the expected screen class, then builds that screen
     * with the recorded intent.
     */
    private static <T extends Activity> T open(Activity from, int option, Class<T> screen) {
        from.findViewById(option).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the title view of a complaint row by its position in the list.
     */
    private static String rowText(ViewGroup list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_market_app)).getText().toString();
    }
}
