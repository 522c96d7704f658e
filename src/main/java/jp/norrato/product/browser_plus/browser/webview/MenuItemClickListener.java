package jp.norrato.product.browser_plus.browser.webview;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.RingMenuListener;
import jp.norrato.product.browser_plus.browser.storage.BookmarkItem;
import jp.norrato.product.browser_plus.menu.BookmarkDialogManager;

/**
 * Ring-menu listener that keeps the two URLs and the link title it was built with, and acts on
 * them when an item is touched.
 */
final class MenuItemClickListener
  implements RingMenuListener
{
  final WebViewBase webView;
  private final int[] commandIds;
  private final int[] labelIds;
  private final String linkTitle;
  private final String linkUrl;
  private final String pageUrl;
  
  MenuItemClickListener(WebViewBase paramWebViewBase, int[] paramArrayOfInt1, int[] paramArrayOfInt2, String paramString1, String paramString2, String paramString3)
  {
    this.webView = paramWebViewBase;
    this.commandIds = paramArrayOfInt1;
    this.labelIds = paramArrayOfInt2;
    this.pageUrl = paramString1;
    this.linkUrl = paramString2;
    this.linkTitle = paramString3;
  }
  
  @Override
  public final void onClose() {}
  
  @Override
  public final boolean onItemTouch(int paramInt, View paramView)
  {
    // paramInt must be a valid index into commandIds.
    int i = this.commandIds[paramInt];
    // Position of the touched command in the label list, or -1 if absent
    int j = 0;
    while (true)
    {
      if (j >= this.labelIds.length)
      {
        j = -1;
        break;
      }
      if (i == this.labelIds[j]) {
        break;
      }
      j++;
    }
    // The command's index in labelIds selects the action, not the id itself, so reordering
    // labelIds changes what each item does. An id missing from labelIds gives -1 and does nothing.
    switch (j)
    {
    case 0: 
      this.webView.loadUrl(this.pageUrl);
      break;
    case 1: 
      this.webView.downloadUrl(this.pageUrl);
      break;
    case 2: 
      this.webView.openInNewTab(this.linkUrl);
      break;
    case 3: 
      this.webView.startTextSelection();
      this.webView.showSelectionPanel();
      break;
    case 4: 
      // This uses the same rule as the message handler: only http or https links, the edit dialog
      // if already saved, otherwise the add dialog with "" for a missing title.
      if ((this.linkUrl != null) && ((this.linkUrl.startsWith("http://")) || (this.linkUrl.startsWith("https://"))))
      {
        Context localContext = this.webView.getContext();
        BookmarkDialogManager localBookmarkDialogManager = new BookmarkDialogManager(localContext);
        BookmarkItem localBookmarkItem = BookmarkItem.findByUrl(this.linkUrl, localContext);
        if (localBookmarkItem == null)
        {
          if ((this.linkTitle == null) || (this.linkTitle.length() == 0)) {
            localBookmarkDialogManager.showAddDialog("", this.linkUrl);
          } else {
            localBookmarkDialogManager.showAddDialog(this.linkTitle, this.linkUrl);
          }
        }
        else {
          localBookmarkDialogManager.showEditDialog(localBookmarkItem, true);
        }
      }
      break;
    case 5: 
    {
      Context localContext = this.webView.getContext();
      ((ClipboardManager)localContext.getSystemService("clipboard")).setText(this.linkUrl);
      // 0 is Toast.LENGTH_SHORT.
      Toast.makeText(localContext, R.string.copy_url_done, 0).show();
      break;
    }
    case 6: 
      // This toast shows the raw link URL rather than a fixed message.
      Toast.makeText(this.webView.getContext(), this.linkUrl, 0).show();
      break;
    default: 
      break;
    }
    // Every item returns false, whichever action ran.
    return false;
  }
  
  @Override
  public final void onOpen() {}
}
