/*
 * Stand-in for the app's update server, which can't be had: serves the files of one folder over
 * HTTP, such as version.json (the newest version's info) and the package file it names.
 * Usage: java stubs/UpdateServer.java <folder> <port>
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public final class UpdateServer {
	private final HttpServer server;

	public UpdateServer(Path folder, int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", exchange -> {
			Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
			boolean found = file.startsWith(folder) && Files.isRegularFile(file);
			byte[] body = found ? Files.readAllBytes(file) : new byte[0];
			exchange.getResponseHeaders().set("Content-Type", file.toString().endsWith(".json") ? "application/json" : "application/octet-stream");
			exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		new UpdateServer(Path.of(args[0]).toAbsolutePath().normalize(), Integer.parseInt(args[1]));
		System.out.println("update server on http://localhost:" + args[1] + "/ serving " + args[0]);
	}
}
