/*
 * Listens to a SubWindowMenuView exit animation. When it ends, it posts a MenuRemoveTask that
 * removes the exiting view; start and repeat events are ignored.
 */
package jp.norrato.product.browser_plus.util;

import android.os.Handler;
import android.view.animation.Animation;

/**
 * 退場アニメーション終了後に退避状態のViewを削除する
 */
final class MenuAnimationListener implements Animation.AnimationListener {
    /**
     * オーナー
     */
    final SubWindowMenuView menu;

    /**
     * コンストラクタ
     * @param set_parent 親クラス
     */
    MenuAnimationListener(SubWindowMenuView set_parent) {
        menu = set_parent;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        //終了後に少し時間を空けてViewを削除する
        final Handler handler = new Handler();
        // A new Handler on the current thread's Looper runs the removal 10 ms later, after this
        // end callback has returned.
        handler.postDelayed(new MenuRemoveTask(this), 10);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
