/*
 * Renders HistoryListView's items array as rows showing a history icon, the title and the
 * last-access time. The list view acts as the click listener for every row, and it owns the
 * selected position and click time that decide which row shows its subwindow. Only the selected
 * row expands, and its view and delete buttons are wired to a HistoryItemClickListener.
 */
package jp.norrato.product.browser_plus.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.storage.HistoryEntry;

final class HistoryListAdapter extends BaseAdapter {
	
	final HistoryListView listView;
	
	HistoryListAdapter(HistoryListView listView) {
		super();
		this.listView = listView;
	}

	/**
	 * Delegates to the single-argument constructor; the byte is ignored.
	 */
	HistoryListAdapter(HistoryListView listView, byte dummy) {
		this(listView);
	}
	
	@Override
	public int getCount() {
		return listView.items.length;
	}

	@Override
	public Object getItem(int position) {
		return listView.items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View view;
		// A recycled view is reused only if its id marks it as a menu_list_item row; anything else
		// is replaced by a freshly inflated row.
		if (convertView == null || convertView.getId() != R.id.menu_list_item_parent) {
			// create view
			LayoutInflater inflater = LayoutInflater.from(listView.getContext());
			view = inflater.inflate(R.layout.menu_list_item, null);
		} else {
			// reuse view
			view = convertView;
		}
		
		final HistoryEntry entry = listView.items[position];

		// The tag is reset on every bind, so a recycled view never keeps the position of the row
		// it showed before.
		view.setTag(position);
		view.setClickable(true);
		view.setOnClickListener(listView);
		
		ImageView icon = (ImageView) view.findViewById(R.id.menu_list_item_icon);
		TextView title = (TextView) view.findViewById(R.id.menu_list_item_title);
		TextView date = (TextView) view.findViewById(R.id.menu_list_item_date);
		icon.setImageResource(R.drawable.menu_list_item_history);
		title.setText(entry.getTitle());
		date.setText(entry.formatLastAccessTime());
		
		// subwindow
		View subwindow = view.findViewById(R.id.menu_list_item_subwindow);
		if (position == listView.selectedPosition) {
			subwindow.setVisibility(View.VISIBLE);
			// Share and edit are hidden because this list wires only view and delete.
			subwindow.findViewById(R.id.menu_list_subwindow_share).setVisibility(View.GONE);
			subwindow.findViewById(R.id.menu_list_subwindow_edit).setVisibility(View.GONE);
			HistoryItemClickListener listener = new HistoryItemClickListener(listView, entry);
			final int[] clickTargetIds = new int[] {
					R.id.menu_list_subwindow_view,
					R.id.menu_list_subwindow_delete,
			};
			for (int targetId : clickTargetIds) {
				subwindow.findViewById(targetId).setOnClickListener(listener);
			}
			
			// アニメーション
			final View animArea = subwindow.findViewById(R.id.menu_list_subwindow_anim_area);
			// The enter animation plays only when this bind comes less than 100 ms after the
			// click. With clickTime 5000, a bind at 5050 animates, while a redraw at 6000 shows
			// the subwindow without animating.
			if (animArea != null && System.currentTimeMillis() - listView.clickTime < 100) {
				// クリック直後ならサブウィンドウを開くアニメーション
				Animation anim = AnimationUtils.loadAnimation(listView.getContext(), R.anim.menu_subwindow_enter);
				animArea.startAnimation(anim);
			}
		} else {
			subwindow.setVisibility(View.GONE);
		}
		return view;
	}
}
