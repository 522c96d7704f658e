/*
 * Checks the history section of the right-hand menu and the full history list against a fixed set
 * of six visits. setUp records two visits at the current time and four more whose lastaccesstime
 * is rewritten to fall yesterday, earlier this week, earlier this month and before that. It then
 * broadcasts a history update and drains the main looper, so the menu has reloaded before any test
 * runs. Tests either read the menu's period rows and click one, or build AllItemListActivity
 * directly with a history type and a time range and act on its rows and its clear button.
 */
package jp.norrato.product.browser_plus.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import jp.norrato.product.browser_plus.BrowserBroadcastReceiver;
import jp.norrato.product.browser_plus.BrowserPlusActivity;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.TestApp;
import jp.norrato.product.browser_plus.browser.storage.DatabaseHelper;
import jp.norrato.product.browser_plus.browser.storage.HistoryEntry;

/**
 * History: the menu section counts visits per period and a period opens the full list for its
 * range; the full list hands an entry back, deletes one, and clears all after a confirmation.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryMenuTest {
	/**
	 * The rule prepares the app for each test; app.start() in setUp depends on it having run.
	 */
	@Rule
	public final TestApp app = new TestApp();
	private BrowserPlusActivity activity;
	private long todayStart;

	@Before
	public void setUp() {
		activity = app.start();
		// Midnight at the start of the current day in the default time zone; every period boundary
		// checked below is an offset from this value.
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		todayStart = day.getTimeInMillis();
		HistoryEntry.visit("Today one", "http://t1.example/", null, activity);
		HistoryEntry.visit("Today two", "http://t2.example/", null, activity);
		// If midnight is T, then T minus 3,600,000 ms is 23:00 the previous day, so this visit
		// counts under yesterday and not under today.
		visitAt("http://yesterday.example/", todayStart - 3600000L);
		// Three days (3 × 86,400,000 ms) back is past yesterday but inside the week period; 20
		// days lands in the month period and 40 days in the older period.
		visitAt("http://week.example/", todayStart - 3L * 86400000L);
		visitAt("http://month.example/", todayStart - 20L * 86400000L);
		visitAt("http://old.example/", todayStart - 40L * 86400000L);
		// Without the idle, the broadcast would not yet have reached the menu, and the counts
		// would still show the state before these visits.
		BrowserBroadcastReceiver.sendUpdateHistory(activity);
		TestApp.idle();
	}

	/**
	 * The visit is stamped with the current time, so without the update it would count as today.
	 * The update matches by URL, so each URL passed here must differ from every other visit's URL.
	 */
	private void visitAt(String url, long time) {
		HistoryEntry.visit(url, url, null, activity);
		DatabaseHelper.getInstance(activity).getWritableDatabase().execSQL(
				"update History set lastaccesstime=? where url=?", new Object[] {time, url});
	}

	@Test
	public void sectionCountsPeriodsAndOpensListForOne() {
		// The top menu list is the first page of the right menu's stack; showMenu(3) opens the
		// history section, which is sections[3].
		MenuTopListView list = (MenuTopListView) TestApp.rightMenu(activity).getStackView().getChildAt(0);
		TestApp.mainView(activity).showMenu(3);
		RecentHistoryMenuList section = (RecentHistoryMenuList) list.sections[3];
		// One row per period: today, yesterday, week, month and older.
		assertEquals(5, section.getCount());
		int[] titles = {R.string.menu_history_today, R.string.menu_history_yesterday, R.string.menu_history_week,
				R.string.menu_history_month, R.string.menu_history_older};
		// Today holds the two direct visits; each back-dated visit adds one to its own period.
		int[] counts = {2, 1, 1, 1, 1};
		for (int i = 0; i < 5; i++) {
			// The period rows sit at adapter positions 4 to 8, in the same order as titles.
			View row = list.getAdapter().getView(4 + i, null, list);
			assertEquals(activity.getString(titles[i]), ((TextView) row.findViewById(R.id.menu_list_item_title)).getText().toString());
			assertEquals(activity.getString(R.string.menu_history_count, counts[i]),
					((TextView) row.findViewById(R.id.menu_list_item_date)).getText().toString());
		}

		// Position 5 is the yesterday row. Its range starts one day before midnight and ends at
		// midnight, which the extras below check.
		list.getAdapter().getView(5, null, list).performClick();
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(AllItemListActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals("history", started.intent.getStringExtra("type"));
		assertEquals(todayStart - 86400000L, started.intent.getLongExtra("start", 0));
		assertEquals(todayStart, started.intent.getLongExtra("end", 0));
		// The click leaves the section with no selected row.
		assertEquals(-1, section.selectedPosition);
	}

	/**
	 * Builds the full-list screen as the menu would start it and takes it through setup, so its
	 * views are laid out and ready.
	 */
	private AllItemListActivity startList(long start, long end) {
		return Robolectric.buildActivity(AllItemListActivity.class, new Intent(activity, AllItemListActivity.class)
				.putExtra("type", "history").putExtra("start", start).putExtra("end", end)).setup().get();
	}

	@Test
	public void fullListDeletesOneEntryAndHandsOneBack() {
		// A range from midnight to Long.MAX_VALUE holds only the two visits made today.
		AllItemListActivity screen = startList(todayStart, Long.MAX_VALUE);
		AllItemListView all = (AllItemListView) screen.findViewById(R.id.all_item_list_activity_list_view);
		assertEquals(2, all.getAdapter().getCount());
		String first = ((HistoryEntry) all.getAdapter().getItem(0)).getUrl();

		// The first click selects the row. The row view is then fetched again so that it shows the
		// selected state, in which history rows hide the edit button.
		all.getAdapter().getView(0, null, all).performClick();
		View row = all.getAdapter().getView(0, null, all);
		assertEquals(View.GONE, row.findViewById(R.id.menu_list_subwindow_edit).getVisibility());
		// Delete removes only the selected entry; the idle lets the refresh reach the list and the
		// menu.
		row.findViewById(R.id.menu_list_subwindow_delete).performClick();
		TestApp.idle();
		assertEquals(1, all.getAdapter().getCount());
		// Five of the six stored visits remain, so exactly one row was removed from the database.
		assertEquals(5, HistoryEntry.query(null, null, activity).length);
		MenuTopListView list = (MenuTopListView) TestApp.rightMenu(activity).getStackView().getChildAt(0);
		TestApp.mainView(activity).showMenu(3);
		// The today row at position 4 now reports a single visit.
		assertEquals(activity.getString(R.string.menu_history_count, 1), ((TextView) list.getAdapter()
				.getView(4, null, list).findViewById(R.id.menu_list_item_date)).getText().toString());

		HistoryEntry kept = (HistoryEntry) all.getAdapter().getItem(0);
		assertNotEquals(first, kept.getUrl());
		// The earlier selection is cleared so that the next click selects the remaining row
		// afresh.
		all.currentList.clearSelection();
		all.getAdapter().getView(0, null, all).performClick();
		// The view button hands the entry back: the screen finishes with RESULT_OK and the entry's
		// row id under "id".
		all.getAdapter().getView(0, null, all).findViewById(R.id.menu_list_subwindow_view).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(kept.getRowId(), shadowOf(screen).getResultIntent().getLongExtra("id", -1));
	}

	@Test
	public void clearButtonDeletesListedEntriesAfterConfirmation() {
		AllItemListActivity screen = startList(todayStart, Long.MAX_VALUE);
		View clear = screen.findViewById(R.id.all_item_list_activity_delete);
		assertEquals(View.VISIBLE, clear.getVisibility());
		clear.performClick();
		// The confirmation dialog's positive button performs the clear.
		TestApp.press(R.id.dialog_positive_button);
		assertEquals(activity.getString(R.string.history_all_delete_dialog_delete_complete), ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		// Of the six visits, only the two inside the listed range are removed; the four back-dated
		// ones remain.
		assertEquals(4, HistoryEntry.query(null, null, activity).length);
	}
}
