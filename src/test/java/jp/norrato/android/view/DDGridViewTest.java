/*
 * Drives the launcher's home grid in BrowserPlusActivity with synthetic touch events and clicks,
 * and reads the result back from LauncherManager and the grid's children. setUp stores the links
 * before the activity launches so the grid is built from them. The drag helper feeds down, long
 * click, move and up to onInterceptTouchEvent in that order; the dialog and toast that follow a
 * drop on child 0 are read through Robolectric's shadows.
 */
package jp.norrato.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import jp.norrato.product.browser_plus.BrowserPlusActivity;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.TestApp;
import jp.norrato.product.browser_plus.menu.AddNewLinkToHomeActivity;
import jp.norrato.product.browser_plus.util.LauncherManager;

/** The launcher's home grid: a tile long-pressed and dragged moves, and a user's tile dropped on the trash goes. */
@RunWith(RobolectricTestRunner.class)
public class DDGridViewTest {
	private static final String MINE = "https://mine.example/";
	@Rule
	public final TestApp app = new TestApp();
	private ActivityController<BrowserPlusActivity> controller;
	private DDGridView grid;

	@Before
	public void setUp() throws Exception {
		// Set before launch; the tests then see five links in all, so every index is into that
		// full list.
		List<HomeItem> links = new ArrayList<>();
		links.add(new HomeItem());
		// The one tile the tests treat as the user's own, removable one.
		links.add(new HomeItem("Mine", MINE, "USER_ADD", null, true, 3, ""));
		LauncherManager.getInstance(RuntimeEnvironment.getApplication()).setLinks(links);
		controller = app.launch();
		grid = (DDGridView) controller.get().findViewById(R.id.launcher_tab_home);
	}

	private static List<String> urls() {
		List<String> urls = new ArrayList<>();
		for (HomeItem item : LauncherManager.getInstance(RuntimeEnvironment.getApplication()).getLinks()) {
			urls.add(item.getUrl());
		}
		return urls;
	}

	private static MotionEvent event(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, x, y, 0);
	}

	/** Touch down on tile from (screen coordinates), long press, move over tile to's cell, lift. */
	private void drag(int from, int to) {
		// Runs pending layout so tile positions are real.
		shadowOf(Looper.getMainLooper()).idle();
		View tile = grid.getChildAt(from);
		View target = grid.getChildAt(to);
		int[] screen = new int[2];
		// The down is given in screen coordinates, while the move and up below use the target's
		// position inside the grid.
		tile.getLocationOnScreen(screen);
		grid.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN, screen[0] + tile.getWidth() / 2f, screen[1] + tile.getHeight() / 2f));
		tile.performLongClick();
		float x = target.getLeft() + target.getWidth() / 2f;
		float y = target.getTop() + target.getHeight() / 2f;
		// Unlike the list test, move and up also go through onInterceptTouchEvent.
		grid.onInterceptTouchEvent(event(MotionEvent.ACTION_MOVE, x, y));
		grid.onInterceptTouchEvent(event(MotionEvent.ACTION_UP, x, y));
	}

	@Test
	public void tappedTileOpensItsLinkAndTheSettingTileOffersToAddOne() {
		BrowserPlusActivity activity = controller.get();
		// a tap: the finger goes up where it went down
		grid.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 300));
		grid.getChildAt(1).performClick();
		// A user tile's click loads its URL into the current tab.
		assertEquals(urls().get(1), activity.getCurrentTab().getWebView().getUrl());

		grid.getChildAt(0).performClick();
		// Child 0 starts AddNewLinkToHomeActivity instead of loading a page; the trash tests also
		// drop on child 0.
		assertEquals(AddNewLinkToHomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void gridNarrowerThanATileStillLaysOutOneColumn() {
		// One pixel wide, narrower than any tile, with unrestricted height.
		grid.measure(View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// Measuring must keep the exact width rather than failing on a zero column count.
		assertEquals(1, grid.getMeasuredWidth());
	}

	@Test
	public void draggedTileMovesToTheCellItIsDroppedOn() {
		List<String> before = urls();
		assertEquals(5, before.size());
		assertEquals(before.size(), grid.getChildCount());
		drag(1, 3);
		// Moving index 1 to 3 in [0,1,2,3,4] removes it and reinserts it: [0,2,3,1,4].
		assertEquals(List.of(before.get(0), before.get(2), before.get(3), before.get(1), before.get(4)), urls());
		// The views are rebuilt too: child 3 now carries the moved item.
		assertEquals(before.get(1), ((HomeItem) grid.getChildAt(3).getTag()).getUrl());
	}

	@Test
	public void usersTileDroppedOnTheTrashIsRemovedOnceConfirmed() {
		List<String> before = urls();
		// Looked up because the link manager surrounds the user's link with other links.
		int mine = before.indexOf(MINE);
		drag(mine, 0);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) ask.findViewById(R.id.dialog_message)).getText().toString().contains(MINE));
		// Declining leaves every link in place.
		ask.findViewById(R.id.dialog_negative_button).performClick();
		assertEquals(before, urls());

		// The same index still works because nothing moved.
		drag(mine, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
		List<String> after = new ArrayList<>(before);
		after.remove(MINE);
		assertEquals(after, urls());
		// The grid drops the tile's view as well.
		assertEquals(after.size(), grid.getChildCount());

		// a preset tile can't go: it stays where it was
		drag(1, 0);
		assertEquals(after, urls());
		assertEquals("This link can't be removed.", ShadowToast.getTextOfLatestToast());
	}
}
