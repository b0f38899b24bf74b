package pl.edu.sybeto.stubs.crossref;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for Crossref, which can't be reached here: an HTTP server on 127.0.0.1 serving records
 * from a data folder. For a DOI such as 10.1234/abc the folder holds 10.1234_abc.xml (its unixref
 * record) and 10.1234_abc.json (its works record); any other DOI or path answers 404.
 * <ul>
 * <li>GET /works/DOI/transform/application/vnd.crossref.unixref+xml: the unixref record</li>
 * <li>GET /works/DOI: the JSON record</li>
 * </ul>
 * Arguments: data folder, optional port (a free one by default).
 */
public class CrossrefStandIn {

    static final String UNIXREF_SUFFIX = "/transform/application/vnd.crossref.unixref+xml";

    private final HttpServer server;

    public CrossrefStandIn(Path dataFolder, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/works/", exchange -> serve(exchange, dataFolder));
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static void serve(HttpExchange exchange, Path dataFolder) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/works/".length());
        boolean unixref = path.endsWith(UNIXREF_SUFFIX);
        String doi = unixref ? path.substring(0, path.length() - UNIXREF_SUFFIX.length()) : path;
        Path file = dataFolder.resolve(doi.replace('/', '_') + (unixref ? ".xml" : ".json"));
        byte[] body;
        if (!doi.isEmpty() && Files.isRegularFile(file)) {
            body = Files.readAllBytes(file);
            exchange.getResponseHeaders().set("Content-Type", unixref ? "application/xml" : "application/json");
            exchange.sendResponseHeaders(200, body.length);
        } else {
            body = ("Resource not found: " + doi).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, body.length);
        }
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        CrossrefStandIn standIn = new CrossrefStandIn(Paths.get(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("Crossref stand-in on http://127.0.0.1:" + standIn.getPort() + " serving " + args[0]);
    }
}
