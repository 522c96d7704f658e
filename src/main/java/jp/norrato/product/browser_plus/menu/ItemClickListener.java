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
	 * Opens the folder at this row, scrolls just past it and redraws. The list stays inactive at
	 * the root, so long-press editing only works inside a folder.
	 */
	public final void onClick(View view)
	{
		if (listView.currentList != null)
		{
			listView.currentList.openFolder(position);
			listView.smoothScrollToPosition(position + 1);
			listView.adapter.notifyDataSetChanged();
			if (listView.currentList.isRoot())
				listView.setActive(false);
			else
				listView.setActive(true);
		}
	}
}
