/*
 * Stand-in for the app's content server (http://content.example/data/<level>/), which can't be had
 * here. It serves the files of one folder by the request's path, whatever the host, and answers 404
 * for a file that the folder lacks. start points the JVM's HTTP proxy at it on 127.0.0.1, so the
 * app's own URLs reach it unchanged.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ContentServer {
	private final HttpServer server;

	private ContentServer(HttpServer server) {
		this.server = server;
	}

	public static ContentServer start(final File root) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				// Through a proxy the request names the whole URL; its path leaves out host and query.
				File file = new File(root, exchange.getRequestURI().getPath());
				byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
				exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
				if (body != null) exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return new ContentServer(server);
	}

	public void stop() {
		server.stop(0);
	}
}
