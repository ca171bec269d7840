// Stands in for the app's API server: one HTTP server on a free localhost port, one handler per
// path name (the last segment of the request path), state kept in memory in `data`, seeded from
// seed.json beside this file; banner pictures under /banners/.
package apiserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class ApiServer {

    public interface Handler {
        /** body: the posted JSON (an empty object when none). */
        JSONObject handle(JSONObject body) throws Exception;
    }

    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private HttpServer server;

    /** The server's state, loaded from the seed file by start() and reset(). */
    public JSONObject data;

    /** Headers of the request being handled (or last handled). */
    public volatile Headers lastHeaders;

    /** Names of the paths served, in order. */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    /** Reloads the seed data, forgets the calls served and registers each area's handlers anew. */
    public synchronized void reset() throws Exception {
        data = new JSONObject(readSeed());
        calls.clear();
        handlers.clear();
        ActivationApi.register(this);
        IncomeApi.register(this);
        TransactionApi.register(this);
        ChoiceApi.register(this);
        SupportApi.register(this);
        LoginApi.register(this);
        BalanceApi.register(this);
        PerformanceApi.register(this);
        RechargeApi.register(this);
        PushApi.register(this);
    }

    public void on(String name, Handler handler) {
        handlers.put(name, handler);
    }

    public void start() throws Exception {
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.createContext("/banners/", this::serveBanner);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static String readSeed() throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("/apiserver/seed.json")) {
            if (in != null) {
                return new String(readAll(in), StandardCharsets.UTF_8);
            }
        }
        return new String(Files.readAllBytes(Paths.get("stubs/server/apiserver/seed.json")),
                StandardCharsets.UTF_8);
    }

    /** The seed retailer with this number, or null. */
    public JSONObject retailer(String number) throws Exception {
        JSONArray retailers = data.getJSONArray("retailers");
        for (int i = 0; i < retailers.length(); i++) {
            if (retailers.getJSONObject(i).getString("retailer_number").equals(number)) {
                return retailers.getJSONObject(i);
            }
        }
        return null;
    }

    /** Reads a value the app encoded with AppUtil.encrypt / encodeValue (Base64 of UTF-8). */
    public static String decode(String value) {
        return new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Handler handler = handlers.get(name);
        int status;
        JSONObject answer;
        if (handler == null) {
            status = 404;
            answer = new JSONObject(Collections.singletonMap("error", "no handler for " + path));
        } else {
            lastHeaders = exchange.getRequestHeaders();
            calls.add(name);
            try {
                String text = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                answer = handler.handle(text.trim().isEmpty() ? new JSONObject() : new JSONObject(text));
                status = 200;
            } catch (Exception e) {
                e.printStackTrace();
                status = 500;
                answer = new JSONObject(Collections.singletonMap("error", String.valueOf(e)));
            }
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A banner picture (any /banners/NAME.png): a solid 320x120 PNG, its colour from the name. */
    private void serveBanner(HttpExchange exchange) throws IOException {
        BufferedImage image = new BufferedImage(320, 120, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[320 * 120];
        Arrays.fill(pixels, exchange.getRequestURI().getPath().hashCode() & 0xFFFFFF);
        image.setRGB(0, 0, 320, 120, pixels, 0, 320);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, bytes.size());
        try (OutputStream out = exchange.getResponseBody()) {
            bytes.writeTo(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
