/*
 * Tests the screen that adds a web link to the launcher's home grid, which opens from a launcher
 * tile. setUp saves two bookmarks and a folder, then launches the main activity. It clicks the
 * tile found by its type tag, captures the intent started for a result, and builds
 * AddNewLinkToHomeActivity from that same intent, so its result can later be delivered back to the
 * main activity. The tile helper walks the view tree depth-first and finds launcher tiles either
 * by their type tag or by the URL of their HomeItem tag.
 */
package jp.norrato.product.browser_plus.menu;

import static jp.norrato.product.browser_plus.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import jp.norrato.android.view.HomeItem;
import jp.norrato.android.view.ItemType;
import jp.norrato.product.browser_plus.BrowserPlusActivity;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.TestApp;
import jp.norrato.product.browser_plus.browser.storage.BookmarkItem;
import jp.norrato.product.browser_plus.util.LauncherManager;

/** The launcher's "add" tile and the screen it opens, which adds a web link to the home grid. */
@RunWith(RobolectricTestRunner.class)
public class HomeLinkTest {
	@Rule
	public final TestApp app = new TestApp();
	/**
	 * The application context lets the bookmarks be stored before the activity exists, so the add
	 * screen lists them when it first loads.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();
	private ActivityController<BrowserPlusActivity> main;
	private AddNewLinkToHomeActivity add;
	private Intent request;

	@Before
	public void setUp() throws Exception {
		BookmarkItem.addBookmark("Alpha", "http://alpha.example/", null, ctx);
		BookmarkItem.addBookmark("Beta", "https://beta.example/", null, ctx);
		BookmarkItem.addFolder("Folder", null, ctx);
		main = app.launch();
		click(addTile(main.get().getWindow().getDecorView()));
		// The request is kept so the result can later be delivered back under the same intent.
		request = shadowOf(main.get()).getNextStartedActivityForResult().intent;
		add = Robolectric.buildActivity(AddNewLinkToHomeActivity.class, request).setup().get();
	}

	private static View addTile(View v) {
		return tile(v, ItemType.DELETE_ZONE);
	}

	/** The launcher tile of that kind (its type tag) or that link (its HomeItem's URL), or null. */
	private static View tile(View v, Object kindOrUrl) {
		// Type tags are compared by identity, which holds for the ItemType constants. A URL is
		// compared with equals against the tile's HomeItem.
		if (v.getTag(R.id.tag_launcher_item_type) == kindOrUrl
				|| (v.getTag() instanceof HomeItem && ((HomeItem) v.getTag()).getUrl().equals(kindOrUrl))) {
			return v;
		}
		// The instanceof check is part of the loop condition, so a leaf view ends the search at
		// once. The first match in depth-first order wins.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = tile(((ViewGroup) v).getChildAt(i), kindOrUrl);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private TextView field(int id) {
		return add.findViewById(id);
	}

	@Test
	public void addIsOfferedForWebUrlsOnlyAndAddsLinkToHome() {
		// A URL with an ftp scheme leaves the add button disabled.
		field(R.id.add_newlink_edittext).setText("ftp://files.example/");
		assertFalse(add.findViewById(R.id.add_newlink_header_add).isEnabled());
		click(add.findViewById(R.id.add_newlink_edittext_clear));
		assertEquals("http://", field(R.id.add_newlink_edittext).getText().toString());
		assertTrue(add.findViewById(R.id.add_newlink_header_add).isEnabled());
		field(R.id.add_newlink_edittext).append("gamma.example/");
		click(add.findViewById(R.id.add_newlink_header_add));
		assertTrue(add.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		// The manager stores the new link at index 1 of its links.
		assertEquals("http://gamma.example/", LauncherManager.getInstance(ctx).getLinks().get(1).getUrl());
		View decor = main.get().getWindow().getDecorView();
		// The grid shows no tile for the link until the result reaches the main activity and the
		// looper has been drained.
		assertNull(tile(decor, "http://gamma.example/"));
		shadowOf(main.get()).receiveResult(request, Activity.RESULT_OK, null);
		idle();
		assertNotNull(tile(decor, "http://gamma.example/"));
	}

	@Test
	public void searchFiltersSavedBookmarksAndTappedOneFillsUrl() {
		ListView list = add.findViewById(R.id.add_newlink_listview);
		// Only the two bookmarks are listed; the folder is not.
		assertEquals(2, list.getAdapter().getCount());
		field(R.id.add_newlink_search).setText("beta");
		// The search filter applies only after the main looper runs.
		idle();
		assertEquals(1, list.getAdapter().getCount());
		// Tapping the single remaining result copies its URL into the link field.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("https://beta.example/", field(R.id.add_newlink_edittext).getText().toString());
		click(add.findViewById(R.id.add_newlink_search_clear));
		assertEquals(2, list.getAdapter().getCount());

		// Back finishes the screen with RESULT_CANCELED and does not add a link.
		click(add.findViewById(R.id.add_newlink_header_back));
		assertTrue(add.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(add).getResultCode());
	}
}
