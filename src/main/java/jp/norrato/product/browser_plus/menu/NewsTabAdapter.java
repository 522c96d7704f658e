/*
 * List adapter for the news-tab settings screen, whose rows are ItemCounter objects: caption rows
 * and tab rows, each inflated from the layout id the item reports. Enabled tab rows get delete,
 * drag-handle and long-press listeners, and disabled ones get an add button. Those listeners and
 * onItemMoved change the activity's tabConfig and then rebuild the rows through
 * activity.buildItems and setItems, which also limits where the tab list allows a drop.
 */
package jp.norrato.product.browser_plus.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.norrato.android.view.ItemCounter;
import jp.norrato.android.view.OnItemMovedListener;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.util.RssItem;

/**
 * ニュースタブ リストアダプタ
 */
final class NewsTabAdapter extends BaseAdapter implements OnItemMovedListener {

    /**
     * 自身の親への参照。
     */
    NewsTabSettingActivity activity;

    /**
     * for inflate
     */
    private Context context;

    /**
     * リスト
     */
    private List<ItemCounter> items;

    /**
     * 表示タイプ
     */
    private int[] viewTypes;

    /**
     * インフレータ
     */
    private LayoutInflater inflater;

    /**
     * インスタンスを生成します。
     * @param activity 親
     * @param context Context
     * @param viewTypes 表示タイプ
     * @param items アイテム
     */
    @SuppressWarnings("rawtypes")
    public NewsTabAdapter(
            final NewsTabSettingActivity activity,
            final Context context, final int[] viewTypes, final List items) {
        super();
        this.activity = activity;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.viewTypes = viewTypes;
        // A null list becomes an empty one so the other methods never see null; a given list is
        // used as is.
        if (items == null) {
            this.items = new ArrayList<ItemCounter>();
        } else {
            @SuppressWarnings("unchecked")
            List<ItemCounter> a = items;
            this.items = a;
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemMoved(final int srcPos, final int dstPos) {
        // p is the enabled-tab count, so the last enabled tab is index p - 1 in tabConfig.
        int p = activity.tabConfig.getEnabledItems().size();
        // 0始まりに補正
        int src = srcPos - 1;
        int dst = dstPos - 1;
        RssItem srcItem = activity.tabConfig.getItem(src);
        int delta = dst - src;

        if (delta == 0) {
            return;
        }
        // 5 is never kept: delta is nonzero here and one of the branches below always assigns.
        int dstOrd = 5;

        // The moved tab gets an order one past its target's, or past the last enabled tab's when
        // dropped at or beyond it; moving up gives one less. Example with orders 10, 20, 30:
        // srcPos 1 to dstPos 3 gives src 0, dst 2 and order 31; srcPos 3 to dstPos 1 gives dst 0
        // and order 9.
        if (delta > 0) {
            if (dst >= p - 1) {
                dstOrd = activity.tabConfig.getItem(p - 1).getOrder() + 1;
            } else {
                dstOrd = activity.tabConfig.getItem(dst).getOrder() + 1;
            }
        } else if (delta < 0) {
            dstOrd = activity.tabConfig.getItem(dst).getOrder() - 1;
        }

        // Only the moved tab's order changes; reorder and a rebuild from tabConfig then refresh
        // the rows.
        srcItem.setOrder(dstOrd);
        activity.tabConfig.reorder();

        setItems(activity.buildItems(activity.tabConfig));
    }

    /**
     * Tabリストを設定します。
     * @param items Tabリスト
     */
    public void setItems(final List<ItemCounter> items) {
        // The drop limit is taken from tabConfig on every call, so it follows tabs being enabled
        // and disabled.
        this.items = items;
        // Drops are limited to the caption and the enabled tabs (enabled tabs plus one row).
        this.activity.tabListView.setMaxPosition(this.activity.tabConfig.getEnabledItems().size() + 1);
        notifyDataSetChanged();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCount() {
        return this.items.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getItem(final int position) {
        return this.items.get(position);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getItemId(final int position) {
        return position;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getItemViewType(final int position) {
        // Maps the item's layout id to its index in viewTypes; an id not listed gives 0. Example:
        // an item whose id is the second entry gives 1.
        int cnt = 0;
        ItemCounter item = (ItemCounter) getItem(position);
        int layoutId = item.getLayoutId();
        for (int i = 0; i < this.viewTypes.length; i++) {
            if (this.viewTypes[i] == layoutId) {
                cnt = i;
                break;
            }
        }
        return cnt;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        View v = convertView;
        ItemCounter item = items.get(position);

        // The tag holds the layout id a view was inflated from, so a recycled view is reused only
        // for an item with the same layout.
        if (v == null || !v.getTag().equals(item.getLayoutId())) {
            // インスタンスを再利用しない場合はインスタンス生成を行う
            v = this.inflater.inflate(item.getLayoutId(), null);
            v.setTag(item.getLayoutId());
        }
        
        if (item instanceof TabCaptionItem) {
            TextView titleView = (TextView) v.findViewById(R.id.pref_tab_setting_item_caption_title);
            titleView.setText(((TabCaptionItem) item).getCaption());
            v.setClickable(false);
        } else if (item instanceof NewsTabSettingItem) {
            if (((NewsTabSettingItem) item).isEnabled()) {
                View del = v.findViewById(R.id.pref_tab_setting_item_use_del);
                // Listeners are created on each bind and hold the current item, so a recycled view
                // never acts on the item it showed before.
                del.setOnClickListener(new TabDeleteClickListener(this, item));

                TextView titleView = (TextView) v.findViewById(R.id.pref_tab_setting_item_use_title);
                titleView.setText(((NewsTabSettingItem) item).getTitle());

                View handle = v.findViewById(R.id.pref_tab_setting_item_use_handle);
                // A touch on the handle starts a drag, as does a long press on the whole row;
                // disabled rows offer neither.
                handle.setOnTouchListener(new TabHandleTouchListener(this));

                v.setOnLongClickListener(new TabLongClickListener(this));
            } else {
                TextView titleView = (TextView) v.findViewById(R.id.pref_tab_setting_item_no_use_title);
                titleView.setText(((NewsTabSettingItem) item).getTitle());
                View add = v.findViewById(R.id.pref_tab_setting_item_no_use_add);
                add.setOnClickListener(new TabAddClickListener(this, item));
            }
        }

        return v;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getViewTypeCount() {
        // Equals viewTypes.length, so every index getItemViewType returns is in range.
        return viewTypes.length;
    }
}
