/*
 * Builds the views for the rows of the bookmark menu: a more row, folder rows, an import row and
 * bookmark rows. Each row reuses the recycled convertView when that view's id matches the id the
 * row checks for, and inflates a fresh layout otherwise. Folder, import and bookmark rows share
 * one background and one title color. Two labels are prepared ahead of time: setTitleRes supplies
 * the import-row title and setEditFavoritesText builds the more-row text. Each must run before the
 * view that shows its label is created.
 */
package jp.norrato.product.browser_plus.menu;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.storage.BookmarkItem;

public final class BookmarkMenuAdapter extends DefaultMenuItemViewFactory {

	/**
	 * Import-row label set by setTitleRes. createFolderView and createBookmarkView declare a local
	 * TextView with the same name, which shadows this field there.
	 */
	private String title;
	/**
	 * More-row label built by setEditFavoritesText and shown by createMoreView.
	 */
	private String moreText;
	
	public BookmarkMenuAdapter(final Context context) {
		super(context);
	}
	
	@Override
	public final View createMoreView(final View convertView) {
		View result;
		
		if (convertView != null && convertView.getId() == R.id.menu_list_more) {
			result = convertView;
		} else {
			result = LayoutInflater.from(context).inflate(R.layout.menu_list_more, null);
		}
		
		// -1 marks the more row and -3 the import row, which sets them apart from item rows tagged
		// with their non-negative position.
		result.setTag(-1);
		
		TextView textView = (TextView)result.findViewById(R.id.menu_list_item_title);
		textView.setText(moreText);
		
		View moveIcon = result.findViewById(R.id.menu_list_item_move);
		moveIcon.setVisibility(View.GONE);
		
		return result;
	}
	
	@Override
	public final View createFolderView(final BookmarkItem item, final int position,
			final View convertView) {
		View result;
		
		if (convertView != null 
				&& convertView.getId() == R.id.menu_list_item_no_parent_icon_title_only_id) {
			result = convertView;
		} else {
			result = LayoutInflater.from(context).inflate(R.layout.menu_list_item_icon_title_only, null);
		}
		
		result.setTag(position);
		
		ImageView icon = (ImageView)result.findViewById(R.id.menu_list_item_icon);
		TextView title = (TextView)result.findViewById(R.id.menu_list_item_title);
		
		result.setBackgroundColor(Color.rgb(172, 204, 216));
		
		icon.setImageResource(R.drawable.menu_list_item_bookmark_folder);
		
		title.setText(item.getTitle());
		title.setTextColor(Color.rgb(70, 76, 77));
		
		return result;
	}
	
	@Override
	public final View createImportView(final View convertView) {
		View result;
		
		if (convertView != null && convertView.getId() == R.id.menu_list_item_parent_close_id) {
			result = convertView;
		} else {
			result = LayoutInflater.from(context).inflate(R.layout.menu_list_item_no_window, null);
		}
		
		result.setTag(-3);
		
		result.setBackgroundColor(Color.rgb(172, 204, 216));
		
		TextView textView = (TextView)result.findViewById(R.id.menu_list_item_title);
		textView.setText(title);
		textView.setTextColor(Color.rgb(70, 76, 77));
		
		ImageView imageView = (ImageView)result.findViewById(R.id.menu_list_item_icon);
		imageView.setImageResource(R.drawable.menu_list_item_bookmark);
		
		textView = (TextView)result.findViewById(R.id.menu_list_item_date);
		// The import row has no date. A recycled bookmark row of the same id arrives with a URL in
		// this view and the view set visible, so both are reset here.
		textView.setText("");
		textView.setVisibility(View.GONE);
		
		return result;
	}
	
	@Override
	public final View createBookmarkView(final BookmarkItem item, final int position,
			final View convertView) {
		View result;
		
		// This is the same reuse test as the import row, only negated. Because the two kinds of
		// row share a view, every field below is set on each call.
		if (convertView == null 
				|| convertView.getId() != R.id.menu_list_item_parent_close_id) {
			result = LayoutInflater.from(context).inflate(R.layout.menu_list_item_no_window, null);
		} else {
			result = convertView;
		}
		
		result.setTag(position);
		
		ImageView icon = (ImageView)result.findViewById(R.id.menu_list_item_icon);
		TextView title = (TextView)result.findViewById(R.id.menu_list_item_title);
		TextView subtitle = (TextView)result.findViewById(R.id.menu_list_item_sub_title);
		TextView date = (TextView)result.findViewById(R.id.menu_list_item_date);
		
		result.setBackgroundColor(Color.rgb(172, 204, 216));

		icon.setImageResource(R.drawable.menu_list_item_bookmark);
		
		title.setText(item.getTitle());
		title.setTextColor(Color.rgb(70, 76, 77));
		subtitle.setText("");
		subtitle.setVisibility(View.GONE);
		// The URL goes into the date view, with a null URL giving empty text. The view is made
		// visible again because the import row hides it.
		String url = item.getUrl();
		if (url != null) {
			date.setText(url);
		} else {
			date.setText("");
		}
		date.setTextColor(Color.WHITE);
		date.setVisibility(View.VISIBLE);
		
		return result;
	}
	
	public final void setTitleRes(final int titleId) {
		title = context.getString(titleId);
	}
	
	public final void setEditFavoritesText(final String[] favoriteNames) {
		final int maxLength = 9;
		
		// Names longer than 9 characters are cut to their first 9 plus "...". For example,
		// "Bookmarks Folder" becomes "Bookmarks...", while a 9-character name stays whole. A null
		// element throws on length().
		for (int i = 0; i < favoriteNames.length; i++) {
			String name = favoriteNames[i];
			if (name.length() > maxLength) {
				StringBuilder sb = new StringBuilder();
				sb.append(name.substring(0, maxLength));
				sb.append("...");
				name = sb.toString();
			}
			favoriteNames[i] = name;
		}
		
		// The caller's array is changed in place and then passed as the format arguments of the
		// string resource.
		moreText = context.getString(R.string.menu_favorite_edit_favorites, (Object[])favoriteNames);
	}
}
