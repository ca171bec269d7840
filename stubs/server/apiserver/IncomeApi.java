// Stands in for the app server's income and scheme calls: a retailer's commission by month
// (ToGetRetailerEarningDetails), benefits of a type in the asking retailer's circle
// (getBenefitOrSchemeList), the schemes of a circle (getSchemeListByCircleId) and a scheme's or
// benefit's content (getSchemeDetailsById).
// Data: the seed's "earnings" (three months per retailer number) and "schemes" list (benefits and schemes,
// told apart by "type").
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

class IncomeApi {

    static void register(final ApiServer server) {
        server.on("ToGetRetailerEarningDetails", body -> {
            JSONArray earnings = server.data.getJSONObject("earnings").optJSONArray(ApiServer.decode(body.getString("RetailerNo")));
            if (earnings == null) {
                return new JSONObject().put("resultcode", "201").put("replymessage", "No earnings found for this retailer");
            }
            return new JSONObject().put("resultcode", "200")
                    .put("ResponseData", earnings.toString());
        });
        // The asking retailer is the request's userId header.
        server.on("getBenefitOrSchemeList", body -> new JSONObject().put("statusCode", "300")
                .put("responseData", schemes(server, "type", body.getString("benefitType"),
                        server.retailer(server.lastHeaders.getFirst("userId")).getString("circle_id"))));
        server.on("getSchemeListByCircleId", body -> new JSONObject().put("statusCode", "200")
                .put("ResponseData", schemes(server, "type", "My Scheme", body.getString("circle"))));
        server.on("getSchemeDetailsById", body -> {
            JSONArray found = schemes(server, "bsd_id", body.optString("schemeId"), null);
            if (found.length() == 0) {
                return new JSONObject().put("statusCode", "201").put("statusMessage", "No scheme found with this id");
            }
            return new JSONObject().put("statusCode", "200").put("ResponseData", found);
        });
    }

    /** The entries of "schemes" whose field key equals value (and, if circle is given, of that circle). */
    private static JSONArray schemes(ApiServer server, String key, String value, String circle) throws Exception {
        JSONArray all = server.data.getJSONArray("schemes");
        JSONArray found = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject scheme = all.getJSONObject(i);
            if (scheme.getString(key).equals(value) && (circle == null || scheme.getString("circle").equals(circle))) {
                found.put(scheme);
            }
        }
        return found;
    }
}
