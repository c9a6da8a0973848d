/*
 * Stand-in for the app store's search service (http://app.appstore.example), which can't be had here.
 * It answers POST /app/search/tags (form: word, page, pageSize, orderBy=downloads) from apps.tsv beside
 * it: the apps whose tags hold the word, most downloads first, the page asked for, as a JSON array of
 * {name, packageName, icon}; and it serves the icons under /icons/. The app reaches it through the
 * JVM's proxy setting (http.proxyHost, http.proxyPort), which useAsProxy points at this loopback port.
 */
package appstore;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchService {
    static final File DIR = new File("stubs/store");
    private final HttpServer server;

    public SearchService() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/app/search/tags", this::search);
        server.createContext("/icons/", this::icon);
        server.start();
    }

    /** Points the JVM's HTTP proxy setting at this service. */
    public SearchService useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return this;
    }

    /** Stops answering; the proxy setting stays, so requests meet a closed port. */
    public void stop() {
        server.stop(0);
    }

    private void search(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        List<String[]> hits = new ArrayList<>();
        for (String line : Files.readAllLines(new File(DIR, "apps.tsv").toPath(), StandardCharsets.UTF_8)) {
            String[] app = line.split("\t");
            if (!line.startsWith("#") && Arrays.asList(app[3].split(",")).contains(form.get("word"))) {
                hits.add(app);
            }
        }
        hits.sort(Comparator.comparingLong((String[] app) -> Long.parseLong(app[4])).reversed());
        int pageSize = Integer.parseInt(form.get("pageSize"));
        int from = Math.min(hits.size(), Integer.parseInt(form.get("page")) * pageSize);
        JSONArray page = new JSONArray();
        try {
            for (String[] app : hits.subList(from, Math.min(hits.size(), from + pageSize))) {
                page.put(new JSONObject().put("name", app[0]).put("packageName", app[1]).put("icon", app[2]));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        reply(exchange, 200, page.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void icon(HttpExchange exchange) throws IOException {
        File icon = new File(new File(DIR, "icons"), new File(exchange.getRequestURI().getPath()).getName());
        if (icon.isFile()) {
            reply(exchange, 200, Files.readAllBytes(icon.toPath()));
        } else {
            reply(exchange, 404, new byte[0]);
        }
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
