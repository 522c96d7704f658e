package jp.norrato.product.browser_plus.util;

import android.view.View;
import android.view.animation.Animation;

/**
 * アニメーションの登録情報
 */
final class AnimationEntry {
    /**
     * アニメーション
     */
    Animation animation;

    /**
     * 対象のView
     */
    View view;

    /**
     * 委譲先のリスナ
     */
    Animation.AnimationListener listener;


    /**
     * コンストラクタ
     *
     * @param setAnimation アニメーション
     * @param setView      対象View
     */
    public AnimationEntry(Animation setAnimation, View setView) {
        animation = setAnimation;
        view = setView;
        // The listener is always null at construction.
        listener = null;
    }
}
