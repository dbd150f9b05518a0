// Stand-in for the music site (R.string.baseUrl) and the account server (R.string.syncUrl) (not the real
// service), used by the tests and the start command. One port on 127.0.0.1 speaks both plain HTTP and TLS
// (the app forces https: on downloads and set thumbnails): each connection's first byte is sniffed, TLS is
// unwrapped here, and the plain bytes are relayed to an internal HttpServer that runs Site.
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class StandInServer {
    private static final Map<Integer, StandInServer> RUNNING = new HashMap<>();
    private static final char[] PASS = "standin".toCharArray();

    private final Site site;
    private final HttpServer inner;
    private final ServerSocket front;
    private final SSLSocketFactory tls;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "standin"); t.setDaemon(true); return t; });

    private StandInServer(int port, Store store, SSLSocketFactory tls) throws Exception {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        this.site = new Site(store);
        this.tls = tls;
        front = new ServerSocket();
        front.setReuseAddress(true);
        front.bind(new InetSocketAddress(loopback, port), 50);
        inner = HttpServer.create(new InetSocketAddress(loopback, 0), 50);
        inner.createContext("/", site);
        inner.setExecutor(pool);
        pool.submit(inner::start).get();                                  // from a daemon thread: its dispatcher is one too
        pool.execute(this::accept);
    }

    /** Starts the server on 127.0.0.1:port (once per port and JVM) and makes this JVM trust its certificate. */
    public static synchronized StandInServer start(int port) {
        StandInServer running = RUNNING.get(port);
        if (running != null) return running;
        try {
            Path data = dataFile();
            running = new StandInServer(port, new Store(new String(Files.readAllBytes(data), UTF_8)), tls());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        RUNNING.put(port, running);
        return running;
    }

    /** Arguments: [port (18765)] [store.json path]; runs until killed. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18765;
        if (args.length > 1) System.setProperty("standin.data", args[1]);
        start(port);
        System.out.println("Stand-in music site and account server: http://localhost:" + port + "/ (https too)");
        Thread.currentThread().join();
    }

    /** Ids of an account's favourites in order, or null when there is no such account. */
    public List<String> favouriteIds(String user) {
        synchronized (site.store) {
            Store.Account a = site.store.accounts.get(user);
            if (a == null) return null;
            List<String> ids = new ArrayList<>();
            for (Map<String, String> f : a.favourites) ids.add(f.get("id"));
            return ids;
        }
    }

    /** How often a track's media was fetched from its start (-1 for an unknown track). */
    public int plays(String trackId) {
        synchronized (site.store) {
            Store.Track t = site.store.tracks.get(Integer.valueOf(trackId.trim()));
            return t == null ? -1 : t.plays;
        }
    }

    private void accept() {
        while (!front.isClosed()) {
            try {
                Socket s = front.accept();
                pool.execute(() -> connect(s));
            } catch (IOException e) {
                if (front.isClosed()) return;
            }
        }
    }

    private void connect(Socket s) {
        Socket client = s, back = null;
        try {
            int first = s.getInputStream().read();
            if (first < 0) { s.close(); return; }
            if (first == 0x16) {                                          // TLS handshake record
                client = tls.createSocket(s, new ByteArrayInputStream(new byte[] {0x16}), true);
                first = -1;
            }
            back = new Socket(inner.getAddress().getAddress(), inner.getAddress().getPort());
            Socket c = client, b = back;
            pool.execute(() -> pump(b, c, -1, false));
            pump(client, back, first, true);
        } catch (IOException e) {
            close(client, back);
        }
    }

    /** Copies from one socket to the other until either side ends; request lines get their target escaped. */
    private static void pump(Socket from, Socket to, int first, boolean requests) {
        byte[] buf = new byte[1 << 16];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int off = 0;
            if (first >= 0) buf[off++] = (byte) first;
            for (int n; (n = in.read(buf, off, buf.length - off)) >= 0 || off > 0; off = 0) {
                int len = off + Math.max(n, 0);
                if (requests) { byte[] fixed = escapeTarget(buf, len); out.write(fixed); } else out.write(buf, 0, len);
                out.flush();
                if (n < 0) break;
            }
        } catch (IOException ignored) {
            // the other side closed
        } finally {
            close(from, to);
        }
    }

    /** The app puts user names and queries raw into URLs (spaces, UTF-8): percent-escape them in "GET <target> HTTP/1.1". */
    static byte[] escapeTarget(byte[] b, int len) {
        int sp = 0;
        while (sp < len && sp < 8 && b[sp] >= 'A' && b[sp] <= 'Z') sp++;
        int eol = sp;
        while (eol < len && b[eol] != '\n') eol++;
        String line = new String(b, 0, Math.min(eol, len), java.nio.charset.StandardCharsets.ISO_8859_1);
        int ver = line.lastIndexOf(" HTTP/");
        if (sp == 0 || sp >= len || b[sp] != ' ' || eol >= len || ver <= sp) return java.util.Arrays.copyOf(b, len);
        ByteArrayOutputStream o = new ByteArrayOutputStream(len + 64);
        o.write(b, 0, sp + 1);
        for (int i = sp + 1; i < ver; i++) {
            int c = b[i] & 0xff;
            boolean pct = c == '%' && i + 2 < ver && Character.digit(b[i + 1], 16) >= 0 && Character.digit(b[i + 2], 16) >= 0;
            if (c <= 0x20 || c >= 0x7f || "\"<>\\^`{|}[]".indexOf(c) >= 0 || c == '%' && !pct) o.writeBytes(String.format("%%%02X", c).getBytes(UTF_8));
            else o.write(c);
        }
        o.write(b, ver, len - ver);
        return o.toByteArray();
    }

    private static void close(Socket... sockets) {
        for (Socket s : sockets) try { if (s != null) s.close(); } catch (IOException ignored) { /* already closed */ }
    }

    /** store.json: -Dstandin.data, else stubs/server/data/store.json in or above the working directory. */
    private static Path dataFile() throws Exception {
        String set = System.getProperty("standin.data");
        if (set != null) return Paths.get(set);
        for (Path d = Paths.get("").toAbsolutePath(); d != null; d = d.getParent())
            if (Files.isRegularFile(d.resolve("stubs/server/data/store.json"))) return d.resolve("stubs/server/data/store.json");
        throw new IOException("stubs/server/data/store.json not found (set -Dstandin.data)");
    }

    /** Server-side TLS with a self-signed localhost certificate made once by keytool; this JVM is made to trust it. */
    private static SSLSocketFactory tls() throws Exception {
        File dir = new File("target").isDirectory() ? new File("target") : new File(System.getProperty("java.io.tmpdir"));
        File file = new File(dir, "standin-keystore.p12");
        if (!file.isFile()) {
            File tmp = new File(dir, "standin-keystore-" + ProcessHandle.current().pid() + ".p12");
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "standin", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "3650", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12",
                    "-keystore", tmp.getPath(), "-storepass", new String(PASS), "-keypass", new String(PASS))
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            if (p.waitFor() != 0) throw new IOException("keytool failed");
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) { keys.load(in, PASS); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASS);
        SSLContext server = SSLContext.getInstance("TLS");
        server.init(kmf.getKeyManagers(), null, null);

        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init((KeyStore) null);
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        int i = 0;
        for (X509Certificate ca : ((X509TrustManager) tmf.getTrustManagers()[0]).getAcceptedIssuers()) trust.setCertificateEntry("ca" + i++, ca);
        trust.setCertificateEntry("standin", keys.getCertificate("standin"));
        tmf.init(trust);
        SSLContext client = SSLContext.getInstance("TLS");
        client.init(null, tmf.getTrustManagers(), null);
        SSLContext.setDefault(client);
        HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
        return server.getSocketFactory();
    }
}
