package jp.norrato.android.util;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * A server on 127.0.0.1 that answers GET/POST with the bytes put under a path (404 otherwise), set
 * as the S3 base (browserplus.s3.base) while it runs; and a wait that runs the main looper until a
 * background answer has been delivered.
 */
public final class LocalServer {
	public final Map<String, byte[]> files = new ConcurrentHashMap<>();
	public final List<String> requests = new CopyOnWriteArrayList<>();
	private final HttpServer server;
	private final String oldBase = System.getProperty("browserplus.s3.base");

	public LocalServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			requests.add(path);
			byte[] body = files.get(path);
			if (body == null) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
		System.setProperty("browserplus.s3.base", base());
	}

	public String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		if (oldBase == null) {
			System.clearProperty("browserplus.s3.base");
		} else {
			System.setProperty("browserplus.s3.base", oldBase);
		}
	}

	/** Drops a process-wide singleton (its static "instance"): the next getInstance builds it anew, as after a restart. */
	public static void forgetInstance(Class<?> type) throws ReflectiveOperationException {
		Field instance = type.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			((ShadowPausedLooper) Shadow.extract(Looper.getMainLooper())).poll(200);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
