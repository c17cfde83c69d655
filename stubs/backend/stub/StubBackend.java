// Stand-in for the apps' backend (www.songs-api.example, www.songs-host.example, www.media-backend.example,
// www.media-api.example) and for the two YouTube Data API calls that Videos makes (www.googleapis.com), none of
// which can be reached here. Every answer is computed by the request's parameters from stubs/data.json (or the file
// that the stub.data property names), read again on each request. It serves http on 127.0.0.1:80 and https on
// 127.0.0.1:443; stubs/hosts maps the hostnames there, and the build makes its certificate under target/.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.conscrypt.Conscrypt;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubBackend {
    private static final String SAVED_DEVICES = "stub.backend.devices";

    /**
     * Starts the servers once per JVM. Each Robolectric sandbox loads this class anew, so what must be shared (that it
     * runs, and the saved device ids) is kept in the system properties.
     */
    public static synchronized void start() throws Exception {
        if (System.getProperties().containsKey(SAVED_DEVICES)) {
            return;
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", StubBackend::handle);
        http.start();

        char[] password = "stubpass".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/stub-server.p12")) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS", Conscrypt.newProvider());
        ssl.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", StubBackend::handle);
        https.start();

        System.getProperties().put(SAVED_DEVICES, ConcurrentHashMap.newKeySet());
    }

    /** The device ids saved so far, each as "application_id:token". */
    @SuppressWarnings("unchecked")
    public static Set<String> savedDevices() {
        return (Set<String>) System.getProperties().get(SAVED_DEVICES);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        int status = 200;
        byte[] body;
        try {
            if (path.startsWith("/images/")) {
                body = Files.readAllBytes(Paths.get("stubs/images", path.substring("/images/".length())));
                exchange.getResponseHeaders().set("Content-Type", "image/png");
            } else {
                String json = answer(path, query, new JSONObject(new String(Files.readAllBytes(
                        Paths.get(System.getProperty("stub.data", "stubs/data.json"))), StandardCharsets.UTF_8)));
                if (json == null) {
                    status = 404;
                    json = "{}";
                }
                body = json.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
            }
        } catch (IOException | JSONException e) {
            status = 404;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String answer(String path, Map<String, String> query, JSONObject data) throws JSONException {
        JSONArray sets = data.getJSONArray("app_videos");
        switch (path) {
            case "/apis/packages":
                return select(data.getJSONArray("packages"), "package", query.get("package")).toString();
            case "/apis/notifications/save_device_id":
                savedDevices().add(query.get("application_id") + ":" + query.get("id"));
                return new JSONObject().put("status", true).toString();
            case "/apis/app_videos":
                return select(sets, "application_id", query.get("id")).toString();
            case "/apis/promotions":
                return select(data.getJSONArray("promotions"), "application_id", query.get("package")).toString();
            // The YouTube Data API rejects requests without a valid key; this stub ignores key and
            // part and returns no nextPageToken or pageInfo.
            case "/youtube/v3/playlistItems":
                return videos(data.getJSONArray("videos"), query, false).toString();
            case "/youtube/v3/search":
                return videos(data.getJSONArray("videos"), query, true).toString();
            default:
                if (path.startsWith("/apis/app_videos/")) {
                    JSONArray set = select(sets, "id", path.substring("/apis/app_videos/".length()));
                    return set.length() == 0 ? null : set.getJSONObject(0).toString();
                }
                return null;
        }
    }

    private static JSONArray select(JSONArray rows, String key, String value) throws JSONException {
        JSONArray selected = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            if (String.valueOf(rows.getJSONObject(i).opt(key)).equals(value)) {
                selected.put(rows.getJSONObject(i));
            }
        }
        return selected;
    }

    /** A playlist's videos, or those whose titles hold every word searched for; at most maxResults of them. */
    private static JSONObject videos(JSONArray videos, Map<String, String> query, boolean search) throws JSONException {
        // maxResults is required here, and parseInt fails without it; the YouTube Data API
        // defaults it to 5 and caps it at 50.
        int most = Integer.parseInt(query.get("maxResults"));
        // Search here keeps only videos whose titles contain every word of q, in data file order;
        // YouTube search ranks by relevance and does not match on titles alone.
        String[] words = search ? query.get("q").toLowerCase(Locale.ROOT).split("\\s+") : new String[0];
        JSONArray items = new JSONArray();
        for (int i = 0; i < videos.length() && items.length() < most; i++) {
            JSONObject video = videos.getJSONObject(i);
            String title = video.getString("title");
            boolean matches = search || video.optString("playlist").equals(query.get("playlistId"));
            for (String word : words) {
                matches &= title.toLowerCase(Locale.ROOT).contains(word);
            }
            if (!matches) {
                continue;
            }
            JSONObject id = new JSONObject().put("videoId", video.getString("videoId"));
            JSONObject snippet = new JSONObject().put("title", title);
            if (search) {
                items.put(new JSONObject().put("id", id).put("snippet", snippet));
            } else {
                items.put(new JSONObject().put("snippet", snippet.put("resourceId", id)));
            }
        }
        return new JSONObject().put("items", items);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }
}
