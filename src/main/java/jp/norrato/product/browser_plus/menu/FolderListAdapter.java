/*
 * Lists the owner's bookmarks as folder-picker rows, leaving out one folder and everything under
 * it. Each row shows a folder icon and the title, indented by depth. A marker appears when the
 * row's id equals owner.selectedFolderId. The filtered array is built once in the constructor,
 * while depth and selection are read from the owner each time a row is drawn.
 */
package jp.norrato.product.browser_plus.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.storage.BookmarkItem;

/**
 * ユーザホルダの一覧を返す
 *
 */
final class FolderListAdapter extends BaseAdapter {

	private final BookmarkItem[] folders;
    final BookmarkDialogManager owner;

	public FolderListAdapter(BookmarkDialogManager owner, long excludeFolderId) {
		super();
        this.owner = owner;
		// フォルダ一覧を取得
		ArrayList<Long> excludeIds = new ArrayList<Long>();
		ArrayList<BookmarkItem> returnList = new ArrayList<BookmarkItem>();
		BookmarkItem[] bookmarks = this.owner.bookmarks;
		for (BookmarkItem bookmark : bookmarks) {
			if (bookmark.getBookmarkId() != excludeFolderId &&
					excludeIds.indexOf(bookmark.getFolderId()) < 0) {
				returnList.add(bookmark);
			} else {
				excludeIds.add(bookmark.getBookmarkId());
			}
		}
		this.folders = returnList.toArray(new BookmarkItem[0]);
		excludeIds.clear();
	}

	@Override
	public int getCount() {
		return this.folders.length;
	}

	@Override
	public Object getItem(int location) {
		return this.folders[location];
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled view is reused only when its id matches the selector row id; any other view
		// is replaced by a fresh inflation.
		if (view == null || view.getId() != R.id.menu_list_item_no_parent_icon_title_selecter_id) {
			view = LayoutInflater.from(this.owner.context).inflate(R.layout.menu_list_item_icon_title_selecter, null);
		}
		TextView titleView = (TextView) view.findViewById(R.id.menu_list_item_title);
		ImageView iconView = (ImageView) view.findViewById(R.id.menu_list_item_icon);
		LinearLayout titleLayout = (LinearLayout) view.findViewById(R.id.menu_list_item_icon_title_layout);
		ImageView selecterImageView = (ImageView) view.findViewById(R.id.menu_list_item_selecter);
		// 設定
		BookmarkItem bookmark = folders[position];
		if (bookmark.getBookmarkId() == this.owner.selectedFolderId) {
			selecterImageView.setVisibility(View.VISIBLE);
		} else {
			selecterImageView.setVisibility(View.GONE);
		}
		titleView.setText(bookmark.getTitle());
		// 階層の深さに応じてインデント
		int left = (int) (this.owner.displayMetrics.scaledDensity * 10.0F
				+ this.owner.displayMetrics.scaledDensity * 10.0F
				* BookmarkItem.folderDepth(this.owner.bookmarks, bookmark.getBookmarkId()));
		// Indent is 10 scaled units plus 10 per level from folderDepth. Example: scaledDensity 2
		// and a depth of 3 give 20 + 60 = 80 px.
		titleLayout.setPadding(left, 0, 0, 0);
		iconView.setImageResource(R.drawable.menu_list_item_bookmark_folder);
		view.setTag(position);

		return view;
	}

}
