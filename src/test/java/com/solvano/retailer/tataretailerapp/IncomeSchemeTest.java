/*
 * Checks the My Income, My Benefits and My Scheme screens against the test API server.
 * openFromMenu signs in, taps a main-menu option and starts whichever screen the menu's intent
 * names, keeping its controller in opened. List tests go through openFirstRow, which waits for the
 * rows, checks the first row's title and date, opens its detail screen and waits for the web view
 * to get its HTML, which content then reads. Other tests change server.data before opening a
 * screen to cover empty amounts, dates without times, refused requests and an unknown scheme id.
 */
package com.solvano.retailer.tataretailerapp;

import static com.solvano.retailer.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.solvano.retailer.R;
import com.solvano.retailer.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import apiserver.ApiServer;


@RunWith(RobolectricTestRunner.class)
public class IncomeSchemeTest {
    private ApiServer server;
    /**
     * Holds the last screen started, so a test can drive its lifecycle while requests are
     * outstanding.
     */
    private ActivityController<? extends Activity> opened;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    /** Signs the retailer in, taps the main menu option and starts the screen it opens. */
    private Activity openFromMenu(String retailer, int option) throws Exception {
        TestSupport.signIn(RuntimeEnvironment.getApplication(), retailer);
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(option).performClick();
        return start(shadowOf(menu).getNextStartedActivity());
    }

    private Activity start(Intent intent) throws Exception {
        // The class is resolved by name from the intent, so the same helper starts whichever
        // screen a tap opened.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        opened = Robolectric.buildActivity(screen, intent).setup();
        return opened.get();
    }


    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for the rows of the list, taps the first and returns the detail screen once loaded. */
    private Activity openFirstRow(final Activity list, String title, String date) throws Exception {
        final ViewGroup rows = (ViewGroup) list.findViewById(R.id.reclyerview);
        // Rows appear only after the list request is answered.
        waitFor(() -> rows.getChildCount() > 0);
        assertEquals(title, ((TextView) rows.getChildAt(0).findViewById(R.id.phonenumber)).getText().toString());
        assertEquals(date, ((TextView) rows.getChildAt(0).findViewById(R.id.timestamp)).getText().toString());
        // The click is sent to the row's rootview child, not to the row itself.
        rows.getChildAt(0).findViewById(R.id.rootview).performClick();
        Activity detail = start(shadowOf(list).getNextStartedActivity());
        final ShadowWebView web = shadowOf((WebView) detail.findViewById(R.id.scheme_webview));
        // The detail screen is ready once it has loaded HTML into the web view.
        waitFor(() -> web.getLastLoadDataWithBaseURL() != null);
        return detail;
    }

    private static String content(Activity detail) {
        return shadowOf((WebView) detail.findViewById(R.id.scheme_webview)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void myIncomeShowsThreeMonthsOfCommissionWithTotals() throws Exception {
        final Activity income = openFromMenu("9000000001", R.id.mainincome);
        waitFor(() -> text(income, R.id.totalmonth1).length() > 0);
        // Months run newest first: month1 is Mar-2024 and month3 is Jan-2024.
        assertEquals("Mar-2024", text(income, R.id.month1));
        assertEquals("Jan-2024", text(income, R.id.month3));
        assertEquals("120.50", text(income, R.id.mbomonth1));
        assertEquals("12.40", text(income, R.id.othersmonth1));
        // mbo + frc + direct + recharge + revenue share + caf, without activation and others
        assertEquals("495.9", text(income, R.id.totalmonth1));
        assertEquals("395.5", text(income, R.id.totalmonth2));
        assertEquals("346.6", text(income, R.id.totalmonth3));
    }

    @Test
    public void commissionWithAnEmptyAmountShowsNoFigures() throws Exception {
        // Blanks the mbo_otf value of the first earnings record for this retailer.
        server.data.getJSONObject("earnings").getJSONArray("9000000001").getJSONObject(0).put("mbo_otf", "");
        Activity income = openFromMenu("9000000001", R.id.mainincome);
        waitFor(TestSupport::answered);
        // An empty amount leaves the total for that month blank rather than a partial sum.
        assertEquals("", text(income, R.id.totalmonth1));
    }

    @Test
    public void myBenefitsListsBenefitsAndOpensTheirContent() throws Exception {
        // a start date without a time
        server.data.getJSONArray("schemes").getJSONObject(2).put("start_date", "2024-01-01");
        Activity income = openFromMenu("9000000001", R.id.mainincome);
        // The commission view's first child is a strip of tabs, and its second entry switches the
        // list to benefits.
        ViewGroup strip = (ViewGroup) ((ViewGroup) income.findViewById(R.id.commission)).getChildAt(0);
        strip.getChildAt(1).performClick();
        Activity detail = openFirstRow(income, "Health Cover", "2024-01-01");
        // Only one benefit is listed for this retailer.
        assertEquals(1, ((ViewGroup) income.findViewById(R.id.reclyerview)).getChildCount());
        assertEquals("My Benefits", text(detail, R.id.tv_toolbartitle));
        assertTrue(content(detail).contains("Free health cover"));
    }

    @Test
    public void mySchemeListsTheCircleSchemesAndOpensTheirContent() throws Exception {
        Activity schemes = openFromMenu("9000000001", R.id.mainscheme);
        Activity detail = openFirstRow(schemes, "Summer Activation Bonus", "2024-04-01");
        assertEquals(1, ((ViewGroup) schemes.findViewById(R.id.reclyerview)).getChildCount());
        assertEquals("My Scheme", text(detail, R.id.tv_toolbartitle));
        assertTrue(content(detail).contains("Rs.50 extra for every 10 activations"));
        // The scheme requests carry the retailer's id and its token ("token-" plus the number) as
        // headers.
        assertEquals("9000000001", server.lastHeaders.getFirst("userId"));
        assertEquals("token-9000000001", server.lastHeaders.getFirst("token"));
    }

    @Test
    public void retailerOfAnotherCircleSeesItsOwnSchemes() throws Exception {
        // Retailer 9000000002 sees only its own circle's single scheme.
        Activity schemes = openFromMenu("9000000002", R.id.mainscheme);
        Activity detail = openFirstRow(schemes, "Delhi Recharge Drive", "2024-05-01");
        assertEquals(1, ((ViewGroup) schemes.findViewById(R.id.reclyerview)).getChildCount());
        assertTrue(content(detail).contains("2% extra on recharges"));
    }

    @Test
    public void leavingMyIncomeBeforeBothLoadsFailShowsNothing() throws Exception {
        TestSupport.refuseRequests();
        openFromMenu("9000000001", R.id.mainincome);
        // My Income makes two requests, so the screen is destroyed before both refusals come back.
        TestSupport.leaveBeforeRefusal(2, () -> opened.pause().stop().destroy());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void unknownSchemeIdShowsTheServerMessage() throws Exception {
        TestSupport.signIn(RuntimeEnvironment.getApplication(), "9000000001");
        // Starts the scheme detail directly with an id the server does not know.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MySchemeWebviewActivity.class)
                .putExtra("bsd_id", "999").putExtra("context", "MySchemeAcitivity");
        Robolectric.buildActivity(MySchemeWebviewActivity.class, intent).setup();
        // The progress is itself an AlertDialog, so the wait ends once a newer alert replaces it.
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No scheme found with this id", shadowOf(dialog).getMessage().toString());
    }
}
