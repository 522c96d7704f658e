package jp.norrato.product.browser_plus.browser.webview;

/**
 * Receives LongPressHandler's stages: the touch point once, progress 0 to 99, then start or
 * cancel.
 */
public abstract interface LongPressCallback
{
  public abstract void onLongPressCancel();
  
  public abstract void onLongPressPoint(int paramInt1, int paramInt2);
  
  public abstract void onLongPressProgress(int paramInt);
  
  public abstract void onLongPressStart();
}
