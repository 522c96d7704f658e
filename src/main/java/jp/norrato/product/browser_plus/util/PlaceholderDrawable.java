/*
 * Stands in for an img tag's image. HtmlImageGetter returns it before the download, and
 * BitmapResponseListener later sets its bounds and delegate. Each draw is passed to the delegate,
 * or skipped while none is set.
 */
package jp.norrato.product.browser_plus.util;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 画像の読み込み完了まで代わりに返し、読み込み後は実画像の描画を代行する。
 */
final class PlaceholderDrawable extends BitmapDrawable {

    /**
     * オーナー
     */
    final HtmlImageGetter owner;

    /**
     * 実際に描画するDrawable
     */
    protected Drawable delegate;

    /**
     * コンストラクタ
     *
     * @param set_owner オーナー
     */
    PlaceholderDrawable(HtmlImageGetter set_owner) {
        super();
        owner = set_owner;
    }

    /**
     * 描画先のDrawableを解除する
     */
    public final void clearDelegate() {
        // Called from HtmlImageGetter.release() so that detached placeholders draw nothing.
        delegate = null;
    }

    @Override
    public final void draw(Canvas canvas) {
        if (delegate != null) {
            delegate.draw(canvas);
        }
    }
}
