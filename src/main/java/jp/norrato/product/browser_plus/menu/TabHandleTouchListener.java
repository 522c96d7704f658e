/*
 * Touch listener on an enabled tab row's drag handle: a press-down starts a drag in the activity's
 * tab list and consumes the event, and every other action returns false.
 */
package jp.norrato.product.browser_plus.menu;

import android.view.MotionEvent;
import android.view.View;

/**
 * ニュースタブ リストリスナ
 */
final class TabHandleTouchListener implements View.OnTouchListener {

    /**
     * 自身の親への参照。
     */
    NewsTabAdapter adapter;

    /**
     * インスタンスを生成します。
     * @param adapter 親
     */
    public TabHandleTouchListener(final NewsTabAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.adapter.activity.tabListView.startDrag();
            return true;
        } else {
            return false;
        }
    }
}
