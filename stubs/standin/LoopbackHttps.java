/*
 * Not a stand-in of its own: the HTTPS servers that the stand-ins run on 127.0.0.1 (the firmware
 * host and the hosted sign-in page). One key and certificate, made once per JVM with the JDK's
 * keytool, name 127.0.0.1 and the hosted sign-in's hosts; the JVM's default trust store becomes
 * that store, so https clients built afterwards accept every stand-in host.
 */
package standin;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

final class LoopbackHttps {

    private static final char[] PASSWORD = "standin".toCharArray();
    private static final String STORE_NAME = "stand-in-https.p12";

    private LoopbackHttps() {
    }

    /** An HTTPS server on a free loopback port, not started yet. */
    static HttpsServer create() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore())) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        return server;
    }

    /** The store, found through the trust-store property once made (each test sandbox loads this class anew). */
    private static synchronized File keyStore() throws Exception {
        String existing = System.getProperty("javax.net.ssl.trustStore");
        if (existing != null && existing.endsWith(STORE_NAME) && new File(existing).isFile()) {
            return new File(existing);
        }
        File store = new File(Files.createTempDirectory("stand-in-https").toFile(), STORE_NAME);
        StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1");
        for (String host : HostedSignIn.HOSTS) {
            san.append(",dns:").append(host);
        }
        String keytool = new File(new File(System.getProperty("java.home"), "bin"), "keytool").getPath();
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "host", "-keyalg", "RSA", "-keysize", "2048",
            "-dname", "CN=127.0.0.1", "-ext", san.toString(), "-validity", "30",
            "-storetype", "PKCS12", "-keystore", store.getPath(),
            "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
            .redirectErrorStream(true).start();
        String output = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0 || !store.isFile()) {
            throw new IOException("keytool could not make the stand-ins' certificate: " + output);
        }
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return store;
    }
}
