// Stand-in for the NewsCard news API server: categories, cities, articles, device registration and image files from one JSON data file,
// served over HTTPS with a self-signed certificate for 127.0.0.1 that keytool makes once per process.
package newsapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

@SuppressWarnings("unchecked")
public class NewsApiServer {

    private static final String PUBLIC = "/NewsApp/News/public/";
    private static final String API = PUBLIC + "index.php/api/";
    private static final String JSON = "application/json; charset=UTF-8";
    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] ARTICLE_FIELDS = {"id", "title", "content", "image", "publish", "updated_at",
            "source_title", "source_url", "categories", "is_notification_send"};
    private static final String[] DEVICE_FIELDS = {"latitude", "longitude", "device_token", "platform", "device_id"};

    private static final char[] KEY_PASSWORD = "newsapi".toCharArray();
    private static final Path KEY_STORE = Paths.get(System.getProperty("java.io.tmpdir"),
            "newsapi-" + ProcessHandle.current().pid() + ".p12");

    private final HttpsServer server;
    private final Certificate certificate;
    private final Path dir;
    private final Map<String, Object> data;
    private final List<Map<String, Object>> articles = new ArrayList<>();
    private final List<Map<String, Object>> devices = new ArrayList<>();

    private NewsApiServer(Path file, int port) throws IOException {
        dir = file.toAbsolutePath().normalize().getParent();
        data = (Map<String, Object>) new Reader(Files.readString(file)).read();
        LocalDateTime now = LocalDateTime.now().withNano(0);
        for (Object o : (List<Object>) data.get("articles")) {
            Map<String, Object> a = new LinkedHashMap<>((Map<String, Object>) o);
            a.put("publish", FORMAT.format(now.minusMinutes(((Number) a.get("age_minutes")).longValue())));
            a.put("updated_at", FORMAT.format(now.minusMinutes(((Number) a.get("updated_minutes")).longValue())));
            articles.add(a);
        }
        KeyStore keys = keyStore();
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        try {
            certificate = keys.getCertificate("newsapi");
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, KEY_PASSWORD);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            server.setHttpsConfigurator(new HttpsConfigurator(tls));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        server.createContext("/", this::handle);
        server.start();
    }

    public static NewsApiServer start(String dataFile, int port) throws IOException {
        return new NewsApiServer(Paths.get(dataFile), port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The server's self-signed certificate, which a client installs as trusted. */
    public Certificate certificate() {
        return certificate;
    }

    /** Makes the key pair and certificate with keytool on first use in this process, then loads them. */
    private static synchronized KeyStore keyStore() throws IOException {
        if (!Files.exists(KEY_STORE)) {
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-keystore", KEY_STORE.toString(), "-storetype", "PKCS12", "-storepass", new String(KEY_PASSWORD),
                    "-alias", "newsapi", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1")
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            try {
                if (keytool.waitFor() != 0) {
                    throw new IOException("keytool failed");
                }
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            KEY_STORE.toFile().deleteOnExit();
        }
        try (InputStream in = Files.newInputStream(KEY_STORE)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, KEY_PASSWORD);
            return keys;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        NewsApiServer s = start(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("https://127.0.0.1:" + s.port() + PUBLIC);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Object answer = path.startsWith(API) ? api(path.substring(API.length()), params(ex)) : null;
            if (answer != null) {
                send(ex, 200, JSON, write(answer));
                return;
            }
            if (!path.startsWith(API) && path.startsWith(PUBLIC) && "GET".equals(ex.getRequestMethod())) {
                Path f = dir.resolve(path.substring(PUBLIC.length())).normalize();
                if (f.startsWith(dir) && Files.isRegularFile(f)) {
                    send(ex, 200, f.toString().endsWith(".png") ? "image/png" : "application/octet-stream",
                            Files.readAllBytes(f));
                    return;
                }
            }
            send(ex, 404, JSON, write(error("Not found")));
        } finally {
            ex.close();
        }
    }

    private Object api(String name, Map<String, String> p) {
        String lang = p.getOrDefault("lang", "1");
        switch (name) {
            case "categories":
                return ok("version", data.get("version"), "data", categories(lang));
            case "get_city":
                List<Object> states = new ArrayList<>();
                for (Object s : (List<Object>) data.get("states")) {
                    Map<String, Object> state = pick((Map<String, Object>) s, "id", "title");
                    List<Object> cities = new ArrayList<>();
                    for (Object c : (List<Object>) ((Map<String, Object>) s).get("cities")) {
                        cities.add(pick((Map<String, Object>) c, "id", "title", "state_id"));
                    }
                    state.put("cities", cities);
                    states.add(state);
                }
                return states;
            case "articles/search2":
                return search(p, lang);
            case "articles/get_article_by_id":
                Map<String, Object> a = article(p.get("article_id"));
                return a == null ? error("Article not found") : ok("data", Map.of("data", List.of(pick(a, ARTICLE_FIELDS))));
            case "register":
                return register(p);
            default:
                return null;
        }
    }

    private Object search(Map<String, String> p, String lang) {
        String last = p.get("last_update");
        String key = last != null ? "updated_at" : "publish";
        String cat = p.getOrDefault("category_id", "");
        boolean known = categories(lang).stream().anyMatch(c -> String.valueOf(((Map<String, Object>) c).get("id")).equals(cat));
        Map<String, Object> from = article(p.get("article_id"));
        String after = last != null ? last : from == null ? "" : (String) from.get("publish");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> a : articles) {
            if (String.valueOf(a.get("lang")).equals(lang) && ((String) a.get(key)).compareTo(after) > 0
                    && (last != null || !known || ((List<Object>) a.get("categories")).contains(cat))) {
                found.add(a);
            }
        }
        found.sort(Comparator.comparing((Map<String, Object> a) -> (String) a.get(key)).reversed());
        return ok("data", Map.of("data", found.stream().map(a -> pick(a, ARTICLE_FIELDS)).toList()));
    }

    private synchronized Object register(Map<String, String> p) {
        Map<String, Object> device = devices.stream()
                .filter(d -> d.get("device_id").equals(p.getOrDefault("device_id", ""))).findFirst().orElse(null);
        if (device == null) {
            device = new LinkedHashMap<>();
            device.put("id", devices.size() + 1);
            devices.add(device);
        }
        for (String k : DEVICE_FIELDS) {
            device.put(k, p.getOrDefault(k, ""));
        }
        return ok("data", new LinkedHashMap<>(device));
    }

    private List<Object> categories(String lang) {
        return (List<Object>) ((Map<String, Object>) data.get("categories")).getOrDefault(lang, List.of());
    }

    private Map<String, Object> article(String id) {
        return articles.stream().filter(a -> String.valueOf(a.get("id")).equals(id)).findFirst().orElse(null);
    }

    private static Map<String, Object> pick(Map<String, Object> m, String... keys) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String k : keys) {
            out.put(k, m.get(k));
        }
        return out;
    }

    private static Map<String, Object> ok(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("error", false);
        for (int i = 0; i < pairs.length; i += 2) {
            m.put((String) pairs[i], pairs[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> error(String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("error", true);
        m.put("message", message);
        return m;
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        return p;
    }

    private static void parse(String form, Map<String, String> p) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] write(Object v) {
        StringBuilder sb = new StringBuilder();
        write(sb, v);
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void write(StringBuilder sb, Object v) {
        if (v instanceof Map) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
                sb.append(sep);
                write(sb, e.getKey());
                sb.append(':');
                write(sb, e.getValue());
                sep = ",";
            }
            sb.append('}');
        } else if (v instanceof List) {
            sb.append('[');
            String sep = "";
            for (Object o : (List<Object>) v) {
                sb.append(sep);
                write(sb, o);
                sep = ",";
            }
            sb.append(']');
        } else if (v instanceof String s) {
            sb.append('"');
            for (char c : s.toCharArray()) {
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c < 0x20) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            sb.append('"');
        } else {
            sb.append(v);
        }
    }

    private static final class Reader {
        private final String s;
        private int i;

        Reader(String s) {
            this.s = s;
        }

        Object read() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                if (next() == '}') {
                    i++;
                    return m;
                }
                do {
                    skip();
                    String k = (String) read();
                    expect(':');
                    m.put(k, read());
                } while (more('}'));
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                if (next() == ']') {
                    i++;
                    return l;
                }
                do {
                    l.add(read());
                } while (more(']'));
                return l;
            }
            if (c == '"') {
                StringBuilder sb = new StringBuilder();
                for (i++; s.charAt(i) != '"'; i++) {
                    char d = s.charAt(i);
                    if (d == '\\') {
                        d = s.charAt(++i);
                        if (d == 'u') {
                            d = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                            i += 4;
                        } else if ("bfnrt".indexOf(d) >= 0) {
                            d = "\b\f\n\r\t".charAt("bfnrt".indexOf(d));
                        }
                    }
                    sb.append(d);
                }
                i++;
                return sb.toString();
            }
            for (String word : new String[]{"true", "false", "null"}) {
                if (s.startsWith(word, i)) {
                    i += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            String n = s.substring(start, i);
            if (n.isEmpty()) {
                throw new IllegalArgumentException("Bad JSON at " + start);
            }
            return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
        }

        private char next() {
            skip();
            return s.charAt(i);
        }

        private void expect(char c) {
            if (next() != c) {
                throw new IllegalArgumentException("Expected " + c + " at " + i);
            }
            i++;
        }

        private boolean more(char close) {
            char c = next();
            i++;
            if (c == ',') {
                return true;
            }
            if (c != close) {
                throw new IllegalArgumentException("Expected " + close + " at " + (i - 1));
            }
            return false;
        }

        private void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }
    }
}
