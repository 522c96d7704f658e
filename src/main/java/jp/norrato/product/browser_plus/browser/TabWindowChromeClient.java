/*
 * Reacts to page events from a tab's WebView on behalf of its TabWindowView. A new window opens as
 * a new tab, which is then selected. Page start and finish update the URL shown in the title bar,
 * the pinned title bar and the launcher, record history, and switch the menu's loading state.
 * Progress updates reach every progress display and show the pinned title bar while loading.
 * Several steps apply only when this tab is the one the browser view shows, and
 * launcherBackPending replaces the history and launcher or gallery handling.
 */
package jp.norrato.product.browser_plus.browser;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebView.WebViewTransport;

import jp.norrato.product.browser_plus.BrowserBroadcastReceiver;
import jp.norrato.product.browser_plus.BrowserMainView;
import jp.norrato.product.browser_plus.BrowserPlusActivity;
import jp.norrato.product.browser_plus.browser.storage.HistoryEntry;

final class TabWindowChromeClient implements BrowserWebCallback {
    final TabWindowView owner;

    TabWindowChromeClient(TabWindowView owner) {
        this.owner = owner;
    }

    @Override
    public final void onGalleryRequested() {
        owner.openGallery();
    }

    @Override
    public final boolean onCreateWindow(WebViewTransport transport) {
        // The view's context must be the activity; any other context type makes this cast throw.
        BrowserPlusActivity activity = (BrowserPlusActivity) owner.getContext();
        TabWindowView newTab = activity.addTab(null, owner);
        // The new tab's WebView is handed back through the transport only when a tab was added,
        // yet true is returned either way.
        if (newTab != null) {
            activity.selectTab(newTab);
            transport.setWebView(newTab.getWebView());
        }
        return true;
    }

    @Override
    public final void onLauncherRequested() {
        owner.showLauncher();
    }

    @Override
    public final void onWebViewReady(WebView view) {
        String title = view.getTitle();
        String originalUrl = view.getOriginalUrl();
        String url = view.getUrl();
        // While launcherBackPending is set, stopBehindLauncher runs, and the page is neither
        // recorded in history nor clears the menu's loading state.
        if (owner.launcherBackPending) {
            owner.stopBehindLauncher();
        } else {
            HistoryEntry.visit(title, url, originalUrl, owner.getContext());
            BrowserBroadcastReceiver.sendUpdateHistory(owner.getContext());
            if (owner.menuView != null) {
                owner.menuView.setLoading(false);
            }
        }
        // Only the tab currently shown updates the title bars, and a null URL is shown as empty
        // text.
        if (owner.browserView.getTabWindow() == owner) {
            if (url == null) {
                url = "";
            }
            TitleBar bar = owner.titleBar;
            if (bar != null) {
                bar.setUrlText(url);
            }
            if (owner.pinnedTitleBar != null) {
                owner.pinnedTitleBar.setUrlText(url);
            }
        }
        // The search bar is refreshed after every finished page, whether or not this tab is shown.
        owner.searchBar.refreshSearch();
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        String currentUrl = view.getUrl();
        // A null URL becomes empty, so the youtube check below never sees null.
        if (currentUrl == null) {
            currentUrl = "";
        }
        if (owner.titleBar != null) {
            owner.titleBar.updateProgress(newProgress);
        }
        if (owner.pinnedTitleBar != null) {
            owner.pinnedTitleBar.updateProgress(newProgress);
        }
        if (owner.launcherView != null) {
            owner.launcherView.updateProgress(newProgress);
        }
        // At 100 the pinned title bar is updated. Below 100, with no pinned title bar yet, one is
        // shown unless the URL contains m.youtube. or another tab is current; for example,
        // progress 40 on an m.youtube. page shows nothing.
        if (newProgress == 100) {
            owner.updatePinnedTitleBar();
        } else if (owner.pinnedTitleBar == null) {
            Context context = owner.getContext();
            BrowserPlusActivity actv = null;
            // A context that is not the activity leaves actv null, which counts as the current
            // tab.
            if (context instanceof BrowserPlusActivity) {
                actv = (BrowserPlusActivity) context;
            }
            if (currentUrl != null && currentUrl.indexOf("m.youtube.") < 0) {
                if (actv == null || actv.getCurrentTab() == owner) {
                    owner.showPinnedTitleBar();
                }
            }
        }
    }

    @Override
    public final void onPageStarted(String url) {
        // A single-tap task still pending from TabWindowDoubleTapListener is cancelled, and any
        // long-press progress bar is removed.
        if (owner.handler != null) {
            owner.handler.removeCallbacks(owner.handlerTask);
        }
        owner.removeProgressBar();
        // For the tab shown, the new URL goes to the title bar, the pinned title bar and the
        // launcher.
        if (owner.browserView.getTabWindow() == owner) {
            owner.showPinnedTitleBar();
            if (owner.titleBar != null) {
                owner.titleBar.setUrlText(url);
            }
            if (owner.pinnedTitleBar != null) {
                owner.pinnedTitleBar.setUrlText(url);
            }
            if (owner.launcherView != null) {
                owner.launcherView.setUrlText(url);
            }
        }
        // Outside the back-behind-launcher state, a new page hides any open gallery and launcher.
        if (owner.launcherBackPending) {
            owner.stopBehindLauncher();
        } else {
            owner.hideGallery();
            owner.hideLauncher();
        }
        BrowserMainView mainView = owner.getMainView();
        if (mainView != null) {
            // This client is passed along with the URL when the icon is requested.
            mainView.requestIcon(url, this);
        }
        if (owner.menuView != null) {
            owner.menuView.setLoading(true);
        }
    }

    @Override
    public final void onSelectionDone() {
        // Finishing a selection is handled like a back key on the WebView.
        owner.webView.handleBackKey();
    }
}
