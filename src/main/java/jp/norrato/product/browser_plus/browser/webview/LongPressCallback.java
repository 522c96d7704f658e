/*
 * Receives the stages of a web view long press from LongPressHandler: the touch point once,
 * percent progress, completion through onLongPressStart, and cancellation.
 */
package jp.norrato.product.browser_plus.browser.webview;

public abstract interface LongPressCallback
{
  public abstract void onLongPressCancel();
  
  public abstract void onLongPressPoint(int x, int y);
  
  public abstract void onLongPressProgress(int progress);
  
  public abstract void onLongPressStart();
}
