/*
 * Stand-in for the cloud's firmware file host, the https address that StrutGetFirmware's links
 * name. The app fetches every firmware link over https, so this serves files over TLS on
 * 127.0.0.1 only (LoopbackHttps). Publish a file with
 * Cloud.publishFirmware(channel, module, version, host.link(file)).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class FirmwareHost {

    private final HttpsServer server;
    private final Map<String, File> files = new ConcurrentHashMap<>();

    private FirmwareHost(HttpsServer server) {
        this.server = server;
    }

    /** Starts the host on a free loopback port. */
    public static FirmwareHost start() throws Exception {
        HttpsServer server = LoopbackHttps.create();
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
}
