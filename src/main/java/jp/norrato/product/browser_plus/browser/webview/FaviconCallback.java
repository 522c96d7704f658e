package jp.norrato.product.browser_plus.browser.webview;

import android.graphics.Bitmap;

/**
 * Single-method callback that is handed a Bitmap through onFaviconReceived.
 */
public abstract interface FaviconCallback
{
  public abstract void onFaviconReceived(Bitmap paramBitmap);
}
