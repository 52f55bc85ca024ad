// Stand-in for the app's backend server, which can't be had here: a small HTTP server on this machine's
// loopback. It answers the route styles that QYRestClient sends (?m=Module&a=action, ?s=Controller/action,
// the base path with an "act" field, /stockapi/index.php), form and multipart bodies alike, keeps what the
// app sends in its Store, and serves uploaded files under /Public/. Each area's routes are in a *Routes class.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class Backend {

	/** One route: answers a request with an object that goes out as JSON, or with a String as it is. */
	public interface Route {
		Object handle(Req req) throws Exception;
	}

	/** A route's raw answer in another charset (the quote format is GBK). */
	public static class Raw {
		final byte[] body;
		final String contentType;

		public Raw(String text, String charset, String contentType) {
			this.body = text.getBytes(Charset.forName(charset));
			this.contentType = contentType + "; charset=" + charset;
		}
	}

	static final Gson GSON = new GsonBuilder().serializeNulls().create();
	private static final Map<String, Route> routes = new HashMap<String, Route>();
	private static HttpServer server;
	public static Store store;
	/** The address the server answers at (CommonValue.SERVER), for replies that carry a full URL. */
	static String address;
	/** Where uploaded files are kept; served as /Public/attachments/<name>. */
	static File files;

	/**
	 * Routes: "Module/action" for ?m=Module&a=action, "Controller/action" for ?s=Controller/action,
	 * "act:name" for the base path with act=name, "stockapi:type" for /stockapi/index.php?type=type,
	 * and "GET:/path" for a plain GET (quotes, the version file).
	 */
	public static void route(String key, Route route) {
		routes.put(key, route);
	}

	/**
	 * Starts the server on the port of url (CommonValue.SERVER) and the chat upload socket on uploadPort
	 * (CommonValue.UPLOAD_PORT), with a fresh store; once.
	 */
	public static synchronized void start(String url, int uploadPort) throws IOException {
		if (server != null) {
			return;
		}
		store = Store.load();
		address = url;
		files = Files.createTempDirectory("backend-files").toFile();
		MiscRoutes.register();
		AccountRoutes.register();
		StockRoutes.register();
		EduRoutes.register();
		CourseRoutes.register();
		OrderRoutes.register();
		WalletRoutes.register();
		ShopRoutes.register();
		WeiboRoutes.register();
		SocialRoutes.register();
		MeetingRoutes.register();
		URI uri = URI.create(url);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread thread = new Thread(r, "backend");
			thread.setDaemon(true);
			return thread;
		}));
		server.createContext("/", Backend::serve);
		server.start();
		UploadServer.start(uploadPort);
	}

	/** Back to the data file's tables, as a fresh server would start. */
	public static synchronized void reset() throws IOException {
		store = Store.load();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private static void serve(HttpExchange exchange) throws IOException {
		try {
			Req req = Req.read(exchange);
			// as web servers do, a path that starts with two slashes (BASE_URL + "/Public/...") is a path, which
			// the request's URI reads as an authority
			URI target = exchange.getRequestURI();
			String path = (target.getRawAuthority() == null ? "" : "/" + target.getRawAuthority()) + target.getRawPath();
			if (path.startsWith("/Public/attachments/")) {
				File file = new File(files, path.substring("/Public/attachments/".length()));
				send(exchange, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0],
						"application/octet-stream");
				return;
			}
			Route route = routes.get(req.key(path));
			if (route == null) {
				send(exchange, 404, ("no route " + req.key(path)).getBytes(StandardCharsets.UTF_8), "text/plain");
				return;
			}
			Object answer = route.handle(req);
			if (answer instanceof Raw) {
				send(exchange, 200, ((Raw) answer).body, ((Raw) answer).contentType);
			} else {
				String text = answer instanceof String ? (String) answer : GSON.toJson(answer);
				send(exchange, 200, text.getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
		}
	}

	private static void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Keeps an uploaded file and gives the path the app puts after CommonValue.UPLOAD_URL_FILE. */
	static String keep(String name, byte[] data) throws IOException {
		String saved = System.nanoTime() + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
		try (OutputStream out = new FileOutputStream(new File(files, saved))) {
			out.write(data);
		}
		return "/Public/attachments/" + saved;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	static Map<String, String> form(String text) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		if (text == null) {
			return fields;
		}
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			fields.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return fields;
	}
}
