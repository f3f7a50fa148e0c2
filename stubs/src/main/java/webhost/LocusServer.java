package webhost;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the web server the map applet reads its loci from (the applet's code base host;
 * no such server is on this machine). It answers on loopback only: a GET of the url prefix plus a
 * map id returns the file {@code <id>.txt} of its folder as it stands (locus name, unit, then
 * locus lines); for a map id it does not hold it answers {@code Not Authorized}.
 */
public class LocusServer {

	private final HttpServer server;

	/** Serves folder at prefix (e.g. "/map?id=") on the given loopback port, 0 for any free one. */
	public LocusServer(final File folder, final String prefix, int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", (HttpExchange exchange) -> {
			String request = exchange.getRequestURI().toString();
			byte[] reply;
			if (!request.startsWith(prefix)) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			String id = request.substring(prefix.length());
			File file = new File(folder, id + ".txt");
			if (id.isEmpty() || id.contains("/") || id.contains("\\") || !file.isFile())
				reply = "Not Authorized\n".getBytes(StandardCharsets.UTF_8);
			else
				reply = Files.readAllBytes(file.toPath());
			exchange.getResponseHeaders().set("Content-Type", "text/plain");
			exchange.sendResponseHeaders(200, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		});
		server.start();
	}

	/** The address to give the applet as its code base. */
	public String getCodeBase() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	/** Arguments: folder, url prefix, port. */
	public static void main(String[] args) throws IOException {
		LocusServer locusServer = new LocusServer(new File(args[0]), args[1], Integer.parseInt(args[2]));
		System.out.println("serving " + args[0] + " at " + locusServer.getCodeBase() + " under " + args[1]);
	}
}
