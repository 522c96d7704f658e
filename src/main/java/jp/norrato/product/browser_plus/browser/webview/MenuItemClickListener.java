/*
 * Handles a touch on a ring menu entry shown for a page or link. onItemTouch maps the touched
 * position to a command id and finds that id's index in labelIds. The index picks the action: load
 * or download the page URL, open the link in a new tab, start text selection, add or edit a
 * bookmark for the link, copy the link, or show it in a toast. The URLs and title are fixed when
 * the listener is built.
 */
package jp.norrato.product.browser_plus.browser.webview;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.RingMenuListener;
import jp.norrato.product.browser_plus.browser.storage.BookmarkItem;
import jp.norrato.product.browser_plus.menu.BookmarkDialogManager;

final class MenuItemClickListener
  implements RingMenuListener
{
  final WebViewBase webView;
  private final int[] commandIds;
  private final int[] labelIds;
  private final String linkTitle;
  private final String linkUrl;
  private final String pageUrl;
  
  MenuItemClickListener(WebViewBase webView, int[] commandIds, int[] labelIds, String pageUrl, String linkUrl, String linkTitle)
  {
    this.webView = webView;
    this.commandIds = commandIds;
    this.labelIds = labelIds;
    this.pageUrl = pageUrl;
    this.linkUrl = linkUrl;
    this.linkTitle = linkTitle;
  }
  
  @Override
  public final void onClose() {}
  
  @Override
  public final boolean onItemTouch(int position, View view)
  {
    // position must be a valid index into commandIds.
    int commandId = this.commandIds[position];
    // Position of the touched command in the label list, or -1 if absent
    int labelIndex = 0;
    while (true)
    {
      if (labelIndex >= this.labelIds.length)
      {
        labelIndex = -1;
        break;
      }
      if (commandId == this.labelIds[labelIndex]) {
        break;
      }
      labelIndex++;
    }
    // Cases go by the index within labelIds, not by the command id, so the order of labelIds
    // decides the action. For example, if labelIds[2] equals the touched id, the link opens in a
    // new tab. An id missing from labelIds gives -1, and the default case does nothing.
    switch (labelIndex)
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
      // Only http and https links reach the bookmark dialogs; a null link or any other scheme does
      // nothing.
      if ((this.linkUrl != null) && ((this.linkUrl.startsWith("http://")) || (this.linkUrl.startsWith("https://"))))
      {
        Context context = this.webView.getContext();
        BookmarkDialogManager dialogManager = new BookmarkDialogManager(context);
        // A bookmark that already has this URL is opened for editing, so no second entry is added
        // for the same link.
        BookmarkItem bookmark = BookmarkItem.findByUrl(this.linkUrl, context);
        if (bookmark == null)
        {
          // A null or empty link title is passed to the add dialog as an empty string.
          if ((this.linkTitle == null) || (this.linkTitle.length() == 0)) {
            dialogManager.showAddDialog("", this.linkUrl);
          } else {
            dialogManager.showAddDialog(this.linkTitle, this.linkUrl);
          }
        }
        else {
          dialogManager.showEditDialog(bookmark, true);
        }
      }
      break;
    case 5: 
    {
      Context context = this.webView.getContext();
      ((ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(this.linkUrl);
      Toast.makeText(context, R.string.copy_url_done, Toast.LENGTH_SHORT).show();
      break;
    }
    case 6: 
      // The toast shows the raw link URL.
      Toast.makeText(this.webView.getContext(), this.linkUrl, Toast.LENGTH_SHORT).show();
      break;
    default: 
      break;
    }
    // Returns false for every touched item, whatever action ran.
    return false;
  }
  
  @Override
  public final void onOpen() {}
}
