/*
 * Backend stand-in: a small HTTP server (JDK only) that plays the app's servers on this
 * machine. The app keeps its own URLs; the JVM's proxy setting (http.proxyHost/http.proxyPort)
 * sends every request, with its full URL, here. Each endpoint is found by its file name
 * (login.aspx, ...) and answers from the data in data/*.txt, which commands and updates change
 * (in memory, for the life of the server). SOAP calls to SampleService.asmx are found by their
 * SOAPAction and answered in a SOAP 1.1 envelope.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {

    /** One endpoint: the reply's text for a request. */
    public interface Route {
        String handle(Req r);
    }

    /** A request: its host, path and parameters (query, or the SOAP method's elements). */
    public static class Req {
        public final String host;
        public final String path;
        public final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

        Req(String host, String path) {
            this.host = host;
            this.path = path;
        }

        /** The parameter's value, or "" when it was not sent. */
        public String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        public boolean has(String name) {
            return params.containsKey(name);
        }
    }

    public final Data data;
    private final Map<String, Route> routes = new HashMap<>();
    /** Every request served, as "name?query", for tests that check what the app sent. */
    public final List<String> log = new ArrayList<>();
    private HttpServer server;

    public Backend() {
        data = Data.load();
        Common.register(this);
        Hub.register(this);
        Obd.register(this);
        Client.register(this);
        Elmenia.register(this);
        Contracts.register(this);
    }

    /** Registers an endpoint by its file name (e.g. "login.aspx") or SOAP method name. */
    public void on(String name, Route route) {
        routes.put(name.toLowerCase(Locale.ROOT), route);
    }

    /** Starts on a loopback port (0: any free one) and points this JVM's HTTP proxy at it. */
    public Backend start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static final Pattern ENDPOINT = Pattern.compile("([^/]*?\\.as[pm]x)(&.*)?$", Pattern.CASE_INSENSITIVE);
    private static final Pattern SOAP_METHOD = Pattern.compile("<(?:\\w+:)?Body[^>]*>\\s*<(?:\\w+:)?(\\w+)[^>]*>(.*)</(?:\\w+:)?\\1>", Pattern.DOTALL);
    private static final Pattern SOAP_PARAM = Pattern.compile("<(?:\\w+:)?(\\w+)[^>]*>(.*?)</(?:\\w+:)?\\1>", Pattern.DOTALL);

    private synchronized void serve(HttpExchange ex) throws IOException {
        String host = ex.getRequestURI().getHost() != null ? ex.getRequestURI().getHost()
                : ex.getRequestHeaders().getFirst("Host");
        String raw = ex.getRequestURI().getRawPath();
        Matcher m = ENDPOINT.matcher(raw);
        String name = m.find() ? m.group(1) : raw.substring(raw.lastIndexOf('/') + 1);
        Req r = new Req(host, decode(raw));
        String query = ex.getRequestURI().getRawQuery();
        if (m.find(0) && m.group(2) != null) {
            query = m.group(2).substring(1) + (query == null ? "" : "&" + query);
        }
        parse(query, r.params);
        boolean soap = name.toLowerCase(Locale.ROOT).endsWith(".asmx");
        if (soap) {
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            Matcher b = SOAP_METHOD.matcher(body);
            if (b.find()) {
                name = b.group(1);
                Matcher p = SOAP_PARAM.matcher(b.group(2));
                while (p.find()) {
                    r.params.put(p.group(1), unescapeXml(p.group(2)));
                }
            }
        }
        log.add(name + (query == null ? "" : "?" + query));
        Route route = routes.get(name.toLowerCase(Locale.ROOT));
        String reply;
        int status = 200;
        if (route == null) {
            status = 404;
            reply = "No such endpoint: " + name;
            System.err.println("backend: " + reply);
        } else {
            try {
                reply = route.handle(r);
            } catch (RuntimeException e) {
                status = 500;
                reply = "error";
                e.printStackTrace();
            }
        }
        if (soap && status == 200) {
            reply = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                    + "<soap:Body><" + name + "Response xmlns=\"http://tempuri.org/\"><" + name + "Result>" + escapeXml(reply)
                    + "</" + name + "Result></" + name + "Response></soap:Body></soap:Envelope>";
            ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        } else {
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static void parse(String query, Map<String, String> into) {
        if (query == null) {
            return;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static String escapeXml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String unescapeXml(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    /** Runs the stand-in on its own: java backend.Backend [port]. */
    public static void main(String[] args) throws IOException {
        Backend b = new Backend().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in on 127.0.0.1:" + b.port());
    }
}
