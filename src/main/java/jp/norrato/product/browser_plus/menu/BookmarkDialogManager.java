/*
 * Builds and shows the bookmark dialogs (add bookmark, new folder, edit, delete confirmation and
 * folder picker) and holds the state that their button listeners share. loadBookmarks caches the
 * favorites root and its subfolders in bookmarks, which findBookmarkById searches to label each
 * dialog's folder button. A show method sets selectedFolderId when its dialog opens, the
 * folder-picker callbacks change it, and the OK listeners read it when saving. Every dialog shown
 * here is pushed on dialogStack, so dismissAllDialogs can close the whole chain at once.
 */
package jp.norrato.product.browser_plus.menu;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Stack;

import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.BrowserDialog;
import jp.norrato.product.browser_plus.browser.storage.BookmarkItem;

public final class BookmarkDialogManager {
	final DisplayMetrics displayMetrics;
	final Context context;
	/**
	 * Folder chosen for the dialog being edited. It is written by the show methods and the
	 * folder-selection callbacks, and read by AddBookmarkClickListener and
	 * EditBookmarkOkClickListener.
	 */
	long selectedFolderId;

	/**
	 * loadBookmarks puts the favorites root at index 0 and its subfolders after it.
	 */
	BookmarkItem[] bookmarks;
	/**
	 * Dialogs opened through this manager, with the newest on top.
	 */
	final Stack<Dialog> dialogStack;

	public BookmarkDialogManager(Context context) {
		this.context = context;
		// Loaded in the constructor so that findBookmarkById has an array to search before any
		// dialog is shown.
		this.loadBookmarks();
		this.displayMetrics = this.context.getApplicationContext()
				.getResources().getDisplayMetrics();
		dialogStack = new Stack<Dialog>();
	}

	/**
	 * Shows a list of folders; the picked one is passed to the listener.
	 */
	static void showFolderSelectDialog(BookmarkDialogManager owner,
			long itemId, FolderSelectionListener callback) {
		BrowserDialog dialog = new BrowserDialog(owner.context);
		// The folder buttons pass either the edited bookmark's id or -10 as itemId.
		FolderListAdapter adapter = new FolderListAdapter(owner, itemId);
		dialog.setTitle(R.string.bookmark_select_folder_title);
		// Row taps go to FolderItemClickListener, and the cancel button has no listener.
		dialog.setListItems(adapter, new FolderItemClickListener(owner,
				adapter, callback));
		dialog.setButton(BrowserDialog.BUTTON_NEGATIVE,
				R.string.bookmark_edit_cancel, null);
		// Pushed so that dismissAllDialogs also closes the picker.
		owner.dialogStack.push(dialog);
		dialog.show();
	}

	/**
	 * Linear search of the cached folders that returns null when no folder has the id;
	 * showFolderDialog and showEditDialog then fall back to the favorites title.
	 */
	final BookmarkItem findBookmarkById(long folderId) {
		for (BookmarkItem item : bookmarks) {
			if (item.getBookmarkId() == folderId) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Rebuilds the folder cache: the root returned by createFavoritesFolder comes first, followed
	 * by the subfolders listed under the root's id, so two subfolders give a three-element array.
	 */
	public void loadBookmarks() {
		BookmarkItem root = BookmarkItem.createFavoritesFolder(this.context);
		BookmarkItem[] others = BookmarkItem.listSubfolders(this.context,
				root.getBookmarkId());
		// One extra slot holds the root.
		bookmarks = new BookmarkItem[others.length + 1];
		bookmarks[0] = root;
		System.arraycopy(others, 0, bookmarks, 1, others.length);
	}

	/**
	 * Show dialog to add new folder.
	 */
	public void showFolderDialog(long folderId) {
		BrowserDialog dialog = new BrowserDialog(this.context);
		LayoutInflater inflater = LayoutInflater.from(this.context);
		View view = inflater.inflate(R.layout.bookmark_edit_dialog,
				null);
		dialog.setTitle(R.string.bookmark_make_folder_dialog_title);
		dialog.setCustomView(view);
		// Stored before the folder button is wired, so the picker callback starts from the folder
		// passed in.
		this.selectedFolderId = folderId;
		TextView titleText = (TextView) view
				.findViewById(R.id.bookmark_edit_title_textbox);
		Button folderButton = (Button) view
				.findViewById(R.id.bookmark_edit_folder_selecter);

		View urlLabel = view.findViewById(R.id.bookmark_edit_url_textview);
		TextView urlText = (TextView) view
				.findViewById(R.id.bookmark_edit_url_textbox);
		// Folders have no URL, so the URL label and text box are hidden.
		urlLabel.setVisibility(View.GONE);
		urlText.setVisibility(View.GONE);

		BookmarkItem item = this.findBookmarkById(folderId);
		String itemString = this.context.getString(R.string.menu_favorite_title);
		// Shows the favorites title when folderId is not among the cached folders.
		folderButton.setText(item == null ? itemString : item.getTitle());
		folderButton.setOnClickListener(new NewFolderButtonClickListener(this,
				folderButton));
		dialog.setButton(BrowserDialog.BUTTON_POSITIVE,
				R.string.bookmark_edit_ok, new CreateFolderClickListener(this,
						titleText));
		dialog.setButton(BrowserDialog.BUTTON_NEGATIVE,
				R.string.bookmark_edit_cancel, new CancelClickListener(this));
		dialogStack.push(dialog);
		dialog.show();
	}

	/**
	 * Show dialog to add new bookmark.
	 */
	public void showAddDialog(String title, String url) {
		BrowserDialog dialog = new BrowserDialog(this.context);
		LayoutInflater inflater = LayoutInflater.from(this.context);
		View view = inflater.inflate(R.layout.bookmark_edit_dialog,
				null);
		dialog.setTitle(R.string.bookmark_add_dialog_title);
		dialog.setCustomView(view);
		// New bookmarks start in folder id 0, the same id looked up below for the button label.
		this.selectedFolderId = 0;
		TextView titleText = (TextView) view
				.findViewById(R.id.bookmark_edit_title_textbox);
		titleText.setText(title);
		View urlLabel = view.findViewById(R.id.bookmark_edit_url_textview);
		TextView urlText = (TextView) view
				.findViewById(R.id.bookmark_edit_url_textbox);
		urlText.setText(url);

		Button folderButton = (Button) view
				.findViewById(R.id.bookmark_edit_folder_selecter);
		BookmarkItem item = this.findBookmarkById(0);
		String itemString = this.context.getString(R.string.menu_favorite_title);
		folderButton.setText(item.getTitle());
		folderButton
				.setOnClickListener(new RootFolderButtonClickListener(this,
						folderButton));
		// AddBookmarkClickListener calls dismiss itself after saving.
		dialog.disableAutoDismiss();
		dialog.setButton(BrowserDialog.BUTTON_POSITIVE,
				R.string.bookmark_edit_ok, new AddBookmarkClickListener(this,
						titleText, urlText));
		// Cancel sits on the neutral button here, while the delete dialog puts it on the negative
		// button.
		dialog.setButton(BrowserDialog.BUTTON_NEUTRAL,
				R.string.bookmark_edit_cancel, new CancelDialogClickListener(
						this));
		dialogStack.push(dialog);
		dialog.show();
	}

	public void showDeleteDialog(BookmarkItem item) {
		BrowserDialog dialog = new BrowserDialog(context);
		dialog.setTitle(R.string.bookmark_delete_dialog_title);
		String title = item.getTitle();
		// Titles longer than 10 characters are cut to their first 9 plus "...", so "Bookmarks Bar
		// X" becomes "Bookmarks..."; a title of exactly 10 characters is kept whole.
		if (title != null && title.length() > 10) {
			title = new StringBuilder(title.substring(0, 9)).append("...")
				.toString();
		}
		dialog.setMessage(this.context.getString(
				R.string.bookmark_delete_dialog_message, title));
		dialog.alignMessageLeft();
		dialog.setButton(BrowserDialog.BUTTON_POSITIVE,
				R.string.bookmark_delete_ok, new BackgroundDeleteBookmarkListener(
						this, item));
		dialog.setButton(BrowserDialog.BUTTON_NEGATIVE,
				R.string.bookmark_delete_cancel, new DialogDismissClickListener(
						this));
		dialogStack.push(dialog);
		dialog.show();
	}

	public void showEditDialog(final BookmarkItem item, boolean showDeleteButton) {
		BrowserDialog dialog = new BrowserDialog(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.bookmark_edit_dialog,
				null);
		// Items of type 2 get the folder title here, and their URL field is hidden below.
		if (item == null || item.getType() != 2)
			dialog.setTitle(R.string.bookmark_edit_dialog_title);
		else
			dialog.setTitle(R.string.bookmark_edit_folder_dialog_title);
		dialog.setCustomView(view);
		// Seeded with the item's current folder, so EditBookmarkOkClickListener moves the item
		// only if the picker changes this value.
		selectedFolderId = item.getFolderId();
		TextView titleText = (TextView) view
				.findViewById(R.id.bookmark_edit_title_textbox);
		Button folderButton = (Button) view
				.findViewById(R.id.bookmark_edit_folder_selecter);
		titleText.setText(item.getTitle());
		View urlLabel = view.findViewById(R.id.bookmark_edit_url_textview);
		TextView urlText = (TextView) view
				.findViewById(R.id.bookmark_edit_url_textbox);
		if (item.getType() == 2) {
			urlLabel.setVisibility(View.GONE);
			urlText.setVisibility(View.GONE);
		} else
			urlText.setText(item.getUrl());
		BookmarkItem folderItem = this.findBookmarkById(item.getFolderId());
		String itemString = context.getString(R.string.menu_favorite_title);
		folderButton.setText(folderItem == null ? itemString : folderItem
				.getTitle());
		// The picker is opened with this item's id through FolderButtonClickListener.
		folderButton.setOnClickListener(new FolderButtonClickListener(this,
				item, folderButton));
		dialog.disableAutoDismiss();
		dialog.setButton(BrowserDialog.BUTTON_POSITIVE,
				R.string.bookmark_edit_ok, new EditBookmarkOkClickListener(
						this, titleText, urlText, item));
		// The negative button is added only when asked for; it opens the delete confirmation on
		// top of this dialog.
		if (showDeleteButton)
			dialog.setButton(BrowserDialog.BUTTON_NEGATIVE,
					R.string.bookmark_edit_delete,
					new DeleteBookmarkButtonListener(this, item));
		dialog.setButton(BrowserDialog.BUTTON_NEUTRAL,
				R.string.bookmark_edit_cancel, new CloseDialogClickListener(
						this));
		dialogStack.push(dialog);
		dialog.show();
	}

	/**
	 * Pops and dismisses every stacked dialog, newest first. The size is read once, so the loop
	 * pops exactly that many dialogs.
	 */
	public void dismissAllDialogs() {
		int size = dialogStack.size();
		for (int i = 0; i < size; i++) {
			Dialog dialog = dialogStack.pop();
			dialog.dismiss();
		}
	}
}
