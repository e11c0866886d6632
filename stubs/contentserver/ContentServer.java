/*
 * Stand-in for the app's content server, which can't be had: serves the files of a content
 * folder (stubs/content) over HTTP on 127.0.0.1, GET and HEAD, with Content-Length on every file,
 * no redirects and 404 for what is missing. The HTTP work is the JDK's com.sun.net.httpserver.
 * Run: java contentserver.ContentServer [port, default 8080] [folder, default stubs/content]
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.concurrent.Executors;

public class ContentServer {

    private final HttpServer server;
    private final File root;

    private ContentServer(int port, File root) throws IOException {
        this.root = root.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Starts serving the folder; port 0 takes a free port. */
    public static ContentServer start(int port, File root) throws IOException {
        return new ContentServer(port, root);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            File file = new File(root, URI.create(exchange.getRequestURI().getRawPath()).getPath()).getCanonicalFile();
            if (!"GET".equals(method) && !"HEAD".equals(method)) {
                exchange.sendResponseHeaders(405, -1);
            } else if (!file.isFile() || !file.getPath().startsWith(root.getPath() + File.separator)) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(file.length()));
                if ("HEAD".equals(method)) {
                    exchange.sendResponseHeaders(200, -1);
                } else {
                    exchange.sendResponseHeaders(200, file.length() == 0 ? -1 : file.length());
                    try (OutputStream out = exchange.getResponseBody()) {
                        Files.copy(file.toPath(), out);
                    }
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            // the client went away, or the path was malformed
        } finally {
            exchange.close();
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File folder = new File(args.length > 1 ? args[1] : "stubs/content");
        ContentServer server = start(port, folder);
        System.out.println("content server on http://127.0.0.1:" + server.getPort() + "/ serving " + server.root);
    }
}
