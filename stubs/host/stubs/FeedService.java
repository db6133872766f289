/*
 * Part of the stand-in for the app's servers: "GET /feeds/<file>", the RSS and Media RSS feeds of
 * stubs/data/feeds. In the answer an item's "<pubDate>N hours ago</pubDate>" becomes that time,
 * counted from now, in RFC 822 form, so that the feeds never age; and every address that starts
 * with "/", in an attribute or as an element's text, becomes an address on this server.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class FeedService implements HttpHandler {

    private static final Pattern PUB_DATE = Pattern.compile("<pubDate>(\\d+) hours ago</pubDate>");

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        final File file = new File(StubServer.DATA, exchange.getRequestURI().getPath());
        if (!file.isFile() || !file.getCanonicalPath().startsWith(new File(StubServer.DATA, "feeds").getCanonicalPath())) {
            StubServer.send(exchange, 404, new byte[0]);
            return;
        }
        final String origin = "http://localhost:" + exchange.getLocalAddress().getPort();
        final String feed = new String(Files.readAllBytes(file.toPath()), "UTF-8")
                .replace("=\"/", "=\"" + origin + "/").replace(">/", ">" + origin + "/");
        final SimpleDateFormat rfc822 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
        final long now = System.currentTimeMillis();
        final StringBuffer answer = new StringBuffer();
        final Matcher pubDate = PUB_DATE.matcher(feed);
        while (pubDate.find()) {
            pubDate.appendReplacement(answer, "<pubDate>"
                    + rfc822.format(new Date(now - Long.parseLong(pubDate.group(1)) * 60 * 60 * 1000)) + "</pubDate>");
        }
        pubDate.appendTail(answer);
        exchange.getResponseHeaders().set("Content-Type", "application/rss+xml; charset=utf-8");
        StubServer.send(exchange, 200, answer.toString().getBytes("UTF-8"));
    }
}
