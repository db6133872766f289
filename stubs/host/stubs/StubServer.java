/*
 * Stand-in for the app's servers: one small HTTP server on this machine, started by the start
 * command and by the tests that need it. It listens on the port of the localhost addresses in the
 * app's bundled config, and serves the files of stubs/data (thumbnails, pages, the VAST answer of the
 * ad tag) by their path.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {

    static final File DATA = new File("stubs/data");
    private static final File CONFIG = new File("src/main/res/raw/app_config.xml");

    private static HttpServer sServer;

    private StubServer() {
    }

    /** Starts the server once; later calls find it running. */
    public static synchronized void start() throws IOException {
        if (sServer != null) {
            return;
        }
        final String config = new String(Files.readAllBytes(CONFIG.toPath()), "UTF-8");
        final Matcher port = Pattern.compile("http://localhost:(\\d+)").matcher(config);
        if (!port.find()) {
            throw new IOException("The config names no service on localhost");
        }
        sServer = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(port.group(1))), 0);
        sServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                final File file = new File(DATA, exchange.getRequestURI().getPath());
                if (file.isFile() && file.getCanonicalPath().startsWith(DATA.getCanonicalPath())) {
                    send(exchange, 200, Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, new byte[0]);
                }
            }
        });
        sServer.createContext("/weather", new WeatherService());
        sServer.createContext("/headlines", new HeadlinesService());
        sServer.createContext("/locations", new LocationSearchService());
        sServer.createContext("/feeds/", new FeedService());
        SurveyService.register(sServer, config);
        sServer.start();
    }

    /** Stops the server, as when the app's servers can not be reached. */
    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sServer = null;
        }
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        final OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
