/*
 * Stand-in for the cloud's firmware file host, the https address that StrutGetFirmware's links
 * name. The app fetches every firmware link over https, so this serves files over TLS on
 * 127.0.0.1 only, with a certificate made for 127.0.0.1 (by the JDK's keytool) that the JVM is told
 * to trust. Publish a file with Cloud.publishFirmware(channel, module, version, host.link(file)).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class FirmwareHost {

    private static final char[] PASSWORD = "standin".toCharArray();

    private final HttpsServer server;
    private final Map<String, File> files = new ConcurrentHashMap<>();

    private FirmwareHost(HttpsServer server) {
        this.server = server;
    }

    /** Starts the host on a free loopback port. */
    public static FirmwareHost start() throws Exception {
        File store = keyStore();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        FirmwareHost host = new FirmwareHost(server);
        server.createContext("/", host::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "firmware-host-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return host;
    }

    public void stop() {
        server.stop(0);
    }

    /** Serves file under its name and answers the https link the cloud hands out for it. */
    public String link(File file) {
        files.put(file.getName(), file);
        return "https://127.0.0.1:" + server.getAddress().getPort() + "/" + file.getName();
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            File file = files.get(exchange.getRequestURI().getPath().replaceFirst("^/", ""));
            if (file == null || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = Files.readAllBytes(file.toPath());
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    /**
     * The key and certificate for 127.0.0.1, made once per JVM with keytool; the JVM's default
     * trust store becomes this store, so https clients built afterwards accept the host.
     */
    private static synchronized File keyStore() throws Exception {
        String existing = System.getProperty("javax.net.ssl.trustStore");
        if (existing != null && existing.endsWith("firmware-host.p12") && new File(existing).isFile()) {
            return new File(existing);
        }
        File dir = Files.createTempDirectory("firmware-host").toFile();
        File store = new File(dir, "firmware-host.p12");
        String keytool = new File(new File(System.getProperty("java.home"), "bin"), "keytool").getPath();
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "host", "-keyalg", "RSA", "-keysize", "2048",
            "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-validity", "30",
            "-storetype", "PKCS12", "-keystore", store.getPath(),
            "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
            .redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        if (p.waitFor() != 0 || !store.isFile()) {
            throw new IOException("keytool could not make the firmware host's certificate");
        }
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return store;
    }
}
