package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's servers (they can't be had here): the app server (port 83), the Wi-Fi
 * auth server (81), the probe host and web pages (80), the Wi-Fi portal (8090) and the intercom
 * WebSocket (2017), all on this machine, all sharing one in-memory {@link Store}.
 * Run: main() (blocks); tests: start() / stop() in-process.
 */
public class StubServers {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static volatile StubServers current;

    final Store store;
    final AppServer app;
    final PortalServer portal;
    final IntercomServer intercom;
    private final List<HttpServer> http = new ArrayList<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-http");
        t.setDaemon(true);
        return t;
    });

    private StubServers(Store store) {
        this.store = store;
        this.app = new AppServer(store);
        this.portal = new PortalServer(store);
        this.intercom = new IntercomServer(new InetSocketAddress(bindHost(), 2017));
    }

    static String bindHost() {
        return System.getProperty("stubs.bind", "127.0.0.1");
    }

    /** Starts every stub on its port; the seed comes from -Dstubs.seed (default stubs/seed.json). */
    public static synchronized StubServers start() throws Exception {
        if (current != null) {
            return current;
        }
        StubServers s = new StubServers(new Store(System.getProperty("stubs.seed", "stubs/seed.json")));
        try {
            s.listen(83, "/app/", s.app);
            s.listen(83, "/stub/", s::control);
            s.listen(81, "/app/", s.app);
            s.listen(81, "/", s.portal::pages);
            s.listen(80, "/", s.portal::probeHost);
            s.listen(8090, "/app/", s.app);
            s.listen(8090, "/", s.portal::portal);
            for (HttpServer h : s.http) {
                h.start();
            }
            s.intercom.startAndWait();
        } catch (Exception e) {
            s.shutdown();
            throw e;
        }
        current = s;
        return s;
    }

    public static synchronized void stop() {
        if (current != null) {
            current.shutdown();
            current = null;
        }
    }

    private void shutdown() {
        for (HttpServer h : http) {
            h.stop(0);
        }
        http.clear();
        intercom.shutdown();
        pool.shutdownNow();
    }

    private void listen(int port, String context, Handler handler) throws IOException {
        HttpServer server = null;
        for (HttpServer h : http) {
            if (h.getAddress().getPort() == port) {
                server = h;
            }
        }
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(bindHost(), port), 50);
            server.setExecutor(pool);
            http.add(server);
        }
        server.createContext(context, wrap(handler));
    }

    public static void main(String[] args) throws Exception {
        StubServers s = start();
        Runtime.getRuntime().addShutdownHook(new Thread(StubServers::stop));
        System.out.println("Stub servers up on " + bindHost() + ": app 83, Wi-Fi auth 81, probe/pages 80, portal 8090, intercom ws 2017");
        System.out.println("Seed: " + System.getProperty("stubs.seed", "stubs/seed.json") + ", " + s.store.users.size() + " account(s)");
        Thread.currentThread().join();
    }

    // ---------- what a run or a test reads or does ----------

    private static Store store() {
        StubServers s = current;
        if (s == null) {
            throw new IllegalStateException("stub servers not started");
        }
        return s.store;
    }

    /** The last code made for a mobile number or e-mail address (null if none). */
    public static String lastCode(String mobileOrEmail) {
        return store().lastCode(mobileOrEmail);
    }

    /** Sends a text to the intercom device with that uuid (null = all); returns how many got it. */
    public static int pushToDevice(String uuid, String text) {
        StubServers s = current;
        return s == null ? 0 : s.intercom.push(uuid, text);
    }

    /** The intercom devices that sent their type 001 message: uuid, ip, remote, connected. */
    public static List<Map<String, Object>> intercomDevices() {
        StubServers s = current;
        return s == null ? new ArrayList<>() : s.intercom.devices();
    }

    /** Every door opening answered: time, uid, mobile, communityId, doorId, doorName, entranceGuardUuid, licenseCode. */
    public static List<Map<String, Object>> doorOpens() {
        Store st = store();
        synchronized (st) {
            return new ArrayList<>(st.doorOpens);
        }
    }

    /** Every document entry: time, uid, houseId, tenantId, personName, cardNo, communityId, doorName, doorUuid. */
    public static List<Map<String, Object>> documentEntries() {
        Store st = store();
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (st) {
            for (Store.DocEntry e : st.docEntries) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("time", e.time);
                m.put("uid", e.uid);
                m.put("houseId", e.houseId);
                m.put("tenantId", e.tenantId);
                m.put("personName", e.personName);
                m.put("cardNo", e.cardNo);
                m.put("communityId", e.communityId);
                m.put("doorName", e.doorName);
                m.put("doorUuid", e.doorUuid);
                out.add(m);
            }
        }
        return out;
    }

    /** The feedback kept: content, contact, time. */
    public static List<Map<String, String>> feedback() {
        Store st = store();
        synchronized (st) {
            return new ArrayList<>(st.feedback);
        }
    }

    /** GET /stub/lastCode?to=..., /stub/push?uuid=..&text=.., /stub/devices, /stub/doorOpens, /stub/documents. */
    private void control(Req r) throws IOException {
        switch (r.path) {
            case "/stub/lastCode": {
                String code = store.lastCode(r.get("to"));
                if (code == null) {
                    r.send(404, "text/plain; charset=utf-8", "no code".getBytes(StandardCharsets.UTF_8));
                } else {
                    r.send(200, "text/plain; charset=utf-8", code.getBytes(StandardCharsets.UTF_8));
                }
                break;
            }
            case "/stub/push":
                r.json(Map.of("sent", intercom.push(r.get("uuid").isEmpty() ? null : r.get("uuid"), r.get("text"))));
                break;
            case "/stub/devices":
                r.json(intercom.devices());
                break;
            case "/stub/doorOpens":
                r.json(doorOpens());
                break;
            case "/stub/documents":
                r.json(documentEntries());
                break;
            default:
                r.send(404, "text/plain", new byte[0]);
        }
    }

    // ---------- HTTP plumbing ----------

    interface Handler {
        void handle(Req r) throws Exception;
    }

    private HttpHandler wrap(Handler h) {
        return ex -> {
            try {
                Req r = new Req(ex, store);
                h.handle(r);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    byte[] b = ("server error: " + e).getBytes(StandardCharsets.UTF_8);
                    ex.sendResponseHeaders(500, b.length);
                    ex.getResponseBody().write(b);
                } catch (IOException ignored) {
                    // the reply was already started
                }
            } finally {
                ex.close();
            }
        };
    }

    /** One request: query and form fields (urlencoded or multipart), uploaded files, raw body. */
    static class Req {
        final HttpExchange ex;
        final Store store;
        final String method, path, ip, host;
        final Map<String, String> form = new LinkedHashMap<>();
        final Map<String, Store.Upload> files = new LinkedHashMap<>();
        final Map<String, String> fileNames = new LinkedHashMap<>();
        byte[] body;

        Req(HttpExchange ex, Store store) throws IOException {
            this.ex = ex;
            this.store = store;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            ip = ex.getRemoteAddress().getAddress().getHostAddress();
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h == null ? "api.backend.example:83" : h;
            parseUrlencoded(ex.getRequestURI().getRawQuery());
            body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                parseMultipart(type);
            } else if (body.length > 0 && body[0] != '{') {
                // form fields (application/x-www-form-urlencoded, whatever the header says)
                parseUrlencoded(new String(body, StandardCharsets.UTF_8));
            }
        }

        /** A field, "" when missing. */
        String get(String name) {
            String v = form.get(name);
            return v == null ? "" : v;
        }

        private void parseUrlencoded(String s) {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                String k = decode(i < 0 ? pair : pair.substring(0, i));
                String v = i < 0 ? "" : decode(pair.substring(i + 1));
                form.putIfAbsent(k, v);
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }

        private void parseMultipart(String type) {
            int b = type.indexOf("boundary=");
            if (b < 0) {
                return;
            }
            String boundary = type.substring(b + 9).replace("\"", "").split(";")[0].trim();
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                start += 2; // CRLF
                int next = indexOf(body, delim, start);
                if (next < 0) {
                    break;
                }
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headEnd < 0 || headEnd > next) {
                    break;
                }
                String headers = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
                String name = param(headers, "name");
                String fileName = param(headers, "filename");
                if (name != null && fileName != null) {
                    Store.Upload u = new Store.Upload();
                    u.data = data;
                    u.type = "application/octet-stream";
                    for (String line : headers.split("\r\n")) {
                        if (line.toLowerCase().startsWith("content-type:")) {
                            u.type = line.substring(13).trim();
                        }
                    }
                    files.put(name, u);
                    fileNames.put(name, fileName);
                } else if (name != null) {
                    form.putIfAbsent(name, new String(data, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }

        private static String param(String headers, String key) {
            for (String part : headers.split(";")) {
                part = part.trim();
                if (part.startsWith(key + "=")) {
                    return part.substring(key.length() + 1).replace("\"", "").split("\r\n")[0];
                }
            }
            return null;
        }

        private static int indexOf(byte[] a, byte[] p, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= a.length - p.length; i++) {
                for (int j = 0; j < p.length; j++) {
                    if (a[i + j] != p[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }

        void json(Object o) throws IOException {
            send(200, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
        }

        void html(String title, String text) throws IOException {
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                    + "</title></head><body><h3>" + esc(title) + "</h3>" + text + "</body></html>";
            send(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }

        static String esc(String s) {
            return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
        }

        void redirect(String location) throws IOException {
            ex.getResponseHeaders().set("Location", location);
            send(302, "text/html; charset=utf-8", new byte[0]);
        }

        /** Every reply goes out here; the bytes count as flow served to the caller's address. */
        void send(int code, String type, byte[] b) throws IOException {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
            if (b.length > 0) {
                OutputStream os = ex.getResponseBody();
                os.write(b);
            }
            if (!path.startsWith("/stub/")) {
                store.served(ip, b.length);
            }
        }
    }
}
