/*
 * Serves the tests from games.json over a local HttpServer and a CONNECT tunnel, logging each
 * request in requests so tests can count and match them. The constructor sets each game's size and
 * download URL from the apk it builds. start() then repoints the JVM proxies and the default TLS
 * factory for the whole process.
 */
package com.bridetra.platform.single.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * STAND-IN for the SDK's servers (http://gamesdk.example/..., https://pay.service.example/...), not
 * the real service. An HTTP server on 127.0.0.1 that the code's URLs reach through the JVM proxy
 * settings; https comes through a CONNECT tunnel that ends TLS with a certificate for
 * pay.service.example made at start (keytool), which the JVM's https connections are set to trust.
 * It serves from stubs/data/games.json: the hot-games list by page (46), the
 * installed-games (299) and upgrade (300) look-ups, the quick-pay bindings (135), the recharge
 * cards (146), and each game's apk, which it makes itself: a zip holding AndroidManifest.xml plus
 * filler, whose length is the "size" it reports.
 */
public class StandInServer {

    private static final int CHUNK = 8 * 1024;

    /** One line per request: "METHOD path", plus " Range: bytes=N-" when the request had one. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    /** Pause between two 8 KB chunks of an apk, so a test can act mid-download. */
    public volatile int apkChunkDelayMs = 0;

    private final HttpServer server;
    private final ServerSocket tunnel;
    private final SSLContext tls;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final JSONObject data;
    private final List<JSONObject> games = new ArrayList<JSONObject>();
    private final Map<String, byte[]> apks = new HashMap<String, byte[]>();

    private StandInServer() throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/games.json")), "UTF-8"));
        JSONArray list = data.getJSONArray("games");
        for (int i = 0; i < list.length(); i++) {
            JSONObject game = list.getJSONObject(i);
            String id = game.getString("id");
            byte[] apk = makeApk(game);
            apks.put(id, apk);
            // The reported size is always the generated zip's length, and the URL always points
            // back here, whatever games.json holds.
            game.put("size", String.valueOf(apk.length));
            game.put("downloadUrl", "http://gamesdk.example/apk/" + id + ".apk");
            games.add(game);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } catch (IOException e) {
                    // the client went away (e.g. a download paused mid-file)
                } catch (Exception e) {
                    e.printStackTrace();
                    exchange.sendResponseHeaders(500, -1);
                } finally {
                    exchange.close();
                }
            }
        });
        tls = makeTls();
        tunnel = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
    }

    /** Starts a server and points the JVM's http and https proxies at it. */
    public static StandInServer start() {
        try {
            final StandInServer s = new StandInServer();
            s.server.start();
            s.executor.execute(new Runnable() {
                @Override
                public void run() {
                    s.acceptTunnels();
                }
            });
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(s.port()));
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(s.tunnel.getLocalPort()));
            System.clearProperty("http.nonProxyHosts");
            HttpsURLConnection.setDefaultSSLSocketFactory(s.tls.getSocketFactory());
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** A key and certificate for pay.service.example, trusted by the context that serves them. */
    private static SSLContext makeTls() throws Exception {
        File store = File.createTempFile("standin", ".p12");
        store.delete();
        store.deleteOnExit();
        String password = "standin";
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", password, "-alias", "pay",
                "-keyalg", "EC", "-dname", "CN=pay.service.example", "-ext", "SAN=dns:pay.service.example",
                "-validity", "30").redirectErrorStream(true).start();
        String said = new String(readAll(keytool.getInputStream()), "UTF-8");
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed: " + said);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, password.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keys, password.toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        tmf.init(keys);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return context;
    }

    private void acceptTunnels() {
        try {
            while (true) {
                final Socket client = tunnel.accept();
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        openTunnel(client);
                    }
                });
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Answers "CONNECT host:port", ends TLS and passes the plain bytes to and from the HTTP server. */
    private void openTunnel(Socket client) {
        try {
            InputStream in = client.getInputStream();
            String connect = readLine(in);
            while (readLine(in).length() > 0) {
                // the proxy headers
            }
            requests.add(connect.substring(0, connect.lastIndexOf(' ')));
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("US-ASCII"));
            // The host named in CONNECT is only logged. Every tunnel presents the one
            // pay.service.example certificate and forwards to the same local server, unlike a real
            // proxy, which connects to the host asked for.
            final SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(client, null, client.getPort(), true);
            secure.setUseClientMode(false);
            final Socket plain = new Socket("127.0.0.1", port());
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    copy(plain, secure);
                }
            });
            copy(secure, plain);
        } catch (IOException e) {
            // the client went away
        }
    }

    /** Copies until either side ends, then closes both. */
    private static void copy(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // one side closed
        } finally {
            try {
                from.close();
                to.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    private void serve(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        String range = exchange.getRequestHeaders().getFirst("Range");
        requests.add(exchange.getRequestMethod() + " " + path + (range != null ? " Range: " + range : ""));
        if (path.startsWith("/apk/") && path.endsWith(".apk")) {
            sendApk(exchange, path.substring(5, path.length() - 4), range);
            return;
        }
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        JSONObject body = new JSONObject(new String(readAll(exchange.getRequestBody()), "UTF-8"));
        JSONArray list = new JSONArray();
        if (path.equals("/standalone/getGameRecommendHotorBest")) {
            int pageSize = body.getInt("pageSize");
            int from = (body.getInt("page") - 1) * pageSize;
            for (int i = from; i < games.size() && i < from + pageSize; i++) {
                list.put(games.get(i));
            }
        } else if (path.equals("/standalone/getInstalledGames") || path.equals("/standalone/checkUpgrade")) {
            boolean upgrade = path.endsWith("checkUpgrade");
            JSONArray packages = body.getJSONArray("packages");
            for (int i = 0; i < packages.length(); i++) {
                JSONObject pkg = packages.getJSONObject(i);
                JSONObject game = findGame(pkg.getString("packageName"));
                if (game == null) {
                    continue;
                }
                if (!upgrade) {
                    list.put(new JSONObject().put("id", game.getString("id"))
                            .put("packageName", game.getString("packageName")).put("name", game.getString("name")));
                } else if (game.getInt("versionCode") > pkg.getInt("versionCode")) {
                    list.put(game);
                }
            }
        } else if (path.equals("/standalone/getQuickpayBindinglist")) {
            list = data.getJSONArray("quickpayBindings");
        } else if (path.equals("/standalone/queryRechargeCardList")) {
            list = data.getJSONArray("rechargeCards");
        } else {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        byte[] reply = new JSONObject().put("resultCode", 0).put("list", list).toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }

    private JSONObject findGame(String packageName) throws Exception {
        for (JSONObject game : games) {
            if (game.getString("packageName").equals(packageName)) {
                return game;
            }
        }
        return null;
    }

    private void sendApk(HttpExchange exchange, String id, String range) throws Exception {
        byte[] apk = apks.get(id);
        if (apk == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        int start = 0;
        // Only an open range of the form bytes=N- is honoured. A closed one such as bytes=0-99 is
        // ignored and the whole apk comes back with 200, where a server supporting HTTP ranges
        // would send that slice with 206.
        if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
            start = Integer.parseInt(range.substring(6, range.length() - 1));
        }
        if (start >= apk.length) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + apk.length);
            exchange.sendResponseHeaders(416, -1);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        if (start > 0) {
            exchange.getResponseHeaders().set("Content-Range",
                    "bytes " + start + "-" + (apk.length - 1) + "/" + apk.length);
            exchange.sendResponseHeaders(206, apk.length - start);
        } else {
            exchange.sendResponseHeaders(200, apk.length);
        }
        OutputStream out = exchange.getResponseBody();
        for (int pos = start; pos < apk.length; pos += CHUNK) {
            if (pos > start && apkChunkDelayMs > 0) {
                Thread.sleep(apkChunkDelayMs);
            }
            out.write(apk, pos, Math.min(CHUNK, apk.length - pos));
            out.flush();
        }
        out.close();
    }

    /** A zip with AndroidManifest.xml naming the package, and 64-200 KB of filler that does not compress. */
    private static byte[] makeApk(JSONObject game) throws Exception {
        String id = game.getString("id");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
        zip.write(("<manifest package=\"" + game.getString("packageName") + "\" versionCode=\""
                + game.getInt("versionCode") + "\" versionName=\"" + game.getString("versionName")
                + "\"/>\n").getBytes("UTF-8"));
        zip.closeEntry();
        Random random = new Random(id.hashCode());
        byte[] filler = new byte[64 * 1024 + random.nextInt(136 * 1024)];
        random.nextBytes(filler);
        zip.putNextEntry(new ZipEntry("assets/filler.bin"));
        zip.write(filler);
        zip.closeEntry();
        zip.close();
        return bytes.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}
