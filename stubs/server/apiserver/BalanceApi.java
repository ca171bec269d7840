// Stands in for the server's EVD balance call GetEVDBalanceCHRInfo (both paths the app uses: the
// dashboard's and the recharge screen's): the retailer's "evd_balance" and "evd_sales" from the
// retailer entries of seed.json.
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

public class BalanceApi {

    static void register(ApiServer server) {
        server.on("GetEVDBalanceCHRInfo", body -> {
            JSONObject retailer = server.retailer(ApiServer.decode(body.getString("RetailerNo")));
            JSONObject answer = new JSONObject();
            if (retailer == null) {
                return answer.put("resultcode", "204").put("replymessage", "Session expired");
            }
            JSONObject figures = new JSONObject()
                    .put("balance", retailer.get("evd_balance"))
                    .put("sales", retailer.get("evd_sales"));
            return answer.put("resultcode", "200")
                    .put("ResponseData", new JSONArray().put(figures).toString());
        });
    }
}
