/*
 * Flattens the sections of a MenuTopListView into one list. Each section gives a header row,
 * followed by its own item rows only while that section's header is open. getCount and getView
 * walk the same section array in the same order, so they must agree on this layout. Item rows are
 * built by the section's own getView, then get the list view as click listener and the flat
 * position as tag.
 */
package jp.norrato.product.browser_plus.menu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * コンポジット用combinedAdapter
 */
final class CombinedMenuAdapter extends BaseAdapter {
    /**
     * 親オブジェクト。
     */
    MenuTopListView listView;

    /**
     * インスタンスを生成します。
     * @param listView 親オブジェクト
     */
    CombinedMenuAdapter(MenuTopListView listView) {
        this.listView = listView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getCount() {
        // Example: three sections with only the second open and holding four rows give 3 + 4 = 7
        // rows.
        int total = listView.sections.length;
        for (int i = 0; i < listView.sections.length; i++) {
            if (listView.sections[i].isHeaderOpen()) {
                total += listView.sections[i].getCount();
            }
        }
        return total;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Object getItem(final int position) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final long getItemId(final int position) {
        return position;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        View row = convertView;
        int p = position;

        for (int s = 0; s < listView.sections.length; s++) {
            //各項目
            MenuListAdapter m = listView.sections[s];

            // p counts down past each header and each open section's rows until it lands on the
            // row asked for.
            if (p == 0) {
                row = m.getHeaderView(row);

                break;
            }
            p--;
            if (m.isHeaderOpen()) {
                int c = m.getCount();
                if (p < c) {
                    row = m.getView(p, row, parent);
                    row.setClickable(true);
                    row.setOnClickListener(listView);
                    row.setTag(position);
                    break;
                }
                p -= c;
            }
        }
        return row;
    }
}
