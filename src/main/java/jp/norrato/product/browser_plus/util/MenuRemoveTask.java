/*
 * Posted after an exit animation ends: removes the view the menu currently holds as exiting and
 * clears the field so onLayout stops placing it.
 */
package jp.norrato.product.browser_plus.util;

/**
 * アニメーション終了後にViewを削除する非同期処理
 */
final class MenuRemoveTask implements Runnable {
    /**
     * オーナー
     */
    final MenuAnimationListener parent;

    /**
     * コンストラクタ
     *
     * @param set_parent 親クラス
     */
    MenuRemoveTask(MenuAnimationListener set_parent) {
        parent = set_parent;
    }

    @Override
    public final void run() {
        parent.menu.removeView(parent.menu.exitingView);
        parent.menu.exitingView = null;
    }
}
