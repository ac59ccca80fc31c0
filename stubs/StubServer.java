/*
 * Stand-in for the two web services the app calls and that cannot be reached here: the geocoding
 * service CustomP asks (maps.google.com/maps/api/geocode/json) and the azan recordings AzanSelector
 * downloads (praytimes.org/audio/adhan/...). Places come from stubs/places.csv (name,lat,lng), the
 * recordings from stubs/adhan/. Run it as `java stubs/StubServer.java [port]` (80 by default) from
 * the repo root; with -Djdk.net.hosts.file=stubs/hosts the app's host names reach it.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class StubServer {

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
	}

	/** Starts the server, or leaves the one already listening on the port. */
	public static void start(int port) throws IOException {
		HttpServer server;
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (BindException alreadyRunning) {
			return;
		}
		server.createContext("/maps/api/geocode/json", StubServer::geocode);
		server.createContext("/audio/adhan/", StubServer::audio);
		server.start();
	}

	private static void geocode(HttpExchange exchange) throws IOException {
		String address = "";
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&"))
			if (pair.startsWith("address="))
				address = URLDecoder.decode(pair.substring(8), "UTF-8").trim();
		String results = "";
		for (String line : Files.readAllLines(Paths.get("stubs/places.csv"))) {
			String[] place = line.split(",");
			if (place.length == 3 && place[0].equalsIgnoreCase(address)) {
				results = "{\"geometry\":{\"location\":{\"lat\":"
						+ place[1] + ",\"lng\":" + place[2] + "}}}";
				break;
			}
		}
		String body = "{\"results\":[" + results + "],\"status\":\"" + (results.isEmpty() ? "ZERO_RESULTS" : "OK") + "\"}";
		send(exchange, 200, body.getBytes(StandardCharsets.UTF_8), "application/json");
	}

	private static void audio(HttpExchange exchange) throws IOException {
		Path root = Paths.get("stubs/adhan").toAbsolutePath().normalize();
		Path file = root.resolve(exchange.getRequestURI().getPath().substring("/audio/adhan/".length())).normalize();
		if (!file.startsWith(root) || !Files.isRegularFile(file)) {
			send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
			return;
		}
		send(exchange, 200, Files.readAllBytes(file), "audio/mpeg");
	}

	private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
