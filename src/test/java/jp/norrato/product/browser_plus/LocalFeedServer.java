package jp.norrato.product.browser_plus;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;

import jp.norrato.product.browser_plus.util.NewsFeedManager;

/**
 * The launcher asks a news feed host (S3UrlSigner) for its tabs as soon as it shows: this rule points
 * browserplus.s3.base at a server on 127.0.0.1 that has no feeds, so nothing leaves the machine, and
 * drops the feed manager (a process-wide one) that an earlier test may have filled.
 */
final class LocalFeedServer extends ExternalResource {
	private HttpServer server;

	@Override
	protected void before() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		});
		server.start();
		System.setProperty("browserplus.s3.base", "http://127.0.0.1:" + server.getAddress().getPort());
		NewsFeedManager.getInstance(RuntimeEnvironment.getApplication()).release();
	}

	@Override
	protected void after() {
		server.stop(0);
	}
}
