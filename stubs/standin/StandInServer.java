// Stand-ins for the outside servers the app talks to and that can't be reached here: one small HTTP server on
// 127.0.0.1 with a handler each, written from the app's own calls alone.
// - The S3 hosts of the news feed and of the launcher's home links and icons (S3UrlSigner, browserplus.s3.base):
//   a GET is answered with the file stored under the folder at the request's path, 404 for any other path.
// - Google Drive's v2 API as the backup tasks call it (BackupFavoritesActivity, browserplus.drive.root): files
//   listed by title, uploaded new or replaced through a resumable session, downloaded and deleted; kept in memory.
// - The crash collector (CrashReportSender, browserplus.crash.url): keeps the text of each report posted to it.
package standin;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public final class StandInServer {
	/**
	 * Only this one query form is read; Drive's v2 search takes a full query language, while any
	 * other q here lists no files.
	 */
	private static final Pattern TITLE = Pattern.compile("title = '([^']*)' and trashed = false");
	private static final Pattern UPLOAD_ID = Pattern.compile("upload_id=(\\d+)");

	/** The paths asked of the S3 stand-in, in order. */
	public final List<String> requests = new CopyOnWriteArrayList<>();
	/** The text of each crash report received, in order. */
	public final List<String> reports = new CopyOnWriteArrayList<>();
	private final java.io.File folder;
	private final HttpServer server;
	// The handlers run one at a time on the server's own thread.
	private final Map<String, File> driveFiles = new LinkedHashMap<>();
	private final Map<String, byte[]> driveContents = new HashMap<>();
	private final Map<String, File> uploads = new HashMap<>();
	private int lastId;

	/** Starts the stand-ins on a free port of 127.0.0.1; the S3 one serves the files under folder. */
	public StandInServer(java.io.File folder) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::s3);
		server.createContext("/drive/v2/files", this::drive);
		server.createContext("/upload/drive/v2/files", this::upload);
		server.createContext("/report", this::report);
		server.start();
	}

	public String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Points the app at the stand-ins. */
	public void setProperties() {
		System.setProperty("browserplus.s3.base", base());
		System.setProperty("browserplus.drive.root", base() + "/");
		System.setProperty("browserplus.crash.url", base() + "/report");
	}

	public void stop() {
		server.stop(0);
	}

	private void s3(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		requests.add(path);
		java.io.File file = new java.io.File(folder, path);
		// Anything but GET gets 405 here, whereas S3 also answers HEAD.
		if (!exchange.getRequestMethod().equals("GET")) {
			send(exchange, 405, null, null);
		} else if (file.isFile()) {
			send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
		} else {
			send(exchange, 404, null, null);
		}
	}

	/** GET files?q=title = '...' and trashed = false, GET files/{id}?alt=media, DELETE files/{id}. */
	private void drive(HttpExchange exchange) throws IOException {
		if (!authorized(exchange)) {
			return;
		}
		String method = exchange.getRequestMethod();
		String id = idIn(exchange, "/drive/v2/files");
		if (id.isEmpty() && method.equals("GET")) {
			Matcher title = TITLE.matcher(String.valueOf(exchange.getRequestURI().getQuery()));
			String wanted = title.find() ? title.group(1) : null;
			List<File> items = new ArrayList<>();
			for (File file : driveFiles.values()) {
				if (file.getTitle().equals(wanted)) {
					items.add(file);
				}
			}
			sendJson(exchange, new FileList().setItems(items));
		} else if (!driveFiles.containsKey(id)) {
			send(exchange, 404, null, null);
		} else if (method.equals("GET")) {
			send(exchange, 200, driveFiles.get(id).getMimeType(), driveContents.get(id));
		} else if (method.equals("DELETE")) {
			driveFiles.remove(id);
			driveContents.remove(id);
			send(exchange, 204, null, null);
		} else {
			send(exchange, 405, null, null);
		}
	}

	/**
	 * A resumable upload: POST files (a new file) or PUT files/{id} (a replacement) with the metadata opens a
	 * session at the Location answered; a PUT there with the content stores the file and answers its metadata.
	 */
	private void upload(HttpExchange exchange) throws IOException {
		if (!authorized(exchange)) {
			return;
		}
		byte[] body = body(exchange);
		Matcher session = UPLOAD_ID.matcher(String.valueOf(exchange.getRequestURI().getQuery()));
		String id = idIn(exchange, "/upload/drive/v2/files");
		if (session.find()) {
			File file = uploads.remove(session.group(1));
			if (file == null) {
				send(exchange, 404, null, null);
				return;
			}
			// Only the modified date is filled in; Drive also sets fields such as the file size
			// and checksum.
			file.setModifiedDate(new DateTime(System.currentTimeMillis()));
			driveFiles.put(file.getId(), file);
			driveContents.put(file.getId(), body);
			sendJson(exchange, file);
		} else if (!id.isEmpty() && !driveFiles.containsKey(id)) {
			send(exchange, 404, null, null);
		} else {
			File file = GsonFactory.getDefaultInstance().fromString(new String(body, UTF_8), File.class);
			file.setId(id.isEmpty() ? "file" + ++lastId : id);
			file.setDownloadUrl(base() + "/drive/v2/files/" + file.getId() + "?alt=media");
			String upload = String.valueOf(++lastId);
			uploads.put(upload, file);
			exchange.getResponseHeaders().set("Location", base() + "/upload/drive/v2/files?uploadType=resumable&upload_id=" + upload);
			send(exchange, 200, null, null);
		}
	}

	/** The form POST of CrashReportSender: report=<urlencoded text>. */
	private void report(HttpExchange exchange) throws IOException {
		for (String field : new String(body(exchange), UTF_8).split("&")) {
			if (field.startsWith("report=")) {
				reports.add(URLDecoder.decode(field.substring("report=".length()), UTF_8));
			}
		}
		send(exchange, 200, null, null);
	}

	/**
	 * Any Bearer value passes; Drive checks the token itself and answers 401 for a bad one.
	 */
	private static boolean authorized(HttpExchange exchange) throws IOException {
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		if (authorization != null && authorization.startsWith("Bearer ")) {
			return true;
		}
		send(exchange, 401, null, null);
		return false;
	}

	/** The request's body, unzipped when the client sent it gzipped. */
	private static byte[] body(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		return ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding")) ? new GZIPInputStream(in) : in).readAllBytes();
	}

	private static String idIn(HttpExchange exchange, String context) {
		return exchange.getRequestURI().getPath().substring(context.length()).replaceFirst("^/", "");
	}

	private static void sendJson(HttpExchange exchange, Object json) throws IOException {
		send(exchange, 200, "application/json; charset=UTF-8", GsonFactory.getDefaultInstance().toByteArray(json));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		if (type != null) {
			exchange.getResponseHeaders().set("Content-Type", type);
		}
		exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
		if (body != null) {
			exchange.getResponseBody().write(body);
		}
		exchange.close();
	}
}
