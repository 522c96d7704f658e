/*
 * Drives the news tab settings list by feeding touch events and long clicks straight to
 * CategoryDDListView, then reads the saved order back through NewsFeedManager. setUp writes the
 * tab file before the activity is built, so the list starts from three known tabs. The drag helper
 * must idle the main looper first so rows have positions.
 */
package jp.norrato.android.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import jp.norrato.android.util.FileUtil;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.TestApp;
import jp.norrato.product.browser_plus.menu.NewsTabSettingActivity;
import jp.norrato.product.browser_plus.util.NewsFeedManager;
import jp.norrato.product.browser_plus.util.RssItem;

/** The news tab settings list: a shown tab is dragged among the shown tabs, never past them. */
@RunWith(RobolectricTestRunner.class)
public class CategoryDDListViewTest {
	private final Context context = RuntimeEnvironment.getApplication();
	@Rule
	public final TestApp app = new TestApp();
	private ActivityController<NewsTabSettingActivity> controller;
	private CategoryDDListView list;

	@Before
	public void setUp() throws Exception {
		// Order 10, 20, 30 puts A before B before C; A and B are shown, C is hidden.
		String tab = "{\"title\":\"%s\",\"url\":\"https://s3.amazonaws.com/f/%s.xml\",\"order\":%d,\"enable\":%b}";
		// Written before the activity is built so that it loads exactly these three tabs.
		FileUtil.saveInternalText("jbplus_rsslist.json", "{\"ts\":" + System.currentTimeMillis() + ",\"isJP\":false,\"rsslist\":["
				+ String.format(tab, "A", "a", 10, true) + "," + String.format(tab, "B", "b", 20, true) + ","
				+ String.format(tab, "C", "c", 30, false) + "]}", context);
		controller = Robolectric.buildActivity(NewsTabSettingActivity.class).setup();
		list = (CategoryDDListView) controller.get().findViewById(R.id.news_tab_setting_activity_list);
	}

	/**
	 * Down time and event time are the same instant; meta state is 0.
	 */
	private static MotionEvent event(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, x, y, 0);
	}

	/** Long press on row from, move over row to, lift. */
	private void drag(int from, int to) {
		// Lets layout finish so getChildAt, getTop and getHeight give real rows.
		shadowOf(Looper.getMainLooper()).idle();
		View row = list.getChildAt(from);
		float y = row.getTop() + row.getHeight() / 2f;
		// The down goes through onInterceptTouchEvent to record where the finger is; the long
		// click then starts the drag, and move and up go to onTouchEvent.
		list.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN, 10, y));
		row.performLongClick();
		View target = list.getChildAt(to);
		float ty = target.getTop() + target.getHeight() / 2f;
		list.onTouchEvent(event(MotionEvent.ACTION_MOVE, 10, ty));
		list.onTouchEvent(event(MotionEvent.ACTION_UP, 10, ty));
	}

	private static List<String> enabled() {
		List<String> titles = new ArrayList<>();
		for (RssItem item : NewsFeedManager.getInstance(RuntimeEnvironment.getApplication()).getEnabledTabs()) {
			titles.add(item.getTitle());
		}
		return titles;
	}

	@Test
	public void shownTabMovesUpButNotIntoTheHiddenTabsOrAboveTheCaption() {
		// Five rows for three tabs.
		assertEquals(5, list.getCount());
		// Rows 1 and 2 are A and B, so this puts B above A.
		drag(2, 1);
		// Row 4 is on the hidden side and row 0 is above the shown tabs; both drags must leave B,
		// A as it is.
		drag(1, 4);
		drag(2, 0);
		// The order is read only after the activity is destroyed, so it must be stored by then.
		controller.pause().stop().destroy();
		assertEquals(List.of("B", "A"), enabled());
	}
}
