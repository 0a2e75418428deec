/*
 * Stand-in for the maker's stats and promo server, which can't be had here. Each request is one
 * free launch's stats (package and played in its query): it reports them and answers with the
 * promo image as the body and the image's own address in the Promo-Link header.
 * Start it from the project folder: java stubs/server/promo/PromoServer.java [port] [image]
 */
package promo;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;

public class PromoServer {
    public static HttpServer start(int port, Path image, Consumer<String> stats) throws IOException {
        byte[] png = Files.readAllBytes(image);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            if (query != null)
                stats.accept(query);
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.getResponseHeaders().set("Promo-Link", "http://localhost:" + port + "/promo.png");
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path image = Path.of(args.length > 1 ? args[1] : "stubs/server/promo.png");
        start(port, image, query -> System.out.println("launch stats: " + query));
        System.out.println("Promo server on http://localhost:" + port + "/stats");
    }
}
