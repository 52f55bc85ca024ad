/*
 * Sends the app's HTTP requests on a pool of daemon threads and hands the result back through a
 * Handler on the main looper. send queues the work, request opens the connection, writes the body
 * through writeBody for POST, checks the status and reads the reply into a String or a file. Any
 * IOException, a status outside 200 to 299 included, goes to onFailure; otherwise onSuccess gets
 * the String or the File. The public entry points differ only in the base prefixed to the path and
 * in the method.
 */
package com.dorbedor.stock;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The app's HTTP client. Requests run on a background thread; the callback runs on the main
 * thread with the body text (or, for downloadFile, the saved File). Form fields go as
 * application/x-www-form-urlencoded, or as multipart/form-data when a file is among them.
 */
public class QYRestClient {

	/**
	 * Connect timeout of 30 s and read timeout of 20 s, in milliseconds.
	 */
	private static final int TIMEOUT_CONNECTION = 30000;
	private static final int TIMEOUT_SOCKET = 20000;

	/**
	 * A cached pool creates threads as requests arrive and reuses idle ones, so requests run
	 * concurrently with no fixed limit.
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			// Requests never keep the process alive.
			Thread thread = new Thread(r, "QYRestClient");
			thread.setDaemon(true);
			return thread;
		}
	});
	/**
	 * Bound to the main looper so callbacks can touch views whatever thread built the client.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** POST to an API route, e.g. "?m=Index&a=dogetuser", relative to CommonValue.BASE_URL. */
	public static void post(String url, RequestParams params, RequestCallBack<Object> callBack) {
		send("POST", CommonValue.BASE_URL + url, params, null, callBack);
	}

	/** POST that may carry files. */
	public static void filepost(String url, RequestParams params, RequestCallBack<Object> callBack) {
		// Takes the same path as post: writeBody switches to multipart by itself when a field
		// value is a File.
		send("POST", CommonValue.BASE_URL + url, params, null, callBack);
	}

	/** POST to a path of the server, e.g. "/stockapi/index.php?...". */
	public static void postUrl(String url, RequestParams params, RequestCallBack<Object> callBack) {
		send("POST", CommonValue.SERVER + url, params, null, callBack);
	}

	/** GET of an absolute URL. */
	public static void getHttp(String url, RequestParams params, RequestCallBack<Object> callBack) {
		// Both GET entry points send no body, since writeBody runs only for POST.
		send("GET", url, null, null, callBack);
	}

	/** Saves the file at url to target; the result is the File. */
	public static void downloadFile(String url, String target, RequestCallBack<Object> callBack) {
		send("GET", url, null, new File(target), callBack);
	}

	private static void send(final String method, final String url, final RequestParams params,
			final File target, final RequestCallBack<Object> callBack) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Object result;
				try {
					result = request(method, url, params, target);
				} catch (final IOException e) {
					// Some IOExceptions carry no message; toString then gives at least the
					// exception class.
					final String msg = e.getMessage() == null ? e.toString() : e.getMessage();
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(new HttpException(msg, e), msg);
						}
					});
					return;
				}
				final Object r = result;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Posted only after request has returned fully, so for a download the file
						// is already written and closed.
						callBack.onSuccess(new ResponseInfo<Object>(r));
					}
				});
			}
		});
	}

	private static Object request(String method, String url, RequestParams params, File target)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT_CONNECTION);
			conn.setReadTimeout(TIMEOUT_SOCKET);
			conn.setRequestMethod(method);
			if (method.equals("POST")) {
				// The body must be written before getResponseCode, which sends the request.
				writeBody(conn, params == null ? null : params.getBodyParams());
			}
			int code = conn.getResponseCode();
			// Anything outside 200 to 299 becomes an IOException, so callers see it through
			// onFailure with a text like "HTTP 404 Not Found".
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
			}
			InputStream in = conn.getInputStream();
			try {
				if (target != null) {
					File dir = target.getParentFile();
					if (dir != null) {
						// Creates missing parent folders so the FileOutputStream can open the
						// target.
						dir.mkdirs();
					}
					OutputStream out = new FileOutputStream(target);
					try {
						copy(in, out);
					} finally {
						out.close();
					}
					return target;
				}
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				copy(in, out);
				// Decoded with the charset the reply declares, falling back to UTF-8.
				return out.toString(charset(conn.getContentType()));
			} finally {
				in.close();
			}
		} finally {
			// The finally blocks close the stream and disconnect even when reading or writing
			// fails.
			conn.disconnect();
		}
	}

	private static void writeBody(HttpURLConnection conn, Map<String, Object> fields) throws IOException {
		boolean multipart = false;
		if (fields != null) {
			for (Object value : fields.values()) {
				// One File value is enough to make the whole request multipart.
				multipart |= value instanceof File;
			}
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (multipart) {
			// The boundary only has to stay out of the part contents; the current time makes it
			// differ between requests.
			String boundary = "----dorbedor" + System.currentTimeMillis();
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			for (Map.Entry<String, Object> field : fields.entrySet()) {
				Object value = field.getValue();
				StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
						.append("Content-Disposition: form-data; name=\"").append(field.getKey()).append('"');
				if (value instanceof File) {
					head.append("; filename=\"").append(((File) value).getName()).append("\"\r\n")
							.append("Content-Type: application/octet-stream");
				}
				head.append("\r\n\r\n");
				body.write(head.toString().getBytes("UTF-8"));
				if (value instanceof File) {
					InputStream in = new FileInputStream((File) value);
					try {
						copy(in, body);
					} finally {
						in.close();
					}
				} else if (value != null) {
					body.write(value.toString().getBytes("UTF-8"));
				}
				body.write("\r\n".getBytes("UTF-8"));
			}
			// The closing marker is the boundary with "--" added at both ends.
			body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		} else {
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			StringBuilder form = new StringBuilder();
			if (fields != null) {
				for (Map.Entry<String, Object> field : fields.entrySet()) {
					if (form.length() > 0) {
						form.append('&');
					}
					Object value = field.getValue();
					form.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
							.append(value == null ? "" : URLEncoder.encode(value.toString(), "UTF-8"));
				}
			}
			body.write(form.toString().getBytes("UTF-8"));
		}
		conn.setDoOutput(true);
		// The whole body is built in memory first so its exact length is known for fixed-length
		// streaming; a large file is held fully in memory.
		conn.setFixedLengthStreamingMode(body.size());
		OutputStream out = conn.getOutputStream();
		try {
			body.writeTo(out);
		} finally {
			out.close();
		}
	}

	/** The charset a Content-Type names, else UTF-8. */
	private static String charset(String contentType) {
		if (contentType != null) {
			int i = contentType.toLowerCase().indexOf("charset=");
			if (i != -1) {
				// For "text/html; charset=\"ISO-8859-1\"; x=y" the text after the 8 characters of
				// "charset=" is "\"ISO-8859-1\"; x=y", quotes are removed and everything from the
				// first ";" is dropped, giving "ISO-8859-1".
				return contentType.substring(i + 8).replace("\"", "").split(";")[0].trim();
			}
		}
		return "UTF-8";
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		// read returns -1 only at the end of the stream; it may fill less than the buffer, so only
		// n bytes are written.
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}
}
