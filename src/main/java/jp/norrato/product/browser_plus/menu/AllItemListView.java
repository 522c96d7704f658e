/*
 * A drag-and-drop list view that shows one MenuListAdapter at a time for AllItemListActivity.
 * setItemList keeps the adapter in currentList, makes it the reorder listener when it supports
 * item moves, and sets a fresh ItemListAdapter built from this view. The active flag records
 * whether dragging is allowed, and setActive lets callers switch it. The back key is consumed to
 * close an open selection, and when the view is detached, currentList is removed from
 * BrowserBroadcastReceiver.
 */
package jp.norrato.product.browser_plus.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import jp.norrato.android.view.DDListView;
import jp.norrato.android.view.OnItemMovedListener;
import jp.norrato.product.browser_plus.BrowserBroadcastReceiver;
import jp.norrato.product.browser_plus.IntentCallback;

/**
 * 拡張された {@link DDListView}。<br>
 * 特定のフィーチャだけを持つリスト表示のみのActivityにおけるメインViewとして使用する。
 */
public class AllItemListView extends DDListView {

    /** 表示中のリスト。 */
    MenuListAdapter<?> currentList;

    /**
     * ドラッグ処理が有効であるかのフラグ。
     */
    boolean active = false;

    public AllItemListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AllItemListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AllItemListView(Context context) {
        super(context);
    }

    /** ビューとして表示する対象のリスト情報。 */
    ItemListAdapter adapter;

    /**
     * 表示すべきリストをセットする。これによって、表示対象となる。
     * @param list 表示するリスト。
     */
    public final void setItemList(MenuListAdapter<?> list) {
        // Assigned first, so that onKeyUp and onDetachedFromWindow work on the newest list.
        currentList = list;
        Object draggable;
        // Only adapters that implement OnItemMovedListener become the reorder listener and turn
        // dragging on. For any other adapter, active keeps its previous value, which starts as
        // false.
        if (list instanceof OnItemMovedListener) {
            draggable = list;
            setReorderListener((OnItemMovedListener) draggable);
            active = draggable != null;
        }
        // A new wrapper is built on every call, replacing whatever adapter was set before.
        adapter = new ItemListAdapter(this);
        setAdapter(adapter);
    }

    /**
     * リストのタッチ処理を有効化/無効化する。
     * @param active リストを使用可能にするなら <code>true</code>。
     */
    public final void setActive(boolean active) {
        this.active = active;
    }

    /*
     * (非 Javadoc)
     * @see android.widget.AdapterView#onDetachedFromWindow()
     */
    @Override
    protected void onDetachedFromWindow() {
        if (currentList instanceof IntentCallback) {
            BrowserBroadcastReceiver.removeListener((IntentCallback) currentList);
        }
        super.onDetachedFromWindow();
    }

    /*
     * (非 Javadoc)
     * @see android.view.View#onKeyUp(int, android.view.KeyEvent) BackKey
     * の処理を奪うため、開いている選択状態のリストがあるなら、それを開放し、 そのこと自体を各示す
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result;
        // setItemList must have been called before a back key reaches this view, because
        // currentList is used without a null check. When a selection is open, the key closes it,
        // re-enables dragging and returns true to mark the key as consumed; otherwise the normal
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && currentList.hasSelection()) {
            currentList.clearSelection();
            active = true;
            result = true;
        } else {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }

}
