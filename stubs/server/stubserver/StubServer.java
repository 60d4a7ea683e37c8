/*
 * Stand-in for the app's server. The app calls fixed https URLs on hosts under ".example"; this
 * one program answers all of them on 127.0.0.1, keeps real state seeded from a data file, and
 * answers in the reply shapes the app's code parses. It uses only the JDK.
 *
 * Run alone:  javac -d <classes> stubs/server/stubserver/*.java
 *             java -cp <classes> stubserver.StubServer      (from the project folder)
 * System properties (all optional):
 *   stub.https.port / stub.http.port   ports, default 443 and 80 (binding them needs root)
 *   stub.cert.dir     where server.p12, server.pem and truststore.p12 (password "changeit") are
 *                     made with the JDK's keytool, default target/stub-certs
 *   stub.data         the seed state, default stubs/server/data.txt (format: see that file)
 *   jdk.net.hosts.file  the hosts file whose names go into the certificate, default
 *                     stubs/server/hosts; the app's JVM uses the same file to reach this server.
 * The app's JVM trusts the certificate with -Djavax.net.ssl.trustStore=<cert dir>/truststore.p12
 * -Djavax.net.ssl.trustStorePassword=changeit -Djavax.net.ssl.trustStoreType=PKCS12.
 * Each request and each SMS the server "sends" (OTP, PIN) is printed and kept in log().
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

public final class StubServer {

    static final String PASSWORD = "changeit";

    private static HttpsServer https;
    private static HttpServer http;
    private static final Routes routes = new Routes();
    private static final List<String> log = new ArrayList<>();

    static {
        // The modules: each adds its paths, APIs.aspx commands and APIAndroid.aspx Cmds.
        AccountApi.register(routes);
        BillsApi.register(routes);
        MoneyTransferApi.register(routes);
        RechargeApi.register(routes);
        ServicesApi.register(routes);
        ProfileApi.register(routes);
        AepsApi.register(routes);
        WalletApi.register(routes);
        PaymentsApi.register(routes);
        ReportsApi.register(routes);
        NotifyApi.register(routes);
    }

    private StubServer() {
    }

    public static synchronized void start() throws Exception {
        if (https != null) {
            return;
        }
        State.reset();
        File dir = new File(System.getProperty("stub.cert.dir", "target/stub-certs"));
        makeCertificate(dir);

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(new File(dir, "server.p12").toPath())) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stub.https.port", 443)), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stub.http.port", 80)), 0);
        for (HttpServer s : new HttpServer[]{https, http}) {
            s.createContext("/", StubServer::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            s.start();
        }
    }

    public static synchronized void stop() {
        if (https != null) {
            https.stop(0);
            http.stop(0);
            https = null;
            http = null;
        }
    }

    /** Reloads the seed state from the data file (accounts, devices, tables), drops pending OTPs and the log. */
    public static void reset() throws IOException {
        State.reset();
        synchronized (log) {
            log.clear();
        }
    }

    /** A copy of the server log: request lines and the SMS texts (OTPs, PINs) the server sent. */
    public static List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    static void log(String line) {
        synchronized (log) {
            log.add(line);
        }
        System.out.println("[stub] " + line);
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stub server listening on https://127.0.0.1:" + https.getAddress().getPort()
                + " and http://127.0.0.1:" + http.getAddress().getPort()
                + " (data " + State.dataFile() + ", certificates " + System.getProperty("stub.cert.dir", "target/stub-certs") + ")");
    }

    /** Makes server.p12, server.pem and truststore.p12 when missing or older than the hosts file. */
    private static void makeCertificate(File dir) throws IOException, InterruptedException {
        File p12 = new File(dir, "server.p12");
        File pem = new File(dir, "server.pem");
        File trust = new File(dir, "truststore.p12");
        Path hostsFile = Paths.get(System.getProperty("jdk.net.hosts.file", "stubs/server/hosts"));
        if (p12.exists() && trust.exists() && p12.lastModified() >= hostsFile.toFile().lastModified()) {
            return;
        }
        dir.mkdirs();
        p12.delete();
        pem.delete();
        trust.delete();
        StringBuilder san = new StringBuilder("SAN=");
        for (String line : Files.readAllLines(hostsFile, StandardCharsets.UTF_8)) {
            String[] parts = line.trim().split("\\s+");
            if (parts.length >= 2 && !line.trim().startsWith("#")) {
                for (int i = 1; i < parts.length; i++) {
                    san.append("dns:").append(parts[i]).append(',');
                }
            }
        }
        san.append("ip:127.0.0.1");
        keytool("-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-storetype", "PKCS12", "-keystore", p12.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD,
                "-dname", "CN=stub server", "-ext", san.toString());
        keytool("-exportcert", "-rfc", "-alias", "stub", "-keystore", p12.getPath(), "-storetype", "PKCS12",
                "-storepass", PASSWORD, "-file", pem.getPath());
        keytool("-importcert", "-noprompt", "-alias", "stub", "-file", pem.getPath(), "-keystore", trust.getPath(),
                "-storetype", "PKCS12", "-storepass", PASSWORD);
    }

    private static void keytool(String... args) throws IOException, InterruptedException {
        List<String> cmd = new ArrayList<>();
        cmd.add(System.getProperty("java.home") + "/bin/keytool");
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IOException("keytool " + args[0] + " failed: " + out);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String body = "";
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                ex.getRequestBody().transferTo(buf);
                body = buf.toString(StandardCharsets.UTF_8);
            }
            Request req = new Request(ex.getRequestURI().getRawPath(),
                    ex.getRequestURI().getRawQuery(), body);
            log(ex.getRequestMethod() + " " + (ex instanceof HttpsExchange ? "https://" : "http://")
                    + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI()
                    + (body.isEmpty() ? "" : " body: " + body));
            synchronized (State.class) {
                reply = routes.dispatch(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain; charset=utf-8", "Server Error: " + e);
        }
        byte[] bytes = reply.body;
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
