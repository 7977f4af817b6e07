// Stand-in for the maker's server: a small local HTTP server (the JDK's com.sun.net.httpserver)
// that answers the app's requests from the data files in stubs/server/data.
package com.obsavel.stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Answers a path with a computed route when one is registered for it, else with the data file of
 * that path under stubs/server/data (material zips, fonts, fixed answers), else 404. A route gets
 * the request's parameters: the query string's and, for a JSON body, its fields.
 */
public class MakerServer {

    /** A computed answer: the body for the request's parameters, or null for 404. */
    public interface Route {
        String answer(Map<String, String> params, File dataDir) throws IOException;
    }

    public static final File DATA = new File("stubs/server/data");

    private static final Map<String, Route> ROUTES = new HashMap<>();

    private static HttpServer server;

    public static void register(String path, Route route) {
        ROUTES.put(path, route);
    }

    /**
     * Starts the server on the given loopback port once; later calls keep the running one. Each
     * Robolectric sandbox loads its own copy of this class: the one that starts last takes the port
     * over from another sandbox's server (kept in the JVM's properties).
     */
    public static synchronized void start(int port) throws IOException {
        Object running = System.getProperties().get(MakerServer.class.getName());
        if (server != null && running == server) {
            return;
        }
        if (running instanceof HttpServer) {
            ((HttpServer) running).stop(0);
        }
        MaterialRoutes.register();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", MakerServer::handle);
        server.start();
        System.getProperties().put(MakerServer.class.getName(), server);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        Route route = ROUTES.get(path);
        if (route != null) {
            String answer = route.answer(params(exchange), DATA);
            body = answer == null ? null : answer.getBytes("UTF-8");
        } else {
            File file = new File(DATA, path);
            if (file.isFile() && file.getCanonicalPath().startsWith(DATA.getCanonicalPath())) {
                body = Files.readAllBytes(file.toPath());
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        String text = bytes.toString("UTF-8").trim();
        if (text.startsWith("{")) {
            Map<String, Object> fields = new Gson().fromJson(text,
                    new TypeToken<Map<String, Object>>() { }.getType());
            for (Map.Entry<String, Object> field : fields.entrySet()) {
                Object value = field.getValue();
                if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
                    value = ((Double) value).longValue();
                }
                params.put(field.getKey(), String.valueOf(value));
            }
        }
        return params;
    }
}
