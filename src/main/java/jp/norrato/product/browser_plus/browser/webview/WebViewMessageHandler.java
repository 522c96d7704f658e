package jp.norrato.product.browser_plus.browser.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.webkit.WebView;
import android.widget.Toast;

import jp.norrato.product.browser_plus.browser.storage.BookmarkItem;
import jp.norrato.product.browser_plus.menu.BookmarkDialogManager;

/**
 * Dispatches link actions for webView from a Message whose data holds the "url" and, for some
 * actions, a "title".
 */
final class WebViewMessageHandler
  extends Handler
{
  final WebViewBase webView;
  
  WebViewMessageHandler(WebViewBase paramWebViewBase)
  {
    this.webView = paramWebViewBase;
  }
  
  @Override
  public final void handleMessage(Message paramMessage)
  {
    // Only what == 102 is handled; every other message is dropped.
    if (paramMessage.what != 102) {
      return;
    }
    String str = (String)paramMessage.getData().get("url");
    // A missing or empty "url" ends handling, whatever arg1 asks for.
    if ((str != null) && (str.length() != 0)) {
      // arg1 picks the action; any value other than 1 to 4 does nothing.
      switch (paramMessage.arg1)
      {
      case 2: 
      {
        String str1 = (String)paramMessage.getData().get("title");
        // Only http and https links get a bookmark dialog; any other scheme is ignored.
        if ((str != null) && ((str.startsWith("http://")) || (str.startsWith("https://"))))
        {
          Context localContext = this.webView.getContext();
          BookmarkDialogManager localBookmarkDialogManager = new BookmarkDialogManager(localContext);
          BookmarkItem localBookmarkItem = BookmarkItem.findByUrl(str, localContext);
          // A URL that is already saved opens its edit dialog; otherwise the add dialog opens,
          // with "" for a missing title.
          if (localBookmarkItem == null)
          {
            if ((str1 == null) || (str1.length() == 0)) {
              str1 = "";
            }
            localBookmarkDialogManager.showAddDialog(str1, str);
          }
          else
          {
            localBookmarkDialogManager.showEditDialog(localBookmarkItem, true);
          }
        }
        break;
      }
      case 1: 
        this.webView.openInNewTab(str);
        break;
      case 3: 
      {
        Context localContext = this.webView.getContext();
        ((ClipboardManager)localContext.getSystemService("clipboard")).setText(str);
        Toast.makeText(localContext, "リンク先のURLをコピーしました", 0).show();
        break;
      }
      case 4: 
      {
        // obj must be a WebView.HitTestResult for this action, or the cast throws.
        WebView.HitTestResult localHitTestResult = (WebView.HitTestResult)paramMessage.obj;
        int i = localHitTestResult.getType();
        String str1 = localHitTestResult.getExtra();
        String str2 = (String)paramMessage.getData().get("title");
        this.webView.showHitTestMenu(i, str1, str2, str);
        break;
      }
      default: 
        break;
      }
    }
  }
}
