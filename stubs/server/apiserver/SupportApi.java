// Stands in for the app server's My Support calls: faqList, GetSalesHierarchy, myComplaints,
// submitComplaint and logout. State: seed.json's "support" key (faqs, salesTeam per retailer,
// complaints, logouts; a logout without an IMEI is kept with an empty one).
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class SupportApi {

    static void register(final ApiServer server) {
        server.on("faqList", body -> {
            String type = body.getJSONObject("params").getString("faq_type");
            JSONArray faqs = support(server).getJSONArray("faqs");
            JSONArray result = new JSONArray();
            for (int i = 0; i < faqs.length(); i++) {
                if (faqs.getJSONObject(i).getString("faq_type").equals(type)) {
                    result.put(faqs.getJSONObject(i));
                }
            }
            return new JSONObject().put("statusCode", "200").put("Result", result);
        });
        server.on("GetSalesHierarchy", body -> {
            JSONObject team = support(server).getJSONObject("salesTeam")
                    .optJSONObject(ApiServer.decode(body.getString("RetailerNo")));
            if (team == null) {
                return new JSONObject().put("resultcode", "400").put("replymessage", "No sales team found");
            }
            return new JSONObject().put("resultcode", "200").put("ResponseData", new JSONArray().put(team));
        });
        server.on("myComplaints", body -> {
            String retailer = ApiServer.decode(body.getJSONObject("params").getString("retailer_mdn"));
            JSONArray complaints = support(server).getJSONArray("complaints");
            JSONObject grouped = new JSONObject();
            for (int i = 0; i < complaints.length(); i++) {
                JSONObject complaint = complaints.getJSONObject(i);
                if (complaint.getString("retailer_mdn").equals(retailer)) {
                    // "Market Related" is listed under "Market_Related", and so on.
                    grouped.append(complaint.getString("complaint_type").replace(' ', '_'), complaint);
                }
            }
            return new JSONObject().put("statusCode", "300").put("responseData", grouped);
        });
        server.on("submitComplaint", body -> {
            JSONArray complaints = support(server).getJSONArray("complaints");
            String id = String.valueOf(1001 + complaints.length());
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            complaints.put(new JSONObject().put("complain_id", id)
                    .put("complain_text", body.getString("complaint_desc"))
                    .put("complaint_type", body.getString("complaint_type"))
                    .put("complaint_status", "Open").put("created_date", now).put("updated_date", now)
                    .put("retailer_mdn", ApiServer.decode(body.getString("evd"))));
            return new JSONObject().put("statusCode", "300")
                    .put("statusMessage", "Your complaint is registered with id " + id);
        });
        server.on("logout", body -> {
            support(server).getJSONArray("logouts")
                    .put(new JSONObject().put("evd", body.getString("evd")).put("IMEI", body.optString("IMEI")));
            return new JSONObject().put("statusCode", "200").put("statusMessage", "Logged out");
        });
    }

    private static JSONObject support(ApiServer server) throws Exception {
        return server.data.getJSONObject("support");
    }
}
