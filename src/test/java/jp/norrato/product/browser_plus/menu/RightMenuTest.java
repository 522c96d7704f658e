/*
 * Tests the right-hand menu of the main activity. setUp takes the main view, the menu area and the
 * top list at index 0 of the menu's stack of views. The top list joins every section's adapter
 * into one flat adapter: header rows in order, with the open section's rows right after its own
 * header, so tests compute positions from header counts. Back is sent through the activity's
 * onKeyUp and closes the innermost open thing first: a pushed view, an open section or cross
 * search, then the panel itself. The last test answers one launch request with a result per item
 * type and checks what each type opens.
 */
package jp.norrato.product.browser_plus.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import jp.norrato.product.browser_plus.BrowserBroadcastReceiver;
import jp.norrato.product.browser_plus.BrowserMainView;
import jp.norrato.product.browser_plus.BrowserPlusActivity;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.TestApp;
import jp.norrato.product.browser_plus.SettingsActivity;
import jp.norrato.product.browser_plus.browser.storage.BookmarkItem;
import jp.norrato.product.browser_plus.browser.storage.DownloadItem;
import jp.norrato.product.browser_plus.browser.storage.HistoryEntry;
import jp.norrato.product.browser_plus.browser.storage.Note;

/**
 * The right menu: its sections opened from showMenu and header taps, Back, the stack of nested
 * views, cross search, the settings footer, and items handed back by the "all items" screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RightMenuTest {
	@Rule
	public final TestApp app = new TestApp();
	private BrowserPlusActivity activity;
	private BrowserMainView main;
	private MenuAreaView menu;
	/**
	 * Bottom view of the menu's stack; pushed views sit above it.
	 */
	private MenuTopListView list;

	@Before
	public void setUp() {
		activity = app.start();
		main = TestApp.mainView(activity);
		menu = TestApp.rightMenu(activity);
		list = (MenuTopListView) menu.getStackView().getChildAt(0);
	}

	/**
	 * Back is sent as a key-up event only; the idle lets animations or posted work from it finish
	 * before the assertions.
	 */
	private void back() {
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		TestApp.idle();
	}

	private String currentUrl() {
		return activity.getCurrentTab().getWebView().getUrl();
	}

	@Test
	public void showMenuAndHeaderTapsOpenOneSectionAndBackClosesIt() {
		main.showMenu(2);
		assertEquals(BrowserMainView.RIGHT_PANEL, main.getCurrentPanel());
		// showMenu(2) opens section 2 and leaves every other section closed.
		for (int i = 0; i < list.sections.length; i++) {
			assertEquals(i == 2, list.sections[i].isHeaderOpen());
		}
		// Five header rows plus the rows of the one open section.
		assertEquals(5 + list.sections[2].getCount(), list.getAdapter().getCount());

		// Tapping header 0 opens section 0 and closes section 2, so at most one section is open;
		// tapping it again closes it.
		list.performItemClick(null, 0, 0);
		assertTrue(list.sections[0].isHeaderOpen());
		assertFalse(list.sections[2].isHeaderOpen());
		list.performItemClick(null, 0, 0);
		assertFalse(list.sections[0].isHeaderOpen());

		// With every section closed, flat position 1 is header 1. The first Back closes that
		// section but keeps the right panel; the second Back returns to the main panel.
		list.performItemClick(null, 1, 1);
		back();
		assertFalse(list.sections[1].isHeaderOpen());
		assertEquals(BrowserMainView.RIGHT_PANEL, main.getCurrentPanel());
		back();
		assertEquals(BrowserMainView.MAIN_PANEL, main.getCurrentPanel());
	}

	@Test
	public void pushedViewShowsTitleAndBackOrItsButtonPopsIt() {
		main.showRightPanel();
		StackViewGroup stack = menu.getStackView();
		// The pushed view is wrapped with a title bar showing the given title, and the stack now
		// counts two views.
		stack.pushView(new View(activity), "Inner", R.drawable.menu_list_header_note);
		assertEquals(2, stack.getViewCount());
		View top = stack.getChildAt(1);
		assertEquals("Inner", ((TextView) top.findViewById(R.id.menu_inner_view_title)).getText().toString());
		back();
		assertEquals(1, stack.getViewCount());
		assertEquals(BrowserMainView.RIGHT_PANEL, main.getCurrentPanel());

		// Once the push animation ends the view below is hidden; popping shows it again.
		stack.pushView(new View(activity), null, 0);
		// Idles past the push animation so the view below has been hidden before it is checked.
		TestApp.idleFor(1000);
		assertEquals(View.INVISIBLE, list.getVisibility());
		// The wrapper's own back button pops the view just as the Back key does.
		stack.getChildAt(1).findViewById(R.id.menu_inner_view_back).performClick();
		assertEquals(1, stack.getViewCount());
		assertEquals(View.VISIBLE, list.getVisibility());
	}

	@Test
	public void searchBoxFocusOpensCrossSearchAndAKeyClosesIt() {
		main.showRightPanel();
		FrameLayout frame = (FrameLayout) menu.findViewById(R.id.menu_area_frame);
		View footer = menu.findViewById(R.id.menu_list_footer);
		// Focusing the search box is enough: cross search becomes the frame's top child and the
		// settings footer is hidden.
		menu.findViewById(R.id.menu_area_search_text).requestFocus();
		assertTrue(frame.getChildAt(frame.getChildCount() - 1) instanceof CrossSearchListView);
		assertEquals(View.GONE, footer.getVisibility());

		// Back removes cross search and shows the footer again, while the right panel stays open.
		back();
		assertFalse(frame.getChildAt(frame.getChildCount() - 1) instanceof CrossSearchListView);
		assertEquals(View.VISIBLE, footer.getVisibility());
		assertEquals(BrowserMainView.RIGHT_PANEL, main.getCurrentPanel());
	}

	@Test
	public void footerOpensSettingsForResult() {
		main.showRightPanel();
		menu.findViewById(R.id.menu_list_footer).performClick();
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(SettingsActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(3, started.requestCode);
	}

	@Test
	public void itemChosenInAllItemsScreenOpensByType() throws Exception {
		// One saved item per type the all-items screen can return: a note, a bookmark, a history
		// entry, an image and a download.
		Note.save("menu-note", "note body", activity);
		BrowserBroadcastReceiver.sendUpdateNote(activity);
		TestApp.idle();
		BookmarkItem.addBookmark("Bm", "http://bm.example/", null, activity);
		BookmarkItem bookmark = BookmarkItem.findByUrl("http://bm.example/", activity);
		HistoryEntry history = HistoryEntry.visit("H", "http://history.example/", null, activity);
		File file = new File(activity.getFilesDir(), "doc.txt");
		// An empty doc.txt gives the download record a real file path.
		new FileOutputStream(file).close();
		DownloadItem download = new DownloadItem();
		download.setPath(file.getPath());
		download.setMimeType("text/plain");
		download.save(activity);
		// The id is read back by matching the path among all saved downloads; it stays -1 if none
		// matches.
		long downloadId = -1;
		for (DownloadItem saved : DownloadItem.listAll(activity)) {
			downloadId = file.getPath().equals(saved.getPath()) ? saved.getRecordId() : downloadId;
		}

		// The notes section's "more" row starts the list screen for a result.
		main.showMenu(2);
		// The "more" row is the section's last. Three headers come before the section, then count
		// - 1. With one note the section has three rows (note, new note, more), so more = 3 + 3 -
		// 1 = 5.
		int more = 3 + list.sections[2].getCount() - 1;
		list.getAdapter().getView(more, null, list).performClick();
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(AllItemListActivity.class.getName(), request.getComponent().getClassName());

		// The same request intent is answered once per type; receive idles so each open finishes
		// before the next assertion.
		receive(request, "bookmark", bookmark.getBookmarkId());
		assertEquals("http://bm.example/", currentUrl());
		receive(request, "history", history.getRowId());
		assertEquals("http://history.example/", currentUrl());
		// Bookmark and history ids load their URL in the current tab and leave the main panel
		// showing.
		assertEquals(BrowserMainView.MAIN_PANEL, main.getCurrentPanel());

		// Notes are looked up by name, so this id is a string.
		receive(request, "note", "menu-note");
		View noteView = activity.findViewById(R.id.note_view);
		assertEquals(View.VISIBLE, noteView.getVisibility());
		assertEquals("menu-note", ((TextView) noteView.findViewById(R.id.note_view_title)).getText().toString());
		assertEquals("note body", ((TextView) noteView.findViewById(R.id.note_view_text)).getText().toString());

		TestApp.image("shot.png");
		receive(request, "image", "shot.png");
		// The image type opens an ImageViewDialog on the record with that name.
		assertEquals("shot.png", ((ImageViewDialog) ShadowDialog.getLatestDialog()).getRecord().getName());

		// A download opens through an ACTION_VIEW intent on its file URI instead of in the
		// browser.
		receive(request, "downloads", downloadId);
		Intent viewer = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("file://" + file.getPath(), viewer.getDataString());

		// An unknown id opens nothing.
		HistoryEntry.deleteEntry(history, activity);
		// A different URL is loaded first so that any attempt to open the deleted entry would show
		// as a change.
		activity.loadUrlInCurrentTab("http://other.example/");
		receive(request, "history", history.getRowId());
		assertEquals("http://other.example/", currentUrl());
	}

	/**
	 * Builds the result the all-items screen returns: a type plus an id. A Long id goes in as a
	 * long extra and anything else is cast to String, so only those two kinds may be passed.
	 */
	private void receive(Intent request, String type, Object id) {
		Intent data = new Intent().putExtra("type", type);
		if (id instanceof Long) {
			data.putExtra("id", (Long) id);
		} else {
			data.putExtra("id", (String) id);
		}
		// Delivered as RESULT_OK for the request that started the screen, as the platform would on
		// return.
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
		TestApp.idle();
	}
}
