// Stand-in for the status app's web API (categories, status lists, counters, device tokens, media files): a tiny local HTTP server on 127.0.0.1:80,
// and HTTPS on 127.0.0.1:443 with the stand-in certificate for statusapp.example in statusapp.p12 (password statusapp; also the tests' trust store).
package statusapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StatusApiServer {
    public static final int LIMIT = 10;
    static final String[] C = {"category_id", "category_name", "category_image", "category_order", "category_status"};
    static final String[] V = {"id", "name", "imgurl", "videourl", "tag", "downloads", "view", "share", "status", "datetime", "category"};
    static final File BASE = new File(System.getProperty("user.dir"), "stubs");
    static final List<String[]> cats = new ArrayList<String[]>(), videos = new ArrayList<String[]>();
    static final Map<String, String> tokens = new HashMap<String, String>();
    static final List<String> log = new ArrayList<String>();
    static HttpServer server;

    public static synchronized void start() {
        if (server != null) return;
        try {
            if (videos.isEmpty()) {
                for (String s : Files.readAllLines(new File(BASE, "data/statusapi.txt").toPath(), StandardCharsets.UTF_8)) {
                    String[] f = s.split("\t");
                    if (f[0].equals("category")) cats.add(Arrays.copyOfRange(f, 1, f.length));
                    if (f[0].equals("video")) videos.add(Arrays.copyOfRange(f, 1, f.length));
                }
            }
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            HttpsServer tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            tls.setHttpsConfigurator(new HttpsConfigurator(tls()));
            Executor pool = Executors.newFixedThreadPool(4, new ThreadFactory() {
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "statusapi");
                    t.setDaemon(true);
                    return t;
                }
            });
            for (HttpServer h : new HttpServer[]{s, tls}) {
                h.createContext("/", new HttpHandler() {
                    public void handle(HttpExchange x) throws IOException {
                        serve(x);
                    }
                });
                h.setExecutor(pool);
                h.start();
            }
            server = s;
        } catch (BindException e) {
            // already running (e.g. started by another test JVM)
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static SSLContext tls() throws Exception {
        char[] password = "statusapp".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        FileInputStream in = new FileInputStream(new File(BASE, "server/statusapp.p12"));
        keys.load(in, password);
        in.close();
        KeyManagerFactory k = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        k.init(keys, password);
        SSLContext c = SSLContext.getInstance("TLS");
        c.init(k.getKeyManagers(), null, null);
        return c;
    }

    public static synchronized int count(String videoId, String field) {
        String[] v = find(videoId);
        return v == null ? -1 : Integer.parseInt(v[Arrays.asList(V).indexOf(field)]);
    }

    public static synchronized String token(String deviceId) {
        return tokens.get(deviceId);
    }

    public static synchronized List<String> requests() {
        return new ArrayList<String>(log);
    }

    static void serve(HttpExchange x) throws IOException {
        String p = x.getRequestURI().getPath(), q = x.getRequestURI().getRawQuery(), j = null;
        synchronized (StatusApiServer.class) {
            log.add(q == null ? p : p + "?" + q);
        }
        if (p.startsWith("/videostatus/images/") || p.startsWith("/videostatus/videos/")) {
            String n = p.substring(20);
            if (n.startsWith("200x200_")) n = n.substring(8);
            File f = new File(BASE, "media/" + n);
            if (n.contains("/") || n.contains("..") || !f.isFile()) {
                x.sendResponseHeaders(404, -1);
                x.close();
            } else {
                send(x, 200, n.endsWith(".png") ? "image/png" : "video/mp4", Files.readAllBytes(f.toPath()));
            }
            return;
        }
        try {
            // device tokens are taken over HTTPS only
            if (x instanceof HttpsExchange || !p.startsWith("/videostatus/firenotification/")) j = api(p, params(q));
        } catch (RuntimeException e) {
            // bad query: answered as unknown
        }
        send(x, j == null ? 400 : 200, "application/json",
                (j == null ? "{\"error\":\"unknown request\"}" : j).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange x, int code, String type, byte[] b) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        OutputStream o = x.getResponseBody();
        o.write(b);
        o.close();
    }

    static Map<String, String> params(String q) {
        Map<String, String> m = new HashMap<String, String>();
        if (q != null) for (String s : q.split("&")) {
            String[] kv = s.split("=", 2);
            m.put(dec(kv[0]), kv.length > 1 ? dec(kv[1]) : "");
        }
        return m;
    }

    static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    static synchronized String api(String p, Map<String, String> a) {
        String r = a.get("req"), id = a.get("id"), t = a.get("tag"), c = a.get("category_id");
        if (p.equals("/videostatus/firenotification/ApplicationData.php") && "savedata".equals(a.get("reuestfor"))) {
            tokens.put(a.get("deviceid"), a.get("token"));
            return "{\"sucess\":\"1\"}";
        }
        if (!p.equals("/videostatus/api/api.php") || r == null) return null;
        List<String[]> l = new ArrayList<String[]>();
        if (r.equals("cactegory")) {
            l.addAll(cats);
            sort(l, 3, 1);
            return "{\"data\":" + json(C, l) + "}";
        }
        int f = r.equals("viewstatus") ? 6 : r.equals("sharestatus") ? 7 : r.equals("downlodsstatus") ? 5 : -1;
        if (f > 0) {
            String[] v = find(id);
            if (v != null) v[f] = String.valueOf(Integer.parseInt(v[f]) + 1);
            return "{\"sucess\":\"" + (v == null ? 0 : 1) + "\"}";
        }
        if (r.equals("relatedstatus")) {
            Set<String> w = words(t);
            for (String[] v : videos) if (!v[0].equals(id) && !Collections.disjoint(w, words(v[4]))) l.add(v);
            return "{\"data\":" + json(V, l) + "}";
        }
        boolean search = r.equals("searchstatus"), list = r.equals("statuslist");
        if (!search && !list && !r.equals("popularstatus")) return null;
        String s = t == null ? "" : t.toLowerCase(Locale.ROOT);
        for (String[] v : videos) {
            if (search ? v[4].toLowerCase(Locale.ROOT).contains(s) || v[1].toLowerCase(Locale.ROOT).contains(s)
                    : !list || c == null || c.isEmpty() || c.equals(v[10])) l.add(v);
        }
        sort(l, list || search ? 9 : 6, -1);
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(a.get("page")));
        } catch (NumberFormatException e) {
            // missing or bad: first page
        }
        int from = (int) Math.min(l.size(), (page - 1L) * LIMIT);
        return "{\"page\":\"" + page + "\",\"total_rec\":\"" + l.size() + "\",\"limit\":\"" + LIMIT + "\",\"data\":"
                + json(V, l.subList(from, Math.min(l.size(), from + LIMIT))) + "}";
    }

    static String[] find(String id) {
        for (String[] v : videos) if (v[0].equals(id)) return v;
        return null;
    }

    static Set<String> words(String t) {
        Set<String> w = new HashSet<String>(Arrays.asList((t == null ? "" : t.toLowerCase(Locale.ROOT)).split("[^\\p{L}\\p{N}]+")));
        w.remove("");
        return w;
    }

    /** Sorts by field k: the datetime (k 9) as text, other fields as numbers; sign -1 for descending. */
    static void sort(List<String[]> l, final int k, final int sign) {
        Collections.sort(l, new Comparator<String[]>() {
            public int compare(String[] x, String[] y) {
                return sign * (k == 9 ? x[k].compareTo(y[k]) : Integer.parseInt(x[k]) - Integer.parseInt(y[k]));
            }
        });
    }

    static String json(String[] keys, List<String[]> l) {
        StringBuilder b = new StringBuilder("[");
        for (String[] v : l) {
            b.append(b.length() > 1 ? ",{" : "{");
            for (int i = 0; i < keys.length; i++) {
                b.append(i > 0 ? ",\"" : "\"").append(keys[i]).append("\":\"")
                        .append(v[i].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
            }
            b.append('}');
        }
        return b.append(']').toString();
    }
}
