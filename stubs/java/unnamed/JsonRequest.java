// Stands in for the HTTP library's JsonRequest: posts a JSONObject; its subclass parses the answer.
package unnamed;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public abstract class JsonRequest<T> extends Request<T> {
    private final JSONObject body;

    public JsonRequest(int method, String url, JSONObject body,
                       Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.body = body;
    }

    @Override
    public byte[] getBody() {
        return body == null ? null : body.toString().getBytes(StandardCharsets.UTF_8);
    }
}
