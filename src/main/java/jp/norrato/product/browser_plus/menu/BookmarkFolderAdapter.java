/*
 * List adapter for one bookmark folder. It is built either from a folder id, with items loaded
 * through BookmarkItem.listByFolder and reloaded by refresh, or from a fixed array. Rows come from
 * the MenuItemViewFactory set with setViewFactory: an optional header row at position 0, then one
 * row per item, or a lone import row for an empty list. Every row gets this adapter as its click
 * listener, and onClick turns the row's Integer tag into a MenuActionListener call. A drag reorder
 * through onItemMoved saves the new order, redraws and broadcasts the bookmark update.
 */
package jp.norrato.product.browser_plus.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import jp.norrato.android.view.OnItemMovedListener;
import jp.norrato.product.browser_plus.BrowserBroadcastReceiver;
import jp.norrato.product.browser_plus.browser.storage.BookmarkItem;

/**
 * Lists one bookmark folder. It can have a header row at position 0, and an empty folder can show
 * a single import row instead.
 */
public final class BookmarkFolderAdapter extends BaseAdapter implements android.view.View.OnClickListener, OnItemMovedListener
{
	/**
	 * showEmpty sets showEmptyItem and withHeader sets hasHeader. The folder's items are loaded
	 * straight away.
	 */
	public BookmarkFolderAdapter(Context ctx, long id, boolean showEmpty, boolean withHeader)
	{
		super();
		// These defaults are replaced by the arguments a few lines on.
		showEmptyItem = true;
		hasHeader = true;
		folderId = 0L;
		context = ctx;
		showEmptyItem = showEmpty;
		hasHeader = withHeader;
		folderId = id;
		// Items are loaded before any factory exists, so getCount works at once, but getView needs
		// setViewFactory first.
		loadItems(ctx, id);
	}

	/**
	 * For a given array: no header, and an empty array shows the import row. folderId stays 0.
	 */
	public BookmarkFolderAdapter(Context ctx, BookmarkItem bookmarks[])
	{
		super();
		showEmptyItem = true;
		hasHeader = true;
		folderId = 0L;
		context = ctx;
		showEmptyItem = true;
		hasHeader = false;
		// The array is kept as given, not copied. Because folderId is 0, a later refresh replaces
		// it with the contents of folder 0.
		items = bookmarks;
	}

	private void loadItems(Context ctx, long id)
	{
		// A null result is treated as an empty list by getCount and getView.
		items = BookmarkItem.listByFolder(id, ctx);
	}

	public final void refresh()
	{
		// The list is not notified here; a redraw needs notifyDataSetChanged.
		loadItems(context, folderId);
	}

	/**
	 * from and to are array indices with no header shift. The reordered array that is returned
	 * replaces items before the redraw and the update broadcast.
	 */
	public final void onItemMoved(int from, int to)
	{
		items = BookmarkItem.moveToPosition(items[from], to, context);
		notifyDataSetChanged();
		// The broadcast goes out after the local redraw, so other listeners hear of the order that
		// was saved.
		BrowserBroadcastReceiver.sendUpdateBookmark(context);
	}

	public final void setItemActionListener(MenuActionListener menuactionlistener)
	{
		listener = menuactionlistener;
	}

	public final void setViewFactory(MenuItemViewFactory menuitemviewfactory)
	{
		viewFactory = menuitemviewfactory;
	}

	public final long getFolderId()
	{
		return folderId;
	}

	/**
	 * For example, 3 items with a header give 4 rows. An empty folder gives 1 row if showEmptyItem
	 * or hasHeader is set, otherwise 0.
	 */
	public final int getCount()
	{
		int count;
		if (items == null || items.length == 0)
		{
			if (showEmptyItem || hasHeader)
				count = 1;
			else
				count = 0;
		} else
		{
			count = items.length;
			if (hasHeader)
				count++;
		}
		return count;
	}

	public final Object getItem(int position)
	{
		// The index goes straight into items, without the header shift that getView applies.
		return items[position];
	}

	public final long getItemId(int position)
	{
		// The id is the raw row position, counting the header row.
		return (long)position;
	}

	public final View getView(int position, View convertView, ViewGroup parent)
	{
		View row;
		// An empty list shows the import row only when showEmptyItem is set. With showEmptyItem
		// off it takes this branch, where getCount allows at most the header row.
		if ((items != null && items.length != 0) || !showEmptyItem)
		{
			int index = position;
			if (hasHeader)
			{
				// position 0 is the header row
				if (position == 0)
				{
					// The header row also gets this listener; its tag, set by the factory, decides
					// what onClick does.
					View moreView = viewFactory.createMoreView(convertView);
					moreView.setOnClickListener(this);
					return moreView;
				}
				// Removes the header offset. Factories store index as the row tag, so onClick can
				// use it directly as an items index.
				index = position - 1;
			}
			BookmarkItem bookmarkitem = items[index];
			// Type 2 rows are built as folders, any other type as bookmarks, and the same test
			// picks the callback in onClick.
			if (bookmarkitem.getType() == 2)
				row = viewFactory.createFolderView(bookmarkitem, index, convertView);
			else
				row = viewFactory.createBookmarkView(bookmarkitem, index, convertView);
		} else
		{
			// Only the import row is built when the list is empty and showEmptyItem is set, even
			// if hasHeader is also set.
			row = viewFactory.createImportView(convertView);
		}
		// Replaces any click listener the factory set on the row.
		row.setOnClickListener(this);
		return row;
	}
	
	public final void onClick(View view) {
        // A click is ignored if there is no listener or if the view's tag is not an Integer.
        if(listener == null) {
            return;
        }
        Object tag = view.getTag();
        if(( tag instanceof Integer ) == false) {
            return;
        }
		
        int tagValue = ((Integer)tag).intValue();
        // Tag -3 dismisses and -1 reports the current folder. Any other tag is an items index:
        // folders (type 2) go to onItemClicked, everything else to onItemLongClicked.
        switch (tagValue) {
		case -3:
			listener.onDismiss();
			break;
		case -1:
			// folderId is 0 for an adapter built from an array.
			listener.onFolderOpened(this.folderId);
			break;
		default:
			BookmarkItem bi = this.items[tagValue];
			if(bi.getType() == 2)
				this.listener.onItemClicked(bi);
			else
				this.listener.onItemLongClicked(bi);
		}
	}

	protected Context context;
	private BookmarkItem items[];
	/**
	 * showEmptyItem and hasHeader are fixed at construction.
	 */
	private boolean showEmptyItem;
	private boolean hasHeader;
	private MenuItemViewFactory viewFactory;
	private long folderId;
	/**
	 * Null until setItemActionListener is called; clicks do nothing until then.
	 */
	private MenuActionListener listener;
}
