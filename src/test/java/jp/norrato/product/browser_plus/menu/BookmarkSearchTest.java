/*
 * setUp builds a tree with a top-level bookmark, Work and its subfolder Sub, and a separate Other
 * folder. It puts an "alpha" match at each level; Deep matches only by its URL. search focuses the
 * left panel's box, sets the text and reads the titles from the BookmarkSearchListView that sits
 * in the panel frame while a search is active. results() returns null once that view is gone.
 */
package jp.norrato.product.browser_plus.menu;

import static jp.norrato.product.browser_plus.TestApp.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import jp.norrato.product.browser_plus.BrowserPlusActivity;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.TestApp;
import jp.norrato.product.browser_plus.browser.storage.BookmarkItem;
import jp.norrato.product.browser_plus.browser.util.MyEditText;

/** The left panel's search box: bookmarks of the shown folder and its subfolders whose title or URL holds the text. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkSearchTest {
	@Rule
	public final TestApp app = new TestApp();
	private final Context ctx = RuntimeEnvironment.getApplication();
	private ActivityController<BrowserPlusActivity> main;
	private MyEditText box;

	@Before
	public void setUp() throws Exception {
		BookmarkItem work = BookmarkItem.addFolder("Work", null, ctx);
		BookmarkItem sub = BookmarkItem.addFolder("Sub", work, ctx);
		BookmarkItem other = BookmarkItem.addFolder("Other", null, ctx);
		BookmarkItem.addBookmark("Alpha news", "http://news.example/", null, ctx);
		BookmarkItem.addBookmark("Alpha wiki", "http://wiki.example/", work, ctx);
		BookmarkItem.addBookmark("Deep", "http://alpha.example/deep", sub, ctx);
		BookmarkItem.addBookmark("Alpha other", "http://other.example/", other, ctx);
		main = app.launch();
		box = main.get().findViewById(R.id.left_menu_area_search_text);
	}

	private ListView results() {
		ViewGroup frame = main.get().findViewById(R.id.left_menu_area_frame);
		for (int i = 0; i < frame.getChildCount(); i++) {
			if (frame.getChildAt(i) instanceof BookmarkSearchListView) {
				return (ListView) frame.getChildAt(i);
			}
		}
		return null;
	}

	private String search(String text) {
		// The box gets focus first, as it would when a user starts typing.
		box.requestFocus();
		box.setText(text);
		idle();
		ListAdapter a = results().getAdapter();
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < a.getCount(); i++) {
			// getView with a null convertView builds a fresh row each time, so titles are read
			// without the result list being laid out.
			TextView title = a.getView(i, null, results()).findViewById(R.id.menu_list_item_title);
			s.append(title.getText()).append(';');
		}
		return s.toString();
	}

	@Test
	public void searchCoversShownFolderAndSubfoldersOnlyAndTappedResultLoads() {
		// From the top level the search reaches every folder, Other and Sub included. Deep matches
		// through its URL.
		assertEquals("Alpha news;Alpha other;Alpha wiki;Deep;", sorted(search("alpha")));
		click(main.get().findViewById(R.id.left_menu_area_search_clear));
		// Clear removes the results view from the frame and empties the box.
		assertNull(results());
		assertEquals("", box.getText().toString());

		click(row(leftList(main.get()), "Work"));
		// Inside Work only Work's and Sub's bookmarks match. The upper-case query shows the match
		// ignores case.
		assertEquals("Alpha wiki;Deep;", sorted(search("ALPHA")));
		click(row(results(), "Deep"));
		assertEquals("http://alpha.example/deep", main.get().getCurrentTab().getWebView().getUrl());
		// No match still gives one row, which holds the no-match message.
		assertEquals(ctx.getString(R.string.cross_search_no_match) + ";", search("zzz"));
	}

	/** The titles in a fixed order, whatever order the query returns them in. */
	private static String sorted(String titles) {
		// split drops the trailing empty piece, and join restores the final ';'. For example,
		// "B;A;" becomes [B, A] and then "A;B;".
		String[] t = titles.split(";");
		java.util.Arrays.sort(t);
		return String.join(";", t) + ";";
	}
}
