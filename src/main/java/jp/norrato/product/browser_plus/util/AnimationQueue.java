/*
 * Collects animation and view pairs in shared static state, then starts them all in one pass.
 * reset() must run before enqueue(), since the list only exists after it. playAll() starts each
 * queued animation on its view, one right after another, and attaches the end callback to the last
 * one through AnimationEndWrapper. The state is static, so all callers share one queue until the
 * next reset().
 */
package jp.norrato.product.browser_plus.util;

import android.view.View;
import android.view.animation.Animation;

import java.util.ArrayList;

/**
 * 登録したアニメーションをまとめて実行する。
 */
public final class AnimationQueue {
    /**
     * アニメーション情報
     */
    static ArrayList<AnimationEntry> animations;

    /**
     * 先頭アニメーション開始時のコールバック
     */
    private static Marker startCallback;

    /**
     * 最後のアニメーションが終わった後に実行するコールバック
     */
    private static AnimationEndAction endCallback;

    /**
     * AnimationQueueの初期化処理。
     */
    public static void reset() {
        // Empties the old list before dropping it, then always installs a new empty list, so
        // reset() also serves as the first initialisation.
        if (animations != null) {
            animations.clear();
            animations = null;
        }
        animations = new ArrayList<AnimationEntry>();

        if (startCallback != null) {
            startCallback = null;
        }

        if (endCallback != null) {
            endCallback = null;
        }
    }

    /**
     * アニメーション実行予定を追加する。<br>
     * playAll()で一括実行する。
     *
     * @param animation 実行アニメーション
     * @param view      対象View
     */
    public static void enqueue(Animation animation, View view) {
        // Throws NullPointerException if reset() has never run.
        animations.add(new AnimationEntry(animation, view));
    }

    /**
     * 全てのアニメーションが終了した時のコールバックを指定する。
     *
     * @param callback 全てのアニメーションが終了した時のコールバック
     */
    public static void setEndCallback(AnimationEndAction callback) {
        endCallback = callback;
    }

    /**
     * リストに登録された全アニメーションを実行する。
     */
    public static void playAll() {
        // Only a queue that was never reset() has a null list.
        if (animations == null) {
            throw new IllegalStateException("初期化されていません");
        } else if (animations.size() == 0) {
            //アニメーションが無い場合はコールバックのみ実行する
            if (endCallback != null) {
                // With nothing queued, the end callback runs at once, synchronously inside
                // playAll().
                endCallback.run();
            }

        } else {
            AnimationEntry curAnimation;
            //順番にすべてのアニメーションを登録し、実行
            for (int i = 0; i < animations.size(); i++) {
                curAnimation = animations.get(i);

                // This test comes first, so with a start callback and a single entry, that entry
                // gets the start wrapper and not the end wrapper.
                if (i == 0 && startCallback != null) {
                    //開始コール指定がある場合
                    curAnimation.animation.setAnimationListener(
                            new AnimationListenerWrapper(curAnimation.listener, startCallback));
                } else if (i == animations.size() - 1) {
                    //最後のアニメーションの時は終了コールを実行する
                    curAnimation.animation.setAnimationListener(
                            new AnimationEndWrapper(curAnimation.listener, endCallback));
                } else {
                    curAnimation.animation.setAnimationListener(curAnimation.listener);
                }

                // startAnimation returns at once, so all queued animations begin together rather
                // than one after another.
                curAnimation.view.startAnimation(curAnimation.animation);
            }
        }
    }
}
