/*
 * Builds the editable list rows for bookmark folders and bookmarks. A recycled view is reused only
 * when its id matches the expected layout; otherwise that layout is inflated fresh. Each row is
 * tagged with its position and gets a visible delete button whose listener is bound to the item,
 * an icon, the title, and a drag handle set up through the activity. Bookmark rows also show the
 * URL and a share button. The "more" and "import" rows are handed back unchanged.
 */
package jp.norrato.product.browser_plus.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.storage.BookmarkItem;

final class EditItemViewFactory implements MenuItemViewFactory {
	final AllBookmarkItemListActivity activity;

	EditItemViewFactory(AllBookmarkItemListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final View createFolderView(BookmarkItem item, int position, View convertView) {
		// The id check rejects a recycled view built from another layout, because this method
		// could not find its child views there.
		if((convertView == null) || (convertView.getId() != R.id.menu_list_item_parent_edit_folder_id)) {
			LayoutInflater inflater = LayoutInflater.from(this.activity.getBaseContext());
			convertView = inflater.inflate(R.layout.menu_list_item_edit_bookmark_folder, null);
		}
		// The tag is overwritten with the current position each time a view is reused, so it
		// always matches the row now shown.
		convertView.setTag(position);
		View ib_delete = convertView.findViewById(R.id.menu_list_item_bookmark_folder_del_button);
		ib_delete.setOnClickListener(new FolderDeleteListener(this, item));
		ib_delete.setVisibility(View.VISIBLE);
		ImageView iv_icon = (ImageView)convertView.findViewById(R.id.menu_list_item_folder_icon);
		iv_icon.setImageResource(R.drawable.menu_list_item_bookmark_folder);
		TextView tv_title = (TextView)convertView.findViewById(R.id.menu_list_item_folder_title);
		tv_title.setText(item.getTitle());

		this.activity.setupDragHandle(convertView, this.activity.listView);

		return convertView;
	}

	@Override
	public final View createMoreView(View convertView) {
		return convertView;
	}

	@Override
	public final View createImportView(View convertView) {
		return convertView;
	}

	@Override
	public final View createBookmarkView(BookmarkItem item, int position, View convertView) {
		if((convertView == null) || (convertView.getId() != R.id.menu_list_item_parent_edit_bookmark_id)) {
			LayoutInflater inflater = LayoutInflater.from(this.activity.getBaseContext());
			convertView = inflater.inflate(R.layout.menu_list_item_edit_bookmark, null);
		}
		convertView.setTag(position);
		View ib_delete = convertView.findViewById(R.id.menu_list_item_bookmark_bookmark_del_button);
		ib_delete.setOnClickListener(new BookmarkDeleteListener(this, item));
		ib_delete.setVisibility(View.VISIBLE);
		ImageView iv_icon = (ImageView)convertView.findViewById(R.id.menu_list_item_bookmark_icon);
		iv_icon.setImageResource(R.drawable.menu_list_item_bookmark);
		TextView tv_title = (TextView)convertView.findViewById(R.id.menu_list_item_bookmark_title);
		tv_title.setText(item.getTitle());
		TextView tv_url = (TextView)convertView.findViewById(R.id.menu_list_item_date);
		String url = item.getUrl();
		// A null URL sets an empty string, so a recycled row never keeps the previous bookmark's
		// URL.
		if(url != null) {
			tv_url.setText(url);
		} else {
			tv_url.setText("");
		}
		
		// The drag handle is set up on every bind, including reused views, using the activity's
		// list view.
		this.activity.setupDragHandle(convertView, this.activity.listView);

		View iv_share = convertView.findViewById(R.id.menu_list_item_bookmark_share_icon);
		iv_share.setOnClickListener(new BookmarkShareClickListener(this, item));
		iv_share.setVisibility(View.VISIBLE);
		return convertView;
	}
}
