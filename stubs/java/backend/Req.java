// Part of the backend stand-in (see Backend): one request's fields, from the query and the body.
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Req {

	/** Query and body fields; an uploaded file's field holds its served path. */
	public final Map<String, String> fields = new HashMap<String, String>();
	private final Map<String, String> query = new HashMap<String, String>();
	final String method;

	private Req(String method) {
		this.method = method;
	}

	static Req read(HttpExchange exchange) throws IOException {
		Req req = new Req(exchange.getRequestMethod());
		req.query.putAll(Backend.form(exchange.getRequestURI().getRawQuery()));
		req.fields.putAll(req.query);
		// the path style ?s=Controller/action/name/value/...: its pairs are fields too
		String[] pairs = req.query.getOrDefault("s", "").split("/");
		for (int i = 2; i + 1 < pairs.length; i += 2) {
			req.fields.put(pairs[i], pairs[i + 1]);
		}
		String path = exchange.getRequestURI().getRawPath();
		if (path.startsWith("/q=")) {
			// the quote format: /q=<code>,<code>...
			req.fields.put("q", java.net.URLDecoder.decode(path.substring(3), "UTF-8"));
		}
		byte[] body = Backend.readAll(exchange.getRequestBody());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			req.multipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()));
		} else {
			req.fields.putAll(Backend.form(new String(body, StandardCharsets.UTF_8)));
		}
		return req;
	}

	private void multipart(byte[] body, String boundary) throws IOException {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int headEnd = part.indexOf("\r\n\r\n");
			if (headEnd < 0) {
				continue;
			}
			String head = part.substring(0, headEnd);
			String data = part.substring(headEnd + 4, Math.max(headEnd + 4, part.length() - 2));
			String name = attribute(head, "name");
			String filename = attribute(head, "filename");
			byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
			fields.put(name, filename == null ? new String(bytes, StandardCharsets.UTF_8) : Backend.keep(filename, bytes));
		}
	}

	private static String attribute(String head, String name) {
		int at = head.indexOf("; " + name + "=\"");
		if (at < 0) {
			return null;
		}
		int start = at + name.length() + 4;
		return head.substring(start, head.indexOf('"', start));
	}

	/** The route key of this request (see Backend.route). */
	String key(String path) {
		if (query.containsKey("m") && query.containsKey("a")) {
			return query.get("m") + "/" + query.get("a");
		}
		if (query.containsKey("s")) {
			String[] parts = query.get("s").split("/");
			return parts.length > 2 ? parts[0] + "/" + parts[1] : query.get("s");
		}
		if (path.startsWith("/stockapi/")) {
			return "stockapi:" + query.get("type");
		}
		if (path.startsWith("/q=")) {
			return "GET:/q";
		}
		if (fields.containsKey("act")) {
			return "act:" + fields.get("act");
		}
		return method + ":" + path;
	}

	/** A field's value, "" when absent. */
	public String get(String name) {
		String value = fields.get(name);
		return value == null ? "" : value;
	}
}
