/*
 * Stand-in for the hosted sign-in page's OAuth token endpoints (https://auth.example/oauth2/token
 * and https://auth-provider.example/oauth2/token), which the app calls over HTTPS through
 * ApiFactory's OkHttp client. It answers from the stand-in cloud (Cloud.oauthToken) on a loopback
 * HTTPS server (LoopbackHttps, whose certificate names those two hosts). A JVM-wide proxy selector
 * sends just those hosts to a loopback CONNECT tunnel in front of it; stop() puts it back. HTTP
 * clients built while it runs (ApiFactory rebuilds its clients when the target address changes) reach it; every
 * other host is left as it was.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class HostedSignIn {

    public static final List<String> HOSTS = List.of("auth.example", "auth-provider.example");

    private final HttpsServer server;
    private final ServerSocket tunnel;
    private final ProxySelector previousSelector;

    private HostedSignIn(HttpsServer server, ServerSocket tunnel) {
        this.server = server;
        this.tunnel = tunnel;
        this.previousSelector = ProxySelector.getDefault();
    }

    public static HostedSignIn start() throws Exception {
        HttpsServer server = LoopbackHttps.create();
        server.createContext("/oauth2/token", HostedSignIn::token);
        server.setExecutor(Executors.newCachedThreadPool(r -> daemon(r, "hosted-sign-in")));
        server.start();

        ServerSocket tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        HostedSignIn standIn = new HostedSignIn(server, tunnel);
        standIn.install();
        daemon(standIn::acceptTunnels, "hosted-sign-in-tunnel").start();
        return standIn;
    }

    public void stop() {
        ProxySelector.setDefault(previousSelector);
        server.stop(0);
        try {
            tunnel.close();
        } catch (IOException ignored) {
            // closing
        }
    }

    private void install() {
        final Proxy proxy = new Proxy(Proxy.Type.HTTP, tunnel.getLocalSocketAddress());
        final ProxySelector previous = previousSelector;
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if (uri.getHost() != null && HOSTS.contains(uri.getHost())) {
                    return Collections.singletonList(proxy);
                }
                return previous != null ? previous.select(uri) : Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
                if (previous != null) {
                    previous.connectFailed(uri, address, e);
                }
            }
        });
    }

    /** The token endpoint: the parameters come in the query and the form or JSON body. */
    private static void token(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parseQuery(exchange.getRequestURI().getRawQuery(), params);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            com.google.gson.JsonObject json = com.google.gson.JsonParser.parseString(body).getAsJsonObject();
            json.entrySet().forEach(e -> params.putIfAbsent(e.getKey(), e.getValue().getAsString()));
        } else {
            parseQuery(body, params);
        }
        byte[] reply = Cloud.get().oauthToken(params).getBytes(StandardCharsets.UTF_8);
        // The status comes only from the reply text: any reply containing the quoted key "error"
        // is sent as 400, and every other reply as 200. An OAuth 2.0 token endpoint may instead
        // answer a failed client authentication with 401.
        int status = new String(reply, StandardCharsets.UTF_8).contains("\"error\"") ? 400 : 200;
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.putIfAbsent(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** CONNECT host:443 tunnels, all to the HTTPS server. */
    private void acceptTunnels() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                daemon(() -> serveTunnel(client), "hosted-sign-in-connect").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serveTunnel(Socket client) {
        try (Socket c = client; Socket upstream = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            String head = readHead(in);
            String target = head.split(" ").length > 1 ? head.split(" ")[1] : "";
            String host = target.contains(":") ? target.substring(0, target.indexOf(':')) : target;
            OutputStream out = c.getOutputStream();
            if (!head.startsWith("CONNECT ") || !HOSTS.contains(host)) {
                out.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            Thread back = daemon(() -> pipe(upstream, c), "hosted-sign-in-pipe");
            back.start();
            pipe(c, upstream);
            back.join();
        } catch (IOException | InterruptedException ignored) {
            // the client went away
        }
    }

    private static String readHead(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int b;
        while ((b = in.read()) != -1) {
            sb.append((char) b);
            if (sb.length() >= 4 && sb.substring(sb.length() - 4).equals("\r\n\r\n")) {
                break;
            }
        }
        return sb.toString();
    }

    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException ignored) {
            // one side closed
        }
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }
}
