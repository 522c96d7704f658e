/*
 * Menu list adapter that shows bookmarks and carries out their actions. reloadBookmarks fills the
 * list from one folder, or from the newest type-1 bookmarks when parentId is -1. The constructor
 * registers the list for the bookmark-update action so that onResult reloads it after changes.
 * Subwindow actions open a bookmark, descend into a folder, or show the edit, delete and share
 * dialogs, and dragging reorders an item in storage. Tapping the empty placeholder starts
 * ImportFavoritesTask, which shares importProgressDialog with this list.
 */
package jp.norrato.product.browser_plus.menu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import jp.norrato.android.view.OnItemMovedListener;
import jp.norrato.product.browser_plus.BrowserBroadcastReceiver;
import jp.norrato.product.browser_plus.BrowserPlusActivity;
import jp.norrato.product.browser_plus.IntentCallback;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.BrowserDialog;
import jp.norrato.product.browser_plus.browser.storage.BookmarkDao;
import jp.norrato.product.browser_plus.browser.storage.BookmarkItem;
import jp.norrato.product.browser_plus.share.ShareDialog;
import jp.norrato.product.browser_plus.share.StringCallback;

public final class FavoriteMenuList extends MenuListAdapter implements
		OnItemMovedListener, IntentCallback {
	/**
	 * Folder whose contents are listed; -1 lists recent bookmarks instead, and -2 skips loading.
	 */
	private long parentId;
	private BookmarkItem[] bookmarks;
	/**
	 * Non-null while an import runs. ImportFavoritesTask dismisses and clears it, which lets
	 * onEmptyClick start a new import.
	 */
	ProgressDialog importProgressDialog;

	public FavoriteMenuList(Context context, long parentId) {
		super(null, null, context, false);
		this.parentId = parentId;
		this.reloadBookmarks();
		// Registered for the action that sendUpdateBookmark broadcasts; onResult then reloads the
		// list.
		BrowserBroadcastReceiver.addListener(
				"jp.norrato.product.browser_plus.action.UPDATE_BOOKMARK", this);
	}

	/**
	 * Loads a bookmark's URL into the current tab and shows the toolbar; any argument that is not
	 * a BookmarkItem is ignored.
	 */
	static void openBookmark(Object item, BrowserPlusActivity context) {
		if (item instanceof BookmarkItem) {
			BookmarkItem bookmark = (BookmarkItem) item;
			context.loadUrlInCurrentTab(bookmark.getUrl());
			context.setToolbarVisible(true);
		}
	}

	/**
	 * Here position holds the view id of a subwindow action, not a list index, and each id selects
	 * one branch.
	 */
	private void handleItemAction(final BookmarkItem bookmark, int position) {
		if (position == R.id.menu_list_subwindow_view) {
			// Type-1 entries are opened as URLs; any other type is pushed as a nested
			// FavoriteMenuList for its own id.
			if (bookmark.getType() == 1) {
				// A registered item callback takes precedence; without one, the context is cast to
				// BrowserPlusActivity to open the URL.
				ItemCallback handler = this.getItemCallback();
				if (handler == null)
					FavoriteMenuList.openBookmark(bookmark,
							(BrowserPlusActivity) getContext());
				else
					handler.onItemAction(bookmark);
			} else {
				long itemId = bookmark.getBookmarkId();
				MenuListAdapter adapter = new FavoriteMenuList(getContext(),
						itemId);
				AllItemListView itemsView = new AllItemListView(getContext());
				itemsView.setItemList(adapter);
				// The child list is stacked on the menu's stack view with the same header title
				// and bookmark icon.
				StackViewGroup subWindow = getMenuArea().getStackView();
				subWindow.pushView(itemsView, getHeaderTitle(),
						R.drawable.menu_list_header_bookmark);
			}
		} else if (position == R.id.menu_list_subwindow_edit) {
			BrowserDialog dialog = new BrowserDialog(getContext());
			LayoutInflater inflater = LayoutInflater.from(getContext());
			View view = inflater.inflate(R.layout.bookmark_edit_dialog, null);
			dialog.setTitle(R.string.bookmark_edit_dialog_title);
			dialog.setCustomView(view);
			TextView titleText = (TextView) view
					.findViewById(R.id.bookmark_edit_title_textbox);
			TextView urlText = (TextView) view
					.findViewById(R.id.bookmark_edit_url_textbox);
			titleText.setText(bookmark.getTitle());
			urlText.setText(bookmark.getUrl());
			// This dialog has no folder picker and saves through EditBookmarkClickListener, so the
			// item stays in its folder.
			dialog.setButton(BrowserDialog.BUTTON_POSITIVE,
					R.string.bookmark_edit_ok, new EditBookmarkClickListener(
							this, titleText, urlText, bookmark));
			dialog.setButton(BrowserDialog.BUTTON_NEGATIVE,
					R.string.bookmark_edit_cancel, null);
			dialog.show();
		} else if (position == R.id.menu_list_subwindow_delete) {
			BrowserDialog dialog = new BrowserDialog(getContext());
			dialog.setTitle(R.string.bookmark_delete_dialog_title);
			// Unlike BookmarkDialogManager.showDeleteDialog, this shows the full title untrimmed.
			dialog.setMessage(this.getContext().getString(
					R.string.bookmark_delete_dialog_message,
					bookmark.getTitle()));
			dialog.alignMessageLeft();
			dialog.setButton(BrowserDialog.BUTTON_POSITIVE,
					R.string.bookmark_delete_ok,
					new DeleteBookmarkClickListener(this, bookmark));
			dialog.setButton(BrowserDialog.BUTTON_NEGATIVE,
					R.string.bookmark_delete_cancel, null);
			dialog.show();
		} else if (position == R.id.menu_list_subwindow_share) {
			// MenuUrlOpener is given to the share dialog as its string callback and loads any URL
			// string it receives.
			StringCallback opener = new MenuUrlOpener(this);
			ShareDialog dialog = ShareDialog.createShareDialog(
					(Activity) this.getContext(), bookmark.getTitle(),
					bookmark.getUrl(), null, opener, true);
			dialog.show();
		}
	}

	private void reloadBookmarks() {
		// With -2, bookmarks and the displayed items stay as they were.
		if (parentId == -2L)
			return;
		Context context = this.getContext();
		// -1 lists the most recent bookmarks instead of a folder's content
		if (parentId == -1L) {
			// Asks for maxItems + 1 rows, passed as a string limit; for example, maxItems 5
			// queries the 6 newest type-1 bookmarks by createtime.
			bookmarks = BookmarkDao.queryBookmarksWithContext(context,
					"type=?",
					new String[] { "1" },
					"createtime DESC",
					"" + (this.maxItems + 1));
		} else {
			bookmarks = BookmarkItem.listByFolder(parentId,
					context);
		}
		this.setItems(bookmarks);
		this.notifyDataSetChanged();
	}

	@Override
	protected int getPlaceholderIcon() {
		return R.drawable.menu_list_item_bookmark;
	}

	@Override
	protected String getHeaderTitle() {
		return this.getContext().getString(R.string.menu_favorite_title);
	}

	@Override
	protected String getSubtitle(Object item) {
		return null;
	}

	@Override
	protected String getDateText(Object item) {
		// The URL fills the date slot of each row.
		return ((BookmarkItem) item).getUrl();
	}

	@Override
	protected long getItemTime(Object item) {
		return ((BookmarkItem) item).getCreateTime();
	}

	@Override
	protected String getPlaceholderTitle() {
		return this.getContext().getString(
				R.string.menu_favorite_import_favorites);
	}

	@Override
	protected String getItemTitle(Object item) {
		BookmarkItem bookmark = (BookmarkItem) item;
		// A null item is labelled with the favorites title.
		return bookmark == null ? this.getContext().getString(
				R.string.menu_favorite_title) : bookmark.getTitle();
	}

	@Override
	protected int getHeaderIconRes() {
		return R.drawable.menu_list_header_bookmark;
	}

	@Override
	protected void onSubwindowAction(Object item, int position) {
		handleItemAction((BookmarkItem) item, position);
	}

	@Override
	protected boolean isSubwindowActionEnabled(int position) {
		return true;
	}

	/**
	 * item1 is the dragged row's index and item2 the target position. moveToPosition returns the
	 * reordered array, which replaces the cached one, and the broadcast tells other registered
	 * lists to reload.
	 */
	@Override
	public void onItemMoved(int item1, int item2) {
		bookmarks = BookmarkItem.moveToPosition(bookmarks[item1], item2,
				this.getContext());
		this.setItems(bookmarks);
		this.notifyDataSetChanged();

		BrowserBroadcastReceiver.sendUpdateBookmark(this.getContext());
	}

	@Override
	protected boolean isItemSelectable(Object item) {
		// When the list is not enabled, a tap opens the item directly as the view action and
		// reports true; otherwise it returns false.
		if (!this.enabled) {
			this.handleItemAction((BookmarkItem) item,
					R.id.menu_list_subwindow_view);
			return true;
		}
		return false;
	}

	@Override
	protected String getMoreText() {
		return this.getContext().getString(
				R.string.menu_favorite_more_favorites);
	}

	@Override
	protected void onMoreClicked() {
		AllItemListActivity.launchBookmarks((Activity) this.getContext());
	}

	@Override
	protected void onEmptyClick() {
		// The null check keeps repeated taps from starting a second import while one is still
		// running.
		if (importProgressDialog == null) {
			importProgressDialog = new ProgressDialog(this.getContext());
			importProgressDialog.setTitle(R.string.menu_favorite_import_progress_title);
			importProgressDialog.show();
			ImportFavoritesTask task = new ImportFavoritesTask(this);
			task.execute();
		}
	}

	@Override
	public void onResult(String sType, Intent intent) {
		// Called for the registered bookmark-update action; both arguments are ignored.
		this.reloadBookmarks();
		notifyDataSetChanged();
	}
}
