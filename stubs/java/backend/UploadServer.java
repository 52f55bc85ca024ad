// Stand-in for the chat's upload server (CommonValue.UPLOAD_URL:UPLOAD_PORT), which can't be had: a socket
// server on this machine's loopback, started with the backend. It speaks the protocol ChatActivity uses: the
// client sends one line "Content-Length=<n>;filename=<name>;sourceid=<id or empty>;savedir=<dir>", the server
// answers "sourceid=<id>;position=<bytes it has>;filename=<saved name>", then the client sends the rest of
// the file. Files are kept where the backend serves them, as /Public/attachments/<saved name>; an upload that
// breaks off resumes under its sourceid.
package backend;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class UploadServer {

	private static ServerSocket server;
	/** Uploads by sourceid: the file being written. */
	private static final Map<String, File> uploads = new ConcurrentHashMap<String, File>();

	static synchronized void start(int port) throws IOException {
		if (server != null) {
			return;
		}
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		daemon(() -> {
			while (true) {
				try {
					Socket socket = server.accept();
					daemon(() -> receive(socket));
				} catch (IOException e) {
					return;
				}
			}
		});
	}

	private static void daemon(Runnable run) {
		Thread thread = new Thread(run, "upload");
		thread.setDaemon(true);
		thread.start();
	}

	private static void receive(Socket socket) {
		try (Socket s = socket) {
			InputStream in = s.getInputStream();
			Map<String, String> head = new HashMap<String, String>();
			for (String item : readLine(in).split(";")) {
				int eq = item.indexOf('=');
				head.put(item.substring(0, Math.max(eq, 0)), item.substring(eq + 1));
			}
			long length = Long.parseLong(head.get("Content-Length"));
			String id = head.getOrDefault("sourceid", "");
			File file = uploads.get(id);
			if (file == null) {
				id = UUID.randomUUID().toString().replace("-", "");
				file = new File(Backend.files, System.nanoTime() + "_"
						+ head.getOrDefault("filename", "").replaceAll("[^A-Za-z0-9._-]", "_"));
				uploads.put(id, file);
			}
			long position = file.length();
			OutputStream reply = s.getOutputStream();
			reply.write(("sourceid=" + id + ";position=" + position + ";filename=" + file.getName() + "\r\n")
					.getBytes(StandardCharsets.UTF_8));
			reply.flush();
			try (RandomAccessFile data = new RandomAccessFile(file, "rw")) {
				data.seek(position);
				byte[] buffer = new byte[8192];
				for (int n; position < length && (n = in.read(buffer)) > 0; position += n) {
					data.write(buffer, 0, n);
				}
			}
			if (position >= length) {
				uploads.remove(id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** One header line, up to CRLF. */
	private static String readLine(InputStream in) throws IOException {
		StringBuilder line = new StringBuilder();
		for (int c; (c = in.read()) != -1 && c != '\n';) {
			if (c != '\r') {
				line.append((char) c);
			}
		}
		return line.toString();
	}
}
