/*
 * Calls the static BookmarkItem operations against the app's database and reads results back
 * through listByFolder, findByUrl and folderPath. Folder 0 is the top level. orderInFolder starts
 * at 1, and new items go to the front. Backup runs through toJson and importFromJson. The stock
 * browser import reads the StockBrowser provider, which is registered under the "browser"
 * authority. Each import runs twice to show that no duplicates are made.
 */
package jp.norrato.product.browser_plus.browser.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.norrato.product.browser_plus.TestApp;

/** Bookmarks and folders: add, edit, move, delete, look-ups, JSON backup and the stock browser import. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkStorageTest {
	@Rule
	public final TestApp app = new TestApp();
	private Context c;

	@Before
	public void setUp() {
		c = RuntimeEnvironment.getApplication();
	}

	/**
	 * Joins each title with its order, for example "B1,A2,F3", so one string checks both order and
	 * numbering.
	 */
	private static String titles(BookmarkItem[] items) {
		StringBuilder sb = new StringBuilder();
		for (BookmarkItem b : items) {
			sb.append(sb.length() > 0 ? "," : "").append(b.getTitle()).append(b.getOrderInFolder());
		}
		return sb.toString();
	}

	@Test
	public void addPutsNewestFirstAndFindsByUrl() {
		BookmarkItem folder = BookmarkItem.addFolder("F", null, c);
		BookmarkItem.addBookmark("A", "http://a/", null, c);
		BookmarkItem.addBookmark("B", "http://b/", null, c);
		BookmarkItem.addBookmark("C", "http://c/", folder, c);
		// Each new item takes order 1 and pushes the rest down: F, A, B added in turn list as B1,
		// A2, F3.
		assertEquals("B1,A2,F3", titles(BookmarkItem.listByFolder(0, c)));
		assertEquals("C1", titles(BookmarkItem.listByFolder(folder.getBookmarkId(), c)));
		assertEquals(folder.getBookmarkId(), BookmarkItem.findByUrl("http://c/", c).getFolderId());
		assertNull(BookmarkItem.findByUrl("http://none/", c));
		// a bookmark is no parent
		BookmarkItem.addBookmark("D", "http://d/", BookmarkItem.findByUrl("http://a/", c), c);
		// Adding under a bookmark instead of a folder stores nothing.
		assertNull(BookmarkItem.findByUrl("http://d/", c));
	}

	@Test
	public void editMoveAndDeleteRecursively() {
		BookmarkItem outer = BookmarkItem.addFolder("Outer", null, c);
		BookmarkItem inner = BookmarkItem.addFolder("Inner", outer, c);
		BookmarkItem.addBookmark("A", "http://a/", null, c);
		BookmarkItem.addBookmark("B", "http://b/", inner, c);
		BookmarkItem a = BookmarkItem.findByUrl("http://a/", c);

		BookmarkItem.updateBookmark(a, "A2", "http://a2/", c);
		assertEquals("A2", BookmarkItem.findByUrl("http://a2/", c).getTitle());

		BookmarkItem.moveToFolder(a, inner.getBookmarkId(), c);
		// Moving into a folder puts the item first: "A21" is title "A2" with order 1.
		assertEquals("A21,B2", titles(BookmarkItem.listByFolder(inner.getBookmarkId(), c)));
		BookmarkItem.moveToPosition(a, 1, c);
		// moveToPosition with 1 puts the item second, with order 2, as "A22".
		assertEquals("B1,A22", titles(BookmarkItem.listByFolder(inner.getBookmarkId(), c)));

		// The path runs from the top-level folder down to the folder asked for.
		BookmarkItem[] path = BookmarkItem.folderPath(c, inner.getBookmarkId());
		assertEquals("Outer", path[0].getTitle());
		assertEquals("Inner", path[1].getTitle());
		BookmarkItem[] folders = BookmarkItem.listSubfolders(c, outer.getBookmarkId());
		assertEquals(2, folders.length);
		// listSubfolders gives two entries for this tree, and Inner's depth among them is 2.
		assertEquals(2, BookmarkItem.folderDepth(folders, inner.getBookmarkId()));

		// Deleting a folder also removes its subfolders and their bookmarks, and a deleted
		// folder's path is empty.
		BookmarkItem.deleteBookmark(outer, c);
		assertEquals(0, BookmarkItem.listByFolder(0, c).length);
		assertEquals(0, BookmarkItem.folderPath(c, inner.getBookmarkId()).length);
		assertNull(BookmarkItem.findByUrl("http://b/", c));
	}

	@Test
	public void jsonBackupRestoresTreeAndSkipsKnownOrNonWebUrls() throws Exception {
		BookmarkItem folder = BookmarkItem.addFolder("F", null, c);
		BookmarkItem.addBookmark("A", "http://a/", folder, c);
		BookmarkItem.addBookmark("B", "https://b/", null, c);
		// All bookmarks are exported, and then a type-1 entry with an ftp URL is added to the
		// backup.
		JSONArray json = BookmarkItem.toJson(BookmarkDao.queryBookmarksWithContext(c, null, null, null, null));
		json.put(new org.json.JSONObject().put("Type", 1).put("Title", "ftp").put("Url", "ftp://x/"));

		BookmarkItem.deleteBookmark(folder, c);
		BookmarkItem.deleteBookmark(BookmarkItem.findByUrl("https://b/", c), c);
		BookmarkItem.importFromJson(new JSONArray(json.toString()), null, c);
		// The second import finds everything already present and adds nothing. The ftp entry is
		// never added.
		BookmarkItem.importFromJson(new JSONArray(json.toString()), null, c);

		BookmarkItem[] top = BookmarkItem.listByFolder(0, c);
		assertEquals(2, top.length);
		// The entry of type 2 is the folder F.
		BookmarkItem f = top[0].getType() == 2 ? top[0] : top[1];
		assertEquals("F", f.getTitle());
		BookmarkItem[] children = BookmarkItem.listByFolder(f.getBookmarkId(), c);
		assertEquals(1, children.length);
		assertEquals("http://a/", children[0].getUrl());
		assertNull(BookmarkItem.findByUrl("ftp://x/", c));
	}

	/** The stock browser's bookmarks provider, as content://browser/bookmarks serves them. */
	public static class StockBrowser extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Three rows: one new web URL, one local file URL and one URL the test has already
			// bookmarked.
			MatrixCursor cursor = new MatrixCursor(new String[] { "title", "url" });
			cursor.addRow(new Object[] { "Ex", "http://example.com/" });
			cursor.addRow(new Object[] { "Local", "file:///sdcard/x.html" });
			cursor.addRow(new Object[] { "Known", "http://known/" });
			return cursor;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void importsStockBrowserBookmarksIntoOneFolder() {
		// Registers the provider under "browser" so the import can reach it.
		Robolectric.buildContentProvider(StockBrowser.class).create("browser");
		BookmarkItem.addBookmark("Known", "http://known/", null, c);

		assertTrue(BookmarkItem.importBrowserBookmarks(c));
		// Both imports succeed, and the second adds no duplicates.
		assertTrue(BookmarkItem.importBrowserBookmarks(c));
		BookmarkItem ex = BookmarkItem.findByUrl("http://example.com/", c);
		BookmarkItem[] path = BookmarkItem.folderPath(c, ex.getFolderId());
		assertEquals("Imported bookmarks", path[0].getTitle());
		assertEquals(1, BookmarkItem.listByFolder(ex.getFolderId(), c).length);
		// The top level holds only the already-known bookmark and the import folder, because the
		// known URL was skipped.
		assertEquals(2, BookmarkItem.listByFolder(0, c).length);
		// file: URLs are not imported.
		assertNull(BookmarkItem.findByUrl("file:///sdcard/x.html", c));
	}
}
