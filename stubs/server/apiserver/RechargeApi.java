// Stands in for the server's EVD recharge calls: RetailerRechargeService (checks the mPIN and the
// balance, lowers "evd_balance", raises "evd_sales", records the recharge under data
// "recharges"), GetMyBestOffers (data "best_offers" by customer number), getFRC (data "frc" by circle) and
// ToGetProductCatalogue (data "product_catalogue").
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class RechargeApi {

    static void register(final ApiServer server) {
        server.on("RetailerRechargeService", body -> {
            String retailerNumber = ApiServer.decode(body.getString("userMdn"));
            JSONObject retailer = server.retailer(retailerNumber);
            int amount = Integer.parseInt(body.getString("rechAmount"));
            double balance = retailer.getDouble("evd_balance");
            if (!retailer.getString("mpin").equals(ApiServer.decode(body.getString("pin")))) {
                return refused("Invalid mPIN");
            }
            if (amount > balance) {
                return refused("Insufficient EVD balance");
            }
            retailer.put("evd_balance", balance - amount);
            retailer.put("evd_sales", retailer.getDouble("evd_sales") + amount);
            String transactionId = "EVD" + System.currentTimeMillis();
            if (!server.data.has("recharges")) {
                server.data.put("recharges", new JSONArray());
            }
            server.data.getJSONArray("recharges").put(new JSONObject()
                    .put("retailer_number", retailerNumber)
                    .put("customer_number", body.getString("mdn"))
                    .put("amount", body.getString("rechAmount"))
                    .put("transaction_id", transactionId)
                    .put("status", "SUCCESS")
                    .put("date_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())));
            return new JSONObject().put("resultcode", "200")
                    .put("responsestring", new JSONObject().put("inTransId", transactionId).toString());
        });
        server.on("GetMyBestOffers", body -> {
            JSONObject offers = server.data.getJSONObject("best_offers").optJSONObject(body.getString("CustomerMDN"));
            JSONObject row = offers == null ? new JSONObject().put("retailerflag", "N")
                    : new JSONObject(offers.toString()).put("retailerflag", "Y");
            return new JSONObject().put("resultcode", "200")
                    .put("ResponseData", new JSONArray().put(row).toString());
        });
        server.on("getFRC", body -> {
            JSONArray frc = server.data.getJSONObject("frc").optJSONArray(body.getString("circle_id"));
            if (frc == null) {
                return new JSONObject().put("statusCode", "301").put("statusMessage", "No FRC offers for this circle");
            }
            return new JSONObject().put("statusCode", "300").put("responseData", frc);
        });
        server.on("ToGetProductCatalogue", body -> new JSONObject().put("resultcode", "600")
                .put("replymessage", "")
                .put("responsestring", new JSONObject()
                        .put("allVendorProdcutList", server.data.getJSONArray("product_catalogue")).toString()));
    }

    private static JSONObject refused(String message) throws Exception {
        return new JSONObject().put("resultcode", "300")
                .put("responsestring", new JSONObject().put("responseMsg", message).toString());
    }
}
