/*
 * Each test seeds storage, launches the main activity through the TestApp rule and calls one of
 * AllItemListActivity's static launchers on it. The intent that call starts for a result is
 * captured, and the list screen is built from it. Clicking a row opens that row's sub-window of
 * view and delete buttons, and the tests press those buttons. The bookmark test passes the list's
 * result back to the main activity, so its effect on the current tab is checked as well.
 */
package jp.norrato.product.browser_plus.menu;

import static jp.norrato.product.browser_plus.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.util.function.Consumer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import jp.norrato.product.browser_plus.BrowserPlusActivity;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.TestApp;
import jp.norrato.product.browser_plus.browser.storage.BookmarkItem;
import jp.norrato.product.browser_plus.browser.storage.Note;

/**
 * The "show all" list screen: a picked item goes back to the main screen by type and id (images open
 * the viewer instead), Back first closes an open row, rows are deleted and dragged in place.
 */
@RunWith(RobolectricTestRunner.class)
public class AllItemListTest {
	@Rule
	public final TestApp app = new TestApp();
	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Set by start and read again after the list finishes, when the result goes back to this same
	 * activity.
	 */
	private ActivityController<BrowserPlusActivity> main;
	/**
	 * Kept so the result is delivered against the very intent the main activity started, which is
	 * how it matches the reply to its request.
	 */
	private Intent request;

	/** Starts the list screen the way launcher(main) asks for it. */
	private AllItemListActivity start(Consumer<Activity> launcher) {
		main = app.launch();
		launcher.accept(main.get());
		// getNextStartedActivityForResult removes the intent from the shadow's queue. If the
		// launcher started nothing it returns null and this line throws.
		request = shadowOf(main.get()).getNextStartedActivityForResult().intent;
		// setup() runs the full create-to-resume sequence and makes the window visible, so the
		// ListView has laid-out child rows to click.
		AllItemListActivity all = Robolectric.buildActivity(AllItemListActivity.class, request).setup().get();
		idle();
		return all;
	}

	private static ListView list(Activity all) {
		return all.findViewById(R.id.all_item_list_activity_list_view);
	}

	private static void back(Activity activity) {
		// Both halves are sent because the activity handles Back when the key comes up after a
		// tracked key down; a down event alone does nothing.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	@Test
	public void bookmarkListDeletesAfterConfirmBackClosesRowAndPickedOneOpensInTab() {
		BookmarkItem.addBookmark("Alpha", "http://alpha.example/", null, ctx);
		BookmarkItem.addBookmark("Beta", "http://beta.example/", null, ctx);
		AllItemListActivity all = start(AllItemListActivity::launchBookmarks);
		click(row(list(all), "Alpha"));
		// The delete button is looked up through the whole list because it only exists inside the
		// row whose sub-window is open.
		click(list(all).findViewById(R.id.menu_list_subwindow_delete));
		// Nothing is removed until the confirm dialog's positive button is pressed.
		click(dialog(), R.id.dialog_positive_button);
		assertNull(BookmarkItem.findByUrl("http://alpha.example/", ctx));
		assertEquals(1, list(all).getCount());

		list(all).requestFocus(); // as the window's first layout does on the device (targetSdk 19)
		click(row(list(all), "Beta"));
		back(all);
		// With a row open, Back only closes its sub-window: the activity keeps running and the
		// view button is gone.
		assertFalse(all.isFinishing());
		assertNull(list(all).findViewById(R.id.menu_list_subwindow_view));

		click(row(list(all), "Beta"));
		click(list(all).findViewById(R.id.menu_list_subwindow_view));
		// Picking a bookmark finishes the list with a result whose "type" extra names the kind.
		// The main activity acts on it only once receiveResult delivers it.
		assertTrue(all.isFinishing());
		assertEquals("bookmark", shadowOf(all).getResultIntent().getStringExtra("type"));
		shadowOf(main.get()).receiveResult(request, shadowOf(all).getResultCode(), shadowOf(all).getResultIntent());
		idle();
		assertEquals("http://beta.example/", main.get().getCurrentTab().getWebView().getUrl());
	}

	@Test
	public void rowDraggedByItsHandleMovesDownOneRow() {
		// The notes directory must exist before Note.save writes into it.
		new File(Note.directory).mkdirs();
		for (String name : new String[] { "n1", "n2", "n3" }) {
			Note.save(name, name, ctx);
		}
		AllItemListActivity all = start(AllItemListActivity::launchNotes);
		// Read after the screen has opened, so it holds the stored order the rows show.
		Note[] before = Note.list(ctx);
		ListView list = list(all);
		View row = list.getChildAt(0);
		View handle = row.findViewById(R.id.menu_list_item_handle);
		assertEquals(View.VISIBLE, handle.getVisibility());
		// Coordinates are in the list's space. The handle's offsets are relative to its row, so
		// the row's top is added to y. For example, row top 0, handle top 8 and height 40 give y =
		// 28.
		float x = handle.getLeft() + handle.getWidth() / 2f;
		float y = row.getTop() + handle.getTop() + handle.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The drag moves in 10-pixel steps up to one full row height, so a 60-pixel row gets moves
		// at 0, 10 … 60.
		for (float dy = 0; dy <= row.getHeight(); dy += 10) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y + row.getHeight(), 0));
		idle();
		Note[] after = Note.list(ctx);
		// The first two stored notes trade places, which means the top row moved down exactly one
		// slot.
		assertEquals(before[1].getName(), after[0].getName());
		assertEquals(before[0].getName(), after[1].getName());
	}

	@Test
	public void pickedImageOpensViewerAndListStays() throws Exception {
		image("photo.png");
		AllItemListActivity all = start(AllItemListActivity::launchImages);
		click(list(all).getChildAt(0));
		click(list(all).findViewById(R.id.menu_list_subwindow_view));
		// An image opens the viewer dialog over the list instead of returning a result, so the
		// list does not finish.
		assertEquals("photo.png", ((ImageViewDialog) dialog()).file.getName());
		assertFalse(all.isFinishing());
	}
}
