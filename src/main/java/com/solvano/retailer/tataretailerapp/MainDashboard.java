/*
 * Shows a retailer performance dashboard: the top part has an animated EVD balance and sales
 * figure, and below it are two tabbed pagers of metric fragments. onCreate builds the toolbar,
 * both pagers and their tab strips, then calls fetchUserStatistics. A 200 reply to that request
 * animates the two figures. It then either re-reads the CHR response stored locally today or
 * requests a fresh one through fetchChrStatus, which stores it. Either way populateDashboard
 * parses that response into the shared dashboardData record and hands the activity to the first
 * fragment of each pager. Result codes 204 and 205 clear app data. Other codes show a message
 * looked up in the local error_codes_list table.
 */
package com.solvano.retailer.tataretailerapp;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvano.retailer.R;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtil;
import unnamed.AuthError;
import unnamed.DatabaseHelper;
import unnamed.DialogHelper;
import unnamed.EvdSaleFragment;
import unnamed.JsonObjectRequest;
import unnamed.LowerPerformanceFragment;
import unnamed.MainPagerAdapter;
import unnamed.NoConnectionError;
import unnamed.RequestKeys;
import unnamed.Response;
import unnamed.RetailerRecord;
import unnamed.DefaultRetryPolicy;
import unnamed.MainDashboardPagerAdapter;
import unnamed.VolleyError;

/**
 * The fields are shared between onCreate, the network callbacks and the fragments, which receive
 * this activity rather than copies of the data.
 */
public class MainDashboard extends AppCompatActivity {

    SlidingTabLayout tabs;
    ViewPager tertiaryPager;
    ViewPager mainPager;
    MainDashboardPagerAdapter tertiaryPagerAdapter;
    SlidingTabLayout tertiaryTabs;
    TextView termsText;
    TextView balanceText;
    TextView salesText;
    ImageView toolbarImage;
    Button schemePerformanceButton;
    MainPagerAdapter mainPagerAdapter;
    DatabaseHelper dbHelper;
    /**
     * Stays null until populateDashboard finishes parsing a CHR response, so anything reading it
     * has to handle null, as refreshTertiaryFragment does.
     */
    public RetailerRecord dashboardData = null;

    /**
     * Five titles for the five pages that pageCount passes to MainPagerAdapter; adding a tab means
     * changing both.
     */
    CharSequence[] tabTitles = {"ACT", "MNP", "AG", "M2 REC", "M0 PPR"};
    /**
     * Three titles matching the literal page count of 3 given to MainDashboardPagerAdapter below.
     */
    CharSequence[] tertiaryTabTitles = {"EVD SALE", "EVD PUR", "MBO"};
    int pageCount = 5;
    String pendingText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_dashboard);
        // Obtained first because the response callbacks and loadCachedDetails query and write this
        // database.
        dbHelper = DatabaseHelper.getInstance(this);
        // Must come after setContentView, since setupToolbar looks up the toolbar and its title
        // view in the inflated layout.
        setupToolbar();

        termsText = (TextView) findViewById(R.id.tv_terms);

        balanceText = (TextView) findViewById(R.id.evdbaltext);
        salesText = (TextView) findViewById(R.id.evdsaleamounttext);


        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarImage = (ImageView) findViewById(R.id.img_toolbarimg);
        schemePerformanceButton = (Button) findViewById(R.id.myschemeperformancebtn);


        MyApplication.getInstance().sendScreenView("MyPerformance_Screen");

        // The menu icon records a tracking event, opens MainMenuActivity with a slide-in
        // transition and finishes this screen, so Back does not return here.
        toolbarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.trackHamburgerEvent(MainDashboard.this, "hamburger_click_common_tracking_2",
                        "myperformance_screen", "My Performance",
                        AppUtil.getRetailerNumber(MainDashboard.this));
                Intent intent = new Intent(MainDashboard.this, MainMenuActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                finish();
            }
        });

        // Both adapters share the support fragment manager; populateDashboard later asks each for
        // its fragment at position 0.
        mainPagerAdapter = new MainPagerAdapter(
                getSupportFragmentManager(), tabTitles, pageCount, this);

        tertiaryPagerAdapter = new MainDashboardPagerAdapter(
                getSupportFragmentManager(), tertiaryTabTitles, 3, this);

        tertiaryPager = (ViewPager) findViewById(R.id.pagerteritary);
        tertiaryPager.setAdapter(tertiaryPagerAdapter);
        mainPager = (ViewPager) findViewById(R.id.pager);
        mainPager.setAdapter(mainPagerAdapter);

        ////material tabs//////////
        tabs = (SlidingTabLayout) findViewById(R.id.tabs);
        tertiaryTabs = (SlidingTabLayout) findViewById(R.id.tabsteritary);
        tertiaryTabs.setDistributeEvenly(true);
        // Every tab gets the same indicator and divider colours; the position argument is ignored.
        tertiaryTabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.tabsScrollColor);
            }

            @Override
            public int getDividerColor(int position) {
                return getResources().getColor(R.color.myTextPrimaryColor);
            }
        });

        // Logs the click to two tracking calls, then replaces this screen with MySchemePerformance
        // by finishing it after the start.
        schemePerformanceButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyApplication.getInstance().sendEvent("MainDashBoard", "MySchemePeformaceBtn", "MySchemePeformaceBtn Clicked");
                DialogHelper.trackScreenEvent(MainDashboard.this, "myschemeperformance_click_homescreen_myperformance_1",
                        "my_performance_screen", AppUtil.getRetailerNumber(MainDashboard.this));
                Intent intent = new Intent(MainDashboard.this, MySchemePerformance.class);
                startActivity(intent);
                finish();
            }
        });


        // Tab strips are attached only after each pager has its adapter, because the strip builds
        // its tabs from the pager it is given.
        tertiaryTabs.setViewPager(tertiaryPager);
        tertiaryTabs.setTabsBackgroundColor(getResources().getColor(R.color.docomoorange));
        tertiaryTabs.setDistributeEvenly(true);

        tabs.setViewPager(mainPager);

        // Called last because its reply can reach populateDashboard, which needs both adapters
        // already created.
        fetchUserStatistics();

    }

    /**
     * Counts field from a up to b over 1500 ms, writing the Float's toString on every frame, so
     * animating 0 to 250 ends showing "250.0" with long decimals in between.
     */
    public void animateValue(float a, float b, final TextView field) {
        ValueAnimator animator = ValueAnimator.ofFloat(a, b);
        animator.setDuration(1500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                field.setText(valueAnimator.getAnimatedValue().toString());
            }
        });
        animator.start();
    }

    /**
     * Sets the title text inside the custom toolbar layout and installs that toolbar as the
     * support action bar.
     */
    private void setupToolbar() {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView mTitle = (TextView) myToolbar.findViewById(R.id.tv_toolbartitle);
        mTitle.setText(getResources().getString(R.string.title_activity_main_dashboard));
        setSupportActionBar(myToolbar);
        getSupportActionBar();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The settings item is consumed here without any action; every other item goes to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the retailer's balance request when a network is available, otherwise shows the
     * offline message at once. The reply decides whether the CHR data comes from the local cache
     * or from fetchChrStatus.
     */
    public void fetchUserStatistics() {
        if (AppUtil.isNetworkAvailable(this)) {

            JSONObject params = new JSONObject();

            try {
                // The retailer number is encrypted by AppUtil before it is placed in the request
                // body.
                params.put(RequestKeys.retailerNo, AppUtil.encrypt(AppUtil.getRetailerNumber(MainDashboard.this)));
                params.put(RequestKeys.channelTypeLabel, "Retailer App");
                params.put(RequestKeys.authToken, "value");
                params.put(RequestKeys.fromApp, true);
            } catch (JSONException e) {
                // empty
            }
            // The progress dialog is shown before queueing, and both the success and the error
            // listener hide it, so every finished request dismisses it.
            AppUtil.showProgressDialog(this);

            JsonObjectRequest jsonRequest = new JsonObjectRequest(1, "https://portal.example/Retailer/soap1/TCSAPI/GetEVDBalanceCHRInfo",
                    params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    AppUtil.hideProgressDialog();
                    try {
                        JSONObject jsonObject;
                        // The result code is compared as a string, ignoring case, rather than
                        // parsed as a number.
                        if (response.getString("resultcode").equalsIgnoreCase("200")) {
                            // ResponseData holds a JSON array encoded as a string; only its first
                            // object is read. An empty array throws JSONException, which the catch
                            // below prints.
                            jsonObject = new JSONArray(response.getString("ResponseData")).getJSONObject(0);
                            String balance = jsonObject.getString("balance");
                            String evdSales = jsonObject.getString("sales");// it has sales value
                            // Runs before the cache decision, so a non-numeric balance or sales
                            // value throws and skips loading the CHR data for this visit.
                            showBalances(balance, evdSales);
                            //Load saved details and check for download date
                            if (AppUtil.isSavedToday(MainDashboard.this, "CHRCheckDownloadDate")) {
                                loadCachedDetails();
                            } else {
                                fetchChrStatus();
                            }

                        } else if (response.getString("resultcode").equalsIgnoreCase("204") ||
                                response.getString("resultcode").equalsIgnoreCase("205")) {
                            // For 204 and 205 nothing is shown; the app data is cleared instead.
                            AppUtil.clearAppData(MainDashboard.this);
                        } else {
                            // Finds a display text for this API name and result code, for example
                            // GetEVDBalanceCHRInfo with "500". If no row matches, the server's
                            // replymessage is shown instead.
                            String sql = AppUtil.buildSelectQuery("error_codes_list", new String[]{"displayText"},
                                    new String[]{"apiname", "errorCode"}, new String[]{"GetEVDBalanceCHRInfo", response.getString("resultcode")});
                            List<String[]> rowValues = dbHelper.queryRaw(sql);
                            if (!rowValues.isEmpty()) {
                                showErrorDialog(MainDashboard.this, rowValues.get(0)[0]);
                            } else {
                                showErrorDialog(MainDashboard.this, response.getString("replymessage"));
                            }
                        }
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    AppUtil.hideProgressDialog();
                    // Only authentication and no-connection failures show the offline dialog; any
                    // other failure just hides the progress dialog.
                    if (volleyError instanceof AuthError || volleyError instanceof NoConnectionError) {
                        showErrorDialog(MainDashboard.this, getString(R.string.offline));
                    }
                }

            }) {
                // The user id and access token are sent as request headers and are read again
                // each time this is called. A Hashtable rejects null values, so both getters must
                // return non-null values.
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new Hashtable<>();
                    String userId = AppUtil.getUserId(MainDashboard.this);
                    String token = AppUtil.getAccessToken(MainDashboard.this);
                    params.put("userId", userId);
                    params.put("token", token);
                    return params;
                }
            };
            // Read as a 50,000 ms timeout with zero retries and a 1.0 backoff multiplier, so a
            // timed-out request goes straight to the error listener.
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0F));
            // Both requests in this class are queued under this same tag.
            MyApplication.getInstance().addToRequestQueue(jsonRequest, "user statistics");


        } else {
            showErrorDialog(MainDashboard.this, getString(R.string.offline));
        }

    }


    /**
     * Same request pattern as fetchUserStatistics, sent to a different endpoint with an extra
     * requestType field. A 200 reply is timestamped, cached as the single row of CHRDetails and
     * then rendered.
     */
    public void fetchChrStatus() {
        if (AppUtil.isNetworkAvailable(this)) {

            JSONObject params = new JSONObject();

            try {
                params.put(RequestKeys.retailerNo, AppUtil.encrypt(AppUtil.getRetailerNumber(MainDashboard.this)));
                params.put(RequestKeys.channelTypeLabel, "Retailer App");
                params.put(RequestKeys.requestType, "value");
                params.put(RequestKeys.authToken, "value");
                params.put(RequestKeys.fromApp, true);
            } catch (JSONException e) {
                // empty
            }
            AppUtil.showProgressDialog(this);

            JsonObjectRequest jsonRequest = new JsonObjectRequest(1, "https://portal.example/Retailer/soap7/TCSAPI/ToCheckCHR",
                    params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    AppUtil.hideProgressDialog();
                    try {
                        if (response.getString("resultcode").equalsIgnoreCase("200")) {
                            // Stamp first, then clear, then insert. This leaves CHRDetails with
                            // one row, which is the row loadCachedDetails reads back at index 0.
                            AppUtil.storeCurrentTimestamp(MainDashboard.this, "CHRCheckDownloadDate");
                            dbHelper.clearTable("CHRDetails");
                            dbHelper.insertRow("CHRDetails", new String[]{"chr_response", "evd_balance", "evd_sales"},
                                    new String[]{response.toString().trim(), "", ""});
                            populateDashboard(response, MainDashboard.this);
                        } else if (response.getString("resultcode").equalsIgnoreCase("204") ||
                                response.getString("resultcode").equalsIgnoreCase("205")) {
                            // Same handling as the statistics request: codes 204 and 205 clear app
                            // data with no message.
                            AppUtil.clearAppData(MainDashboard.this);
                        } else {
                            // The same error-text lookup as above, keyed on the ToCheckCHR API
                            // name.
                            String sql = AppUtil.buildSelectQuery("error_codes_list", new String[]{"displayText"},
                                    new String[]{"apiname", "errorCode"}, new String[]{"ToCheckCHR", response.getString("resultcode")});
                            List<String[]> rowValues = dbHelper.queryRaw(sql);
                            if (!rowValues.isEmpty()) {
                                showErrorDialog(MainDashboard.this, rowValues.get(0)[0]);
                            } else {
                                showErrorDialog(MainDashboard.this, response.getString("replymessage"));
                            }
                        }
                    } catch (JSONException e) {
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    AppUtil.hideProgressDialog();
                    // As in the statistics request, only authentication and no-connection errors
                    // are reported to the user.
                    if (volleyError instanceof AuthError || volleyError instanceof NoConnectionError) {
                        showErrorDialog(MainDashboard.this, getString(R.string.offline));
                    }
                }

            }) {
                // Builds the same userId and token headers as the statistics request, read fresh
                // on each call.
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new Hashtable<>();
                    String userId = AppUtil.getUserId(MainDashboard.this);
                    String token = AppUtil.getAccessToken(MainDashboard.this);
                    params.put("userId", userId);
                    params.put("token", token);
                    return params;
                }
            };
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0F));
            MyApplication.getInstance().addToRequestQueue(jsonRequest, "user statistics");

        } else {
            showErrorDialog(MainDashboard.this, getString(R.string.offline));
        }
    }


    /**
     * Turns the first object of ResponseData into a RetailerRecord, with "0" for any missing key,
     * then pushes it to whichever fragments exist. For example, ResponseData
     * "[{\"act_count_lmt\":\"12\"}]" gives setLastMonth("12") and "0" for every other metric.
     */
    private void populateDashboard(JSONObject response, MainDashboard context) {
        try {
            // If ResponseData is absent, not an array or empty, the catch-all below swallows the
            // error before dashboardData is replaced, so it keeps its previous value, which is
            // null on first load.
            JSONObject dailyWiseData = new JSONArray(response.getString("ResponseData")).getJSONObject(0);
            String activationLM = "";
            String activationLMTD = "";
            String activationMTD = "";
            String evdTarget = "";
            String dayOfPeriod = "";
            String mnpTotalLM = "";
            String mnpTotalLMTD = "";
            String mnpTotalMTD = "";
            String m0_mtd = "";
            String m0_lm = "";
            String m0_lmtd = "";
            String actGrossMTD = "";
            String actGrossLMTD = "";
            String m2RecMTD = "";
            String chrHitCountMTD = "";
            String evdSecondaryLMT = "";
            String evdSecondaryLMTD = "";
            String evdSecondaryMTD = "";
            String actGrossLM = "";

            String m2RecLM = "";
            String m2RecLMTD = "";

            if (dailyWiseData.has("act_count_mtd")) {
                dailyWiseData.getString("act_count_mtd");
            }


            // Last-month keys end in "lmt" on the server side for activations, MNP, EVD secondary
            // and EVD transactions, but in "lm" for m0prr, act_gross and m2rec.
            if (dailyWiseData.has("act_count_lmt")) {
                activationLM = dailyWiseData.getString("act_count_lmt");
            } else {
                activationLM = "0";
            }

            if (dailyWiseData.has("act_count_lmtd")) {
                activationLMTD = dailyWiseData.getString("act_count_lmtd");
            } else {
                activationLMTD = "0";
            }
            if (dailyWiseData.has("act_count_mtd")) {
                activationMTD = dailyWiseData.getString("act_count_mtd");

            } else {
                activationMTD = "0";
            }


            // Values are copied as the server's strings, with no numeric check, so a non-numeric
            // target reaches the record unchanged.
            if (dailyWiseData.has("ret_target")) {
                evdTarget = dailyWiseData.getString("ret_target");

            } else {
                evdTarget = "0";
            }


            if (dailyWiseData.has("dop")) {
                dayOfPeriod = dailyWiseData.getString("dop");

            } else {
                dayOfPeriod = "0";
            }

            if (dailyWiseData.has("m0prr_lm")) {
                m0_lm = dailyWiseData.getString("m0prr_lm");

            } else {
                m0_lm = "0";
            }
            if (dailyWiseData.has("m0prr_lmtd")) {
                m0_lmtd = dailyWiseData.getString("m0prr_lmtd");

            } else {
                m0_lmtd = "0";
            }
            if (dailyWiseData.has("m0prr_mtd")) {
                m0_mtd = dailyWiseData.getString("m0prr_mtd");

            } else {
                m0_mtd = "0";
            }
            if (dailyWiseData.has("act_gross_lm")) {
                actGrossLM = dailyWiseData.getString("act_gross_lm");
            } else {
                actGrossLM = "0";
            }
            if (dailyWiseData.has("act_gross_lmtd")) {
                actGrossLMTD = dailyWiseData.getString("act_gross_lmtd");

            } else {
                actGrossLMTD = "0";
            }

            if (dailyWiseData.has("act_gross_mtd")) {
                actGrossMTD = dailyWiseData.getString("act_gross_mtd");

            } else {
                actGrossMTD = "0";
            }
            if (dailyWiseData.has("m2rec_lm")) {
                m2RecLM = dailyWiseData.getString("m2rec_lm");

            } else {
                m2RecLM = "0";
            }
            if (dailyWiseData.has("m2rec_lmtd")) {
                m2RecLMTD = dailyWiseData.getString("m2rec_lmtd");

            } else {
                m2RecLMTD = "0";
            }
            if (dailyWiseData.has("m2rec_mtd")) {
                m2RecMTD = dailyWiseData.getString("m2rec_mtd");

            } else {
                m2RecMTD = "0";
            }

            if (dailyWiseData.has("mnp_cnt_lmt")) {
                mnpTotalLM = dailyWiseData.getString("mnp_cnt_lmt");

            } else {
                mnpTotalLM = "0";
            }
            if (dailyWiseData.has("mnp_cnt_lmtd")) {
                mnpTotalLMTD = dailyWiseData.getString("mnp_cnt_lmtd");

            } else {
                mnpTotalLMTD = "0";
            }
            if (dailyWiseData.has("mnp_cnt_mtd")) {
                mnpTotalMTD = dailyWiseData.getString("mnp_cnt_mtd");

            } else {
                mnpTotalMTD = "0";
            }
            if (dailyWiseData.has("chr_hit_cnt_mtd")) {
                chrHitCountMTD = dailyWiseData.getString("chr_hit_cnt_mtd");

            } else {
                chrHitCountMTD = "0";
            }
            if (dailyWiseData.has("evd_sec_lmt")) {
                evdSecondaryLMT = dailyWiseData.getString("evd_sec_lmt");

            } else {
                evdSecondaryLMT = "0";
            }
            if (dailyWiseData.has("evd_sec_lmtd")) {
                evdSecondaryLMTD = dailyWiseData.getString("evd_sec_lmtd");

            } else {
                evdSecondaryLMTD = "0";
            }
            if (dailyWiseData.has("evd_sec_mtd")) {
                evdSecondaryMTD = dailyWiseData.getString("evd_sec_mtd");

            } else {
                evdSecondaryMTD = "0";
            }
            // These locals start at "0", and the else branch sets "0" again, so a missing key
            // gives the same result either way.
            String evdSaleLMT = "0";
            if (dailyWiseData.has("evd_trans_lmt")) {
                evdSaleLMT = dailyWiseData.getString("evd_trans_lmt");

            } else {
                evdSaleLMT = "0";
            }
            String evdSaleLMTD = "0";
            if (dailyWiseData.has("evd_trans_lmtd")) {
                evdSaleLMTD = dailyWiseData.getString("evd_trans_lmtd");

            } else {
                evdSaleLMTD = "0";
            }
            String evdSaleMTD = "0";
            if (dailyWiseData.has("evd_trans_mtd")) {
                evdSaleMTD = dailyWiseData.getString("evd_trans_mtd");

            } else {
                evdSaleMTD = "0";
            }

            // The MBO figures come in three windows, including an ftd one that the other metrics
            // do not have.
            String MBOProcessedLMTD = "0";
            if (dailyWiseData.has("mbo_trans_lmtd")) {
                MBOProcessedLMTD = dailyWiseData.getString("mbo_trans_lmtd");

            } else {
                MBOProcessedLMTD = "0";
            }
            String MBOProcessedMTD = "0";
            if (dailyWiseData.has("mbo_trans_mtd")) {
                MBOProcessedMTD = dailyWiseData.getString("mbo_trans_mtd");

            } else {
                MBOProcessedMTD = "0";
            }
            String MBOProcessedFTD = "0";
            if (dailyWiseData.has("mbo_trans_ftd")) {
                MBOProcessedFTD = dailyWiseData.getString("mbo_trans_ftd");

            } else {
                MBOProcessedFTD = "0";
            }


            // Each metric goes through the RetailerRecord setter named for the field that holds the
            // metric; the fragments read them back through the same fields, so a mapping changed
            // here must be changed in those readers too.
            dashboardData = new RetailerRecord();
            dashboardData.setLastMonthAmount(m0_lm);
            dashboardData.setLastMonthToDateAmount(m0_lmtd);
            dashboardData.setMonthToDateAmount(m0_mtd);
            dashboardData.setGrossLastMonth(actGrossLM);
            dashboardData.setGrossLastMonthToDate(actGrossLMTD);
            dashboardData.setGrossMonthToDate(actGrossMTD);

            dashboardData.setM2recLm(m2RecLM);
            dashboardData.setM2recLmtd(m2RecLMTD);
            dashboardData.setM2recMtd(m2RecMTD);

            dashboardData.setMnpLm(mnpTotalLM);
            dashboardData.setMnpLmtd(mnpTotalLMTD);

            dashboardData.setMnpLmCoBase(chrHitCountMTD);
            dashboardData.setMnpMtd(mnpTotalMTD);

            dashboardData.setMboLmtd(MBOProcessedLMTD);
            dashboardData.setMboMtd(MBOProcessedMTD);
            dashboardData.setMboFtd(MBOProcessedFTD);
            dashboardData.setEvdPurchaseLm(evdSecondaryLMT);
            dashboardData.setEvdPurchaseLmtd(evdSecondaryLMTD);
            dashboardData.setEvdPurchaseMtd(evdSecondaryMTD);
            dashboardData.setEvdSaleLm(evdSaleLMT);
            dashboardData.setEvdSaleLmtd(evdSaleLMTD);
            dashboardData.setEvdSaleMtd(evdSaleMTD);
            dashboardData.setMboLmtd(MBOProcessedLMTD);
            dashboardData.setMboMtd(MBOProcessedMTD);
            dashboardData.setMboFtd(MBOProcessedFTD);

            dashboardData.setLastMonth(activationLM);
            dashboardData.setLastMonthToDate(activationLMTD);
            dashboardData.setMonthToDate(activationMTD);

            // Target and day of period are set after all the period metrics; readers of the record
            // see it only once this method has finished filling it.
            dashboardData.setRetailerTarget(evdTarget);
            dashboardData.setDayOfPeriod(dayOfPeriod);
            dashboardData.getRegionCode();
            // getFragment can return null when the pager has not yet created that page. In that
            // case nothing is delivered now, and refreshTertiaryFragment can push the data to the
            // sale fragment later.
            EvdSaleFragment saleFragment = (EvdSaleFragment) tertiaryPagerAdapter.getFragment(0);
            LowerPerformanceFragment performanceFragment = (LowerPerformanceFragment) mainPagerAdapter.getFragment(0);
            if (saleFragment != null) {
                saleFragment.showGrowth(this);
            }
            if (performanceFragment != null) {
                performanceFragment.bindDashboard(this);
            }
        } catch (Exception e) {
        }


    }

    /**
     * Both values must parse as floats; a non-numeric balance or sales string throws
     * NumberFormatException, which the caller catches with its JSONException.
     */
    private void showBalances(String balance, String evdSales) {
        // Both figures count up from zero at the same time, each over the same 1500 ms.
        animateValue(0.0f, Float.parseFloat(balance), balanceText);
        animateValue(0.0f, Float.parseFloat(evdSales), salesText);

    }

    /**
     * Rebuilds the dashboard from the CHR reply stored today, taking the first column of the first
     * row and parsing it back into a JSONObject. An empty table leaves the dashboard as it is, and
     * nothing is fetched.
     */
    private void loadCachedDetails() {
        try {
            List<String[]> rows = dbHelper.queryColumns("CHRDetails", new String[]{"chr_response", "evd_sales", "evd_sales"});
            if (rows.size() > 0) {
                // A stored string that no longer parses as JSON is printed by the catch below, and
                // the dashboard is not populated.
                JSONObject jsonObject = new JSONObject(rows.get(0)[0]);
                populateDashboard(jsonObject, MainDashboard.this);
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }

    /**
     * Re-delivers the data to the EVD sale fragment, but only when that fragment exists and
     * dashboardData has already been filled; otherwise it does nothing.
     */
    public void refreshTertiaryFragment() {
        EvdSaleFragment saleFragment = (EvdSaleFragment) tertiaryPagerAdapter.getFragment(0);

        if (saleFragment != null) {
            if (dashboardData != null) {
                saleFragment.showGrowth(this);
            }
        }
    }

    /**
     * Static so the response callbacks can use it with any context. A null context shows nothing,
     * and an IllegalStateException from building or showing the dialog is printed instead of
     * propagated.
     */
    private static void showErrorDialog(final Context context, String message) {
        try {
            if (context != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(message);
                builder.setCancelable(true);
                // The only button just cancels the dialog, and a tap outside does the same because
                // the dialog is cancelable.
                builder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                builder.show();
            }
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

}
