/*
 * Drives the My Performance and drawer screens under Robolectric. Before each test it starts a
 * local API server and signs in one retailer. Each dashboard test builds the main menu, clicks its
 * performance option and builds the next activity from the intent the menu started. It then polls
 * with waitFor until data or a server call shows up, and checks views, pager pages or the server's
 * recorded calls. The dashboard tests read the activity's pagers, pager adapters and dashboardData
 * field directly. The last two tests build the drawer screen on its own and check its first
 * fragment, title and drawer state.
 */
package com.solvano.retailer.tataretailerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solvano.retailer.R;
import com.solvano.retailer.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

import apiserver.ApiServer;
import unnamed.AppUtil;
import unnamed.HomeFragment;

@RunWith(RobolectricTestRunner.class)
public class PerformanceTest {
    /**
     * Created in setUp for each test. Tests change its data before opening a screen and count
     * operation names in its calls list.
     */
    private ApiServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // The shadow clock starts at 1970; "today" (AppUtil.isSavedToday) needs the real date.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        server = TestSupport.startServer();
        context = RuntimeEnvironment.getApplication();
        TestSupport.signIn(context, "9000000001");
    }

    /**
     * Checks the condition first, then sleeps 20 ms and runs queued main-looper tasks, for up to
     * 250 rounds. That caps the sleeping at about 5 seconds. The loop runs the looper so replies
     * from background work posted to the main thread get delivered. It never fails by itself: a
     * condition that never holds just leaves the following assertions to fail. The closing idleFor
     * moves the shadow clock 2 seconds so that delayed posts also run.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Taps My Performance on the main menu and waits for the figures. */
    private MainDashboard openDashboard() throws Exception {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        // Robolectric records the started intent instead of launching, so the next lines build the
        // dashboard from it with the same extras.
        menu.findViewById(R.id.mainperformance).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        final MainDashboard dashboard = Robolectric.buildActivity(MainDashboard.class, next).setup().get();
        // dashboardData stays null until the figures have arrived and been stored. The lambda
        // needs the effectively final local.
        waitFor(() -> dashboard.dashboardData != null);
        return dashboard;
    }

    /**
     * Casts to TextView, so an id that finds a non-text view throws ClassCastException, and one
     * that finds nothing throws NullPointerException.
     */
    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * expected must hold at least four strings in this order: tile value, LMTD, MTD, percentage.
     * Fewer throw ArrayIndexOutOfBoundsException. The id of the tile value is passed in because
     * one tertiary tile uses R.id.ftd where the others use R.id.lm.
     */
    private static void assertTile(View page, int first, String... expected) {
        assertEquals(expected[0], text(page, first));
        assertEquals(expected[1], text(page, R.id.lmtd));
        assertEquals(expected[2], text(page, R.id.mtd));
        assertEquals(expected[3], text(page, R.id.percentagetxt));
    }

    @Test
    public void myPerformanceShowsBalanceSalesAndEveryTile() throws Exception {
        MainDashboard dashboard = openDashboard();
        // Balance and sales show as the text of a double, e.g. "5000.0".
        assertEquals("5000.0", ((TextView) dashboard.findViewById(R.id.evdbaltext)).getText().toString());
        assertEquals("1250.0", ((TextView) dashboard.findViewById(R.id.evdsaleamounttext)).getText().toString());

        // The percentage column is the MTD change over LMTD. For the first tile, LMTD 100 and MTD
        // 80 give (80 − 100) / 100 = -20.0%. For the fourth tile LMTD is 0, and the screen shows "
        // NA", with its leading space, rather than a percentage.
        String[][] main = {{"120", "100", "80", "-20.0%"}, {"30", "10", "12", "20.0%"},
                {"200", "150", "180", "20.0%"}, {"50", "0", "10", " NA"}, {"Rs.5000", "Rs.4000", "Rs.5000", "25.0%"}};
        View[] pages = new View[main.length];
        for (int i = 0; i < main.length; i++) {
            // Selecting the page and idling runs the pending layout, so the page's fragment has a
            // view before it is read.
            dashboard.mainPager.setCurrentItem(i);
            shadowOf(Looper.getMainLooper()).idle();
            pages[i] = dashboard.mainPagerAdapter.getFragment(i).getView();
            assertTile(pages[i], R.id.lm, main[i]);
        }
        // Fields that only some pages carry, read from the pages saved above.
        assertEquals("18", text(pages[0], R.id.dop));
        assertEquals("150", text(pages[0], R.id.ret_target));
        assertEquals("25.0", text(pages[1], R.id.percent_lm_co));
        // The growth arrow is hidden on the tile whose percentage is NA.
        assertEquals(View.GONE, pages[3].findViewById(R.id.growthimage).getVisibility());

        // Worked checks: 8000 to 8800 is 10.0%, 9000 to 8100 is -10.0%, 20 to 25 is 25.0%.
        String[][] tertiary = {{"9000", "8000", "8800", "10.0%"}, {"10000", "9000", "8100", "-10.0%"}, {"2", "20", "25", "25.0%"}};
        for (int i = 0; i < tertiary.length; i++) {
            dashboard.tertiaryPager.setCurrentItem(i);
            shadowOf(Looper.getMainLooper()).idle();
            assertTile(dashboard.tertiaryPagerAdapter.getFragment(i).getView(), i == 2 ? R.id.ftd : R.id.lm, tertiary[i]);
        }
    }

    @Test
    public void anEmptyBalanceLeavesTheDashboardOpen() throws Exception {
        // An empty balance string is stored for this retailer before the dashboard loads.
        server.retailer("9000000001").put("evd_balance", "");
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.mainperformance).performClick();
        // This load may never set dashboardData, so the wait is on the balance call and the hidden
        // progress dialog, not on openDashboard.
        MainDashboard dashboard = Robolectric.buildActivity(MainDashboard.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        waitFor(() -> server.calls.contains("GetEVDBalanceCHRInfo") && TestSupport.progressHidden());
        // Passing means the empty balance did not make the dashboard finish.
        assertFalse(dashboard.isFinishing());
    }

    @Test
    public void decimalMnpCoBaseGivesItsPercentage() throws Exception {
        // A decimal base must still be parsed. The expected 24.9 differs from the 25.0 the default
        // data gives, which shows that the changed value reached the calculation.
        server.data.getJSONObject("performance").getJSONObject("9000000001").put("chr_hit_cnt_mtd", "120.5");
        MainDashboard dashboard = openDashboard();
        dashboard.mainPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("24.9", text(dashboard.mainPagerAdapter.getFragment(1).getView(), R.id.percent_lm_co));
    }

    @Test
    public void sameDayFiguresComeFromTheCacheWithoutSecondCheck() throws Exception {
        openDashboard();
        // Changed between the two opens; the second screen must not show 999.
        server.data.getJSONObject("performance").getJSONObject("9000000001").put("act_count_lmt", "999");
        MainDashboard again = openDashboard();
        // The first open on a given day runs ToCheckCHR and the second reuses the saved figures,
        // but the balance request runs on each open.
        assertEquals(1, Collections.frequency(server.calls, "ToCheckCHR"));
        assertEquals(2, Collections.frequency(server.calls, "GetEVDBalanceCHRInfo"));
        // 120 is the first tile's value from the first load, read back from the saved copy.
        assertEquals("120", text(again.mainPagerAdapter.getFragment(0).getView(), R.id.lm));
    }

    @Test
    public void schemePerformanceButtonListsTheSchemes() throws Exception {
        MainDashboard dashboard = openDashboard();
        dashboard.findViewById(R.id.myschemeperformancebtn).performClick();
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        MySchemePerformance schemes = Robolectric.buildActivity(MySchemePerformance.class, next).setup().get();
        final RecyclerView list = (RecyclerView) schemes.findViewById(R.id.recyclerview);
        // The schemes load asynchronously, so the wait is for the RecyclerView to lay out its
        // first row.
        waitFor(() -> list.getChildCount() > 0);
        // The server data gives two schemes, so two rows appear.
        assertEquals(2, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("Festive Activation", text(row, R.id.schemename));
        assertEquals("100", text(row, R.id.durationtarget));
        assertEquals("80%", text(row, R.id.achpercentage));
    }

    @Test
    public void sessionEndedReplyClearsAppData() throws Exception {
        // Stores a retailer number different from the signed-in one, which makes the server answer
        // the balance request with an ended session.
        AppUtil.saveStringPref(context, "retailerNumberPref", "9999999999");
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.mainperformance).performClick();
        Robolectric.buildActivity(MainDashboard.class, shadowOf(menu).getNextStartedActivity()).setup();
        // Once the reply is handled the user id is emptied. The access token is checked next, and
        // the call log must hold only the balance call, with nothing sent after it.
        waitFor(() -> AppUtil.getUserId(context).isEmpty());
        assertEquals("", AppUtil.getAccessToken(context));
        assertEquals(Collections.singletonList("GetEVDBalanceCHRInfo"), server.calls);
    }

    @Test
    public void drawerScreenOpensWithHomeFragmentAndFirstTitle() {
        MyDashBoard board = Robolectric.buildActivity(MyDashBoard.class).setup().get();
        // This screen uses the platform fragment manager and action bar, not the support-library
        // ones.
        assertTrue(board.getFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment);
        assertEquals(board.getResources().getStringArray(R.array.nav_drawer_items)[0], board.getActionBar().getTitle());
    }

    @Test
    public void drawerScreenToolbarButtonOpensTheDrawerWithHomeCheckedAndClosesIt() {
        MyDashBoard board = Robolectric.buildActivity(MyDashBoard.class).setup().get();
        ArrayList<View> buttons = new ArrayList<>();
        // The toolbar's navigation button carries the app name as its content description, which
        // is how it is found.
        board.findViewById(R.id.toolbar_actionbar).findViewsWithText(buttons, board.getString(R.string.app_name),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        DrawerLayout drawer = board.findViewById(R.id.drawer_layout);
        buttons.get(0).performClick();
        // The drawer only moves as frames are drawn, so frames run before its state is checked.
        showFrames(board);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        ListView list = board.findViewById(R.id.list_slidermenu);
        // Opening the drawer leaves the Home entry checked in the slider list.
        assertEquals("Home", list.getItemAtPosition(list.getCheckedItemPosition()));
        buttons.get(0).performClick();
        showFrames(board);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    /** Draws the screen for a second, as the display would: the drawer slides as it is drawn. */
    private static void showFrames(Activity activity) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }
}
