/*
 * Acts on web view messages whose what is 102 and whose data Bundle carries a "url" and sometimes
 * a "title". arg1 selects the action. With 1 the URL opens in a new tab, 2 opens the bookmark add
 * or edit dialog, and 3 copies the URL with a fixed toast. With 4, the WebView.HitTestResult in
 * obj goes to showHitTestMenu. Other what values, a missing or empty url, and other arg1 values
 * are ignored.
 */
package jp.norrato.product.browser_plus.browser.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.webkit.WebView;
import android.widget.Toast;

import jp.norrato.product.browser_plus.browser.storage.BookmarkItem;
import jp.norrato.product.browser_plus.menu.BookmarkDialogManager;

final class WebViewMessageHandler
  extends Handler
{
  final WebViewBase webView;
  
  WebViewMessageHandler(WebViewBase webView)
  {
    this.webView = webView;
  }
  
  @Override
  public final void handleMessage(Message msg)
  {
    if (msg.what != 102) {
      return;
    }
    String url = (String)msg.getData().get("url");
    // A null or empty url ends handling before arg1 is read.
    if ((url != null) && (url.length() != 0)) {
      switch (msg.arg1)
      {
      case 2: 
      {
        String title = (String)msg.getData().get("title");
        // The bookmark dialogs open only for http and https URLs; other schemes are dropped
        // silently.
        if ((url != null) && ((url.startsWith("http://")) || (url.startsWith("https://"))))
        {
          Context context = this.webView.getContext();
          BookmarkDialogManager dialogManager = new BookmarkDialogManager(context);
          BookmarkItem bookmark = BookmarkItem.findByUrl(url, context);
          if (bookmark == null)
          {
            if ((title == null) || (title.length() == 0)) {
              // A missing title becomes an empty string, so the add dialog never receives null.
              title = "";
            }
            dialogManager.showAddDialog(title, url);
          }
          else
          {
            dialogManager.showEditDialog(bookmark, true);
          }
        }
        break;
      }
      case 1: 
        this.webView.openInNewTab(url);
        break;
      case 3: 
      {
        Context context = this.webView.getContext();
        ((ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(url);
        Toast.makeText(context, "リンク先のURLをコピーしました", Toast.LENGTH_SHORT).show();
        break;
      }
      case 4: 
      {
        // For arg1 4 the sender must put a WebView.HitTestResult in obj; any other object fails
        // this cast.
        WebView.HitTestResult hitTestResult = (WebView.HitTestResult)msg.obj;
        int hitType = hitTestResult.getType();
        String extra = hitTestResult.getExtra();
        String title = (String)msg.getData().get("title");
        this.webView.showHitTestMenu(hitType, extra, title, url);
        break;
      }
      default: 
        break;
      }
    }
  }
}
