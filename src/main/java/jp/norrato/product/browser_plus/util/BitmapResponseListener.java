/*
 * Handles a successful download for one img tag. It builds a density-scaled drawable and fits it
 * to the TextView width. It gives the same bounds to the placeholder already placed in the text
 * and makes that placeholder draw the new drawable. It then posts a DrawableRefreshTask so the
 * TextView grows, with a delay staggered by how many images have already loaded.
 */
package jp.norrato.product.browser_plus.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;

/**
 * 取得結果を受け取るリスナ
 */
final class BitmapResponseListener implements com.android.volley.Response.Listener {
    /**
     * オーナー
     */
    final HtmlImageGetter owner;

    /**
     * プレースホルダー。一度生成したものを使い続ける。
     */
    private final PlaceholderDrawable placeholder;

    /**
     * コンストラクタ
     */
    BitmapResponseListener(HtmlImageGetter htmlImageGetter, PlaceholderDrawable set_placeholder) {
        owner = htmlImageGetter;
        placeholder = set_placeholder;
    }

    @Override
    public final void onResponse(Object response) {
        // The cast holds because HtmlImageGetter only attaches this listener to an ImageRequest,
        // which delivers a Bitmap.
        Bitmap bitmap = ((Bitmap) response);

        //画像は240dpi相当として扱い、端末の密度に合わせて拡縮する
        bitmap.setDensity(240);
        BitmapDrawable drawable = new BitmapDrawable(bitmap);

        DisplayMetrics metrics = owner.context.getResources().getDisplayMetrics();
        // Scales the intrinsic size from 240 dpi to the screen: a 480-pixel-wide bitmap on a 480
        // dpi screen reports an intrinsic width of 960.
        drawable.setTargetDensity(metrics.densityDpi);

        // release() nulls textView, so responses that arrive afterwards are dropped.
        if (owner.textView != null) {
            int init_y = 0;

            // Example: an intrinsic 960x540 image in a 720-pixel-wide TextView gives h = 540 * 720
            // / 960 = 405, so the bounds become 720x405.
            if (drawable.getIntrinsicWidth() > owner.textView.getWidth()) {
                //幅に合わせる
                int h = (int) (drawable.getIntrinsicHeight()
                        * ((double) owner.textView.getWidth() / drawable.getIntrinsicWidth()));
                drawable.setBounds(0, init_y, owner.textView.getWidth(), init_y + h);
                placeholder.setBounds(0, init_y, owner.textView.getWidth(), init_y + h);
            } else {
                //そのまま表示
                drawable.setBounds(0, init_y, drawable.getIntrinsicWidth(),
                        init_y + drawable.getIntrinsicHeight());
                placeholder.setBounds(0, init_y,
                        drawable.getIntrinsicWidth(),
                        init_y + drawable.getIntrinsicHeight());
            }

            placeholder.delegate = drawable;

            //読み込み順に間隔をずらして表示を更新する
            owner.handler.postDelayed(new DrawableRefreshTask(this, drawable), 100 * (owner.loadedCount + 1));

            // Incremented after posting, so the first image waits 100 ms, the second 200 ms and
            // the third 300 ms.
            ++owner.loadedCount;
        }
    }
}
