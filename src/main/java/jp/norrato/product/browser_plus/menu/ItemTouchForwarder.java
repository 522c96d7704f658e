/*
 * While the list is active, forwards each row's ACTION_UP to the list view's onTouchEvent. It
 * returns false so the row's own click handling still runs.
 */
package jp.norrato.product.browser_plus.menu;

import android.view.MotionEvent;
import android.view.View;

final class ItemTouchForwarder implements View.OnTouchListener
{
	final ItemListAdapter adapter;

	ItemTouchForwarder(ItemListAdapter itemlistadapter)
	{
		this.adapter = itemlistadapter;
	}

	public final boolean onTouch(View view, MotionEvent motionevent)
	{
		if (adapter.listView.active && motionevent.getAction() == MotionEvent.ACTION_UP)
			adapter.listView.onTouchEvent(motionevent);
		return false;
	}
}
