package jp.norrato.product.browser_plus.browser;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Test glue: the S3 host the feeds and launcher icons come from, served on 127.0.0.1 from files the test puts
 * here; browserplus.s3.base points at it while it is open, so no test reaches another machine.
 */
final class LocalS3 implements AutoCloseable {
	final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	private final HttpServer server;
	private final String previous = System.getProperty("browserplus.s3.base");

	LocalS3() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = files.get(exchange.getRequestURI().getPath());
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
		System.setProperty("browserplus.s3.base", "http://127.0.0.1:" + server.getAddress().getPort());
	}

	@Override
	public void close() {
		if (previous == null) {
			System.clearProperty("browserplus.s3.base");
		} else {
			System.setProperty("browserplus.s3.base", previous);
		}
		server.stop(0);
	}
}
