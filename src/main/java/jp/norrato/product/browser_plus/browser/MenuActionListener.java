/*
 * Handles taps on the ring menu by item position: 0 opens the search bar, 1 adds or edits a web
 * bookmark, 2 asks before creating web clips, 3 opens a share dialog, 4 adds the page to the
 * launcher home, 5 toggles desktop mode and 6 asks to terminate. Positions 0, 1, 3 and 4 first
 * look at the current tab window and show a short error toast when there is none or it shows the
 * launcher; 1, 3 and 4 also refuse while the gallery shows. Closing the ring menu detaches this
 * listener from it.
 */
package jp.norrato.product.browser_plus.browser;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import jp.norrato.android.view.HomeItem;
import jp.norrato.product.browser_plus.BrowserBroadcastReceiver;
import jp.norrato.product.browser_plus.BrowserPlusActivity;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.RingIconMenuView;
import jp.norrato.product.browser_plus.RingMenuListener;
import jp.norrato.product.browser_plus.share.ShareDialog;
import jp.norrato.product.browser_plus.browser.storage.BookmarkItem;
import jp.norrato.product.browser_plus.browser.webview.WebViewBase;
import jp.norrato.product.browser_plus.util.LauncherManager;

// リングメニューの動作
final class MenuActionListener implements RingMenuListener
{
    /**
     * Menu whose browser view, context, flags and dialog helper the actions read; the web clip
     * dialog listeners also reach the menu through this field.
     */
    final BrowserMenuView menu;
    /**
     * Ring menu this listener is attached to, kept so that onClose can detach the listener again.
     */
    private final RingIconMenuView ringMenu;

    MenuActionListener(BrowserMenuView menu, RingIconMenuView ringMenu)
    {
        this.menu = menu;
        this.ringMenu = ringMenu;
    }

    /**
     * Nothing is prepared when the ring opens; all work happens per touch.
     */
    public final void onOpen()
    {
    }

    /**
     * Runs the action for the touched ring position; positions other than 0 to 6 do nothing. res
     * is set only by the share branch and only decides whether its error toast shows, so the
     * method returns false for every position.
     */
    public final boolean onItemTouch(int position, View v)
    {
        boolean res = false;
        if(position == 0)
        {
            // ［ウェブ検索する］ボタンを押したとき

            TabWindowView browser = menu.browserView.getTabWindow();
            // Searching needs a page tab: with no tab window or with the launcher showing, a toast
            // reports the error instead.
            if(browser == null || browser.isLauncherShown())
            {
                Toast.makeText(menu.getContext(), R.string.search_error, Toast.LENGTH_SHORT).show();
            }
            else
            {
                // The search bar is looked up in the hosting activity, so the menu's context must
                // be an Activity or the cast fails.
                SearchBarView searchBar = (SearchBarView) ((Activity) menu.getContext()).findViewById(R.id.browser_view_search_bar);
                searchBar.openSearch();
            }
        }
        else if(position == 1)
        {
            // ［Webブックマークに追加する］ボタンを押したとき

            TabWindowView browser = menu.browserView.getTabWindow();
            if(browser == null || browser.isLauncherShown() || browser.isGalleryShown())
            {
                Toast.makeText(menu.getContext(), R.string.bookmark_add_error, Toast.LENGTH_SHORT).show();
            }
            else
            {
                WebViewBase webview = browser.getWebView();
                String title = webview.getTitle();
                String url = webview.getUrl();
                if(url == null || (!url.startsWith("http://") && !url.startsWith("https://")))
                {
                    Toast.makeText(menu.getContext(), R.string.bookmark_add_error, Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Context context = menu.getContext();
                    // Looks up an existing bookmark with the same URL so that the same page is not
                    // stored twice.
                    BookmarkItem item = BookmarkItem.findByUrl(url, context);

                    // Webブックマークで登録していなければすぐ登録する
                    if(item == null)
                    {
                        // A null or empty title falls back to the URL, so the new bookmark still
                        // has a label.
                        if(title == null || title.length() == 0)
                        {
                            title = url;
                        }

                        BookmarkItem.addBookmark(title, url, null, context);

                        // Announces the bookmark change through the app's broadcast receiver
                        // helper before the confirmation toast.
                        BrowserBroadcastReceiver.sendUpdateBookmark(context);

                        Toast.makeText(context, R.string.bookmark_added, Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // An already bookmarked URL opens the edit dialog for that entry instead
                        // of adding a duplicate.
                        menu.menuHelper.showEditDialog(item, true);
                    }
                }
            }
        }
        else if(position == 2)
        {
            // ［ウェブクリップを作成する］ボタンを押したとき

            if(!menu.bookmarkable)
            {
                // Web clips need a bookmarkable page; the toast tells a page that is still loading
                // apart from one that cannot be clipped at all.
                if(menu.loading)
                {
                    Toast.makeText(menu.getContext(), R.string.web_clip_error_loading, Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(menu.getContext(), R.string.web_clip_error, Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                // Clip creation waits for the user's yes: the positive button runs
                // WebClipConfirmListener and the negative one takes no action.
                BrowserDialog dialog = new BrowserDialog(menu.getContext());
                dialog.setTitle(R.string.web_clip_confirm_title);
                dialog.setMessageResource(R.string.web_clip_confirm_dig);
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, R.string.dialog_button_yes,
                        new WebClipConfirmListener(this));
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, R.string.dialog_button_no,
                        new WebClipCancelListener(this));
                dialog.show();
            }
        }
        else if(position == 3)
        {
            // Sharing uses the same tab checks as bookmarking, but instead of a toast per failure
            // it leaves res false and shows one share error toast below.
            TabWindowView browser = menu.browserView.getTabWindow();
            if(browser == null || browser.isLauncherShown() || browser.isGalleryShown())
            {
            }
            else
            {
                WebViewBase webview = browser.getWebView();
                if(webview != null)
                {
                    String title = webview.getTitle();
                    String url = webview.getUrl();
                    if(url == null || url.startsWith("file://"))
                    {
                    }
                    else
                    {
                        ShareDialog.createPageShare((Activity) menu.getContext(), title, url,
                                webview).show();
                        res = true;
                    }
                }
            }
            // Reached on every share failure: no tab, launcher or gallery showing, no web view, or
            // a null or file URL.
            if(!res)
            {
                Toast.makeText(menu.getContext(), R.string.share_error, Toast.LENGTH_SHORT).show();
            }
        }

        else if(position == 4)
        {
            // ［ワンパネルに追加する］ボタンを押したとき

            TabWindowView browser = menu.browserView.getTabWindow();
            if(browser == null || browser.isLauncherShown() || browser.isGalleryShown())
            {
                Toast.makeText(menu.getContext(), R.string.launcher_home_add_error, Toast.LENGTH_SHORT).show();
            }
            else if(!menu.bookmarkable)
            {
                if(menu.loading)
                {
                    Toast.makeText(menu.getContext(), R.string.launcher_home_add_error_loading, Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(menu.getContext(), R.string.launcher_home_add_error, Toast.LENGTH_SHORT).show();
                }
            }
            else if(!LauncherManager.getInstance(menu.getContext()).canAddLink())
            {
                Toast.makeText(menu.getContext(), R.string.launcher_home_add_capacity_error, Toast.LENGTH_SHORT).show();
            }
            else
            {
                WebViewBase webview = browser.getWebView();

                String title = webview.getTitle();
                String url = webview.getUrl();
                // A URL that is null or not http or https adds nothing here, and unlike the checks
                // above no toast is shown.
                if(url == null || (!url.startsWith("http://") && !url.startsWith("https://")))
                {
                }
                else
                {
                    // The tab's capture is copied into a new immutable ARGB_8888 bitmap, so the
                    // home item holds its own image and not the tab's capture bitmap.
                    Bitmap img = browser.getCaptureBitmap().copy(Bitmap.Config.ARGB_8888, false);
                    HomeItem item = new HomeItem(title, url, "USER_ADD", img, true, 3, "");
                    LauncherManager.getInstance(menu.getContext()).addLink(item);
                    Toast.makeText(menu.getContext(), R.string.launcher_home_add_complete, Toast.LENGTH_SHORT).show();
                }
            }
        }
        else if(position == 5)
        {
            // ［デスクトップモード切り替え］ボタンを押したとき

            boolean isDesktop = PreferenceManager.getDefaultSharedPreferences(menu.getContext()).getBoolean("pref_desktop_mode", false);
            // The stored desktop mode flag, default false, is flipped and committed synchronously
            // before the user agents change.
            isDesktop = !isDesktop;
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(menu.getContext()).edit();
            editor.putBoolean("pref_desktop_mode", isDesktop);
            editor.commit();
            // Desktop mode sets a fixed desktop browser user agent; null resets each web view to
            // its default agent.
            String userAgent = isDesktop
                    ? "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10_6_8; ja_jp) AppleWebKit/533.21.1 (KHTML, like Gecko) Version/5.0.5 Safari/533.21.1"
                    : null;
            // The menu's context must be BrowserPlusActivity to reach its tabs.
            BrowserPlusActivity ba = (BrowserPlusActivity) menu.getContext();
            // Every open tab gets the new user agent, not just the current one, so the mode holds
            // across tabs.
            for(int i = 0, count = ba.getTabCount(); i < count; i++)
            {
                ba.getTab(i).getWebView().getSettings().setUserAgentString(userAgent);
            }
            // Only the current tab is reloaded, so the new agent takes effect there at once; the
            // other tabs apply it on their next load.
            TabWindowView browser = menu.browserView.getTabWindow();
            if(browser != null)
            {
                browser.reload();
            }
            return false;
        }
        else if(position == 6)
        {
            // ［終了する］ボタンを押したとき
            ((BrowserPlusActivity) menu.getContext()).showTerminateDialog();
        }
        return false;
    }

    public final void onClose()
    {
        // Detaches this listener so that the closed ring menu no longer holds it or its menu.
        ringMenu.setListener(null);
    }
}
