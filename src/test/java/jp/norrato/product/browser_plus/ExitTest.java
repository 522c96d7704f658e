package jp.norrato.product.browser_plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.CheckBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import jp.norrato.product.browser_plus.browser.TabWindowView;
import jp.norrato.product.browser_plus.browser.storage.HistoryEntry;

/** Leaving through the ring menu's exit item: the three-box dialog, what it clears and keeps, the finish. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {
	private ActivityController<BrowserPlusActivity> controller;
	private BrowserPlusActivity activity;
	private SharedPreferences prefs;

	@Rule
	public final LocalFeedServer feeds = new LocalFeedServer();

	@Before
	public void setUp() {
		// The receiver's count is static: drop what an earlier test's activity left registered.
		for (int i = 0; i < 10; i++) {
			BrowserBroadcastReceiver.unregister(RuntimeEnvironment.getApplication());
		}
		// The exit task runs its background part at once, on this thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		ShadowPausedAsyncTask.reset();
		controller.pause().stop().destroy();
	}

	private void start() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		controller = Robolectric.buildActivity(BrowserPlusActivity.class).setup();
		activity = controller.get();
	}

	/** Opens the exit dialog from the ring menu (plus button, last item) and returns its boxes. */
	private CheckBox[] openExitDialog() {
		activity.findViewById(R.id.bottom_menu_plus).performClick();
		ViewGroup content = activity.findViewById(android.R.id.content);
		RingIconMenuView ring = (RingIconMenuView) content.getChildAt(content.getChildCount() - 1);
		ring.getItems().get(6).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ViewGroup boxes = (ViewGroup) ((ViewGroup) dialog.findViewById(R.id.dialog_view)).getChildAt(0);
		return new CheckBox[] { (CheckBox) boxes.getChildAt(0), (CheckBox) boxes.getChildAt(1),
				(CheckBox) boxes.getChildAt(2) };
	}

	private void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void exitClearingHistoryAndCacheKeepsTabs() {
		start();
		activity.openLauncherTab();
		TabWindowView first = activity.getTab(0);
		HistoryEntry.visit("V", "https://v.example/", null, activity);

		CheckBox[] boxes = openExitDialog();
		assertFalse(boxes[0].isChecked() || boxes[1].isChecked() || boxes[2].isChecked());
		boxes[0].setChecked(true); // clear history
		boxes[2].setChecked(true); // clear cache
		confirm();

		assertTrue(prefs.getBoolean("pref_terminate_clear_history", false));
		assertFalse(prefs.getBoolean("pref_terminate_close_tab", true));
		assertTrue(prefs.getBoolean("pref_terminate_clear_cache", false));
		assertEquals(0, HistoryEntry.query(null, null, activity).length);
		assertTrue(shadowOf(first.getWebView()).wasClearCacheCalled());
		assertTrue(activity.isFinishing());

		start();
		assertEquals(2, activity.getTabCount());
	}

	@Test
	public void exitClosingTabsKeepsHistoryAndStartsOnOneTab() {
		prefs.edit().putBoolean("pref_terminate_close_tab", true).commit();
		start();
		activity.openLauncherTab();
		HistoryEntry.visit("W", "https://w.example/", null, activity);

		CheckBox[] boxes = openExitDialog();
		assertTrue(boxes[1].isChecked());
		confirm();

		assertEquals(1, HistoryEntry.query(null, null, activity).length);
		assertFalse(shadowOf(activity.getTab(0).getWebView()).wasClearCacheCalled());
		assertTrue(activity.isFinishing());

		start();
		assertEquals(1, activity.getTabCount());
	}
}
