// Stands in for the server's transaction calls: recharge history (GetTransactionHistory, both
// paths), purchase history (GetPurchaseHistory), recharge reversal (ToRechargeReversalCount,
// RetailerRechargeReversal, getRechargeReversalList) and reversal status (ToGetReversalStatus).
// Recharges are read from data "recharges" (written by the recharge handler), each with its
// commission at the retailer's "commission_rate" (a percentage); purchases come from
// data "purchases"; reversals are kept in data "recharge_reversals".
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TransactionApi {

    static void register(final ApiServer server) {
        server.on("GetTransactionHistory", body -> {
            String retailer = ApiServer.decode(body.getString("RetailerNo"));
            double rate = server.retailer(retailer).getDouble("commission_rate");
            Date from = parseDay(body.getString("StartDate"));
            Date to = parseDay(body.getString("EndDate"));
            SimpleDateFormat stored = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            JSONArray rows = new JSONArray();
            JSONArray recharges = server.data.optJSONArray("recharges");
            for (int i = 0; recharges != null && i < recharges.length(); i++) {
                JSONObject recharge = recharges.getJSONObject(i);
                Date when = stored.parse(recharge.getString("date_time"));
                if (recharge.getString("retailer_number").equals(retailer) && !when.before(from) && !when.after(to)) {
                    rows.put(new JSONObject()
                            .put("customer del number", recharge.getString("customer_number"))
                            .put("trans id", recharge.getString("transaction_id"))
                            .put("trans date", new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(when))
                            .put("trans time", new SimpleDateFormat("HH:mm:ss", Locale.US).format(when))
                            .put("trans amount", recharge.getString("amount"))
                            .put("trans status", recharge.getString("status"))
                            .put("commission", String.format(Locale.US, "%.2f",
                                    Double.parseDouble(recharge.getString("amount")) * rate / 100)));
                }
            }
            return new JSONObject().put("resultcode", "200").put("ResponseData", rows.toString());
        });

        server.on("GetPurchaseHistory", body -> {
            String retailer = ApiServer.decode(body.getString("RetailerNo"));
            JSONArray rows = new JSONArray();
            JSONArray purchases = server.data.getJSONArray("purchases");
            for (int i = 0; i < purchases.length(); i++) {
                JSONObject purchase = purchases.getJSONObject(i);
                if (purchase.getString("retailer_number").equals(retailer)) {
                    rows.put(new JSONObject().put("amount", purchase.getString("amount"))
                            .put("credit_date", purchase.getString("credit_date"))
                            .put("status", purchase.getString("status")));
                }
            }
            return new JSONObject().put("resultcode", "200").put("ResponseData", rows.toString());
        });

        server.on("ToRechargeReversalCount", body -> {
            String retailer = ApiServer.decode(body.getString("RetailerNo"));
            String month = new SimpleDateFormat("yyyy-MM", Locale.US).format(new Date());
            int left = server.data.getInt("recharge_reversal_limit");
            for (JSONObject reversal : reversals(server, retailer)) {
                if (reversal.getString("date_time").startsWith(month)) {
                    left--;
                }
            }
            JSONArray count = new JSONArray().put(new JSONObject().put("count", String.valueOf(Math.max(left, 0))));
            return new JSONObject().put("resultcode", "200").put("ResponseData", count.toString());
        });

        server.on("RetailerRechargeReversal", body -> {
            String retailer = ApiServer.decode(body.getString("userMdn"));
            String transactionId = body.getString("transId");
            JSONObject account = server.retailer(retailer);
            if (account == null || !account.getString("mpin").equals(ApiServer.decode(body.getString("pin")))) {
                return failure("301", "Invalid mPIN");
            }
            JSONArray recharges = server.data.optJSONArray("recharges");
            for (int i = 0; recharges != null && i < recharges.length(); i++) {
                JSONObject recharge = recharges.getJSONObject(i);
                if (recharge.getString("transaction_id").equals(transactionId)
                        && recharge.getString("retailer_number").equals(retailer)) {
                    // The list joins the data only once it holds the reversal, so a reader that
                    // finds it finds the reversal too.
                    JSONArray all = server.data.has("recharge_reversals")
                            ? server.data.getJSONArray("recharge_reversals") : new JSONArray();
                    String reversalId = String.format(Locale.US, "RV%05d", all.length() + 1);
                    all.put(new JSONObject().put("recharge_reversal_id", reversalId)
                            .put("txn_id", transactionId)
                            .put("evd_number", retailer)
                            .put("customer_number", recharge.getString("customer_number"))
                            .put("amount", recharge.getString("amount"))
                            .put("status", "Pending")
                            .put("push_notification", "0")
                            .put("date_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())));
                    server.data.put("recharge_reversals", all);
                    return new JSONObject().put("resultcode", "200").put("replymessage", "Reversal request " + reversalId + " received")
                            .put("responsestring", new JSONObject().put("responseMsg", "Reversal request " + reversalId + " received").toString());
                }
            }
            return failure("302", "Transaction " + transactionId + " not found");
        });

        server.on("getRechargeReversalList", body -> {
            JSONArray rows = new JSONArray();
            for (JSONObject reversal : reversals(server, ApiServer.decode(body.getString("retailerMdn")))) {
                rows.put(reversal);
            }
            return new JSONObject().put("statusCode", "300").put("responseData", rows);
        });

        server.on("ToGetReversalStatus", body -> {
            String reversalId = body.getString("ReversalID");
            for (JSONObject reversal : reversals(server, ApiServer.decode(body.getString("RetailerNo")))) {
                if (reversal.getString("recharge_reversal_id").equals(reversalId)) {
                    return new JSONObject().put("resultcode", "200").put("replymessage", "Reversal " + reversalId
                            + " of transaction " + reversal.getString("txn_id") + ": " + reversal.getString("status"));
                }
            }
            return new JSONObject().put("resultcode", "303").put("replymessage", "No reversal found with ID " + reversalId);
        });
    }

    /** "dd-MMM-yyyy HH:mm:ss", the form of today and of a searched day. */
    private static Date parseDay(String text) throws ParseException {
        return new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.US).parse(text);
    }

    private static List<JSONObject> reversals(ApiServer server, String retailer) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        JSONArray all = server.data.optJSONArray("recharge_reversals");
        for (int i = 0; all != null && i < all.length(); i++) {
            if (all.getJSONObject(i).getString("evd_number").equals(retailer)) {
                found.add(all.getJSONObject(i));
            }
        }
        return found;
    }

    private static JSONObject failure(String code, String message) throws Exception {
        return new JSONObject().put("resultcode", code)
                .put("responsestring", new JSONObject().put("responseMsg", message).toString());
    }
}
