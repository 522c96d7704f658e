package jp.norrato.product.browser_plus.menu;

import android.view.View;

final class ItemClickListener implements android.view.View.OnClickListener
{
	final AllItemListView listView;
	int position;

	ItemClickListener(AllItemListView listview, int index)
	{
		this.listView = listview;
		position = 0;
		position = index;
	}

	/**
	 * Handles a tap on this row, scrolls just past it and redraws. The list stays inactive while a
	 * row is selected, so dragging only works with no selection.
	 */
	public final void onClick(View view)
	{
		if (listView.currentList != null)
		{
			listView.currentList.handleItemClick(position);
			listView.smoothScrollToPosition(position + 1);
			listView.adapter.notifyDataSetChanged();
			if (listView.currentList.hasSelection())
				listView.setActive(false);
			else
				listView.setActive(true);
		}
	}
}
