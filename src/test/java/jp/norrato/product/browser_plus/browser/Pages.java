package jp.norrato.product.browser_plus.browser;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import jp.norrato.product.browser_plus.BrowserBroadcastReceiver;
import jp.norrato.product.browser_plus.BrowserPlusActivity;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.RingIconMenuView;
import jp.norrato.product.browser_plus.browser.storage.DatabaseHelper;
import jp.norrato.product.browser_plus.browser.webview.WebViewBase;
import jp.norrato.product.browser_plus.util.LauncherManager;
import jp.norrato.product.browser_plus.util.NewsFeedManager;

/** Starts the browser and lets a tab load a page, reporting it the way WebView does (no engine here). */
final class Pages {
	private static HttpServer s3;

	/**
	 * With the app's process-wide singletons cleared, as on a fresh start. The launcher asks its feed
	 * host (S3UrlSigner) for news as it shows: that host is a local one with nothing on it.
	 */
	static BrowserPlusActivity start() {
		if (s3 == null) {
			try {
				s3 = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			s3.createContext("/", exchange -> {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
			});
			s3.start();
		}
		System.setProperty("browserplus.s3.base", "http://127.0.0.1:" + s3.getAddress().getPort());
		ReflectionHelpers.setStaticField(BrowserBroadcastReceiver.class, "registerCount", 0);
		DatabaseHelper db = ReflectionHelpers.getStaticField(DatabaseHelper.class, "instance");
		if (db != null) {
			db.close();
		}
		ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
		ReflectionHelpers.setStaticField(LauncherManager.class, "instance", null);
		ReflectionHelpers.setStaticField(NewsFeedManager.class, "instance", null);
		return Robolectric.buildActivity(BrowserPlusActivity.class).setup().get();
	}

	static void load(TabWindowView tab, String url) {
		tab.loadUrl(url);
		WebViewBase web = tab.getWebView();
		shadowOf(web).pushEntryToHistory(url);
		tab.getWebViewClient().onPageStarted(web, url, null);
		tab.getWebViewClient().onPageFinished(web, url);
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the ring menu of the toolbar's plus button and taps its item at index. */
	static void tapExpandMenuItem(BrowserPlusActivity activity, int index) {
		activity.findViewById(R.id.bottom_menu_plus).performClick();
		ViewGroup content = activity.findViewById(android.R.id.content);
		RingIconMenuView ring = (RingIconMenuView) content.getChildAt(content.getChildCount() - 1);
		ring.getItems().get(index).performClick();
		idle();
	}
}
