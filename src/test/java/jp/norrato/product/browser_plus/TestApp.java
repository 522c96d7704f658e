/*
 * JUnit rule behind every test here. before() prepares the server, the static state, storage and
 * AsyncTasks in that order. start and launch record each controller in started and idle the main
 * looper. after() closes them newest first, clears the statics again, stops the server and removes
 * a temporary folder. The static helpers drive the UI and Robolectric's paused main looper: idle,
 * idleFor, waitFor, page loads, clicks and searches through views for text.
 */
package jp.norrato.product.browser_plus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.volley.RequestQueue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.util.ReflectionHelpers;

import jp.norrato.android.util.FileUtil;
import jp.norrato.product.browser_plus.browser.TabWindowView;
import jp.norrato.product.browser_plus.browser.storage.DatabaseHelper;
import jp.norrato.product.browser_plus.browser.storage.Image;
import jp.norrato.product.browser_plus.browser.webview.WebViewBase;
import jp.norrato.product.browser_plus.menu.ImageMenuList;
import jp.norrato.product.browser_plus.menu.MenuAreaView;
import jp.norrato.product.browser_plus.util.LauncherManager;
import jp.norrato.product.browser_plus.util.NewsFeedManager;
import standin.StandInServer;

/**
 * The tests' shared support, as a rule ({@code @Rule public final TestApp app = new TestApp();}): each test runs
 * as in a fresh process and leaves nothing running. Before it, the stand-ins' server (stubs/standin) starts on
 * 127.0.0.1 and the app is pointed at it, its S3 stand-in serving the folder given as browserplus.s3.folder or
 * else a new empty one ({@link #put}); the app's process-wide statics, which Robolectric keeps from test to
 * test, are cleared ({@link #restartProcess}); the SD card is mounted with the app's folder empty; AsyncTasks
 * run inline, their results on the next idle. After it, every main screen started here is destroyed and the
 * statics cleared again; the properties stay on 127.0.0.1, so nothing started later reaches another host.
 */
public final class TestApp extends ExternalResource {
	/** The stand-ins' server; requests, the paths asked of its S3 stand-in; folder, the files it serves. */
	public StandInServer standIns;
	/**
	 * Refers to the server's own list object, not a copy.
	 */
	public List<String> requests;
	public File folder;
	/**
	 * Every controller made through track, in start order.
	 */
	private final List<ActivityController<BrowserPlusActivity>> started = new ArrayList<>();

	@Override
	protected void before() throws IOException {
		// A folder given by the property is used as is and kept in after(). Otherwise a new
		// temporary folder is made, and after() deletes it.
		String given = System.getProperty("browserplus.s3.folder");
		folder = given != null ? new File(given) : Files.createTempDirectory("s3").toFile();
		standIns = new StandInServer(folder);
		// The properties are set before the statics are cleared and before any test launches a
		// screen.
		standIns.setProperties();
		requests = standIns.requests;
		// The statics can survive from an earlier test in the same sandbox, so they are cleared
		// before the first screen starts.
		restartProcess();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FileUtil.deleteTree(new File(WebViewBase.appDir), false);
		// The inline executor runs AsyncTask background work on the calling thread instead of a
		// pool.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
	}

	@Override
	protected void after() {
		// Closes in reverse launch order, so the newest screen is destroyed first.
		for (int i = started.size() - 1; i >= 0; i--) {
			started.get(i).close();
		}
		// This runs after the screens are destroyed, so any singleton touched while they closed is
		// cleared too.
		restartProcess();
		standIns.stop();
		// A folder the caller supplied belongs to the caller and is not deleted.
		if (System.getProperty("browserplus.s3.folder") == null) {
			FileUtil.deleteTree(folder, true);
		}
	}

	public String base() {
		return standIns.base();
	}

	/** Stores body in the S3 stand-in's folder, served at path. */
	public void put(String path, byte[] body) {
		File file = new File(folder, path);
		// path may contain slashes, so the parent folders are created before writing.
		file.getParentFile().mkdirs();
		FileUtil.writeBytesToFile(body, file.getPath());
	}

	/** Starts the main screen and runs what it posted; it is destroyed after the test. */
	public BrowserPlusActivity start() {
		return launch().get();
	}

	public ActivityController<BrowserPlusActivity> launch() {
		return launch((Intent) null);
	}

	public ActivityController<BrowserPlusActivity> launch(Intent intent) {
		// setup() takes the activity through its start-up lifecycle, and track then idles the
		// looper so work posted on start has run.
		return track(Robolectric.buildActivity(BrowserPlusActivity.class, intent).setup());
	}

	/** Starts it again from a saved instance state. */
	public ActivityController<BrowserPlusActivity> launch(Bundle state) {
		// setup(state) gives the Bundle to the activity as its saved instance state.
		return track(Robolectric.buildActivity(BrowserPlusActivity.class).setup(state));
	}

	private ActivityController<BrowserPlusActivity> track(ActivityController<BrowserPlusActivity> controller) {
		started.add(controller);
		idle();
		return controller;
	}

	/**
	 * Forgets what a process keeps (stopping the feed and launcher managers' request threads), as on the
	 * app's next start: the singletons, the broadcast receiver's registration, the image viewer's double-tap
	 * guard and the find-in-page flag.
	 */
	public static void restartProcess() {
		// The fields are read by name through reflection, so renaming one breaks this at run time,
		// not at compile time.
		LauncherManager launcher = ReflectionHelpers.getStaticField(LauncherManager.class, "instance");
		if (launcher != null) {
			((RequestQueue) ReflectionHelpers.getField(launcher, "requestQueue")).stop();
		}
		NewsFeedManager feeds = ReflectionHelpers.getStaticField(NewsFeedManager.class, "instance");
		if (feeds != null) {
			feeds.getRequestQueue().stop();
		}
		// The database helper is closed before its instance is cleared, so no open database is
		// left behind.
		DatabaseHelper db = ReflectionHelpers.getStaticField(DatabaseHelper.class, "instance");
		if (db != null) {
			db.close();
		}
		ReflectionHelpers.setStaticField(LauncherManager.class, "instance", null);
		ReflectionHelpers.setStaticField(NewsFeedManager.class, "instance", null);
		ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
		ReflectionHelpers.setStaticField(BrowserBroadcastReceiver.class, "instance", null);
		// The registration count is reset together with the instance, so registration starts over
		// at zero.
		ReflectionHelpers.setStaticField(BrowserBroadcastReceiver.class, "registerCount", 0);
		ReflectionHelpers.setStaticField(ImageMenuList.class, "lastClickTime", 0L);
		ReflectionHelpers.setStaticField(WebViewBase.class, "findIsUp", false);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs what is due within ms: animations, delayed handlers. */
	public static void idleFor(long ms) {
		// Moves the looper's clock forward by ms and runs every message due by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs the main looper until done holds, as an answer comes from another thread. */
	public static void waitFor(BooleanSupplier done) {
		// The 20-second budget starts at the first call. Only the message "timed out" reports
		// which wait failed.
		long end = System.currentTimeMillis() + 20000;
		idle();
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			((ShadowPausedLooper) Shadow.extract(Looper.getMainLooper())).poll(100);
			idle();
		}
	}

	/** Loads url in the tab and reports it as WebView would (Robolectric has no engine): history, start, end. */
	public static void load(TabWindowView tab, String url) {
		// The order is history, then onPageStarted, then onPageFinished, so the tab sees a
		// finished page that is already in its history. The closing idle runs what those callbacks
		// posted.
		tab.loadUrl(url);
		shadowOf(tab.getWebView()).pushEntryToHistory(url);
		tab.getWebViewClient().onPageStarted(tab.getWebView(), url, null);
		tab.getWebViewClient().onPageFinished(tab.getWebView(), url);
		idle();
	}

	/** Opens the ring menu of the toolbar's plus button and taps its item at index. */
	public static void ringItem(Activity activity, int index) {
		activity.findViewById(R.id.bottom_menu_plus).performClick();
		ViewGroup content = activity.findViewById(android.R.id.content);
		((RingIconMenuView) content.getChildAt(content.getChildCount() - 1)).getItems().get(index).performClick();
		idle();
	}

	public static BrowserMainView mainView(BrowserPlusActivity activity) {
		return activity.mainView;
	}

	public static MenuAreaView rightMenu(Activity activity) {
		return activity.findViewById(R.id.browser_main_menu);
	}

	/** The list on top of the left (bookmark) panel's stack. */
	public static ListView leftList(Activity activity) {
		ViewFlipper stack = activity.findViewById(R.id.left_menu_area_stack_view);
		// Searches only the flipper's current page, for the view tagged main_view.
		return (ListView) stack.getCurrentView().findViewWithTag("main_view");
	}

	/** A small picture saved in the image folder, as the viewer and image lists find it. */
	public static File image(String name) throws IOException {
		File file = new File(Image.directory + name);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// An 8x8 PNG. Its content is never looked at, only that the file is a decodable image.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	public static Dialog dialog() {
		// This is the dialog shown most recently in this sandbox. A test must show its own dialog
		// first, or it gets an older one or null.
		return ShadowDialog.getLatestDialog();
	}

	public static void click(View view) {
		view.performClick();
		idle();
	}

	public static void click(Dialog dialog, int id) {
		click(dialog.findViewById(id));
	}

	/** Clicks a button (R.id.dialog_positive_button ...) of the dialog shown last; returns that dialog. */
	public static Dialog press(int buttonId) {
		Dialog dialog = dialog();
		click(dialog, buttonId);
		return dialog;
	}

	/** The row of the list that shows the text, or null. */
	public static View row(ListView list, String text) {
		View v = withText(list, text);
		// Climbs from the matching text view to the list's direct child, which is its row. The
		// result is null when no text matches.
		while (v != null && v.getParent() != list) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** The first view under root showing the text, or null. */
	public static View withText(View root, String text) {
		// contentEquals compares characters whatever CharSequence getText returns. The search is
		// depth-first in child index order, so the first match wins.
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View v = withText(((ViewGroup) root).getChildAt(i), text);
			if (v != null) {
				return v;
			}
		}
		return null;
	}
}
