// Stands in for the server's sign-in and device-registration calls (verifyOTP, updateDeviceToken).
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

class LoginApi {

    static void register(final ApiServer server) {
        // A seed retailer's number with its current OTP signs in: token, userId and the profile.
        server.on("verifyOTP", body -> {
            JSONObject retailer = server.retailer(ApiServer.decode(body.getString("EVD")));
            JSONObject answer = new JSONObject();
            if (retailer == null || !retailer.getString("otp").equals(ApiServer.decode(body.getString("OTP")))) {
                return answer.put("statusCode", "201").put("statusMessage", "Invalid OTP. Please try again.");
            }
            String number = retailer.getString("retailer_number");
            JSONObject profile = new JSONObject();
            for (String key : new String[]{"retailer_number", "retailer_name", "email", "date_of_birth",
                    "anniversary_date", "address", "circle_id", "retailer_type", "circle_name"}) {
                profile.put(key, retailer.getString(key));
            }
            return answer.put("statusCode", "200").put("token", "token-" + number).put("userId", number)
                    .put("responseData", new JSONArray().put(profile).toString());
        });
        // Records the device's push token for the retailer.
        server.on("updateDeviceToken", body -> {
            JSONObject retailer = server.retailer(ApiServer.decode(body.getString("EVD")));
            if (retailer == null) {
                return new JSONObject().put("statusCode", "201").put("statusMessage", "Retailer not found");
            }
            retailer.put("device_token", body.getString("deviceToken"));
            return new JSONObject().put("statusCode", "200");
        });
    }
}
