package shop;

// Stands in for the shop server the app calls (Consts.BASE_URL + path), which cannot be reached:
// a small HTTP server on 127.0.0.1 that reads the app's form and multipart posts, hands them to
// Store and answers in the envelope {"status", "message", "response"}. It also serves the
// pictures (/images/), invoices (/invoices/) and uploaded files (/files/) its answers link to.

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The shop server replacement. Usage: {@code new ShopServer(0).start()}, then point the app at
 * {@link #baseUrl()}; or from the command line {@code java shop.ShopServer [port]}.
 */
public class ShopServer {

    private final HttpServer http;
    private final Store store;

    /**
     * Binds to 127.0.0.1 and loads the seed data; call {@link #start()} to serve.
     *
     * @param port the port, 0 for any free one
     */
    public ShopServer(int port) {
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            try (InputStream seed = ShopServer.class.getResourceAsStream("/shop/seed.json")) {
                store = new Store(baseUrl(), seed);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        http.createContext("/", this::serve);
    }

    /** Starts answering requests. */
    public void start() {
        http.start();
    }

    /** Stops at once, dropping open exchanges. */
    public void stop() {
        http.stop(0);
    }

    /**
     * @return the port it is bound to
     */
    public int getPort() {
        return http.getAddress().getPort();
    }

    /**
     * @return the base URL to use in place of Consts.BASE_URL
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /**
     * Runs the server until the process is stopped.
     *
     * @param args the port (default 8080)
     */
    public static void main(String[] args) {
        ShopServer server = new ShopServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.start();
        System.out.println("Shop server at " + server.baseUrl() + " (retailer: retailer@btmarket.test / Retail123)");
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                Map<String, String> fields = new HashMap<>();
                Map<String, Store.Upload> files = new HashMap<>();
                parseForm(ex.getRequestURI().getRawQuery(), fields);
                byte[] body = readAll(ex.getRequestBody());
                String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
                if (type.startsWith("multipart/form-data") && boundary.find()) {
                    parseMultipart(body, boundary.group(1), fields, files);
                } else {
                    parseForm(new String(body, StandardCharsets.UTF_8), fields);
                }
                JsonObject answer;
                try {
                    answer = store.call(path, fields, files);
                } catch (RuntimeException e) {
                    // A malformed value (a price that is not a number, a broken products list).
                    answer = Store.envelope("0", "Invalid request: " + e.getMessage(), new JsonObject());
                }
                send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                byte[] file = store.file(path);
                if (file == null) {
                    send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    String type = path.endsWith(".png") ? "image/png" : path.endsWith(".pdf") ? "application/pdf"
                            : path.matches(".*\\.jpe?g") ? "image/jpeg" : "application/octet-stream";
                    send(ex, 200, type, file);
                }
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length); // 0 would mean chunked
        ex.getResponseBody().write(body);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Reads application/x-www-form-urlencoded text (a body or a query) into fields. */
    private static void parseForm(String text, Map<String, String> fields) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                fields.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(eq < 0 ? "" : pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /**
     * Reads a multipart/form-data body: parts with a filename go to files, the others to fields.
     * The body is viewed as ISO-8859-1 text so that character positions are byte positions.
     */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> fields,
                                       Map<String, Store.Upload> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int at = text.indexOf(delimiter);
        while (at >= 0 && !text.startsWith("--", at + delimiter.length())) {
            int start = text.indexOf("\r\n", at) + 2;
            int end = text.indexOf("\r\n" + delimiter, start);
            int headEnd = text.indexOf("\r\n\r\n", start);
            if (end < 0 || headEnd < 0 || headEnd > end) {
                break;
            }
            String head = text.substring(start, headEnd);
            String name = headerParam(head, "name"), filename = headerParam(head, "filename");
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, end);
            if (name != null && filename != null) {
                files.put(name, new Store.Upload(filename, data));
            } else if (name != null) {
                fields.put(name, new String(data, StandardCharsets.UTF_8));
            }
            at = end + 2;
        }
    }

    /** A quoted parameter of a part's Content-Disposition header, or null. */
    private static String headerParam(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }
}
