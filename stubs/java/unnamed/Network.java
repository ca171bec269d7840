// Stands in for the HTTP library's Network: performs a request with HttpURLConnection. When the
// system property retailer.api.base is set (e.g. http://127.0.0.1:8089), the request goes to that
// base with the URL's own path and query.
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class Network {

    /** Returns the text the server answered. */
    public String performRequest(Request<?> request) throws VolleyError {
        try {
            URL url = new URL(request.getUrl());
            String base = System.getProperty("retailer.api.base");
            if (base != null) {
                url = new URL(base + url.getFile());
            }
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            int timeout = request.getRetryPolicy().getCurrentTimeout();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            // Any method code but 1 is sent as GET, while the library also maps codes such as PUT
            // and DELETE.
            connection.setRequestMethod(request.getMethod() == 1 ? "POST" : "GET");
            connection.setRequestProperty("Content-Type", "application/json");
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            byte[] body = request.getBody();
            if (request.getMethod() == 1 && body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            // No retry follows any status or timeout, unlike the library, which retries as the
            // request's retry policy allows.
            int status = connection.getResponseCode();
            if (status == 401 || status == 403) {
                throw new AuthError("HTTP " + status);
            }
            if (status < 200 || status > 299) {
                throw new VolleyError("HTTP " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    text.write(buffer, 0, n);
                }
                return new String(text.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (ConnectException | UnknownHostException e) {
            throw new NoConnectionError(e);
        } catch (IOException e) {
            throw new VolleyError(e);
        }
    }
}
