/*
 * Runs on the getter's handler after the staggered delay to make room for a loaded image: it
 * redraws the TextView, adds the image's intrinsic height to the view's current height, and turns
 * off ellipsizing.
 */
package jp.norrato.product.browser_plus.util;

import android.graphics.drawable.BitmapDrawable;

/**
 * 読み込んだ画像の分だけTextViewの高さを広げて再描画する
 */
final class DrawableRefreshTask implements Runnable {
    /**
     * オーナー
     */
    final BitmapResponseListener parent;

    /**
     * ダウンロード画像
     */
    private final BitmapDrawable drawable;

    /**
     * コンストラクタ
     *
     * @param set_parent   親クラス
     * @param set_drawable BitmapDrawable
     */
    DrawableRefreshTask(BitmapResponseListener set_parent, BitmapDrawable set_drawable) {
        parent = set_parent;
        drawable = set_drawable;
    }

    @Override
    public final void run() {
        // Tasks still queued after release() do nothing, because the TextView reference is then
        // null.
        if (parent.owner.textView != null) {
            parent.owner.textView.invalidate();
            parent.owner.textView.setHeight(
                    parent.owner.textView.getHeight() + drawable.getIntrinsicHeight());
            parent.owner.textView.setEllipsize(null);
        }
    }
}
