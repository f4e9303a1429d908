// Stand-in for the servers the app talks to (none of them can be reached here), run on loopback; the host names
// are pointed at this machine by the hosts file stubs/hosts that the JVM is given (jdk.net.hosts.file).
// - news.example:18080 serves the RSS feeds of stubs/servers/feeds; ${daysAgo:N} becomes the date N days ago.
package jp.melneren.carapp.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServers {
    private static final Pattern DAYS_AGO = Pattern.compile("\\$\\{daysAgo:(\\d+)}");
    private static boolean started;

    public static synchronized void start() throws IOException {
        if (started) {
            return;
        }
        HttpServer feeds = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 18080), 0);
        feeds.createContext("/feeds/", StubServers::feed);
        feeds.start();
        started = true;
    }

    private static void feed(HttpExchange exchange) throws IOException {
        Path file = Paths.get("stubs/servers/feeds").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName());
        if (!Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        SimpleDateFormat rfc822 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
        Matcher m = DAYS_AGO.matcher(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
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
