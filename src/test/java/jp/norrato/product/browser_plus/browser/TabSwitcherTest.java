/*
 * Opens the ring tab switcher from the bottom menu and finds it as a child of the content view.
 * Tests then act on its items: the tabs in order, followed by a "+" slot whenever the tab count is
 * below BrowserPlusActivity.maxTabCount. Results are checked on the activity's tab list and the
 * tab counter. The ring removes itself from the view tree after a short delay, which settle waits
 * out.
 */
package jp.norrato.product.browser_plus.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.norrato.product.browser_plus.BrowserPlusActivity;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.TestApp;

/** The ring tab switcher: pick a tab, open a new one from the "+" slot, close tabs by button or trash box. */
@RunWith(RobolectricTestRunner.class)
public class TabSwitcherTest {
	@Rule
	public final TestApp app = new TestApp();
	private BrowserPlusActivity activity;

	@Before
	public void setUp() {
		activity = app.start();
	}

	/**
	 * The ring is added straight to the content view, not found by id, so this scans its children
	 * for it.
	 */
	private RingTabSelectView open() {
		activity.findViewById(R.id.bottom_menu_window_list).performClick();
		TestApp.idle();
		ViewGroup content = activity.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof RingTabSelectView) {
				return (RingTabSelectView) content.getChildAt(i);
			}
		}
		// Null means the click did not add a ring.
		return null;
	}

	/**
	 * The ring leaves its parent only after this delay, so getParent is checked after settling.
	 */
	private void settle() {
		TestApp.idleFor(2000);
	}

	@Test
	public void pickingATabSelectsItAndTheRingGoes() {
		TabWindowView first = activity.getCurrentTab();
		activity.openLauncherTab();
		RingTabSelectView ring = open();
		// Two tabs give three items, the tabs plus the "+" slot. Item 0 is the first tab.
		assertEquals(3, ring.getItems().size());
		ring.getItems().get(0).performClick();
		assertSame(first, activity.getCurrentTab());
		settle();
		assertNull(ring.getParent());
	}

	@Test
	public void plusSlotOpensLauncherTabAndIsGoneAtTheLimit() {
		RingTabSelectView ring = open();
		// One tab gives two items. Item 1 is the "+" slot, and clicking it adds a tab and makes it
		// current with the launcher shown.
		assertEquals(2, ring.getItems().size());
		ring.getItems().get(1).performClick();
		assertEquals(2, activity.getTabCount());
		assertSame(activity.getTab(1), activity.getCurrentTab());
		assertTrue(activity.getCurrentTab().isLauncherShown());
		settle();

		// Once maxTabCount tabs are open the "+" slot is gone, so the ring holds exactly one item
		// per tab.
		while (activity.getTabCount() < BrowserPlusActivity.maxTabCount) {
			activity.openLauncherTab();
		}
		ring = open();
		assertEquals(BrowserPlusActivity.maxTabCount, ring.getItems().size());
	}

	@Test
	public void closeButtonClosesTabAndBringsBackThePlusSlot() {
		while (activity.getTabCount() < BrowserPlusActivity.maxTabCount) {
			activity.openLauncherTab();
		}
		TabWindowView second = activity.getTab(1);
		RingTabSelectView ring = open();
		// The close button inside item 1 removes the second tab from the activity, and the bottom
		// menu counter follows.
		ring.getItems().get(1).findViewById(R.id.tab_item_close).performClick();
		assertEquals(BrowserPlusActivity.maxTabCount - 1, activity.getTabCount());
		assertFalse(activity.getTab(1) == second);
		assertEquals(String.valueOf(BrowserPlusActivity.maxTabCount - 1),
				((TextView) activity.findViewById(R.id.bottom_menu_window_list_num)).getText().toString());
		// One tab below the limit brings the "+" slot back as the last item, at index maxTabCount
		// - 1, and clicking it fills the limit again.
		assertEquals(BrowserPlusActivity.maxTabCount, ring.getItems().size());
		ring.getItems().get(BrowserPlusActivity.maxTabCount - 1).performClick();
		assertEquals(BrowserPlusActivity.maxTabCount, activity.getTabCount());
	}

	@Test
	public void draggingTheOnlyTabToTheTrashReplacesItAndClosesTheRing() {
		TabWindowView only = activity.getCurrentTab();
		RingTabSelectView ring = open();
		View item = ring.getItems().get(0);
		// The drag starts at the centre of the only tab's item.
		float x = item.getLeft() + item.getWidth() / 2f;
		float y = item.getTop() + item.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		ring.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The drag ends 2 pixels above the ring's bottom edge, where the trash box is.
		ring.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, ring.getHeight() - 2, 0));
		ring.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, ring.getHeight() - 2, 0));
		assertEquals(1, activity.getTabCount());
		// Trashing the only tab does not leave the activity without tabs. A new tab takes its
		// place, so the count stays 1 with a different current tab.
		assertFalse(activity.getCurrentTab() == only);
		settle();
		assertNull(ring.getParent());
	}
}
