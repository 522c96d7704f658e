/*
 * A Handler that times a rectangle moving from a start to a target over 100 milliseconds and
 * drives the title bar's hint. currentRect interpolates the rectangle by elapsed time and records
 * progress. handleMessage requests a new title bar layout on each message; once time is up while
 * the title bar's layoutState is 1, it starts the hint, sets the hint text and schedules the
 * hint's end 200 milliseconds later. restart resets the clock and sends the first message.
 */
package jp.norrato.product.browser_plus.browser;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import jp.norrato.product.browser_plus.R;

// ヒントのアニメーションと進捗状況と終了処理
final class TitleBarHintAnimator extends Handler
{
    final TitleBarInputView titleBar;
    View targetView;
    float progress;
    boolean hintShown;

    int startLeft;
    int startTop;
    int startRight;
    int startBottom;
    int endLeft;
    int endTop;
    int endRight;
    int endBottom;

    long startTime;
    int duration;

    // コンストラクタ
    TitleBarHintAnimator(TitleBarInputView titleBar, View targetView, Rect rect)
    {
        hintShown = false;
        progress = 0;

        this.titleBar = titleBar;
        this.targetView = targetView;
        duration = 100;
        // Start and end both take the given rectangle, so the rectangle stays still until
        // setTargetRect is called.
        startLeft = endLeft = rect.left;
        startTop = endTop = rect.top;
        startRight = endRight = rect.right;
        startBottom = endBottom = rect.bottom;

        startTime = System.currentTimeMillis();
    }

    public final void restart()
    {
        startTime = System.currentTimeMillis();
        hintShown = false;
        sendEmptyMessage(0);
    }

    /**
     * Only the end moves; the start stays where the constructor put it, so a later restart
     * animates from the original rectangle.
     */
    public final void setTargetRect(int left, int top, int right, int bottom)
    {
        endLeft = left;
        endTop = top;
        endRight = right;
        endBottom = bottom;
    }

    // 現在の矩形を取得する
    final Rect currentRect()
    {
        int curTime = (int)(System.currentTimeMillis() - startTime);
        // Progress is elapsed time over duration, clamped to 1, and a zero or negative duration
        // jumps straight to the end; for example 50 ms into 100 gives 0.5, which puts a left edge
        // moving from 0 to 200 at 100.
        float p = (duration > 0) ? ((float)curTime / (float)duration) : 1.0f;
        if(p > 1.0f)
        {
            p = 1.0f;
        }
        progress = p;

        int left = (int)((endLeft - startLeft) * p + startLeft);
        int top = (int)((endTop - startTop) * p + startTop);
        int right = (int)((endRight - startRight) * p + startRight);
        int bottom = (int)((endBottom - startBottom) * p + startBottom);

        return new Rect(left, top, right, bottom);
    }

    public void handleMessage(Message msg)
    {
        // Uses the same time ratio as currentRect but does not store it in progress.
        int curTime = (int)(System.currentTimeMillis() - startTime);
        float p = (duration > 0) ? ((float)curTime / (float)duration) : 1.0f;
        if(p < 1.0f)
        {
            // 描画を続行する
        }
        else if(titleBar.layoutState == 1)
        {
            // hintShown is set only here and cleared again by restart.
            hintShown = true;
            titleBar.startTitleBarHint();

            titleBar.urlEditText.setHint(R.string.title_bar_hint);
            (new Handler()).postDelayed(new TitleBarHintRunnable(this), 200);
        }
        // A layout is requested for every message, whether or not the animation has finished.
        titleBar.requestLayout();
    }
}
