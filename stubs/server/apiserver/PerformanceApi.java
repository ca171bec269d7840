// Stands in for the server's performance calls: ToCheckCHR (the signed-in retailer's dashboard
// figures, seed.json "performance") and getMyIncomeOrScheme with reportType "scheme" (the
// retailer's schemes with target and achievement, seed.json "scheme_performance").
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

public class PerformanceApi {

    static void register(ApiServer server) {
        server.on("ToCheckCHR", body -> {
            String number = ApiServer.decode(body.getString("RetailerNo"));
            JSONObject answer = new JSONObject();
            if (server.retailer(number) == null) {
                return answer.put("resultcode", "204").put("replymessage", "Session expired");
            }
            JSONObject figures = server.data.getJSONObject("performance").getJSONObject(number);
            return answer.put("resultcode", "200")
                    .put("ResponseData", new JSONArray().put(figures).toString());
        });
        server.on("getMyIncomeOrScheme", body -> {
            String number = ApiServer.decode(body.getString("retailerMdn"));
            JSONObject answer = new JSONObject();
            if (server.retailer(number) == null) {
                return answer.put("statusCode", "204").put("statusMessage", "Session expired");
            }
            return answer.put("statusCode", "300")
                    .put("ResponseData", server.data.getJSONObject("scheme_performance").getJSONArray(number));
        });
    }
}
