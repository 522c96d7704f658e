/*
 * Touch listener for a row's drag handle: on a press-down it calls the adapter's touch callback,
 * if one is set, and consumes the event.
 */
package jp.norrato.product.browser_plus.menu;

import android.view.MotionEvent;
import android.view.View;

/**
 * 項目タッチリスナー。
 */
final class MenuItemTouchListener implements View.OnTouchListener {

    /**
     * 自身の参照。
     */
    private final MenuListAdapter adapter;

    /**
     * 親インスタンスをもつインスタンスを生成します。
     * @param a 自身の参照
     */
    MenuItemTouchListener(final MenuListAdapter a) {
        this.adapter = a;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean onTouch(final View view, final MotionEvent event) {
        // Only the press-down is consumed; every other action returns false and is left to the
        // view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (adapter.touchCallback != null) {
                adapter.touchCallback.onTouchDown();
            }
            return true;
        } else {
            return false;
        }
    }
}
