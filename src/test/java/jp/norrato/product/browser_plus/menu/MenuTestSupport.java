package jp.norrato.product.browser_plus.menu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.net.InetSocketAddress;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import jp.norrato.product.browser_plus.BrowserBroadcastReceiver;
import jp.norrato.product.browser_plus.BrowserMainView;
import jp.norrato.product.browser_plus.BrowserPlusActivity;
import jp.norrato.product.browser_plus.R;

/** The main screen started with the feed and launcher hosts on a server at 127.0.0.1, and dialog buttons. */
final class MenuTestSupport {
	private static HttpServer server;

	static synchronized void useLocalHost() {
		try {
			if (server == null) {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
				server.createContext("/", exchange -> {
					exchange.sendResponseHeaders(404, -1);
					exchange.close();
				});
				server.start();
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		System.setProperty("browserplus.s3.base", "http://127.0.0.1:" + server.getAddress().getPort());
	}

	/**
	 * Statics an earlier test in this process may have left: the broadcast receiver registered
	 * once per process on that test's context, and the image viewer's double-tap guard time.
	 */
	static void forgetEarlierTests() {
		try {
			setStatic(BrowserBroadcastReceiver.class, "registerCount", 0);
			setStatic(BrowserBroadcastReceiver.class, "instance", null);
			setStatic(ImageMenuList.class, "lastClickTime", 0L);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void setStatic(Class<?> owner, String name, Object value) throws ReflectiveOperationException {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	static BrowserPlusActivity startBrowser() {
		useLocalHost();
		forgetEarlierTests();
		BrowserPlusActivity activity = Robolectric.buildActivity(BrowserPlusActivity.class).setup().get();
		idle();
		return activity;
	}

	static BrowserMainView mainView(BrowserPlusActivity activity) {
		return (BrowserMainView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	static MenuAreaView rightMenu(BrowserPlusActivity activity) {
		return (MenuAreaView) activity.findViewById(R.id.browser_main_menu);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs what is due in the next second too: animations and frame handlers. */
	static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Clicks a button (R.id.dialog_positive_button ...) of the dialog shown last. */
	static Dialog press(int buttonId) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(buttonId).performClick();
		idle();
		return dialog;
	}
}
