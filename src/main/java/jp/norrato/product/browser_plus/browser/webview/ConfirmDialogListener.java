/*
 * Dialog button listener that holds the WebViewBase passed to its constructor; onClick is an empty
 * override, so a click changes neither the dialog nor the view.
 */
package jp.norrato.product.browser_plus.browser.webview;

import android.content.DialogInterface;

final class ConfirmDialogListener
  implements DialogInterface.OnClickListener
{
  final WebViewBase webView;
  
  ConfirmDialogListener(WebViewBase paramWebViewBase)
  {
    this.webView = paramWebViewBase;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt) {}
}
