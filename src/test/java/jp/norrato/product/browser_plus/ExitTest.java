/*
 * Each test launches the main screen, opens the exit dialog from the ring menu, sets its three
 * boxes and presses OK. It then checks the saved box states, the history and cache effects and
 * that the activity is finishing. Finally it launches the screen again to see whether the tabs
 * were restored. The default preferences persist across both launches in a test, which is how the
 * box states and tab choice carry over.
 */
package jp.norrato.product.browser_plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import jp.norrato.product.browser_plus.browser.TabWindowView;
import jp.norrato.product.browser_plus.browser.storage.HistoryEntry;

/** Leaving through the ring menu's exit item: the three-box dialog, what it clears and keeps, the finish. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {
	/** The exit task's background part runs inline (the rule's executor). */
	@Rule
	public final TestApp app = new TestApp();
	/**
	 * Replaced on each start(), so it always refers to the screen currently under test.
	 */
	private ActivityController<BrowserPlusActivity> controller;
	private BrowserPlusActivity activity;
	/**
	 * The exit dialog stores its box states in this store under the pref_terminate_* keys read
	 * below.
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	/**
	 * Closes any earlier screen before launching, so a second call acts as a fresh start of the
	 * app over the same stored data.
	 */
	private void start() {
		if (controller != null) {
			controller.close();
		}
		controller = app.launch();
		activity = controller.get();
	}

	/** Opens the exit dialog from the ring menu (plus button, last item) and returns its boxes. */
	private CheckBox[] openExitDialog() {
		// Index 6 is zero-based, so it picks the seventh of the ring's seven items.
		TestApp.ringItem(activity, 6);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.terminate_dialog_title),
				((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
		// The boxes are the first three children of the dialog view's first child, in the order
		// history, close tabs, cache, which the tests rely on.
		ViewGroup boxes = (ViewGroup) ((ViewGroup) dialog.findViewById(R.id.dialog_view)).getChildAt(0);
		return new CheckBox[] { (CheckBox) boxes.getChildAt(0), (CheckBox) boxes.getChildAt(1),
				(CheckBox) boxes.getChildAt(2) };
	}

	@Test
	public void exitClearingHistoryAndCacheKeepsTabs() {
		start();
		activity.openLauncherTab();
		TabWindowView first = activity.getTab(0);
		HistoryEntry.visit("V", "https://v.example/", null, activity);

		CheckBox[] boxes = openExitDialog();
		// With nothing saved yet, all three boxes start unchecked.
		assertFalse(boxes[0].isChecked() || boxes[1].isChecked() || boxes[2].isChecked());
		boxes[0].setChecked(true); // clear history
		boxes[2].setChecked(true); // clear cache
		TestApp.press(R.id.dialog_positive_button);

		assertTrue(prefs.getBoolean("pref_terminate_clear_history", false));
		// The default here is true, so a false result proves the unchecked box was written out
		// rather than left unset.
		assertFalse(prefs.getBoolean("pref_terminate_close_tab", true));
		assertTrue(prefs.getBoolean("pref_terminate_clear_cache", false));
		assertEquals(0, HistoryEntry.query(null, null, activity).length);
		// Only the first tab's WebView is checked for the cache clear.
		assertTrue(shadowOf(first.getWebView()).wasClearCacheCalled());
		assertTrue(activity.isFinishing());

		start();
		// Two tabs come back: the one opened at launch plus the launcher tab added above, since
		// the close-tab box was left unchecked.
		assertEquals(2, activity.getTabCount());
	}

	@Test
	public void exitClosingTabsKeepsHistoryAndStartsOnOneTab() {
		// Saved before launch, so the dialog must open with the close-tab box already checked, as
		// asserted below.
		prefs.edit().putBoolean("pref_terminate_close_tab", true).commit();
		start();
		activity.openLauncherTab();
		HistoryEntry.visit("W", "https://w.example/", null, activity);

		CheckBox[] boxes = openExitDialog();
		assertTrue(boxes[1].isChecked());
		TestApp.press(R.id.dialog_positive_button);

		// The single visit survives because the history box stays unchecked.
		assertEquals(1, HistoryEntry.query(null, null, activity).length);
		assertFalse(shadowOf(activity.getTab(0).getWebView()).wasClearCacheCalled());
		assertTrue(activity.isFinishing());

		start();
		// With tabs closed on exit, the relaunch starts from one tab.
		assertEquals(1, activity.getTabCount());
	}
}
