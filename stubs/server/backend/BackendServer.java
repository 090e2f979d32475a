// Backend replacement (stubs/server): stands in for the app's server in tests and manual starts.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The backend replacement: accepts proxy-form requests for any host, routes `.../<module>/<action>.do` to
 * backend.<Module>Module, answers the JSON envelope (HTTP 200), and serves stored uploads back by path.
 */
public class BackendServer implements HttpHandler {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private final Store store = new Store();
    private final Map<String, Module> modules = new HashMap<String, Module>();
    private final AtomicInteger requests = new AtomicInteger(), inFlight = new AtomicInteger();
    private HttpServer http;
    private boolean log;

    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        s.http.createContext("/", s);
        s.http.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }
        }));
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        s.log = true;
        System.out.println("Backend listening on port " + s.getPort());
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public Store store() {
        return store;
    }

    /** Requests received so far. */
    public int requests() {
        return requests.get();
    }

    /** Requests not yet answered. */
    public int inFlight() {
        return inFlight.get();
    }

    public void handle(HttpExchange ex) throws IOException {
        inFlight.incrementAndGet();
        requests.incrementAndGet();
        try {
            URI uri = ex.getRequestURI();
            if (log) System.out.println(ex.getRequestMethod() + " " + uri);
            String path = uri.getPath();
            if (!path.endsWith(".do")) {
                byte[] b = store.upload(path);
                ex.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : "image/jpeg");
                send(ex, b == null ? 404 : 200, b == null ? new byte[0] : b);
                return;
            }
            Req req = parse(ex, uri);
            String json;
            synchronized (store) {
                json = GSON.toJson(answer(path, req));
            }
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            send(ex, 200, json.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
            inFlight.decrementAndGet();
        }
    }

    private Map<String, Object> answer(String path, Req req) {
        Map<String, Object> env = new LinkedHashMap<String, Object>();
        String[] seg = path.split("/");
        try {
            Object data = module(seg.length > 2 ? seg[seg.length - 2] : "").handle(seg[seg.length - 1].replace(".do", ""), req);
            env.put("response", "200");
            env.put("desc", "成功");
            if (data instanceof Answer) env.putAll((Answer) data);
            else env.put("data", data);
        } catch (Refusal r) {
            env.put("response", r.code);
            env.put("desc", r.getMessage());
        }
        return env;
    }

    private Module module(String name) throws Refusal {
        Module m = modules.get(name);
        if (m == null && !name.isEmpty()) {
            try {
                Class<?> c = Class.forName("backend." + Character.toUpperCase(name.charAt(0)) + name.substring(1) + "Module");
                m = (Module) c.getConstructor(Store.class).newInstance(store);
                modules.put(name, m);
            } catch (ClassNotFoundException e) {
                m = null;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        if (m == null) throw new Refusal("404", "未知模块: " + name);
        return m;
    }

    private static Req parse(HttpExchange ex, URI uri) throws IOException {
        Req req = new Req();
        form(req, uri.getRawQuery());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            multipart(req, type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"), new String(body.toByteArray(), StandardCharsets.ISO_8859_1));
        } else {
            form(req, body.toString("UTF-8"));
        }
        return req;
    }

    private static void form(Req req, String s) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) req.params.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\""), FILE = Pattern.compile("filename=\"([^\"]*)\"");

    /** Parts of a multipart body read as ISO-8859-1 (one char per byte); text parts are UTF-8. */
    private static void multipart(Req req, String boundary, String body) {
        for (String part : body.split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher n = NAME.matcher(part);
            if (h < 0 || !n.find() || n.start() > h) continue;
            String content = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            Matcher f = FILE.matcher(part.substring(0, h));
            String name = utf8(n.group(1));
            if (f.find()) req.files.put(name, new Upload(utf8(f.group(1)), bytes));
            else req.params.put(name, new String(bytes, StandardCharsets.UTF_8));
        }
    }

    private static String utf8(String iso) {
        return new String(iso.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, byte[] b) throws IOException {
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        OutputStream out = ex.getResponseBody();
        out.write(b);
        out.close();
    }
}
