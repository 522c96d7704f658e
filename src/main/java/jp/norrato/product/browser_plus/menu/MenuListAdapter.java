/*
 * Base adapter for one menu section. It shows up to maxItems entries of an array with an optional
 * trailing more row, or a single placeholder row when the array is empty. A click passed to
 * handleItemClick runs the more or empty hook or toggles a single selection, and getView then
 * binds the selected row with an expanded layout whose action buttons report back through
 * onSubwindowAction. Subclasses supply titles, icons, times and action rules through the abstract
 * methods, and change notices go to the parent adapter when one is given.
 */
package jp.norrato.product.browser_plus.menu;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import jp.norrato.android.view.OnItemMovedListener;
import jp.norrato.product.browser_plus.R;

/**
 * メニューの各セクションで共通のリストアダプター
 *
 * @param <T>
 *            表示する型のデータ
 */
public abstract class MenuListAdapter<T> extends BaseAdapter {
    /**
     * 最大表示数
     */
    public int maxItems = 5;

    /**
     * リストの要素
     */
    protected T[] items;

    /**
     * 「もっと見る」系のリンクを表示するか
     */
    protected boolean hasMoreItem = false;

    /**
     * 有効フラグ
     */
    protected boolean enabled = true;

    /**
     * 選択しているリストの位置を保持します
     */
    protected int selectedPosition = -1;

    /**
     * 選択された時刻
     */
    protected long selectedTime = 0;

    /**
     * 日付文字列変換用クラス
     */
    protected final SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy/MM/dd HH:mm");

    /**
     * 最後の項目の下に余白を付けるかどうか
     */
    protected boolean showFooter = false;

    /**
     * プレースホルダーを表示するかどうかのフラグ
     */
    protected boolean showPlaceholder = true;

    /**
     * 項目アクションのコールバック
     */
    private ItemCallback itemCallback = null;

    /**
     * ドラッグハンドルのタッチ処理を切り替えるためのフラグ
     */
    private boolean hasTouchHandle = false;

    /**
     * タッチコールバック
     */
    TouchCallback touchCallback = null;

    /**
     * 親アダプター
     */
    private BaseAdapter parentAdapter;

    /**
     * メニュー領域
     */
    protected MenuAreaView menuArea;

    /**
     * コンテキスト
     */
    private final Context context;

    /**
     * ヘッダーを開いているかどうかのフラグ
     */
    private boolean headerOpen;

    /**
     * コンストラクタ
     *
     * @param parent
     *            親アダプター
     * @param ma
     *            メニュー領域(無い場合はnull)
     * @param ctx
     *            コンテキスト
     * @param hasMore
     *            「さらに見る」系要素を表示する場合はtrue、しない場合はfalse
     */
    public MenuListAdapter(final BaseAdapter parent, final MenuAreaView ma,
            final Context ctx, final boolean hasMore) {
        // parent and ma may be null; a null parent makes notifyDataSetChanged notify this
        // adapter's own observers, and a non-null ma switches closed rows to the right-menu
        // layouts.
        parentAdapter = parent;
        menuArea = ma;
        context = ctx;
        hasMoreItem = hasMore;
    }

    /**
     * 値の記録
     *
     * @param items 配列
     */
    protected final void setItems(final T[] items) {
        // The array is stored, not copied; the notify makes the list ask getCount and getView
        // again.
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * 項目のクリックを処理します。
     *
     * @param position
     *            クリック位置
     */
    public void handleItemClick(final int position) {
        // 項目が無い場合
        if (items == null || items.length == 0) {
            // With no items the only possible row is the placeholder, so any click goes to
            // onEmptyClick.
            onEmptyClick();
        } else {
            // Checked before the array bounds because the more row comes after the shown items;
            // e.g. 8 items with maxItems 5 give 6 rows, and position 5 opens more.
            if (hasMoreItem && position == getCount() - 1) {
                // 「もっと見る」系項目
                onMoreClicked();
            } else if (position >= items.length) {
                // 「項目無し」
                onEmptyClick();
            } else if (isItemSelectable(items[position])) {
                // do nothing
            } else if (selectedPosition == position) {
                // すでに選択されている場合は選択解除
                selectedPosition = -1;
                // Collapsing the row also lets getView show the drag handles again, since they
                // appear only while nothing is selected.
                notifyDataSetChanged();
            } else {
                // 選択してない状態では選択
                selectedPosition = position;
                // The click time lets getView play the subwindow enter animation only on a bind
                // that comes within 200 ms.
                selectedTime = System.currentTimeMillis();
                notifyDataSetChanged();
            }
        }
    }

    /**
     * trueを返した項目はクリックされても選択状態にならない
     *
     * @param item 項目
     * @return 選択状態にしない場合はtrue
     */
    protected abstract boolean isItemSelectable(T item);

    /**
     * 指定位置が選択されているかどうかを返します
     *
     * @param position 項目位置
     * @return positionが選択されている場合はtrue
     */
    public boolean isSelected(final int position) {
        // -1 matches no valid position, so no row reports selected while nothing is chosen.
        return position == selectedPosition;
    }

    /**
     * 項目のタイトルを取得します
     *
     * @return 項目のテキスト
     */
    protected abstract String getItemTitle(T item);

    /**
     * 「さらに見る」クリック時アクション(hasMoreItemがtrueの場合)<br>
     */
    protected abstract void onMoreClicked();

    /**
     * 項目が無い場合のクリック<br>
     */
    protected void onEmptyClick() {
        // do nothing
    }

    /**
     * 項目のアイコンのリソースIDを取得します<br>
     */
    protected abstract int getPlaceholderIcon();

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCount() {
        // With hasMoreItem, 8 items and maxItems 5 give 6 rows (5 plus the more row) and 3 items
        // give 4; without it every item is counted; an empty array gives 1 placeholder row, or 0
        // after disablePlaceholder.
        return (items == null || items.length == 0)
                ? (showPlaceholder ? 1 : 0)
                : (hasMoreItem ? ((items.length > maxItems)
                        ? maxItems + 1 : items.length + 1) : items.length);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getItem(final int position) {
        // Placeholder and more rows lie past the array, so they yield null.
        return (items != null && position < items.length)
                ? items[position] : null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getItemId(final int position) {
        return position;
    }

    /**
     * 日付文字列を取得します。
     *
     * @param item 項目
     * @return 日付文字列(nullにすると自動的にgetItemTimeから作る)
     */
    protected String getDateText(final T item) {
        // Returning null makes getView format getItemTime with dateFormat.
        return null;
    }

    /**
     * アイテム(要素の数)が増加/削除されたときに呼び出す<br>
     * 親アダプターがある場合は親に通知する
     */
    @Override
    public void notifyDataSetChanged() {
        // Forwarding lets a combined list recount all sections when one section changes; only one
        // of the two adapters is notified.
        if (parentAdapter != null) {
            parentAdapter.notifyDataSetChanged();
        } else {
            super.notifyDataSetChanged();
        }
    }

    /**
     * これ以降プレースホルダーを表示しません
     */
    public final void disablePlaceholder() {
        // getCount then reports 0 rows for an empty array instead of 1.
        showPlaceholder = false;
    }

    /**
     * 選択を解除します
     */
    public final void clearSelection() {
        // Also notifies, so an expanded row is redrawn collapsed.
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * フッターを表示済フラグ処理します。
     */
    public final void markFooterShown() {
        // Only sets the flag; the next bind of the last row adds the 10-pixel bottom padding.
        showFooter = true;
    }

    /**
     * ヘッダーのビューを取得します。
     *
     * @param convertView 再利用ビュー
     * @return ヘッダービュー
     */
    public final View getHeaderView(final View convertView) {
        // インスタンスを再利用しない場合はインスタンス生成を行う
        View view = convertView;
        // Reuse needs the header layout's root id, because a combined list may pass in a recycled
        // item row, which would lack the header's views.
        if (view == null || view.getId() != R.id.menu_list_header) {
            final LayoutInflater li = LayoutInflater.from(context);
            view = li.inflate(R.layout.menu_list_header, null);
        }

        final ImageView tab = (ImageView) view.findViewById(
                R.id.menu_list_header_tab);
        // Open and closed headers differ only in tab image and tab background; the closed
        // background is Color.alpha(255), which evaluates to 0.
        tab.setImageResource(headerOpen ? R.drawable.menu_list_header_tab_open
                : R.drawable.menu_list_header_tab_close1);
        tab.setBackgroundColor(headerOpen ? Color.WHITE
                : Color.alpha(255));

        final TextView title = (TextView) view.findViewById(
                R.id.menu_list_header_title);
        final ImageView icon = (ImageView) view.findViewById(
                R.id.menu_list_header_icon);
        // Title and icon are set on every bind, so a reused header never keeps another section's
        // text.
        title.setText(getHeaderTitle());
        icon.setImageResource(getHeaderIconRes());

        return view;
    }

    /**
     * ヘッダーのタイトルを取得します。
     *
     * @return ヘッダーのタイトル
     */
    protected abstract String getHeaderTitle();

    /**
     * サブウインドウ内のアクションボタンが押されたときの処理
     *
     * @param item 項目
     * @param viewId 押されたボタンのR.id値
     */
    protected abstract void onSubwindowAction(T item, int viewId);

    /**
     * ヘッダーのアイコンを取得します。
     *
     * @return ヘッダーのアイコンリソースID
     */
    protected abstract int getHeaderIconRes();

    /**
     * サブウインドウ内のアクションボタン有効チェック
     * ID：{@link R#id#menu_list_subwindow_view}, {@link R#id#menu_list_subwindow_share} など
     *
     * @param buttonId アクションボタンのR.id値
     * @return アクションが使用可能な場合はtrue
     */
    protected abstract boolean isSubwindowActionEnabled(final int buttonId);

    /**
     * 常にfalseを返します。
     *
     * @return false
     */
    public static boolean isDraggable() {
        // Static and constant, so no subclass can turn dragging on through it.
        return false;
    }

    /**
     * アクセス時刻など時間的な値を取得する
     *
     * @param item 項目
     * @return 内部的なタイムスタンプ
     */
    protected abstract long getItemTime(T item);

    /**
     * Viewの取得(共通)
     *
     * @param position 位置
     * @param parentView 親ビュー
     * @param convertView 再利用ビュー
     * @return 個別表示ビュー
     */
    @Override
    public View getView(final int position, final View convertView,
            final ViewGroup parentView) {
        View view = convertView;

        // The placeholder stands in for the rows only while showPlaceholder holds; after
        // disablePlaceholder an empty section has no rows.
        if (showPlaceholder && (items == null || items.length == 0)) {
            // アイテムが無い場合はプレースホルダーを表示
            if (view == null || view.getId()
                    != R.id.menu_list_item_parent_close_id) {
                // インスタンスを再利用しない場合はインスタンス生成を行う
                final LayoutInflater li = LayoutInflater.from(context);
                // The placeholder reuses the closed item layout, the right-menu one when a menu
                // area is set.
                int closedLayout = R.layout.menu_list_item_no_window;
                if (menuArea != null) {
                    closedLayout = R.layout.right_menu_list_item_no_window;
                }
                view = li.inflate(closedLayout, null);
            }
            // Tags mark row kinds: -3 placeholder, -1 more row, otherwise the item position.
            view.setTag(-3);

            final ImageView iconView = (ImageView) view
                    .findViewById(R.id.menu_list_item_icon);
            iconView.setImageResource(getPlaceholderIcon());
            final TextView titleView = (TextView) view
                    .findViewById(R.id.menu_list_item_title);
            titleView.setText(getPlaceholderTitle());
            final TextView dateView = (TextView) view
                    .findViewById(R.id.menu_list_item_date);
            dateView.setText("");
            final View handle = view.findViewById(R.id.menu_list_item_handle);
            // Hidden so a recycled row shows no drag handle on the placeholder.
            handle.setVisibility(View.GONE);
            // Drops any click listener a reused view kept from an earlier bind.
            view.setOnClickListener(null);
        } else if (hasMoreItem && position == getCount() - 1) {
            // 「もっと見る」項目
            if (view == null || view.getId() != R.id.menu_list_more) {
                // インスタンスを再利用しない場合はインスタンス生成を行う
                final LayoutInflater li = LayoutInflater.from(context);
                view = li.inflate(R.layout.menu_list_more, null);
            }
            view.setTag(-1);
            // The more row gets a fixed background and no icon, whatever a recycled view had
            // before.
            view.setBackgroundColor(Color.rgb(0xc2, 0xd0, 0xd2));
            final TextView titleView = (TextView) view
                .findViewById(R.id.menu_list_item_title);
            titleView.setText(getMoreText());
            final View iconView = view
                .findViewById(R.id.menu_list_item_icon);
            iconView.setVisibility(View.GONE);
        } else {
            // 通常のリスト項目
            final T item = items[position];
            // A row expands only when it is the selected position and holds a non-null item.
            final boolean open = position == selectedPosition
                    && item != null;
            // The root id of the inflated layout tells open views from closed ones, so a recycled
            // view of the other kind is inflated anew rather than rebound.
            final int expectedRootId = open ? R.id.menu_list_item_parent_open_id
                    : R.id.menu_list_item_parent_close_id;

            int closedLayout = R.layout.menu_list_item_no_window;
            if (menuArea != null) {
                closedLayout = R.layout.right_menu_list_item_no_window;
            }

            final int openLayout = R.layout.menu_list_item;

            if (view == null || view.getId() != expectedRootId) {
                // インスタンスを再利用しない場合はインスタンス生成を行う
                final LayoutInflater li = LayoutInflater.from(context);
                view = li.inflate(open ? openLayout : closedLayout, null);
            }
            view.setTag(position);
            final ImageView iconView = (ImageView) view
                    .findViewById(R.id.menu_list_item_icon);
            final TextView titleView = (TextView) view
                    .findViewById(R.id.menu_list_item_title);
            final TextView subTitleView = (TextView) view
                    .findViewById(R.id.menu_list_item_sub_title);
            final TextView dateView = (TextView) view
                    .findViewById(R.id.menu_list_item_date);

            final ImageView handle = (ImageView) view
                    .findViewById(R.id.menu_list_item_handle);
            // Layouts without a handle skip this; the handle also needs hasTouchHandle, which only
            // setTouchCallback on an OnItemMovedListener subclass sets.
            if (handle != null) {
                // 項目が選択されていないときのみドラッグを許可する
                final int oldV = handle.getVisibility();
                final int newV;
                if (hasTouchHandle && !hasSelection()) {
                    newV = View.VISIBLE;
                    // A new listener per bind, forwarding press-downs to touchCallback.
                    handle.setOnTouchListener(new MenuItemTouchListener(this));
                } else {
                    newV = View.GONE;
                }
                // Animating only on a change keeps plain rebinding from replaying the slide; the
                // handle slides in from 50 px to the right when shown and back out when hidden,
                // over 150 ms.
                if (newV != oldV) {
                    int left = 50;
                    int right = 0;
                    Animation animation;
                    if (newV == View.VISIBLE) {
                        animation = new TranslateAnimation(left, right,
                                0, 0);
                    } else {
                        animation = new TranslateAnimation(right, left,
                                0, 0);
                    }
                    animation.setDuration(150);
                    handle.startAnimation(animation);
                    handle.setVisibility(newV);
                }
            }
            // Item rows use the same icon as the placeholder row.
            iconView.setImageResource(getPlaceholderIcon());

            titleView.setText(getItemTitle(item));
            // A null subtitle hides the view, and clearing its text keeps a recycled row from
            // showing an old subtitle.
            if (getSubtitle(item) != null) {
                subTitleView.setText(getSubtitle(item));
                subTitleView.setVisibility(View.VISIBLE);
            } else {
                subTitleView.setText("");
                subTitleView.setVisibility(View.GONE);
            }

            final String date = getDateText(item);
            if (date != null) {
                dateView.setText(date);
            } else {
                // Falls back to getItemTime written as yyyy/MM/dd HH:mm in the device's default
                // time zone.
                dateView.setText(dateFormat.format(new Date(getItemTime(item))));
            }

            // When the layout has a subwindow, it is shown for the open row and hidden otherwise.
            final View window = view.findViewById(R.id.menu_list_item_subwindow);
            if (window != null) {
                if (open) {
                    window.setVisibility(View.VISIBLE);
                    final MenuItemClickListener listener =
                            new MenuItemClickListener(this, item);

                    // The four action buttons; each must be present in the subwindow, since the
                    // lookup result is used without a null check.
                    final int[] ids = new int[] {
                            R.id.menu_list_subwindow_view,
                            R.id.menu_list_subwindow_edit,
                            R.id.menu_list_subwindow_delete,
                            R.id.menu_list_subwindow_share
                    };

                    for (int i = 0; i < ids.length; i++) {
                        final View v = window.findViewById(ids[i]);
                        // Disabled actions are set GONE and take no space.
                        if (isSubwindowActionEnabled(ids[i])) {
                            v.setVisibility(View.VISIBLE);
                            // One listener serves every button and passes the button id to
                            // onSubwindowAction.
                            v.setOnClickListener(listener);
                        } else {
                            v.setVisibility(View.GONE);
                        }
                    }

                    final View animArea = window.findViewById(R.id.menu_list_subwindow_anim_area);
                    if (animArea != null) {
                        final long time = System.currentTimeMillis();
                        // Example: a row selected at time t and bound at t+50 ms plays the enter
                        // animation; a rebind at t+500 ms, e.g. after scrolling, does not.
                        if (time - selectedTime < 200) {
                            final int resId = R.anim.menu_subwindow_enter;
                            final Animation a = AnimationUtils.loadAnimation(context, resId);
                            animArea.startAnimation(a);
                        }
                    }
                } else {
                    window.setVisibility(View.GONE);
                }
            }

            // Padding is set on every bind so a recycled row loses an old footer gap; it is 10 px
            // only on the last row after markFooterShown.
            setBottomPadding(view, showFooter && position == getCount() - 1);
        }
        return view;
    }

    /**
     * プレースホルダー表示
     *
     * @return 操作の説明
     */
    protected abstract String getPlaceholderTitle();

    /**
     * 小見出アイテムを取得します。
     *
     * @param item 項目
     * @return サブタイトル
     */
    protected abstract String getSubtitle(T item);

    /**
     * 「さらに見る」項目の表示テキストを取得します<br>
     *
     * @return 表示テキスト
     */
    protected abstract String getMoreText();

    /**
     * 下側に余白を追加します。
     *
     * @param view view
     * @param show フッターを表示する場合はtrue
     */
    protected static void setBottomPadding(final View view, final boolean show) {
        if (show) {
            view.setPadding(0, 0, 0, 10);
        } else {
            view.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Context
     *
     * @return コンテキスト
     */
    protected final Context getContext() {
        return context;
    }

    /**
     * メニュー領域
     *
     * @return メニュー領域
     */
    protected final MenuAreaView getMenuArea() {
        return menuArea;
    }

    /**
     * ヘッダーが開いている場合はtrue
     *
     * @return ヘッダーを開いている場合はtrue
     */
    public final boolean isHeaderOpen() {
        return headerOpen;
    }

    /**
     * maxItemを展開します。
     */
    public final void expandMaxItems() {
        // With hasMoreItem, getCount then shows up to 100 items before the more row.
        maxItems = 100;
    }

    /**
     * 項目アクションのコールバック設定
     * @param itemCallback 項目アクションのコールバック
     */
    public final void setItemCallback(final ItemCallback itemCallback) {
        this.itemCallback = itemCallback;
    }

    /**
     * タッチコールバック設定
     * @param touchCallback タッチコールバック
     */
    public final void setTouchCallback(final TouchCallback touchCallback) {
        // Adapters that do not implement OnItemMovedListener ignore the call, so their rows never
        // show a drag handle.
        if (this instanceof OnItemMovedListener) {
            this.hasTouchHandle = true;
            this.touchCallback = touchCallback;
        }
    }

    /**
     * ヘッダーを開いているかどうかを指定します。
     *
     * @param headerOpen ヘッダーが開いているかどうか
     */
    public final void setHeaderOpen(final boolean headerOpen) {
        this.headerOpen = headerOpen;
    }

    /**
     * アイテムが選択されているかどうかを返します。
     *
     * @return 選択されていればtrue
     */
    public final boolean hasSelection() {
        // -1 is the no-selection value.
        return selectedPosition >= 0;
    }

    /**
     * 項目アクションのコールバック
     * @return 項目アクションのコールバック
     */
    protected final ItemCallback getItemCallback() {
        return itemCallback;
    }

    /**
     * ドラッグハンドル有効無効取得
     * @return ドラッグハンドルが有効な場合はtrue
     */
    public final boolean hasTouchHandleEnabled() {
        return hasTouchHandle;
    }
}
