// Stand-in for the servers the app talks to (none of them can be reached here), run on loopback; the host names
// are pointed at this machine by the hosts file stubs/hosts that the JVM is given (jdk.net.hosts.file).
// - news.example:18080 serves the RSS feeds of stubs/servers/feeds; ${daysAgo:N} becomes the date N days ago.
// - HTTPS on 443 (certificate stubs/servers/server.p12, trusted through the JVM's trust store stubs/servers/trust.p12):
//   cityinfo.example's city list (tp_city.json); the store server storeinfo.example/api/ (a one-time key, then the
//   stores inside a box and one store's demo cars from stores.json, store images); the geocoder's
//   /maps/api/geocode/json, answering the places of places.json.
package jp.melneren.carapp.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServers {
    private static final Pattern DAYS_AGO = Pattern.compile("\\$\\{daysAgo:(\\d+)}");
    private static final Path DATA = Paths.get("stubs/servers");
    private static final Set<String> ONETIME_KEYS = new HashSet<String>();
    private static boolean started;
    /** How many store searches the store server has answered. */
    public static final AtomicInteger storeSearches = new AtomicInteger();

    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        HttpServer feeds = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 18080), 0);
        feeds.createContext("/feeds/", StubServers::feed);
        feeds.start();

        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(DATA.resolve("server.p12").toFile())) {
            keys.load(in, "stubpass".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "stubpass".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/portal/define/tp_city.json", exchange -> file(exchange, DATA.resolve("tp_city.json")));
        https.createContext("/api/onetimekey", StubServers::onetimeKey);
        https.createContext("/api/stores", StubServers::stores);
        https.createContext("/api/democars", StubServers::demoCars);
        https.createContext("/images/", exchange -> file(exchange,
                DATA.resolve("images").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName())));
        https.createContext("/maps/api/geocode/json", StubServers::geocode);
        https.start();
        started = true;
    }

    private static void onetimeKey(HttpExchange exchange) throws IOException {
        String key = UUID.randomUUID().toString();
        synchronized (ONETIME_KEYS) {
            ONETIME_KEYS.add(key);
        }
        json(exchange, 200, "{\"key\":\"" + key + "\"}");
    }

    /** The query's parameters, or null (after answering 403) when its one-time key was not given out or was used. */
    private static Map<String, String> keyed(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        boolean valid;
        synchronized (ONETIME_KEYS) {
            valid = ONETIME_KEYS.remove(query.get("key"));
        }
        if (!valid) {
            json(exchange, 403, "{\"error\":\"invalid key\"}");
            return null;
        }
        return query;
    }

    private static void stores(HttpExchange exchange) throws IOException {
        Map<String, String> q = keyed(exchange);
        if (q == null) {
            return;
        }
        storeSearches.incrementAndGet();
        double minLat = Math.min(Double.parseDouble(q.get("tlLat")), Double.parseDouble(q.get("brLat")));
        double maxLat = Math.max(Double.parseDouble(q.get("tlLat")), Double.parseDouble(q.get("brLat")));
        double minLng = Math.min(Double.parseDouble(q.get("tlLng")), Double.parseDouble(q.get("brLng")));
        double maxLng = Math.max(Double.parseDouble(q.get("tlLng")), Double.parseDouble(q.get("brLng")));
        JsonArray inside = new JsonArray();
        for (JsonElement store : storeData()) {
            double lat = store.getAsJsonObject().get("latitude").getAsDouble();
            double lng = store.getAsJsonObject().get("longitude").getAsDouble();
            if (lat >= minLat && lat <= maxLat && lng >= minLng && lng <= maxLng) {
                JsonObject copy = store.deepCopy().getAsJsonObject();
                copy.remove("demoCars");
                inside.add(copy);
            }
        }
        JsonObject result = new JsonObject();
        result.add("storeList", inside);
        json(exchange, 200, result.toString());
    }

    private static void demoCars(HttpExchange exchange) throws IOException {
        Map<String, String> q = keyed(exchange);
        if (q == null) {
            return;
        }
        for (JsonElement store : storeData()) {
            JsonObject s = store.getAsJsonObject();
            if (s.get("saleOfficeCD").getAsString().equals(q.get("saleOfficeCD"))
                    && s.get("storeCdTcom").getAsString().equals(q.get("storeCdTcom"))) {
                JsonObject result = new JsonObject();
                result.add("demoCarList", s.get("demoCars"));
                json(exchange, 200, result.toString());
                return;
            }
        }
        json(exchange, 404, "{\"demoCarList\":[]}");
    }

    private static void geocode(HttpExchange exchange) throws IOException {
        String address = query(exchange.getRequestURI().getRawQuery()).get("address");
        JsonObject places = JsonParser.parseString(read(DATA.resolve("places.json"))).getAsJsonObject();
        // Answers with at most one result, holding only geometry.location and found by exact match
        // of the whole address in places.json; the public geocoding web service also returns
        // formatted_address, address_components and place_id for each result.
        JsonObject answer = new JsonObject();
        JsonArray results = new JsonArray();
        if (address != null && places.has(address)) {
            JsonObject location = new JsonObject();
            location.add("lat", places.getAsJsonArray(address).get(0));
            location.add("lng", places.getAsJsonArray(address).get(1));
            JsonObject geometry = new JsonObject();
            geometry.add("location", location);
            JsonObject result = new JsonObject();
            result.add("geometry", geometry);
            results.add(result);
        }
        answer.add("results", results);
        answer.addProperty("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
        json(exchange, 200, answer.toString());
    }

    private static JsonArray storeData() throws IOException {
        return JsonParser.parseString(read(DATA.resolve("stores.json"))).getAsJsonArray();
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static String read(Path file) throws IOException {
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }

    private static void file(HttpExchange exchange, Path file) throws IOException {
        if (!Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        send(exchange, 200, file.toString().endsWith(".png") ? "image/png" : "application/json; charset=UTF-8",
                Files.readAllBytes(file));
    }

    private static void json(HttpExchange exchange, int status, String body) throws IOException {
        send(exchange, status, "application/json; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void feed(HttpExchange exchange) throws IOException {
        Path file = DATA.resolve("feeds").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName());
        if (!Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        SimpleDateFormat rfc822 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
        Matcher m = DAYS_AGO.matcher(read(file));
        StringBuffer rss = new StringBuffer();
        while (m.find()) {
            long millis = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(Long.parseLong(m.group(1)));
            m.appendReplacement(rss, rfc822.format(new Date(millis)));
        }
        m.appendTail(rss);
        send(exchange, 200, "application/rss+xml; charset=UTF-8", rss.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
