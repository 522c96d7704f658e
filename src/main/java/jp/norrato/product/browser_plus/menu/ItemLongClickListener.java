package jp.norrato.product.browser_plus.menu;

import android.view.View;

final class ItemLongClickListener implements android.view.View.OnLongClickListener
{
	final AllItemListView listView;
	int position;

	ItemLongClickListener(AllItemListView listview, int index)
	{
		this.listView = listview;
		position = 0;
		position = index;
	}

	public final boolean onLongClick(View view)
	{
		// Starts a drag only while the list is active. Returns true in every case, so a long
		// press never also fires a click.
		if (listView.active)
			listView.startDrag();
		return true;
	}
}
