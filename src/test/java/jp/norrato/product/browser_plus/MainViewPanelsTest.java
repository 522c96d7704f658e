/*
 * Drives BrowserMainView, which scrolls horizontally between a left menu, the browser and a right
 * menu. Its scrollX is 0 for the browser, minus the left menu's width for the left panel and plus
 * the right menu's width for the right. The tests move it through direct calls, key releases sent
 * to the activity, and touch events dispatched to the main view so its own drag handling runs.
 * After each change they let the looper clock run, so the panel scrolls end before positions are
 * read. The last test covers the ring menu, which adds a snapshot image and the ring to the
 * content view and removes both when dismissed.
 */
package jp.norrato.product.browser_plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main screen's three panels (left menu, browser, right menu), keys and drags between them, and the ring menu overlay. */
@RunWith(RobolectricTestRunner.class)
public class MainViewPanelsTest {
	@Rule
	public final TestApp app = new TestApp();
	private BrowserPlusActivity activity;
	private BrowserMainView main;
	private View left;
	private View right;

	@Before
	public void setUp() {
		// Settling here lets layout and any start-up scroll finish, so the menu widths are
		// non-zero when the first test reads them.
		activity = app.start();
		main = activity.mainView;
		left = activity.findViewById(R.id.browser_main_left_menu);
		right = activity.findViewById(R.id.browser_main_menu);
		settle();
	}

	/**
	 * Advances the paused looper clock by 2000 ms, running any posted and delayed work; the
	 * assertions after each call rely on the panel scroll having ended within it.
	 */
	private static void settle() {
		TestApp.idleFor(2000);
	}

	/** A key release as the window hands it on, tracked since its press. */
	private boolean key(int keyCode) {
		// Down and event times, repeat count, meta state, device id and scan code are all 0; only
		// the tracking flag differs from a bare key-up.
		return activity.onKeyUp(keyCode, new KeyEvent(0, 0, KeyEvent.ACTION_UP, keyCode, 0, 0, 0, 0, KeyEvent.FLAG_TRACKING));
	}

	private void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same for every event in these drags, so only
		// coordinates and action vary.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		main.dispatchTouchEvent(event);
		// obtain() takes the event from a shared pool, so it is handed back once dispatched.
		event.recycle();
	}

	@Test
	public void panelsScrollIntoViewAndBack() {
		assertTrue(left.getWidth() > 0 && right.getWidth() > 0);
		assertEquals(BrowserMainView.MAIN_PANEL, main.getCurrentPanel());

		main.showLeftPanel();
		settle();
		assertEquals(BrowserMainView.LEFT_PANEL, main.getCurrentPanel());
		// A negative scroll reveals the left menu; its full width means it is completely open.
		assertEquals(-left.getWidth(), main.getScrollX());

		main.showRightPanel();
		settle();
		assertEquals(BrowserMainView.RIGHT_PANEL, main.getCurrentPanel());
		assertEquals(right.getWidth(), main.getScrollX());

		main.showMainPanel(false);
		settle();
		assertTrue(main.isMainPanelShown());
		assertEquals(0, main.getScrollX());
	}

	@Test
	public void backOnASideMenuReturnsToTheBrowserAndMenuKeyWaitsForAddressBar() {
		main.showLeftPanel();
		// Back is consumed (true) and returns to the browser instead of finishing the activity,
		// which the next checks confirm.
		assertTrue(key(KeyEvent.KEYCODE_BACK));
		assertTrue(main.isMainPanelShown());

		main.showRightPanel();
		assertTrue(key(KeyEvent.KEYCODE_BACK));
		assertTrue(main.isMainPanelShown());
		assertFalse(activity.isFinishing());

		main.showTitleBarInput();
		assertTrue(main.isTitleBarInputShown());
		// The menu key is consumed yet leaves the address bar open; only hideTitleBarInput closes
		// it.
		assertTrue(key(KeyEvent.KEYCODE_MENU));
		assertTrue(main.isTitleBarInputShown());
		main.hideTitleBarInput();
		assertFalse(main.isTitleBarInputShown());
	}

	@Test
	public void horizontalDragOpensSideMenuAndVerticalOneScrollsThePage() {
		// Moves of 10 px and then a further 30 px to the right, both nearly level, leave scrollX
		// at -30, so the content follows the finger to the left menu's side.
		touch(MotionEvent.ACTION_DOWN, 100, 300);
		touch(MotionEvent.ACTION_MOVE, 110, 302);
		touch(MotionEvent.ACTION_MOVE, 140, 302);
		assertEquals(-30, main.getScrollX());
		touch(MotionEvent.ACTION_MOVE, 200, 302);
		// Released 100 px right of the press, the drag completes to the left panel once settled.
		touch(MotionEvent.ACTION_UP, 200, 302);
		settle();
		assertEquals(BrowserMainView.LEFT_PANEL, main.getCurrentPanel());
		assertEquals(-left.getWidth(), main.getScrollX());

		// A slow drag back past the middle returns to the browser.
		touch(MotionEvent.ACTION_DOWN, 300, 300);
		// From 300 the finger steps left 20 px at a time to 40 and then 38, a slow drag of 262 px
		// that must still end on the browser.
		for (int x = 280; x >= 40; x -= 20) {
			touch(MotionEvent.ACTION_MOVE, x, 300);
		}
		touch(MotionEvent.ACTION_MOVE, 38, 300);
		touch(MotionEvent.ACTION_UP, 38, 300);
		settle();
		assertTrue(main.isMainPanelShown());
		assertEquals(0, main.getScrollX());

		// The first move is 2 px across and 40 px down, so the drag is taken as vertical, and the
		// later 98 px sideways leaves the panels unscrolled.
		touch(MotionEvent.ACTION_DOWN, 100, 300);
		touch(MotionEvent.ACTION_MOVE, 102, 340);
		touch(MotionEvent.ACTION_MOVE, 200, 380);
		touch(MotionEvent.ACTION_UP, 200, 380);
		settle();
		assertEquals(0, main.getScrollX());
		assertTrue(main.isMainPanelShown());
	}

	@Test
	public void ringMenuShowsOverTabSnapshotAndTakesItAway() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		int before = content.getChildCount();
		// The plus button opens the ring menu, which adds two children to the content view.
		activity.findViewById(R.id.bottom_menu_plus).performClick();
		assertEquals(before + 2, content.getChildCount());
		// The ring is added last so it draws above the snapshot image under it.
		RingIconMenuView ring = (RingIconMenuView) content.getChildAt(content.getChildCount() - 1);
		View overlay = content.getChildAt(content.getChildCount() - 2);
		assertTrue(overlay instanceof ImageView);
		assertNotNull(((ImageView) overlay).getDrawable());
		assertEquals(7, ring.getItems().size());

		// A tap beside the items dismisses the menu; once its items have flown back (frames that Robolectric
		// doesn't draw: run here) it goes, with the overlay.
		ring.performClick();
		// Asking for the transformation at time 0 starts the item's animation, and at 10000 it has
		// passed its end, so its end handling runs without drawing.
		Animation back = ring.getItems().get(0).getAnimation();
		back.getTransformation(0, new Transformation());
		back.getTransformation(10000, new Transformation());
		settle();
		assertEquals(before, content.getChildCount());
		assertNull(ring.getParent());
		assertNull(overlay.getParent());
		// After removal the main view is again the content's first child.
		assertSame(main, content.getChildAt(0));
	}
}
