package jp.norrato.product.browser_plus.browser.webview;

import android.graphics.Bitmap;

/**
 * Single-method callback that is handed a page thumbnail through onThumbnailCaptured.
 */
public abstract interface FaviconCallback
{
  public abstract void onThumbnailCaptured(Bitmap thumbnail);
}
