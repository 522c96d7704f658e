/*
 * Shows bookmarks and folders in a list and narrows them by a search string. Both lists start as
 * the list passed in. filter either builds a new list of matches or points back at the full one,
 * then tells the list view to redraw, so getCount, getItem and getView always read the current
 * filtered list.
 */
package jp.norrato.product.browser_plus.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.storage.BookmarkItem;

public final class FavoriteListAdapter extends BaseAdapter {

    private final Object lock = new Object();
    private Context context;
	private LayoutInflater inflater;
	/**
	 * The full set; filter never replaces it, so an empty search can restore it.
	 */
	private List<BookmarkItem> allItems;
	/**
	 * What the list shows; it is the same object as allItems until a non-empty search.
	 */
	private List<BookmarkItem> filteredItems;
	
	public FavoriteListAdapter(Context context, List<BookmarkItem> list) {
		this.context = context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		filteredItems = list;
		allItems = list;
	}

	public final void filter(String searchTxt) {
        // An empty string shows every item again.
        if (searchTxt.length() != 0) {
            ArrayList<BookmarkItem> filteredStore = new ArrayList<BookmarkItem>();
            for (BookmarkItem item : allItems) {
                String title = item.getTitle();
                String url = item.getUrl();
                // Case-sensitive substring match on the title first, then on the URL; the continue
                // keeps an item that matches both from being added twice. Example: searching
                // "news" keeps a bookmark titled "news site" and one whose URL contains "news".
                if (title.contains(searchTxt)) {
                    filteredStore.add(item);
                    continue;
                }
                if (url.contains(searchTxt)) {
                    filteredStore.add(item);
                    continue;
                }
            }
            filteredItems = filteredStore;
            notifyDataSetChanged();
        } else {
            filteredItems = allItems;
            notifyDataSetChanged();
        }
    }
	
	@Override
	public final int getCount() {
		return filteredItems.size();
	}

	@Override
	public final Object getItem(int position) {
		return filteredItems.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The id is just the position in the current filtered list, so it changes when the filter
		// changes.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			view = inflater.inflate(R.layout.menu_list_item_favorite, null);
		} else {
			view = convertView;
		}

		BookmarkItem item = (BookmarkItem)getItem(position);
		// Type 1 gets the bookmark icon; every other type gets the folder icon.
		if (item.getType() == 1) {
			((ImageView)view.findViewById(R.id.menu_list_item_favorite_icon)).
    				setImageResource(R.drawable.menu_list_item_bookmark);
		} else {
			((ImageView)view.findViewById(R.id.menu_list_item_favorite_icon)).
    				setImageResource(R.drawable.menu_list_item_bookmark_folder);
		}

		((TextView)view.findViewById(R.id.menu_list_item_favorite_title)).
			setText(item.getTitle());

		((TextView)view.findViewById(R.id.menu_list_item_favorite_subtitle)).
			setText(item.getUrl());

		// The item itself is the tag, so a click handler can read the bookmark straight from the
		// row.
		view.setTag(item);
		
        return view;
	}

}
