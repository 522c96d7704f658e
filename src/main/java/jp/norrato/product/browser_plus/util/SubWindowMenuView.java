/*
 * Abstract FrameLayout that places one child menu relative to an anchor rectangle and closes it
 * when a touch lands outside it. On such a touch, the menu moves from currentView to exitingView
 * and plays the exit animation, after which MenuAnimationListener and MenuRemoveTask remove it.
 * onLayout keeps the menu aligned to the anchor and holds the exiting view at its last position
 * while it animates.
 */
package jp.norrato.product.browser_plus.util;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

/**
 * FrameLayout上で特定の位置にViewを表示するコンポーネント。
 */
public abstract class SubWindowMenuView extends FrameLayout {

    /**
     * 入場アニメーションリソースID
     */
    private int enterAnimRes = -1;

    /**
     * 退場アニメーションリソースID
     */
    private int exitAnimRes = -1;

    /**
     * コールバック
     */
    private MenuListener callback = null;

    /**
     * 現在表示中のView
     */
    private View currentView = null;

    /**
     * タッチ時の座標判定用
     */
    private Rect hitRect = new Rect();

    /**
     * 退場アニメーション中のView
     */
    View exitingView = null;

    /**
     * メニュー表示Y座標
     */
    private int menuY;

    /**
     * メニュー表示X座標
     */
    private int menuX;

    /**
     * 退場アニメーションX座標
     */
    private int exitX;

    /**
     * 退場アニメーションY座標
     */
    private int exitY;

    /**
     * 基準座標
     */
    private int anchorX;

    /**
     * 基準座標
     */
    private int anchorY;

    /**
     * メニュー配置補正用
     */
    private int anchorWidth;

    /**
     * メニュー配置補正用
     */
    private int anchorHeight;

    /**
     * 基準座標に対する表示座標。
     * 0=左揃え、1=中央揃え、2=右揃え
     */
    private int alignment;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs   XMLデザイン時の属性指定情報
     */
    public SubWindowMenuView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * コンストラクタ
     *
     * @param context  コンテキスト
     * @param attrs    XMLデザイン時の属性指定情報
     * @param defStyle 属性
     */
    public SubWindowMenuView(final Context context,
                             final AttributeSet attrs,
                             final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches are checked only while a menu is showing.
        if (currentView != null) {
            final int x = (int) ev.getX();
            final int y = (int) ev.getY();
            // The event coordinates are relative to this layout, and getHitRect gives the child's
            // rectangle in the same parent coordinates, so they can be compared directly.
            currentView.getHitRect(hitRect);

            if (hitRect.contains(x, y) == false) {
                //メニュー外をタッチした時
                if (currentView != null) {
                    // An earlier view still animating out is removed at once, so at most one
                    // exiting view remains.
                    if (exitingView != null) {
                        removeView(exitingView);
                    }

                    exitingView = currentView;
                    currentView = null;

                    //指定座標から退場アニメーションさせる
                    exitX = menuX;
                    // The exit position is frozen from the menu's last position, so onLayout keeps
                    // the exiting view there while it animates.
                    exitY = menuY;

                    // -1 is the default and means there is no exit animation.
                    if (exitAnimRes >= 0) {
                        //閉じるアニメーションあるなら動作
                        final Animation exit = AnimationUtils.loadAnimation(
                                getContext(),
                                exitAnimRes);
                        exit.setAnimationListener(new MenuAnimationListener(this));
                        exitingView.startAnimation(exit);
                    } else {
                        //なければそのまま閉じる
                        removeView(exitingView);
                        // Clearing the field stops onLayout from placing a view that has been
                        // removed.
                        exitingView = null;
                    }
                }
            }
        }

        // The touch is not consumed here, so it still reaches the children after the menu starts
        // closing.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout lays out the children first; the menu and the exiting view are then moved to
        // their own positions.
        super.onLayout(changed, left, top, right, bottom);

        if (currentView != null) {
            // Example with anchorX 100, anchorWidth 300 and a view 200 wide: case 1 gives 150,
            // case 2 gives 200, and any other value gives 100.
            switch (alignment) {
                case 1:
                    //真ん中揃え
                    menuX = anchorX + ((anchorWidth - currentView.getWidth()) / 2);
                    break;
                case 2:
                    //右揃え
                    menuX = anchorX + (anchorWidth - currentView.getWidth());
                    break;
                default:
                    menuX = anchorX;
                    break;
            }
            // The menu's bottom edge is placed on the anchor's bottom edge: anchorY 500,
            // anchorHeight 100 and a 250-tall view give menuY 350.
            menuY = anchorY + (anchorHeight - currentView.getHeight());

            final int width = currentView.getMeasuredWidth();
            final int height = currentView.getMeasuredHeight();

            currentView.layout(menuX, menuY, menuX + width, menuY + height);
        }
        if (exitingView != null) {
            final int width = exitingView.getMeasuredWidth();
            final int height = exitingView.getMeasuredHeight();
            // Laid out at its frozen position with its measured size, so it does not follow anchor
            // changes while animating out.
            exitingView.layout(exitX, exitY, exitX + width, exitY + height);
        }
    }
}
