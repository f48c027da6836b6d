// Stand-in backend server (not the app's real backend): the JDK's HTTP server, listening where
// Const.domain points, answering the app's calls from state loaded from data.json.
package stubserver;

import com.belnodex.wallet.utils.Const;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The stand-in server. {@link #ensureStarted()} starts it once in this JVM; when the port is
 * already bound (another Robolectric sandbox loaded its own copy of this class and started it)
 * it takes the server as running. {@link #reset()} and {@link #set(String, String)} reach the
 * running server over HTTP, so they work from any sandbox.
 */
public class StubServer {

    /** One request: its path, query and form parameters, and the user its token belongs to. */
    static class Q {
        String path;
        String token;
        JSONObject u;
        final Map<String, String> p = new HashMap<>();

        String s(String key) {
            String v = p.get(key);
            return v == null ? "" : v;
        }

        double d(String key) {
            try {
                return Double.parseDouble(s(key).trim());
            } catch (NumberFormatException e) {
                return Double.NaN;
            }
        }
    }

    interface H {
        Object on(Q q) throws Exception;
    }

    static JSONObject st;
    static final Map<String, H> handlers = new HashMap<>();
    /** Status answered to a call without a known token, per path that needs a login. */
    static final Map<String, String> offline = new HashMap<>();
    private static boolean started;

    public static synchronized void ensureStarted() {
        if (started) {
            return;
        }
        URI uri = URI.create(Const.domain);
        final InetSocketAddress at = new InetSocketAddress(uri.getHost(), uri.getPort() < 0 ? 80 : uri.getPort());
        final Throwable[] error = new Throwable[1];
        // Started from a daemon thread, so the server's dispatcher thread is a daemon too and
        // does not keep the JVM alive.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpServer server = HttpServer.create(at, 0);
                    st = load();
                    Api.register();
                    server.createContext("/", StubServer::serve);
                    server.start();
                } catch (Throwable e) {
                    error[0] = e;
                }
            }
        });
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        if (error[0] != null && !(error[0] instanceof BindException)) {
            throw new RuntimeException(error[0]);
        }
        started = true;
    }

    /** Puts the running server's state back to the data file's. */
    public static void reset() {
        call("/stub/reset", "");
    }

    /** Replaces one value of the running server's state: path like "force_messages/0/show", value in JSON. */
    public static void set(String path, String json) {
        try {
            call("/stub/set", "path=" + URLEncoder.encode(path, "UTF-8") + "&value=" + URLEncoder.encode(json, "UTF-8"));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static void call(String path, String body) {
        ensureStarted();
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(Const.domain + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
            if (c.getResponseCode() != 200) {
                throw new IOException(path + " answered " + c.getResponseCode());
            }
            read(c.getInputStream());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    static JSONObject load() throws Exception {
        String text = new String(read(StubServer.class.getResourceAsStream("data.json")), StandardCharsets.UTF_8);
        return new JSONObject(text.replace("{domain}", Const.domain));
    }

    static void setPath(String path, String json) throws Exception {
        Object value = new JSONArray("[" + json + "]").get(0);
        String[] keys = path.split("/");
        Object at = st;
        for (int i = 0; i < keys.length - 1; i++) {
            at = at instanceof JSONArray ? ((JSONArray) at).get(Integer.parseInt(keys[i])) : ((JSONObject) at).get(keys[i]);
        }
        String last = keys[keys.length - 1];
        if (at instanceof JSONArray) {
            ((JSONArray) at).put(Integer.parseInt(last), value);
        } else {
            ((JSONObject) at).put(last, value);
        }
    }

    static void serve(HttpExchange x) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            Q q = new Q();
            q.path = x.getRequestURI().getPath();
            form(x.getRequestURI().getRawQuery(), q.p);
            if ("POST".equals(x.getRequestMethod())) {
                form(new String(read(x.getRequestBody()), StandardCharsets.UTF_8), q.p);
            }
            List<String> cookies = x.getRequestHeaders().get("Cookie");
            if (cookies != null) {
                for (String line : cookies) {
                    for (String kv : line.split(";")) {
                        int i = kv.indexOf('=');
                        if (i > 0 && kv.substring(0, i).trim().equals("wallet_token")) {
                            q.token = kv.substring(i + 1).trim();
                        }
                    }
                }
            }
            if (q.token != null && !q.token.isEmpty()) {
                q.u = Api.user(st.getJSONObject("tokens").optString(q.token));
            }
            H h = handlers.get(q.path);
            Object r;
            if (h == null && q.path.startsWith("/page/")) {
                r = Api.page(q);
            } else if (h == null && q.path.startsWith("/img/")) {
                r = image(q.path);
            } else if (h == null) {
                code = 404;
                r = "<html><body>404</body></html>";
            } else if (q.u == null && offline.containsKey(q.path)) {
                r = Api.o("status", offline.get(q.path), "message", "登录已失效，请重新登录");
            } else {
                r = h.on(q);
            }
            if (r instanceof byte[]) {
                out = (byte[]) r;
                type = "image/png";
            } else {
                out = r.toString().getBytes(StandardCharsets.UTF_8);
                if (r instanceof String) {
                    type = "text/html; charset=utf-8";
                }
            }
        } catch (Exception e) {
            code = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=utf-8";
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        OutputStream os = x.getResponseBody();
        os.write(out);
        os.close();
    }

    static void form(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            into.put(URLDecoder.decode(k, "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            b.write(buf, 0, n);
        }
        in.close();
        return b.toByteArray();
    }

    // ---- the encodings the app uses ----

    static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static Cipher aes(int mode) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec("BelnodexWalletK1".getBytes(StandardCharsets.UTF_8), "AES"));
        return c;
    }

    static String encrypt(String s) throws Exception {
        return Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE).doFinal(s.getBytes(StandardCharsets.UTF_8)));
    }

    static String decrypt(String s) {
        try {
            return new String(aes(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(s)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return s;
        }
    }

    // ---- small PNGs drawn in code ----

    /** 3x5 digit glyphs, one bit per pixel, rows top to bottom. */
    private static final int[] DIGITS = {0x7B6F, 0x2C97, 0x73E7, 0x73CF, 0x5BC9, 0x79CF, 0x79EF, 0x7249, 0x7BEF, 0x7BCF};

    /** A captcha picture showing the digits of code. */
    static byte[] captcha(String code) throws IOException {
        int scale = 4, w = code.length() * 4 * scale + 2 * scale, h = 7 * scale;
        int[] px = new int[w * h];
        java.util.Arrays.fill(px, 0xE8F0FF);
        for (int c = 0; c < code.length(); c++) {
            int glyph = DIGITS[Character.digit(code.charAt(c), 10)];
            for (int bit = 0; bit < 15; bit++) {
                if ((glyph >> (14 - bit) & 1) == 0) {
                    continue;
                }
                int gx = scale + c * 4 * scale + bit % 3 * scale, gy = scale + bit / 3 * scale;
                for (int yy = 0; yy < scale; yy++) {
                    java.util.Arrays.fill(px, (gy + yy) * w + gx, (gy + yy) * w + gx + scale, 0x203060);
                }
            }
        }
        return png(w, h, px);
    }

    /** A placeholder picture: an 8x8 pattern of two colours chosen from the path. */
    static byte[] image(String seed) throws IOException {
        int hash = seed.hashCode(), size = 64;
        int[] px = new int[size * size];
        for (int i = 0; i < px.length; i++) {
            int cell = (i / size / 8) * 8 + (i % size) / 8;
            px[i] = ((hash * 31 + cell * 0x9E3779B1) >>> 29 & 1) == 0 ? (hash & 0x7F7F7F) | 0x404040 : 0xF4F4F4;
        }
        return png(size, size, px);
    }

    static byte[] png(int w, int h, int[] rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(raw);
        for (int y = 0; y < h; y++) {
            z.write(0);
            for (int x = 0; x < w; x++) {
                int c = rgb[y * w + x];
                z.write(c >> 16 & 255);
                z.write(c >> 8 & 255);
                z.write(c & 255);
            }
        }
        z.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        chunk(out, "IHDR", new byte[]{0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int n = data.length;
        long c = crc.getValue();
        out.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
        out.write(t);
        out.write(data);
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }
}
