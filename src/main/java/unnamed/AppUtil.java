package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Shared helpers: the "Pref-Values" preferences, the signed-in retailer's data, the encoding of
 * values sent to the server, the progress and choice dialogs, and dates.
 */
public class AppUtil {

    /** The recharge screen that opened the catalogue; a chosen plan is handed back to it. */
    public static Activity currentActivity;

    /**
     * There is a single dialog for the whole app. Showing a new one first dismisses the previous
     * one.
     */
    private static ProgressDialog progressDialog;

    /**
     * Every preference helper uses this one file, so clearAppData's clear() empties all of them at
     * once.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("Pref-Values", Context.MODE_PRIVATE);
    }

    public static String getStringPref(Context context, String key, String defaultValue) {
        return getPrefs(context).getString(key, defaultValue);
    }

    public static void saveStringPref(Context context, String key, String value) {
        // apply() writes to disk in the background. A read right after, in this process, already
        // sees the new value.
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBooleanPref(Context context, String key, boolean defaultValue) {
        return getPrefs(context).getBoolean(key, defaultValue);
    }

    public static void saveBooleanPref(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static void saveLongPref(Context context, String key, long value) {
        getPrefs(context).edit().putLong(key, value).apply();
    }

    public static void storeCurrentTimestamp(Context context, String key) {
        saveLongPref(context, key, System.currentTimeMillis());
    }

    /**
     * True when the time stored under the key by storeCurrentTimestamp falls on today. Both dates
     * come from the same clock as storeCurrentTimestamp (the framework's may be a test clock).
     */
    public static boolean isSavedToday(Context context, String key) {
        // A key that was never stored reads as 0, which formats to a date in 1970 or on the last
        // day of 1969. The result is then false. Both dates use the device's time zone.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(getPrefs(context).getLong(key, 0)))
                .equals(formatCurrentDate("yyyyMMdd"));
    }

    public static String getRetailerNumber(Context context) {
        // An empty string means no retailer is signed in, or the preferences were cleared.
        return getStringPref(context, "retailerNumberPref", "");
    }

    public static String getUserId(Context context) {
        return getStringPref(context, "userId", "");
    }

    public static String getAccessToken(Context context) {
        return getStringPref(context, "accessToken", "");
    }

    /** Values sent to the server go as Base64 of their UTF-8 bytes. */
    public static String encrypt(String value) {
        // NO_WRAP keeps the output on one line with no trailing newline. For example, "abc" gives
        // "YWJj". A null value throws.
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String encodeValue(String value) {
        return encrypt(value);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is null when there is no default network, and then the result is
        // false.
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isLocationEnabled(LocationManager locationManager) {
        // Either provider is enough; GPS need not be on.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /** True when the app may send SMS. */
    public static boolean canSendSms(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED;
    }

    /** True when the retailer signed in with the EVD SIM in this phone (saved at sign-in). */
    public static boolean isEvdSimEnabled(Context context) {
        return getBooleanPref(context, "isEvdSim", false);
    }

    public static void showProgressDialog(Context context) {
        // Hiding first ensures an earlier dialog is never left on screen with no reference to
        // dismiss it.
        hideProgressDialog();
        progressDialog = ProgressDialog.show(context, "", "Please wait...");
    }

    public static void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The reference is cleared even when the dialog was not showing, so a later hide does
        // nothing.
        progressDialog = null;
    }

    /** Button 0 is "Yes", button 1 is "No". */
    public static void showTwoButtonDialogNoTitle(Context context, String message, final ChoiceCallback callback) {
        // A dialog closed with back or by tapping outside calls neither choice.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onChoice(0);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onChoice(1);
                    }
                })
                .show();
    }

    /**
     * SELECT query text for DatabaseHelper.queryRaw, which takes no arguments, so each where
     * value goes in as an escaped SQL literal.
     */
    public static String buildSelectQuery(String table, String[] columns, String[] whereColumns, String[] whereValues) {
        // Table and column names go in as given; only the values are escaped. For example, table
        // SmsTnx, column message, where status = it's gives: SELECT message FROM SmsTnx WHERE
        // status = 'it''s'. whereValues must be at least as long as whereColumns.
        StringBuilder query = new StringBuilder("SELECT ").append(String.join(", ", columns))
                .append(" FROM ").append(table);
        for (int i = 0; i < whereColumns.length; i++) {
            query.append(i == 0 ? " WHERE " : " AND ").append(whereColumns[i]).append(" = ")
                    .append(DatabaseUtils.sqlEscapeString(whereValues[i]));
        }
        return query.toString();
    }

    /**
     * Signs the retailer out: empties the "Pref-Values" preferences and the cached tables.
     */
    public static void clearAppData(Context context) {
        // Clearing the preferences also clears isUserRegistered, so the next launch opens number
        // entry.
        getPrefs(context).edit().clear().apply();
        SQLiteDatabase sqLiteDatabase = DatabaseHelper.getInstance(context).getWritableDatabase();
        sqLiteDatabase.delete("ProductCatalogue", null, null);
        sqLiteDatabase.delete("CHRDetails", null, null);
        sqLiteDatabase.delete("mcc_mnc_list", null, null);
        sqLiteDatabase.delete("error_codes_list", null, null);
        sqLiteDatabase.delete("SmsTnx", null, null);
        sqLiteDatabase.close();

        // This resets RequestKeys.flagEnabled together with the stored data.
        RequestKeys.flagEnabled = false;
    }

    /** The SMS as the SmsTnx log keeps it: its word at pinIndex, the mPIN, shown as ****. */
    public static String hidePin(String message, int pinIndex) {
        // The message is split on single spaces. A pinIndex past the last word throws. For
        // example, "a b c 1234" with pinIndex 3 gives "a b c ****".
        String[] words = message.split(" ");
        words[pinIndex] = "****";
        return TextUtils.join(" ", words);
    }

    public static String getCurrentDateTime() {
        return formatCurrentDate("yyyy-MM-dd HH:mm:ss");
    }

    public static String formatCurrentDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /** A transaction id: the given number followed by six random digits. */
    public static String generateRandomNumber(String prefix) {
        // nextInt gives 0 to 999999, padded to exactly six digits. For example, prefix "98" and a
        // draw of 4207 give "98004207". Two calls can give the same id.
        return prefix + String.format(Locale.US, "%06d", new Random().nextInt(1000000));
    }
}
