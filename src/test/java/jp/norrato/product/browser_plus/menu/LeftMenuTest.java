/*
 * Tests the left bookmark panel. setUp stores a folder holding one bookmark and a root bookmark,
 * then starts the activity, keeps the panel and its ViewFlipper, and opens the panel. Each opened
 * folder adds a page to the flipper. topList reads the list tagged "main_view" on the last page,
 * so the helpers always act on the folder being shown. clickRow finds a title through getItem and
 * clicks the view one position further down, because a header row offsets the view positions but
 * not the items.
 */
package jp.norrato.product.browser_plus.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import jp.norrato.product.browser_plus.BrowserBroadcastReceiver;
import jp.norrato.product.browser_plus.BrowserMainView;
import jp.norrato.product.browser_plus.BrowserPlusActivity;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.TestApp;
import jp.norrato.product.browser_plus.browser.storage.BookmarkItem;
import jp.norrato.product.browser_plus.browser.storage.ShareApp;

/**
 * The left bookmark panel: folders open on a stack with a title and back button, a bookmark opens
 * in the current tab, search results open the same way, the "all bookmarks" screen hands an item
 * back, updates refresh the stack, and an empty root offers the browser-bookmark import.
 */
@RunWith(RobolectricTestRunner.class)
public class LeftMenuTest {
	@Rule
	public final TestApp app = new TestApp();
	private BrowserPlusActivity activity;
	private LeftMenuAreaView left;
	private ViewFlipper flipper;
	private BookmarkItem folder;

	@Before
	public void setUp() {
		// The data is stored before the activity starts, so the panel's first load already lists
		// it.
		Context context = RuntimeEnvironment.getApplication();
		folder = BookmarkItem.addFolder("Menu folder", null, context);
		BookmarkItem.addBookmark("Inner page", "http://inner.example/", folder, context);
		BookmarkItem.addBookmark("Root page", "http://root.example/", null, context);
		activity = app.start();
		left = (LeftMenuAreaView) activity.findViewById(R.id.browser_main_left_menu);
		flipper = (ViewFlipper) left.findViewById(R.id.left_menu_area_stack_view);
		TestApp.mainView(activity).showLeftPanel();
	}

	/**
	 * Folder id 0 is the root; every item directly in it is deleted.
	 */
	private static void clearRoot(Context context) {
		for (BookmarkItem b : BookmarkItem.listByFolder(0, context)) {
			BookmarkItem.deleteBookmark(b, context);
		}
	}

	private ListView topList() {
		// The last child of the flipper is the page pushed most recently.
		return (ListView) flipper.getChildAt(flipper.getChildCount() - 1).findViewWithTag("main_view");
	}

	/** Clicks the row of the top list whose item has this title (the header row is at 0). */
	private void clickRow(ListView list, String title) {
		ListAdapter adapter = list.getAdapter();
		// The count includes the header row, so items are read at indices 0 to count minus 2.
		for (int i = 0; i < adapter.getCount() - 1; i++) {
			if (title.equals(((BookmarkItem) adapter.getItem(i)).getTitle())) {
				adapter.getView(i + 1, null, list).performClick();
				TestApp.idle();
				return;
			}
		}
		// Throwing here makes a missing title fail the test instead of passing silently.
		throw new AssertionError("no row " + title);
	}

	private String title() {
		return ((TextView) left.findViewById(R.id.menu_list_header_title)).getText().toString();
	}

	private String currentUrl() {
		return activity.getCurrentTab().getWebView().getUrl();
	}

	@Test
	public void folderOpensOnStackAndBackReturns() {
		View back = left.findViewById(R.id.menu_list_header_back_button);
		// At the root the back button is hidden. Opening a folder pushes a second page, shows its
		// title and makes back visible; pressing back pops the page and restores the root state.
		assertEquals(View.INVISIBLE, back.getVisibility());
		clickRow(topList(), "Menu folder");
		assertEquals(2, flipper.getChildCount());
		assertEquals("Menu folder", title());
		assertEquals(View.VISIBLE, back.getVisibility());
		assertEquals("Inner page", ((BookmarkItem) topList().getAdapter().getItem(0)).getTitle());

		back.performClick();
		assertEquals(1, flipper.getChildCount());
		assertEquals(activity.getString(R.string.menu_favorite_title), title());
		assertEquals(View.INVISIBLE, back.getVisibility());
	}

	@Test
	public void bookmarkOpensInCurrentTab() {
		clickRow(topList(), "Menu folder");
		clickRow(topList(), "Inner page");
		assertEquals("http://inner.example/", currentUrl());
		// Opening a bookmark also switches the view back to the main panel.
		assertEquals(BrowserMainView.MAIN_PANEL, TestApp.mainView(activity).getCurrentPanel());
	}

	@Test
	public void searchResultOpensInCurrentTabAndBackClosesSearch() {
		TextView box = (TextView) left.findViewById(R.id.left_menu_area_search_text);
		box.requestFocus();
		box.setText("Inner");
		TestApp.idle();
		// While a search runs, its results list is the second child of the frame, placed over the
		// bookmark list.
		ListView results = (ListView) ((android.view.ViewGroup) left.findViewById(R.id.left_menu_area_frame))
				.getChildAt(1);
		assertEquals(1, results.getAdapter().getCount());
		results.getAdapter().getView(0, null, results).performClick();
		assertEquals("http://inner.example/", currentUrl());

		// Back on the panel closes the search first and keeps the panel.
		TestApp.mainView(activity).showLeftPanel();
		// With a search open, back removes the results list, which leaves it with no parent, and
		// the left panel stays showing.
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertNull(results.getParent());
		assertEquals(BrowserMainView.LEFT_PANEL, TestApp.mainView(activity).getCurrentPanel());
	}

	@Test
	public void itemFromAllBookmarksScreenOpensInCurrentTab() {
		clickRow(topList(), "Menu folder");
		// The header row of a folder opens the full bookmark screen on that folder.
		topList().getAdapter().getView(0, null, topList()).performClick();
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(AllBookmarkItemListActivity.class.getName(), started.intent.getComponent().getClassName());
		// The request carries the bookmark id of the open folder under "id".
		assertEquals(folder.getBookmarkId(), started.intent.getLongExtra("id", -1));

		BookmarkItem inner = BookmarkItem.findByUrl("http://inner.example/", activity);
		// A result of type "bookmark" with an id loads that bookmark in the current tab.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
				new Intent().putExtra("type", "bookmark").putExtra("id", inner.getBookmarkId()));
		assertEquals("http://inner.example/", currentUrl());
	}

	@Test
	public void bookmarkUpdateRefreshesListsAndLeavesDeletedFolder() {
		clickRow(topList(), "Menu folder");
		// After the broadcast, the open folder's page reloads and lists the new bookmark first.
		BookmarkItem.addBookmark("New inner", "http://new.example/", folder, activity);
		BrowserBroadcastReceiver.sendUpdateBookmark(activity);
		TestApp.idle();
		assertEquals("New inner", ((BookmarkItem) topList().getAdapter().getItem(0)).getTitle());

		// When the open folder is deleted and the broadcast arrives, the stack returns to the root
		// page and its title.
		BookmarkItem.deleteBookmark(folder, activity);
		BrowserBroadcastReceiver.sendUpdateBookmark(activity);
		TestApp.idle();
		assertEquals(1, flipper.getChildCount());
		assertEquals(activity.getString(R.string.menu_favorite_title), title());
		assertEquals("Root page", ((BookmarkItem) topList().getAdapter().getItem(0)).getTitle());
	}

	@Test
	public void emptyRootOffersImportWithProgressThenDone() {
		clearRoot(activity);
		BrowserBroadcastReceiver.sendUpdateBookmark(activity);
		TestApp.idle();
		ListView list = topList();
		// An empty root shows a single row, which offers the import.
		assertEquals(1, list.getAdapter().getCount());

		View importRow = list.getAdapter().getView(0, null, list);
		importRow.performClick();
		// The progress dialog shows while the import runs. After the looper drains it is closed
		// and the field is null, and a result dialog with the import title is showing.
		Dialog progress = left.progressDialog;
		assertTrue(progress.isShowing());
		TestApp.idle();
		assertFalse(progress.isShowing());
		assertNull(left.progressDialog);
		Dialog done = ShadowDialog.getLatestDialog();
		assertTrue(done.isShowing());
		assertEquals(activity.getString(R.string.menu_favorite_import_dialog_title),
				((TextView) done.findViewById(R.id.dialog_title)).getText().toString());
	}

	@Test
	public void bookmarkSharedToServiceWithoutAppOpensItsPageInBrowser() {
		clickRow(topList(), "Menu folder");
		topList().getAdapter().getView(0, null, topList()).performClick();
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		AllBookmarkItemListActivity screen = Robolectric.buildActivity(AllBookmarkItemListActivity.class, request)
				.setup().get();
		screen.listView.getAdapter().getView(0, null, screen.listView)
				.findViewById(R.id.menu_list_item_bookmark_share_icon).performClick();
		// No Facebook app here: starting it fails and its web share page opens instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ListView apps = (ListView) screen.dialog.findViewById(R.id.share_app_dialog_list_view);
		for (int i = 0; i < apps.getAdapter().getCount(); i++) {
			// The share target is chosen by the package prefix of its component.
			if (((ShareApp) apps.getAdapter().getItem(i)).getComponent().startsWith("com.facebook.katana")) {
				apps.performItemClick(null, i, 0);
			}
		}
		// The fallback opens BrowserPlusActivity with a share-page URL carrying the bookmark URL
		// percent-encoded as its u parameter, and the share screen finishes.
		Intent browser = shadowOf(screen).getNextStartedActivity();
		assertEquals(BrowserPlusActivity.class.getName(), browser.getComponent().getClassName());
		assertTrue(browser.getStringExtra("url").startsWith("http://m.facebook.com/sharer.php?u=http%3A%2F%2Finner.example%2F"));
		assertTrue(screen.isFinishing());
	}
}
