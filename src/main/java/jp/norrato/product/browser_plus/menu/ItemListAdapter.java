/*
 * Adapts the owning AllItemListView's currentList for display. Count, items, ids and row views all
 * come from currentList; when it is null, the adapter reports zero rows. Every row returned is
 * made clickable with a click listener for its position. A long-click drag starter and a touch
 * forwarder are added only while the list view is active. Data set observers are registered with
 * both the base adapter and currentList.
 */
package jp.norrato.product.browser_plus.menu;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

final class ItemListAdapter extends BaseAdapter
{
	ItemListAdapter(AllItemListView listView)
	{
		super();
		this.listView = listView;
	}

	public final int getCount()
	{
		int count = 0;
		if (listView.currentList != null)
			count = listView.currentList.getCount();
		return count;
	}

	public final Object getItem(int position)
	{
		Object item;
		if (listView.currentList != null)
			item = listView.currentList.getItem(position);
		else
			item = Integer.valueOf(position);
		return item;
	}

	public final long getItemId(int position)
	{
		long id = (long)position;
		if (listView.currentList != null)
			id = listView.currentList.getItemId(position);
		return id;
	}

	public final View getView(int position, View convertView, ViewGroup parent)
	{
		Object row = null;
		if (listView.currentList != null)
		{
			View itemView = listView.currentList.getView(position, convertView, parent);
			itemView.setClickable(true);
			itemView.setOnClickListener(new ItemClickListener(listView, position));
			// When the list is inactive, a reused row may still carry listeners set during an
			// earlier active bind.
			if (listView.active)
			{
				itemView.setOnLongClickListener(new ItemLongClickListener(listView, position));
				itemView.setOnTouchListener(new ItemTouchForwarder(this));
			}
			row = itemView;
		}
		return ((View) (row));
	}

	public final void registerDataSetObserver(DataSetObserver dataSetObserver)
	{
		super.registerDataSetObserver(dataSetObserver);
		listView.currentList.registerDataSetObserver(dataSetObserver);
	}

	public final void unregisterDataSetObserver(DataSetObserver dataSetObserver)
	{
		super.unregisterDataSetObserver(dataSetObserver);
		listView.currentList.unregisterDataSetObserver(dataSetObserver);
	}

	final AllItemListView listView;
}
