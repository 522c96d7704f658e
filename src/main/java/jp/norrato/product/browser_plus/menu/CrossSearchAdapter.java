/*
 * Presents the owner's child MenuListAdapters as one flat list, with positions running through
 * lists[0], then lists[1], and so on. While owner.lists is null it reports a single loading row.
 * When every child is empty it reports a single no-match row. Each lookup subtracts child counts
 * from the position until the position falls inside a child. Child views are made clickable, get
 * the owner as click listener, and are tagged with the flattened position.
 */
package jp.norrato.product.browser_plus.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import jp.norrato.product.browser_plus.R;

final class CrossSearchAdapter extends BaseAdapter {

    /**
     * Supplies lists, which stays null until the cross-search load finishes.
     */
    final CrossSearchListView owner;

    CrossSearchAdapter(
            CrossSearchListView crossSearchListView) {
        super();
        this.owner = crossSearchListView;
    }

    /**
     * The byte argument is ignored.
     */
    CrossSearchAdapter(CrossSearchListView crossSearchListView, byte marker) {
        this(crossSearchListView);
    }

    @Override
    public int getCount() {
        // Example: child counts 2, 0 and 3 give 5; counts that all are 0 give 1, leaving room for
        // the no-match row built in getView.
        int count = 0;
        if (this.owner.lists != null) {
            for (MenuListAdapter adapter : this.owner.lists) {
                count += adapter.getCount();
            }
            if (count == 0) {
                count = 1;
            }
        }
        else {
            // ロード中
            count = 1;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        Object item = null;

        if (this.owner.lists != null) {
            for (int index = 0; index < this.owner.lists.length; index++) {
                MenuListAdapter adapter = this.owner.lists[index];
                int length = adapter.getCount();
                // Example: counts 2, 0, 3 and position 3: 3 is not below 2, so it becomes 1; 1 is
                // not below 0; 1 is below 3, so item 1 of the third child is returned. A position
                // past all children returns null.
                if (position < length) {
                    // 子Adapterの項目
                    item = this.owner.lists[index].getItem(position);
                    break;
                } else {
                    position -= length;
                }
            }
        }

        return item;
    }

    @Override
    public long getItemId(int position) {
        // Stays 0 for a position past all children, such as the no-match row, and becomes -1 while
        // loading.
        long itemId = 0;

        if (this.owner.lists != null) {
            for (int index = 0; index < this.owner.lists.length; index++) {
                MenuListAdapter adapter = this.owner.lists[index];
                int length = adapter.getCount();
                if (position < length) {
                    // 子Adapterの項目
                    itemId = (long) this.owner.lists[index].getItemId(position);
                    break;
                } else {
                    position -= length;
                }
            }
        } else {
            itemId = -1;
        }

        return itemId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;

        if (this.owner.lists != null) {
            // p is the offset inside a child, while position is kept intact so the tag carries the
            // flattened index.
            int p = position;
            for (int index = 0; index < this.owner.lists.length; index++) {
                MenuListAdapter adapter = this.owner.lists[index];
                int length = adapter.getCount();
                if (p < length) {
                    // 子Adapterの項目
                    view = this.owner.lists[index].getView(p, convertView, parent);
                    view.setClickable(true);
                    // Every child row reports clicks to the owner view, not to the child adapter.
                    view.setOnClickListener(this.owner);
                    view.setTag(position);
                    break;
                } else {
                    p -= length;
                }
            }
        }

        // Reached while loading or when no child covers the position; a fresh row is inflated each
        // time, without using convertView.
        if (view == null) {
            view = LayoutInflater.from(this.owner.getContext()).inflate(R.layout.menu_list_more, null);
            // タイトル
            TextView titleView = (TextView) view.findViewById(R.id.menu_list_item_title);
            ImageView iconView = (ImageView) view.findViewById(R.id.menu_list_item_icon);
            iconView.setVisibility(View.GONE);
            if (this.owner.lists == null) {
                // プログレス
                titleView.setText(R.string.cross_search_progress);
            } else {
                // 結果なし
                titleView.setLines(2);
                titleView.setText(R.string.cross_search_no_match);
            }
        }

        return view;
    }

}
