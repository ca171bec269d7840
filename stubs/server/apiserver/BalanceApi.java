// Stands in for the server's EVD balance call (GetEVDBalanceCHRInfo), read by the recharge
// screen and the dashboard: the retailer's "evd_balance" and "evd_sales" from the seed entry.
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

class BalanceApi {

    static void register(final ApiServer server) {
        server.on("GetEVDBalanceCHRInfo", body -> {
            JSONObject retailer = server.retailer(ApiServer.decode(body.getString("RetailerNo")));
            JSONObject row = new JSONObject()
                    .put("balance", retailer.get("evd_balance"))
                    .put("sales", retailer.get("evd_sales"));
            return new JSONObject().put("resultcode", "200")
                    .put("ResponseData", new JSONArray().put(row).toString());
        });
    }
}
