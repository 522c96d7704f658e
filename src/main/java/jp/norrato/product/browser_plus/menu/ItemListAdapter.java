package jp.norrato.product.browser_plus.menu;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Passes every call on to the list view's current list. Without a current list it reports zero
 * rows.
 */
final class ItemListAdapter extends BaseAdapter
{
	ItemListAdapter(AllItemListView listview)
	{
		super();
		this.listView = listview;
	}

	public final int getCount()
	{
		int i = 0;
		if (listView.currentList != null)
			i = listView.currentList.getCount();
		return i;
	}

	public final Object getItem(int i)
	{
		Object obj;
		if (listView.currentList != null)
			obj = listView.currentList.getItem(i);
		else
			obj = Integer.valueOf(i);
		return obj;
	}

	public final long getItemId(int i)
	{
		long l = (long)i;
		if (listView.currentList != null)
			l = listView.currentList.getItemId(i);
		return l;
	}

	/**
	 * Every row gets a click listener. The long-press and touch-forwarding listeners are added
	 * only while the list is active.
	 */
	public final View getView(int i, View view, ViewGroup viewgroup)
	{
		Object obj = null;
		if (listView.currentList != null)
		{
			View view1 = listView.currentList.getView(i, view, viewgroup);
			view1.setClickable(true);
			view1.setOnClickListener(new ItemClickListener(listView, i));
			if (listView.active)
			{
				view1.setOnLongClickListener(new ItemLongClickListener(listView, i));
				view1.setOnTouchListener(new ItemTouchForwarder(this));
			}
			obj = view1;
		}
		// Returns null when there is no current list. In that state getCount() is 0, so no rows
		// are asked for.
		return ((View) (obj));
	}

	public final void registerDataSetObserver(DataSetObserver dataSetObserver)
	{
		super.registerDataSetObserver(dataSetObserver);
		// Observers are registered on this adapter and on the current list, so a change in either
		// reaches the view. currentList must be non-null here.
		listView.currentList.registerDataSetObserver(dataSetObserver);
	}

	public final void unregisterDataSetObserver(DataSetObserver dataSetObserver)
	{
		super.unregisterDataSetObserver(dataSetObserver);
		listView.currentList.unregisterDataSetObserver(dataSetObserver);
	}

	final AllItemListView listView;
}
