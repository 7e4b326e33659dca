// Stand-in for the ad server, on loopback: it serves made-up ads for the zones it is given
// ("zone:rewarded" for rewarded ones).
package adserver;

import android.net.Uri;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AdServer implements HttpHandler {
    public static final long TTL = 3600000; // ms an ad may wait to be shown
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, Boolean> zones = new HashMap<String, Boolean>();
    private final HttpServer server;

    public AdServer(String... zones) throws IOException {
        for (String zone : zones) {
            this.zones.put(zone.split(":")[0], zone.endsWith(":rewarded"));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        requests.add(exchange.getRequestURI().toString());
        System.out.println("AdServer <- " + exchange.getRequestURI());
        Uri uri = Uri.parse(exchange.getRequestURI().toString());
        int code = 200;
        String body = "";
        if (uri.getPath().equals("/ad")) {
            if (uri.getQueryParameter("key") == null) {
                code = 401;
                body = "Invalid app key";
            } else if (!zones.containsKey(uri.getQueryParameter("zone"))) {
                code = 204;
            } else {
                body = ad(uri.getQueryParameter("zone"));
            }
        }
        byte[] bytes = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private String ad(String zone) {
        String id = UUID.randomUUID().toString(), base = url();
        try {
            return new JSONObject().put("id", id).put("title", "Ad for " + zone).put("description", "About " + zone)
                    .put("iconUrl", base + "icon.png").put("callToAction", "Open")
                    .put("portraitImageUrl", base + "portrait.png").put("landscapeImageUrl", base + "landscape.png")
                    .put("url", base + "open/" + id).put("clickUrls", new JSONArray().put(base + "click/" + id))
                    .put("videoUrl", base + "video.mp4").put("rewarded", zones.get(zone)).put("ttl", TTL).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
