package standin.biomoby;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in on this machine (loopback HTTP) for a BioMoby central registry, the BioMoby
 * service that maps a locus to PubMed ids, and PubMed, all answering from the files of a data
 * folder:
 * <ul>
 * <li>{@code registry.properties}: service name = path of the service on this server. The
 * registry at {@code /central?service=<name>} answers the service's address, or 404.
 * <li>{@code loci.properties}: locus (lower case) = PubMed ids, comma separated. A service answers the
 * POSTed loci (one a line) with their ids, one a line.
 * <li>{@code pubmed/<id>.txt}: the text that {@code /pubmed/<id>} answers, or 404.
 * </ul>
 * Usage: {@code java standin.biomoby.BioMobyStandIn [port] [data folder]}
 * (defaults 8765 and stubs/data/biomoby).
 */
public class BioMobyStandIn {

    /**
     * Starts the stand-in on 127.0.0.1.
     *
     * @param port the port, 0 for any free one
     * @param dataFolder the folder of the data files
     * @return the running server
     * @throws IOException if the port cannot be bound or the registry file is unreadable
     */
    public static HttpServer start(final int port, final File dataFolder) throws IOException {
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final Properties registry = load(new File(dataFolder, "registry.properties"));
        server.createContext("/central", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String name = query == null || !query.startsWith("service=") ? ""
                    : URLDecoder.decode(query.substring("service=".length()), StandardCharsets.UTF_8);
            String path = registry.getProperty(name);
            if (path == null) {
                answer(exchange, 404, "no service " + name);
            } else {
                answer(exchange, 200, "http://127.0.0.1:" + server.getAddress().getPort() + path);
            }
        });
        for (String name : registry.stringPropertyNames()) {
            server.createContext(registry.getProperty(name), exchange -> {
                Properties loci = load(new File(dataFolder, "loci.properties"));
                StringBuilder ids = new StringBuilder();
                for (String locus : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                    for (String id : loci.getProperty(locus.trim().toLowerCase(), "").split(",")) {
                        if (id.trim().length() > 0) {
                            ids.append(id.trim()).append('\n');
                        }
                    }
                }
                answer(exchange, 200, ids.toString());
            });
        }
        server.createContext("/pubmed/", exchange -> {
            String id = new File(exchange.getRequestURI().getPath()).getName();
            File text = new File(new File(dataFolder, "pubmed"), id + ".txt");
            if (text.isFile()) {
                answer(exchange, 200, new String(Files.readAllBytes(text.toPath()), StandardCharsets.UTF_8));
            } else {
                answer(exchange, 404, "no PubMed entry " + id);
            }
        });
        server.start();
        return server;
    }

    private static Properties load(final File file) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        }
        return properties;
    }

    private static void answer(final HttpExchange exchange, final int status, final String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(final String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File dataFolder = new File(args.length > 1 ? args[1] : "stubs/data/biomoby");
        HttpServer server = start(port, dataFolder);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.out.println("registry: " + base + "/central  PubMed: " + base + "/pubmed/  data: " + dataFolder);
    }
}
