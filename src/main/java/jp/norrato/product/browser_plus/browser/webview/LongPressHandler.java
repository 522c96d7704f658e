/*
 * Runs the long-press countdown as repeated messages with what 0 on this Handler. start() records
 * the start time and queues the first tick after 400 ms. Each handleMessage computes percent
 * progress over the next 350 ms and reports the touch point once, then progress, to the web view's
 * callback. It queues another tick every 30 ms until progress reaches 100, then sends a cancel
 * touch event and fires the long click listener. cancel() notifies the view and callback and drops
 * pending ticks.
 */
package jp.norrato.product.browser_plus.browser.webview;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

final class LongPressHandler
  extends Handler
{
  final int longPressTimeout;
  final int progressDelay;
  boolean progressStarted;
  long startTime;
  final WebViewBase webView;
  
  LongPressHandler(WebViewBase webView)
  {
    this.webView = webView;
    this.longPressTimeout = 750;
    this.progressDelay = 400;
    this.startTime = 0L;
    this.progressStarted = false;
  }
  
  /**
   * The byte argument is ignored; this builds the same handler as the one-argument constructor.
   */
  LongPressHandler(WebViewBase webView, byte unused)
  {
    this(webView);
  }
  
  final void cancel()
  {
    this.webView.onLongPressCanceled();
    if (this.webView.webViewCallback != null) {
      this.webView.webViewCallback.onLongPressCancel();
    }
    // Removing queued ticks stops the loop, so no later progress report or long click arrives
    // after a cancel.
    removeMessages(0);
  }
  
  @Override
  public final void handleMessage(Message msg)
  {
    // Example: a tick at 575 ms gives (575 - 400) * 100 / 350 = 50, and one at 750 ms or later
    // gives 100 or more, which ends the loop.
    int elapsed = (int)(System.currentTimeMillis() - this.startTime);
    // Progress in percent between the initial delay and the long-press timeout
    int progress = (elapsed - this.progressDelay) * 100 / (-this.progressDelay + this.longPressTimeout);
    if ((this.webView.webViewCallback != null) && (progress >= 0))
    {
      if (!this.progressStarted)
      {
        this.webView.webViewCallback.onLongPressPoint(this.webView.touchX, this.webView.touchY);
        // The flag is cleared only in start(), so the touch point is reported once per press.
        this.progressStarted = true;
      }
      if (progress < 100) {
        this.webView.webViewCallback.onLongPressProgress(progress);
      }
    }
    // At 100 no further tick is queued. A cancel event goes to the web view before the
    // long click fires.
    if (progress >= 100)
    {
      long now = System.currentTimeMillis();
      MotionEvent cancelEvent = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0.0F, 0.0F, 0);
      this.webView.onTouchEvent(cancelEvent);
      if (this.webView.webViewCallback != null) {
        this.webView.webViewCallback.onLongPressStart();
      }
      this.webView.longClickListener.onLongClick(this.webView);
    }
    else
    {
      sendEmptyMessageDelayed(0, 30L);
    }
  }
  
  final void start()
  {
    // Dropping earlier ticks first keeps a restart from running two countdown loops at once.
    removeMessages(0);
    this.startTime = System.currentTimeMillis();
    this.progressStarted = false;
    sendEmptyMessageDelayed(0, this.progressDelay);
  }
}
