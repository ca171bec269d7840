// Stands in for the HTTP library's JsonRequest: posts a JSONObject and answers a JSONObject.
package unnamed;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class JsonRequest extends Request<JSONObject> {
    private final JSONObject body;

    public JsonRequest(int method, String url, JSONObject body,
                       Response.Listener<JSONObject> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.body = body;
    }

    @Override
    public byte[] getBody() {
        return body == null ? null : body.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected JSONObject parseResponse(String text) throws Exception {
        return new JSONObject(text);
    }
}
