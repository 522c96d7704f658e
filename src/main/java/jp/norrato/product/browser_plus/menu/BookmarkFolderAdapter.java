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
	 * flag sets showEmptyItem and flag1 sets hasHeader. The folder's items are loaded straight
	 * away.
	 */
	public BookmarkFolderAdapter(Context context1, long l, boolean flag, boolean flag1)
	{
		super();
		showEmptyItem = true;
		hasHeader = true;
		folderId = 0L;
		context = context1;
		showEmptyItem = flag;
		hasHeader = flag1;
		folderId = l;
		loadItems(context1, l);
	}

	/**
	 * For a given array: no header, and an empty array shows the import row. folderId stays 0.
	 */
	public BookmarkFolderAdapter(Context context1, BookmarkItem aitem[])
	{
		super();
		showEmptyItem = true;
		hasHeader = true;
		folderId = 0L;
		context = context1;
		showEmptyItem = true;
		hasHeader = false;
		items = aitem;
	}

	private void loadItems(Context context1, long l)
	{
		items = BookmarkItem.listByFolder(l, context1);
	}

	public final void refresh()
	{
		loadItems(context, folderId);
	}

	/**
	 * i and j are array indices with no header shift. The reordered array that is returned
	 * replaces items before the redraw and the update broadcast.
	 */
	public final void onItemMoved(int i, int j)
	{
		items = BookmarkItem.moveToPosition(items[i], j, context);
		notifyDataSetChanged();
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
		int i;
		if (items == null || items.length == 0)
		{
			if (showEmptyItem || hasHeader)
				i = 1;
			else
				i = 0;
		} else
		{
			i = items.length;
			if (hasHeader)
				i++;
		}
		return i;
	}

	public final Object getItem(int i)
	{
		// The index goes straight into items, without the header shift that getView applies.
		return items[i];
	}

	public final long getItemId(int i)
	{
		return (long)i;
	}

	public final View getView(int i, View view, ViewGroup viewgroup)
	{
		View obj;
		if ((items != null && items.length != 0) || !showEmptyItem)
		{
			int j = i;
			if (hasHeader)
			{
				// position 0 is the header row
				if (i == 0)
				{
					View view1 = viewFactory.createMoreView(view);
					view1.setOnClickListener(this);
					return view1;
				}
				// Removes the header offset. Factories store j as the row tag, so onClick can use
				// it directly as an items index.
				j = i - 1;
			}
			BookmarkItem bookmarkitem = items[j];
			if (bookmarkitem.getType() == 2)
				obj = viewFactory.createFolderView(bookmarkitem, j, view);
			else
				obj = viewFactory.createBookmarkView(bookmarkitem, j, view);
		} else
		{
			obj = viewFactory.createImportView(view);
		}
		// Replaces any click listener the factory set on the row.
		obj.setOnClickListener(this);
		return obj;
	}
	
	public final void onClick(View paramView) {
        // A click is ignored if there is no listener or if the view's tag is not an Integer.
        if(listener == null) {
            return;
        }
        Object obj1 = paramView.getTag();
        if(( obj1 instanceof Integer ) == false) {
            return;
        }
        Object obj = obj1;
		
        int i = ((Integer)obj).intValue();
        // Tag -3 dismisses and -1 reports the current folder. Any other tag is an items index:
        // folders (type 2) go to onItemClicked, everything else to onItemLongClicked.
        switch (i) {
		case -3:
			listener.onDismiss();
			break;
		case -1:
			listener.onFolderOpened(this.folderId);
			break;
		default:
			BookmarkItem bi = this.items[i];
			if(bi.getType() == 2)
				this.listener.onItemClicked(bi);
			else
				this.listener.onItemLongClicked(bi);
		}
	}

	protected Context context;
	private BookmarkItem items[];
	private boolean showEmptyItem;
	private boolean hasHeader;
	private MenuItemViewFactory viewFactory;
	private long folderId;
	private MenuActionListener listener;
}
