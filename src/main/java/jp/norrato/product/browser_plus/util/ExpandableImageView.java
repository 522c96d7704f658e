/*
 * ImageView that takes the full width offered by its width spec and derives its height from the
 * drawable's aspect ratio, ignoring the height spec.
 */
package jp.norrato.product.browser_plus.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * アスペクト比を維持したまま幅に合わせて拡大表示するImageView
 */
public class ExpandableImageView extends ImageView {
    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param attrs 属性
     */
    public ExpandableImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //幅基準で比率計算
        int w = View.MeasureSpec.getSize(widthMeasureSpec);
        Drawable d = getDrawable();
        // Without a drawable or a known intrinsic size the ratio can't be computed, so normal
        // ImageView measuring applies; this also avoids dividing by zero.
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Integer math truncates: a width of 1080 and a 400x300 drawable give 1080 * 300 / 400 =
        // 810.
        int h = w * d.getIntrinsicHeight() / d.getIntrinsicWidth();
        setMeasuredDimension(w, h);
    }
}
