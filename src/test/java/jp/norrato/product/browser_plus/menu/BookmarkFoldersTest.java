/*
 * Each test seeds bookmarks, launches the main activity and taps the header row of the left
 * bookmark panel. It then builds the folder edit screen from the intent that tap started for a
 * result. The folder the left panel is showing decides which folder the edit screen lists and
 * titles itself with. Every change is checked twice: in storage through BookmarkItem.listByFolder
 * and in the main activity's left list, which stays running. This shows the two screens stay in
 * step.
 */
package jp.norrato.product.browser_plus.menu;

import static jp.norrato.product.browser_plus.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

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
import jp.norrato.product.browser_plus.share.ShareDialog;

/** The folder edit screen that the left bookmark panel's header opens: delete, new folder, edit, drag, close. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkFoldersTest {
	@Rule
	public final TestApp app = new TestApp();
	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Set by each test before openEditScreen, which reads it.
	 */
	private ActivityController<BrowserPlusActivity> main;

	/**
	 * Keeps the listing order, so assertArrayEquals checks the order as well as the contents.
	 */
	private static String[] titles(BookmarkItem[] items) {
		String[] t = new String[items.length];
		for (int i = 0; i < t.length; i++) {
			t[i] = items[i].getTitle();
		}
		return t;
	}

	/** Taps the left panel's "edit favorites" header and shows the folder edit screen it starts. */
	private AllBookmarkItemListActivity openEditScreen() {
		// Child 0 of the left list is the header row. Tapping it starts the edit screen for the
		// folder shown.
		click(leftList(main.get()).getChildAt(0));
		Intent request = shadowOf(main.get()).getNextStartedActivityForResult().intent;
		AllBookmarkItemListActivity edit = Robolectric.buildActivity(AllBookmarkItemListActivity.class, request).setup().get();
		idle();
		return edit;
	}

	@Test
	public void editScreenDeletesBookmarkAfterConfirmAndBothListsDropIt() {
		BookmarkItem.addBookmark("Alpha", "http://alpha.example/", null, ctx);
		BookmarkItem.addBookmark("Beta", "http://beta.example/", null, ctx);
		main = app.launch();
		assertNotNull(row(leftList(main.get()), "Alpha"));
		AllBookmarkItemListActivity edit = openEditScreen();
		assertEquals(ctx.getString(R.string.menu_favorite_title),
				((TextView) edit.findViewById(R.id.all_bookmark_item_list_activity_title)).getText().toString());
		ListView list = edit.findViewById(R.id.list_bookmark);
		// Two stored bookmarks give two row views on this screen.
		assertEquals(2, list.getChildCount());
		// Each row has its own delete button, and deletion still waits for the confirm dialog.
		click(row(list, "Alpha").findViewById(R.id.menu_list_item_bookmark_bookmark_del_button));
		click(dialog(), R.id.dialog_positive_button);
		assertArrayEquals(new String[] { "Beta" }, titles(BookmarkItem.listByFolder(0, ctx)));
		assertFalse(dialog().isShowing());
		// The edit screen's adapter shrinks at once, and the main activity's left panel drops
		// Alpha without being relaunched.
		assertEquals(1, list.getAdapter().getCount());
		assertNull(row(leftList(main.get()), "Alpha"));
		assertNotNull(row(leftList(main.get()), "Beta"));
	}

	@Test
	public void subfolderEditScreenCreatesFolderInsideItAndTappedRowOpensEditDialog() {
		BookmarkItem work = BookmarkItem.addFolder("Work", null, ctx);
		BookmarkItem.addBookmark("Wiki", "http://wiki.example/", work, ctx);
		main = app.launch();
		// Opening Work in the left panel makes the edit screen open for Work and take its title.
		click(row(leftList(main.get()), "Work"));
		assertNotNull(row(leftList(main.get()), "Wiki"));
		AllBookmarkItemListActivity edit = openEditScreen();
		assertEquals("Work", ((TextView) edit.findViewById(R.id.all_bookmark_item_list_activity_title)).getText().toString());

		click(edit.findViewById(R.id.all_bookmark_item_list_activity_create_folder));
		Dialog create = dialog();
		// The new-folder dialog defaults its parent to the folder being edited.
		assertEquals("Work", ((TextView) create.findViewById(R.id.bookmark_edit_folder_selecter)).getText().toString());
		((TextView) create.findViewById(R.id.bookmark_edit_title_textbox)).setText(" Plans ");
		click(create, R.id.dialog_positive_button);
		// The padded title " Plans " is stored trimmed. The folder's listing then reads Plans
		// before Wiki.
		assertArrayEquals(new String[] { "Plans", "Wiki" }, titles(BookmarkItem.listByFolder(work.getBookmarkId(), ctx)));
		ListView list = edit.findViewById(R.id.list_bookmark);
		assertEquals(2, list.getChildCount());

		// The share icon opens a ShareDialog rather than selecting the row.
		click(row(list, "Wiki").findViewById(R.id.menu_list_item_bookmark_share_icon));
		assertTrue(dialog() instanceof ShareDialog);
		assertTrue(dialog().isShowing());
		// Tapping the row body opens the edit dialog. Its delete button is hidden here, so
		// deletion stays on the row's own button.
		click(row(list, "Wiki"));
		Dialog editDialog = dialog();
		assertTrue(editDialog.isShowing());
		assertEquals("http://wiki.example/", ((TextView) editDialog.findViewById(R.id.bookmark_edit_url_textbox)).getText().toString());
		assertEquals(View.GONE, editDialog.findViewById(R.id.dialog_negative_button).getVisibility());

		// Close finishes the screen with RESULT_CANCELED, so the main activity gets no data back.
		click(edit.findViewById(R.id.all_bookmark_item_list_activity_close));
		assertTrue(edit.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());
	}

	@Test
	public void longPressedRowDraggedDownMovesInFolderAndLeftPanel() {
		// Added in reverse. Since the drag below ends as B, A, C, the rows start as A, B, C, with
		// the newest on top.
		BookmarkItem.addBookmark("C", "http://c.example/", null, ctx);
		BookmarkItem.addBookmark("B", "http://b.example/", null, ctx);
		BookmarkItem.addBookmark("A", "http://a.example/", null, ctx);
		main = app.launch();
		AllBookmarkItemListActivity edit = openEditScreen();
		ListView list = edit.findViewById(R.id.list_bookmark);
		View first = list.getChildAt(0);
		// The centre of the first row; its top is 0, so no offset is added.
		float x = first.getWidth() / 2f;
		float y = first.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// idleFor advances the main looper's clock by a second, past the long-press timeout, so
		// the pending long-press callback runs and lifts the row.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // long press
		for (float dy = 0; dy <= first.getHeight(); dy += 10) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y + first.getHeight(), 0));
		idle();
		assertArrayEquals(new String[] { "B", "A", "C" }, titles(BookmarkItem.listByFolder(0, ctx)));
		// Child 0 of the left list is the header, so child 1 is the first bookmark, now B.
		assertEquals("B", ((TextView) leftList(main.get()).getChildAt(1).findViewById(R.id.menu_list_item_title)).getText().toString());
	}
}
