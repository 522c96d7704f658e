package jp.norrato.product.browser_plus.menu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import jp.norrato.android.util.FileUtil;
import jp.norrato.product.browser_plus.BrowserBroadcastReceiver;
import jp.norrato.product.browser_plus.BrowserPlusActivity;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.storage.DatabaseHelper;
import jp.norrato.product.browser_plus.browser.storage.Image;
import jp.norrato.product.browser_plus.browser.webview.WebViewBase;
import jp.norrato.product.browser_plus.util.LauncherManager;
import jp.norrato.product.browser_plus.util.NewsFeedManager;

/**
 * Starts each test as a fresh process would: the app's one-per-process statics (database helper,
 * broadcast receiver, launcher and feed stores) outlive a Robolectric test, so they are cleared.
 * Feed and launcher hosts go to a server on 127.0.0.1; background tasks run inline, their results
 * on the next idle; the SD card is mounted and the app's folder on it empty.
 */
final class BrowserTestSupport {
	private static HttpServer server;

	static ActivityController<BrowserPlusActivity> startMain() {
		ActivityController<BrowserPlusActivity> c = Robolectric.buildActivity(BrowserPlusActivity.class).setup();
		idle();
		return c;
	}

	static void freshProcess() throws Exception {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.start();
		}
		System.setProperty("browserplus.s3.base", "http://127.0.0.1:" + server.getAddress().getPort());
		DatabaseHelper db = (DatabaseHelper) setStatic(DatabaseHelper.class, "instance", null);
		if (db != null) {
			db.close();
		}
		setStatic(BrowserBroadcastReceiver.class, "instance", null);
		setStatic(BrowserBroadcastReceiver.class, "registerCount", 0);
		setStatic(LauncherManager.class, "instance", null);
		setStatic(NewsFeedManager.class, "instance", null);
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FileUtil.deleteTree(new File(WebViewBase.appDir), false);
	}

	/** A small picture saved in the image folder, as the viewer and image lists find it. */
	static File image(String name) throws Exception {
		File file = new File(Image.directory + name);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** Sets the static field; returns its old value. */
	private static Object setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		Object old = f.get(null);
		f.set(null, value);
		return old;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	static void click(View view) {
		view.performClick();
		idle();
	}

	static void click(Dialog dialog, int id) {
		click(dialog.findViewById(id));
	}

	/** The row of the list that shows the text. */
	static View row(ListView list, String text) {
		View v = withText(list, text);
		while (v != null && v.getParent() != list) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** The list on top of the left (bookmark) panel's stack. */
	static ListView leftList(Activity main) {
		ViewFlipper stack = main.findViewById(R.id.left_menu_area_stack_view);
		return (ListView) stack.getCurrentView().findViewWithTag("main_view");
	}

	/** The first view under root showing the text, or null. */
	static View withText(View root, String text) {
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = withText(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}
}
