// Stands in for the server's choice-number calls: GetRetailerThresholdTTL, GetChoiceNumber,
// BlockChoiceNumber (free "BLOCK <n>" and paid "SWAP <mobile> <sim> <n> <mpin>", its price taken
// off the retailer's "evd_balance", refused over it),
// GetListOfBlockedNumbers, ActivateChoiceNumber, and activate() for the choice-number
// ActivationInitiation ("ACT <n> <rsn>", ShortCode 55555, routed here by ActivationApi).
// State: data.choice_numbers.pool (numbers on offer) and data.choice_numbers.blocked (retailer
// number -> its blocked numbers, in the list's shape).
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class ChoiceApi {

    static void register(ApiServer server) {
        server.on("GetRetailerThresholdTTL", body ->
                ok().put("count", blocked(server, body).length()));
        server.on("GetChoiceNumber", body -> {
            String type = "CRCH".equals(body.getString("Keyword")) ? "CDMA" : "GSM";
            JSONArray found = new JSONArray();
            JSONArray pool = pool(server);
            for (int i = 0; i < pool.length(); i++) {
                JSONObject number = pool.getJSONObject(i);
                if (number.getString("number_type").equals(type)
                        && number.getString("choice_number").contains(body.getString("Pattern"))) {
                    found.put(number);
                }
            }
            return ok().put("ResponseData", found.toString());
        });
        server.on("BlockChoiceNumber", body -> {
            String[] words = body.getString("Message").split(" ");
            JSONObject retailer = server.retailer(retailerNumber(body));
            if (words[0].equals("SWAP") && !words[4].equals(retailer.getString("mpin"))) {
                return error("Invalid mPIN");
            }
            String number = words[0].equals("SWAP") ? words[3] : words[1];
            JSONArray pool = pool(server);
            for (int i = 0; i < pool.length(); i++) {
                JSONObject offered = pool.getJSONObject(i);
                if (offered.getString("choice_number").equals(number)) {
                    String cost = offered.getString("vanity_cost");
                    double balance = retailer.getDouble("evd_balance") - Double.parseDouble(cost);
                    if (balance < 0) {
                        return error("Insufficient EVD balance");
                    }
                    retailer.put("evd_balance", balance);
                    pool.remove(i);
                    Date now = new Date();
                    blocked(server, body).put(new JSONObject()
                            .put("blocked_number", number)
                            .put("blocked_date", new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(now))
                            .put("blocked_time", new SimpleDateFormat("HH:mm").format(now))
                            .put("number_type", offered.getString("number_type"))
                            .put("amount", cost)
                            .put("number_category", cost.equals("0") ? "FREE" : "PAID"));
                    return ok();
                }
            }
            return error("Number not available");
        });
        server.on("GetListOfBlockedNumbers", body ->
                ok().put("ResponseData", blocked(server, body).toString()));
        server.on("ActivateChoiceNumber", body -> activate(server, body));
    }

    /**
     * Activates the retailer's blocked number named in the message: it leaves the blocked list and
     * is recorded as a "Pending" activation, as the activation tabs' form is.
     */
    static JSONObject activate(ApiServer server, JSONObject body) throws Exception {
        List<String> words = Arrays.asList(body.getString("Message").split(" "));
        JSONArray blocked = blocked(server, body);
        for (int i = 0; i < blocked.length(); i++) {
            String number = blocked.getJSONObject(i).getString("blocked_number");
            if (words.contains(number)) {
                blocked.remove(i);
                ActivationApi.record(server, retailerNumber(body), number);
                return ok();
            }
        }
        return error("Number not blocked");
    }

    private static String retailerNumber(JSONObject body) throws Exception {
        return ApiServer.decode(body.has("RetailerNo") ? body.getString("RetailerNo") : body.getString("RetailerNumber"));
    }

    private static JSONArray pool(ApiServer server) throws Exception {
        return server.data.getJSONObject("choice_numbers").getJSONArray("pool");
    }

    /** The retailer's blocked numbers (kept in the state, an empty list at first). */
    private static JSONArray blocked(ApiServer server, JSONObject body) throws Exception {
        JSONObject all = server.data.getJSONObject("choice_numbers").getJSONObject("blocked");
        String number = retailerNumber(body);
        if (!all.has(number)) {
            all.put(number, new JSONArray());
        }
        return all.getJSONArray(number);
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("resultcode", "200");
    }

    private static JSONObject error(String message) throws Exception {
        return new JSONObject().put("resultcode", "300").put("replymessage", message);
    }
}
