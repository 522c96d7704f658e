/*
 * Each test launches the main activity and opens bookmark dialogs directly on a
 * BookmarkDialogManager bound to it. It then fills in fields and presses buttons on whichever
 * dialog TestApp's dialog() returns. A folder "Work" is stored before launch, so every folder
 * picker has a second entry. Outcomes are read back from storage by folder id, and 0 is the
 * top-level folder that the dialogs label "Bookmarks".
 */
package jp.norrato.product.browser_plus.menu;

import static jp.norrato.product.browser_plus.TestApp.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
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

/** The add, edit, delete and folder dialogs of BookmarkDialogManager, as the browser's menus open them. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkDialogsTest {
	@Rule
	public final TestApp app = new TestApp();
	private final Context ctx = RuntimeEnvironment.getApplication();
	private ActivityController<BrowserPlusActivity> main;
	private BookmarkDialogManager manager;
	private BookmarkItem work;

	@Before
	public void setUp() throws Exception {
		// Created before launch so the main activity and the pickers see it.
		work = BookmarkItem.addFolder("Work", null, ctx);
		main = app.launch();
		manager = new BookmarkDialogManager(main.get());
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** Opens the dialog's folder picker and picks the folder with that title; returns the picker's titles. */
	private String pickFolder(Dialog d, String title) {
		click(d, R.id.bookmark_edit_folder_selecter);
		Dialog picker = dialog();
		ListView folders = picker.findViewById(R.id.dialog_list);
		StringBuilder shown = new StringBuilder();
		int pick = -1;
		for (int i = 0; i < folders.getAdapter().getCount(); i++) {
			String t = ((BookmarkItem) folders.getAdapter().getItem(i)).getTitle();
			shown.append(t).append(';');
			if (t.equals(title)) {
				pick = i;
			}
		}
		// Passing a null view, with the position as the id, sends the tap straight to the list's
		// item click listener without needing laid-out rows.
		folders.performItemClick(null, pick, pick);
		idle();
		// A pick closes the picker and leaves the calling dialog open.
		assertFalse(picker.isShowing());
		return shown.toString();
	}

	/**
	 * Fails unless the folder holds exactly one item, so a stray duplicate save is caught.
	 */
	private BookmarkItem only(long folderId) {
		BookmarkItem[] items = BookmarkItem.listByFolder(folderId, ctx);
		assertEquals(1, items.length);
		return items[0];
	}

	@Test
	public void addDialogSavesPageIntoPickedFolder() {
		manager.showAddDialog("Page", "http://page.example/");
		Dialog add = dialog();
		assertEquals("Page", text(add, R.id.bookmark_edit_title_textbox));
		// A new bookmark defaults to the top-level folder.
		assertEquals("Bookmarks", text(add, R.id.bookmark_edit_folder_selecter));
		// The picker lists the top level first and then Work.
		assertEquals("Bookmarks;Work;", pickFolder(add, "Work"));
		assertEquals("Work", text(add, R.id.bookmark_edit_folder_selecter));
		click(add, R.id.dialog_positive_button);
		assertFalse(add.isShowing());
		BookmarkItem saved = only(work.getBookmarkId());
		assertEquals("Page", saved.getTitle());
		assertEquals("http://page.example/", saved.getUrl());

		// An empty title is saved as the URL itself.
		manager.showAddDialog("", "http://untitled.example/");
		click(dialog(), R.id.dialog_positive_button);
		assertEquals("http://untitled.example/", BookmarkItem.findByUrl("http://untitled.example/", ctx).getTitle());
	}

	@Test
	public void editDialogRenamesAndMovesBookmarkAndItsDeleteButtonAsksWithShortTitle() {
		BookmarkItem.addBookmark("Old", "http://old.example/", null, ctx);
		BookmarkItem item = BookmarkItem.findByUrl("http://old.example/", ctx);
		manager.showEditDialog(item, true);
		Dialog edit = dialog();
		assertEquals("Edit bookmark", text(edit, R.id.dialog_title));
		assertEquals("http://old.example/", text(edit, R.id.bookmark_edit_url_textbox));
		((TextView) edit.findViewById(R.id.bookmark_edit_title_textbox)).setText("Renamed page");
		pickFolder(edit, "Work");
		click(edit, R.id.dialog_positive_button);
		assertFalse(edit.isShowing());
		BookmarkItem moved = only(work.getBookmarkId());
		assertEquals("Renamed page", moved.getTitle());

		manager.showEditDialog(moved, true);
		edit = dialog();
		// On the edit dialog the negative button asks to delete. It opens a confirm dialog while
		// the edit dialog stays up.
		click(edit, R.id.dialog_negative_button);
		assertTrue(edit.isShowing());
		Dialog confirm = dialog();
		assertEquals("Delete \"Renamed p...\"?", text(confirm, R.id.dialog_message)); // over 10: 9 and "..."
		// "Renamed page" has 12 characters, so it is cut. Cancelling the confirm keeps the
		// bookmark and the edit dialog, so the same button can be pressed again.
		click(confirm, R.id.dialog_negative_button);
		assertNotNull(BookmarkItem.findByUrl("http://old.example/", ctx));
		click(edit, R.id.dialog_negative_button);
		confirm = dialog();
		// Confirming removes the bookmark and closes both the confirm and the edit dialog.
		click(confirm, R.id.dialog_positive_button);
		assertEquals(0, BookmarkItem.listByFolder(work.getBookmarkId(), ctx).length);
		assertFalse(edit.isShowing());
		assertFalse(dialog().isShowing());
	}

	@Test
	public void folderDialogsCreateRenameAndKeepFolderOutOfItsOwnPicker() {
		// The id passed is the parent, so a folder created here goes inside Work.
		manager.showFolderDialog(work.getBookmarkId());
		Dialog create = dialog();
		assertEquals(View.GONE, create.findViewById(R.id.bookmark_edit_url_textbox).getVisibility());
		// With an empty title the folder dialog saves nothing, unlike the bookmark dialog, which
		// falls back to the URL.
		click(create, R.id.dialog_positive_button);
		assertEquals(0, BookmarkItem.listByFolder(work.getBookmarkId(), ctx).length);
		manager.showFolderDialog(work.getBookmarkId());
		((TextView) dialog().findViewById(R.id.bookmark_edit_title_textbox)).setText("Sub");
		click(dialog(), R.id.dialog_positive_button);
		BookmarkItem sub = only(work.getBookmarkId());
		// A folder made by this dialog is stored with type 2.
		assertEquals(2, sub.getType());

		manager.showEditDialog(work, true);
		Dialog edit = dialog();
		assertEquals("Edit folder", text(edit, R.id.dialog_title));
		assertEquals(View.GONE, edit.findViewById(R.id.bookmark_edit_url_textbox).getVisibility());
		// Work's own picker offers neither Work nor its child Sub, so a folder cannot be moved
		// into itself or below itself.
		assertEquals("Bookmarks;", pickFolder(edit, "Bookmarks"));
		((TextView) edit.findViewById(R.id.bookmark_edit_title_textbox)).setText("Job");
		click(edit, R.id.dialog_positive_button);
		// Renaming keeps Work as the only top-level item; only its title changes.
		assertEquals("Job", only(0).getTitle());

		// Three dialogs are open at once. dismissAllDialogs must close every one, including the
		// edit dialog that dialog() returns last.
		manager.showDeleteDialog(sub);
		manager.showEditDialog(work, false);
		manager.dismissAllDialogs();
		assertFalse(dialog().isShowing());
	}
}
