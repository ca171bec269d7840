/*
 * Static helpers that either show one of two modal alerts or send a named analytics event. Each
 * alert inflates its own layout, fills its text views and stretches the window to full width. On
 * OK it dismisses itself and opens MyActivationActivity; the passed Context must be an Activity
 * because the show step casts it. Each track method fetches the event logger from
 * AnalyticsHelper.getInstance(context) and logs the given event name with a key/value map from
 * MapBuilder.of. The methods differ only in which keys they send, and all but
 * trackRechargeTabEvent include evdnumber.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.solvano.retailer.R;
import com.solvano.retailer.tataretailerapp.MyActivationActivity;

public class DialogHelper {

    /**
     * Instances hold no state; every other member is static.
     */
    public DialogHelper() {

    }

    /**
     * errormsg is shown as given in the errortext view of newactivation_dialog_alert.
     */
    public static void showNewActivationAlert(final Context context, String errormsg) {

        final Dialog dialog = new Dialog(context);
        // The no-title feature has to be requested before setContentView, because Android rejects
        // feature requests once content has been set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.newactivation_dialog_alert);

        Button ok = (Button) dialog.findViewById(R.id.ok);

        // set the custom dialog components - text and button
        TextView errortext = (TextView) dialog.findViewById(R.id.errortext);


        errortext.setText(errormsg);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // Copying the current attributes first keeps the dialog's other window settings and
        // changes only the size, so the alert spans the screen width and is as tall as its
        // content.
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dismissing first detaches the dialog from its Activity before
                // MyActivationActivity is started on top.
                dialog.dismiss();
                context.startActivity(new Intent(context, MyActivationActivity.class));
            }
        });

        // The cast throws ClassCastException for a non-Activity context; a finishing Activity is
        // skipped because showing a dialog on it can fail with a bad window token.
        if (!((Activity) context).isFinishing()) {
            //show dialog
            if (!dialog.isShowing())
                dialog.show();
        }
    }

    /**
     * Same flow as showNewActivationAlert with a different layout and two texts, status in
     * textstatus and msg in textmsg; OK also leads to MyActivationActivity.
     */
    public static void showActivationStatusAlert(final Context context, String status, String msg) {


        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activation_status_dialog_alert);

        Button ok = (Button) dialog.findViewById(R.id.ok);
        // set the custom dialog components - text and button
        TextView textstatus = (TextView) dialog.findViewById(R.id.textstatus);
        TextView textmsg = (TextView) dialog.findViewById(R.id.textmsg);

        textstatus.setText(status);
        textmsg.setText(msg);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                context.startActivity(new Intent(context, MyActivationActivity.class));
            }
        });

        if (!((Activity) context).isFinishing()) {
            //show dialog
            if (!dialog.isShowing())
                dialog.show();
        }
    }


    /**
     * Sends two keys, for example eventScreenName "open_home", screenName "main_menu_screen" and
     * evdNumberValue "R1" log open_home with screenname=main_menu_screen and evdnumber=R1.
     */
    public static void trackScreenEvent(Context context, String eventScreenName, String screenName,String evdNumberValue) {
        AnalyticsHelper.getInstance(context).getEventLogger().logEvent(eventScreenName, MapBuilder.of(
                "screenname", screenName,
                "evdnumber", evdNumberValue));
    }

    /**
     * BannerPagerAdapter's click handler calls this with the page caption as bannerName, so the
     * map holds screenname, bannername and evdnumber.
     */
    public static void trackBannerEvent(Context context, String eventScreenName, String screenName, String bannerName,String evdNumberValue) {
        AnalyticsHelper.getInstance(context).getEventLogger().logEvent(eventScreenName, MapBuilder.of(
                "screenname", screenName,
                "bannername", bannerName,
                "evdnumber", evdNumberValue));
    }

    /**
     * option is sent under the key hamburgeroption alongside screenname and evdnumber.
     */
    public static void trackHamburgerEvent(Context context, String eventScreenName, String screenName, String option,String evdNumberValue) {
        AnalyticsHelper.getInstance(context).getEventLogger().logEvent(eventScreenName, MapBuilder.of(
                "screenname", screenName,
                "hamburgeroption", option,
                "evdnumber", evdNumberValue));
    }

    /**
     * option is sent under mainoptions; the other two keys match trackScreenEvent.
     */
    public static void trackMainOptionsEvent(Context context, String eventScreenName, String screenName, String option,String evdNumberValue) {
        AnalyticsHelper.getInstance(context).getEventLogger().logEvent(eventScreenName, MapBuilder.of(
                "screenname", screenName,
                "mainoptions", option,
                "evdnumber", evdNumberValue));
    }

    /**
     * option is sent under myactivationoption.
     */
    public static void trackMyActivationEvent(Context context, String eventScreenName, String screenName, String option,String evdNumberValue) {
        AnalyticsHelper.getInstance(context).getEventLogger().logEvent(eventScreenName, MapBuilder.of(
                "screenname", screenName,
                "myactivationoption", option,
                "evdnumber", evdNumberValue));
    }

    /**
     * tabName is sent under newactivationtaboption.
     */
    public static void trackNewActivationTabEvent(Context context, String eventScreenName, String screenName, String tabName,String evdNumberValue) {
        AnalyticsHelper.getInstance(context).getEventLogger().logEvent(eventScreenName, MapBuilder.of(
                "screenname", screenName,
                "newactivationtaboption", tabName,
                "evdnumber", evdNumberValue));
    }

    /**
     * Sends no evdnumber, and the method has no parameter for it; the map holds only screenname
     * and rechargetab.
     */
    public static void trackRechargeTabEvent(Context context, String eventScreenName, String screenName, String tabName) {
        AnalyticsHelper.getInstance(context).getEventLogger().logEvent(eventScreenName, MapBuilder.of(
                "screenname", screenName,
                "rechargetab", tabName));
    }

    /**
     * Reuses the rechargetab key for tabName and adds the recharge number and amount, five keys in
     * total.
     */
    public static void trackPlanEvent(Context context, String eventScreenName, String screenName, String tabName,String evdNumberValue,
                                      String rechargeNumber,String rechargeamount) {
        AnalyticsHelper.getInstance(context).getEventLogger().logEvent(eventScreenName, MapBuilder.of(
                "screenname", screenName,
                "rechargetab", tabName,
                "evdnumber", evdNumberValue,
                "rechargenumber", rechargeNumber,
                "rechargeamount", rechargeamount));
    }


    /**
     * The recharge-flow events build on each other: this one sends rechargenumber, and the next
     * three each add one key in turn (main type, sub type, plan amount). An event from a later
     * step therefore repeats every earlier key.
     */
    public static void trackRechargeNumberEvent(Context context, String eventScreenName, String screenName,String evdNumberValue, String rechargeNumber) {
        AnalyticsHelper.getInstance(context).getEventLogger().logEvent(eventScreenName, MapBuilder.of(
                "screenname", screenName,
                "evdnumber", evdNumberValue,
                "rechargenumber", rechargeNumber));
    }

    /**
     * Adds rechargemaintype to the keys of trackRechargeNumberEvent.
     */
    public static void trackRechargeMainTypeEvent(Context context, String eventScreenName, String screenName,String evdNumberValue,
                                                  String rechargeNumber, String rechargeType) {
        AnalyticsHelper.getInstance(context).getEventLogger().logEvent(eventScreenName, MapBuilder.of(
                "screenname", screenName,
                "evdnumber", evdNumberValue,
                "rechargenumber", rechargeNumber,
                "rechargemaintype", rechargeType));
    }


    /**
     * Adds rechargesubtype to the keys of trackRechargeMainTypeEvent.
     */
    public static void trackRechargeSubTypeEvent(Context context, String eventScreenName, String screenName,String evdNumberValue,
                                                 String rechargeNumber, String rechargeType, String rechargeSubType) {
        AnalyticsHelper.getInstance(context).getEventLogger().logEvent(eventScreenName, MapBuilder.of(
                "screenname", screenName,
                "evdnumber", evdNumberValue,
                "rechargenumber", rechargeNumber,
                "rechargemaintype", rechargeType,
                "rechargesubtype", rechargeSubType));
    }

    /**
     * Adds planamount, giving six keys; getPlanAmount is a plain string value here, not a call.
     */
    public static void trackPlanAmountEvent(Context context, String eventScreenName, String screenName,String evdNumberValue,
                                            String rechargeNumber, String rechargeType, String rechargeSubType, String getPlanAmount) {
        AnalyticsHelper.getInstance(context).getEventLogger().logEvent(eventScreenName, MapBuilder.of(
                "screenname", screenName,
                "evdnumber", evdNumberValue,
                "rechargenumber", rechargeNumber,
                "rechargemaintype", rechargeType,
                "rechargesubtype", rechargeSubType,
                "planamount", getPlanAmount));
    }

    /**
     * Same keys as trackPlanAmountEvent except screenname, which this method has no parameter for
     * and never sends.
     */
    public static void trackRechargePlanEvent(Context context, String eventScreenName,String evdNumberValue,
                                              String rechargeNumber, String rechargeType, String rechargeSubType, String getPlanAmount) {
        AnalyticsHelper.getInstance(context).getEventLogger().logEvent(eventScreenName, MapBuilder.of(
                "evdnumber", evdNumberValue,
                "rechargenumber", rechargeNumber,
                "rechargemaintype", rechargeType,
                "rechargesubtype", rechargeSubType,
                "planamount", getPlanAmount));
    }

    /**
     * tabName is sent under mytransactiontab.
     */
    public static void trackTransactionTabEvent(Context context, String eventScreenName, String screenName, String tabName,String evdNumberValue) {
        AnalyticsHelper.getInstance(context).getEventLogger().logEvent(eventScreenName, MapBuilder.of(
                "screenname", screenName,
                "mytransactiontab", tabName,
                "evdnumber", evdNumberValue));
    }

    /**
     * tabName is sent under reversaltab.
     */
    public static void trackReversalTabEvent(Context context, String eventScreenName, String screenName, String tabName,String evdNumberValue) {
        AnalyticsHelper.getInstance(context).getEventLogger().logEvent(eventScreenName, MapBuilder.of(
                "screenname", screenName,
                "reversaltab", tabName,
                "evdnumber", evdNumberValue));
    }

    /**
     * tabName is sent under myincometab.
     */
    public static void trackIncomeTabEvent(Context context, String eventScreenName, String screenName, String tabName,String evdNumberValue) {
        AnalyticsHelper.getInstance(context).getEventLogger().logEvent(eventScreenName, MapBuilder.of(
                "screenname", screenName,
                "myincometab", tabName,
                "evdnumber", evdNumberValue));
    }



    /**
     * option is sent under mysupportoptions.
     */
    public static void trackSupportOptionsEvent(Context context, String eventScreenName, String screenName, String option,String evdNumberValue) {
        AnalyticsHelper.getInstance(context).getEventLogger().logEvent(eventScreenName, MapBuilder.of(
                "screenname", screenName,
                "mysupportoptions", option,
                "evdnumber", evdNumberValue));
    }

    /**
     * tabName is sent under complainttab.
     */
    public static void trackComplaintTabEvent(Context context, String eventScreenName, String screenName, String tabName,String evdNumberValue) {
        AnalyticsHelper.getInstance(context).getEventLogger().logEvent(eventScreenName, MapBuilder.of(
                "screenname", screenName,
                "complainttab", tabName,
                "evdnumber", evdNumberValue));
    }

    /**
     * tabName is sent under the key complain, not under a tab key, so reports must read complain
     * for this event.
     */
    public static void trackComplaintEvent(Context context, String eventScreenName, String screenName, String tabName,String evdNumberValue) {
        AnalyticsHelper.getInstance(context).getEventLogger().logEvent(eventScreenName, MapBuilder.of(
                "screenname", screenName,
                "complain", tabName,
                "evdnumber", evdNumberValue));
    }


    /**
     * logoutStatus is sent under the key loutoutstatus as written here, and any report reading
     * this event must match that key.
     */
    public static void trackLogoutStatusEvent(Context context, String eventScreenName, String screenName, String logoutStatus,String evdNumberValue) {
        AnalyticsHelper.getInstance(context).getEventLogger().logEvent(eventScreenName, MapBuilder.of(
                "screenname", screenName,
                "loutoutstatus", logoutStatus,
                "evdnumber", evdNumberValue));
    }

}
