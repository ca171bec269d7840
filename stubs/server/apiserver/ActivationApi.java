// Stands in for the server's activation calls: ActivationInitiation, ActivationReversal,
// ToGetACTStatus and LRVStatus. Activations are kept in data "activations", one object per
// activation with the keys LRVStatus answers with.
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class ActivationApi {

    static void register(final ApiServer server) {
        // "ACT <mobile> <rsn> <frc> <alternate>" from the activation tabs; the choice-number
        // screens send "ACT <number> <rsn>" to ShortCode 55555.
        server.on("ActivationInitiation", body -> {
            if ("55555".equals(body.optString("ShortCode"))) {
                return ChoiceApi.activate(server, body);
            }
            String retailer = ApiServer.decode(body.getString("RetailerNumber"));
            String number = body.getString("Message").split(" ")[1];
            record(server, retailer, number);
            return reply("200", "Activation request accepted for " + number);
        });
        server.on("ActivationReversal", body -> {
            String number = body.getString("Message").split(" ")[1];
            JSONObject activation = find(server, ApiServer.decode(body.getString("RetailerNumber")), number);
            if (activation == null) {
                return reply("404", "No activation found for " + number);
            }
            // The message's keyword (ACTREV or MNPREV) is kept as the reversal's type.
            activation.put("status", "Reversed").put("reversal type", body.getString("Message").split(" ")[0]);
            return reply("200", "Reversal accepted for " + number);
        });
        server.on("ToGetACTStatus", body -> {
            String number = body.getString("CustomerNo");
            JSONObject activation = find(server, ApiServer.decode(body.getString("RetailerNo")), number);
            if (activation == null) {
                return reply("404", "No activation found for " + number);
            }
            return reply("200", "Activation status of " + number).put("ResponseData",
                    new JSONArray().put(new JSONObject().put("doc_status", activation.getString("status"))).toString());
        });
        server.on("LRVStatus", body -> {
            String retailer = ApiServer.decode(body.getString("RetailerNumber"));
            JSONArray activations = server.data.getJSONArray("activations");
            JSONArray list = new JSONArray();
            for (int i = 0; i < activations.length(); i++) {
                if (activations.getJSONObject(i).getString("retailer mdn").equals(retailer)) {
                    list.put(activations.getJSONObject(i));
                }
            }
            return reply("200", "Success").put("ResponseData", list.toString());
        });
    }

    /** Records a "Pending" activation of the number by the retailer. */
    static void record(ApiServer server, String retailer, String number) throws Exception {
        Date now = new Date();
        server.data.getJSONArray("activations").put(new JSONObject()
                .put("retailer mdn", retailer)
                .put("customer number", number)
                .put("status", "Pending")
                .put("date", new SimpleDateFormat("dd-MM-yyyy").format(now))
                .put("time", new SimpleDateFormat("HH:mm:ss").format(now)));
    }

    /** The retailer's latest activation of the number, or null. */
    private static JSONObject find(ApiServer server, String retailer, String number) throws Exception {
        JSONArray activations = server.data.getJSONArray("activations");
        for (int i = activations.length() - 1; i >= 0; i--) {
            JSONObject activation = activations.getJSONObject(i);
            if (activation.getString("retailer mdn").equals(retailer)
                    && activation.getString("customer number").equals(number)) {
                return activation;
            }
        }
        return null;
    }

    private static JSONObject reply(String resultcode, String replymessage) throws Exception {
        return new JSONObject().put("resultcode", resultcode).put("replymessage", replymessage);
    }
}
