/*
 * Builds a tab's home screen as a vertical stack: a title bar on top and a LauncherTabView filling
 * the rest, with the home grid, the news pages and the feed reader. The owner wires it up with
 * setTabWindow and setWebView, then passes the page state in through setUrlText, updateProgress
 * and reset. onHomeShown and onHomeHidden bracket the time the screen is visible: the first
 * refreshes the grid and the second saves the links. Touches pass an optional gesture detector
 * before they reach the children, and release undoes the wiring.
 */
package jp.norrato.product.browser_plus.browser;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import jp.norrato.android.view.HomeItem;
import jp.norrato.product.browser_plus.browser.webview.WebViewBase;
import jp.norrato.product.browser_plus.util.LauncherManager;
import jp.norrato.product.browser_plus.util.RssItem;

/**
 * The home screen of a tab: a title bar over the launcher tabs.
 */
public class LauncherView extends LinearLayout implements View.OnClickListener {

    /**
     * Set by setTabWindow and cleared by release; onClick needs it set.
     */
    TabWindowView tabWindow;
    TitleBar titleBar;
    LauncherTabView tabView;
    /**
     * Null until setGestureListener is called; dispatchTouchEvent skips it while null.
     */
    private GestureDetector gestureDetector;

    public LauncherView(final Context context) {
        super(context);
        // Both constructors set the orientation before init, so the title bar and the tabs stack
        // vertically.
        setOrientation(VERTICAL);
        init();
    }

    public LauncherView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        init();
    }

    /**
     * Called by the constructor. A subclass puts its own content here and calls initTitleBar.
     */
    protected void init() {
        initTitleBar();
        tabView = new LauncherTabView(this);
        // Height 0 with weight 1 gives the tabs all the height the title bar leaves.
        addView(tabView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        // A tap on the feed reader's header goes back to the news pages.
        tabView.feedView.headerTitle.setOnClickListener(new LauncherViewClickListener(this));
    }

    /**
     * The title bar goes above the content already added.
     */
    protected void initTitleBar() {
        titleBar = new TitleBar(getContext());
        // Index 0 puts the bar first, whatever a subclass's init added before calling this.
        addView(titleBar, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public final void setTabWindow(final TabWindowView tabWindow) {
        this.tabWindow = tabWindow;
        titleBar.setTabWindow(tabWindow);
        titleBar.setUrlClickListener(tabWindow);
        // tabView is null when a subclass's init does not create it.
        if (tabView != null) {
            tabView.searchBox.setTabWindow(tabWindow);
        }
    }

    public final void setWebView(final WebViewBase webView) {
        titleBar.setWebView(webView);
    }

    public final void setGestureListener(final GestureDetector.OnGestureListener listener) {
        // A new detector replaces any earlier one, which drops the double-tap listener set on the
        // old one.
        gestureDetector = new GestureDetector(getContext(), listener);
    }

    public final void setDoubleTapListener(final GestureDetector.OnDoubleTapListener listener) {
        // Call this after setGestureListener, because the detector does not exist before then.
        gestureDetector.setOnDoubleTapListener(listener);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        if (gestureDetector != null) {
            // The detector's result is ignored, so it only observes and the children still receive
            // every event.
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public final void clearTitle() {
        titleBar.setUrlText("");
    }

    public final void setUrlText(final String url) {
        titleBar.setUrlText(url);
    }

    public final void updateProgress(final int progress) {
        titleBar.updateProgress(progress);
    }

    /**
     * A page shown without loading: empty title and no progress bar.
     */
    public final void reset() {
        clearTitle();
        titleBar.hideProgress();
    }

    /**
     * Rebuilds the news tabs from the enabled feeds.
     */
    public final void refreshTabs() {
        tabView.loadTabs();
    }

    /**
     * The home grid shows the links as they are now, with links and icons added while it was
     * hidden.
     */
    public final void onHomeShown() {
        // Only a page that has been created carries the tag; null means the home page is not built
        // yet and nothing is refreshed.
        LauncherTabHomeView home = (LauncherTabHomeView) tabView.pager.findViewWithTag("home");
        if (home != null) {
            home.refresh();
        }
    }

    /**
     * Saves the home links, which the grid and the icon saver change only in memory.
     */
    public final void onHomeHidden() {
        LauncherManager.getInstance(getContext()).saveLinks();
    }

    /**
     * After a turn the tab strip scrolls to the selected tab again.
     */
    public final void setTabState(final int orientation) {
        tabView.onPageSelected(tabView.pager.getCurrentItem());
    }

    /**
     * Switches between the news pages and the feed reader.
     */
    public final void toggleExpander() {
        // After this, exactly one of the feed view and the pager is visible.
        final boolean reading = tabView.feedView.getVisibility() == VISIBLE;
        tabView.feedView.setVisibility(reading ? GONE : VISIBLE);
        tabView.pager.setVisibility(reading ? VISIBLE : GONE);
    }

    /**
     * Leaves the feed reader for the channel's news tab, scrolled to the item.
     */
    public final void showItem(final RssItem channel, final int index) {
        // toggleExpander flips the views, so this leaves the reader only when the reader is the
        // visible one.
        toggleExpander();
        // Pages are one ahead of items: a channel at index 2 opens page 3, and a channel not in
        // items (indexOf gives -1) opens page 0.
        tabView.pager.setCurrentItem(tabView.items.indexOf(channel) + 1, false);
        // Looked up by the feed's URL tag; null when that page is not built, and then there is no
        // scroll.
        LauncherTabRssView rssView = (LauncherTabRssView) tabView.pager.findViewWithTag(channel.getUrl());
        if (rssView != null) {
            rssView.scrollToPosition(index);
        }
    }

    /**
     * The tabs follow the feed reader to the next or previous channel.
     */
    public final void scrollTabs(final boolean forward) {
        // From page 3, forward asks for page 4 and back asks for page 2, with no animation.
        tabView.pager.setCurrentItem(tabView.pager.getCurrentItem() + (forward ? 1 : -1), false);
    }

    public void drawTable(final Canvas canvas) {
        // Draws only the tabs, not the title bar.
        tabView.draw(canvas);
    }

    /**
     * Opens a home tile in this tab. A tile without an icon takes the page's thumbnail.
     */
    @Override
    public void onClick(final View v) {
        // The clicked view's tag must be a HomeItem.
        final HomeItem item = (HomeItem) v.getTag();
        tabWindow.loadUrl(item.getUrl());
        // loadUrl may replace the web view, so the listener goes on the new one.
        if (item.getIcon() == null) {
            // Only tiles without an icon get a saver, so an icon a tile already has is kept.
            tabWindow.setThumbnailListener(new LauncherIconSaver(this, item));
        }
    }

    public final void release() {
        // Undoes setTabWindow and setWebView; onClick needs setTabWindow called again after this.
        titleBar.setUrlClickListener(null);
        titleBar.setTabWindow(null);
        titleBar.setWebView(null);
        if (tabView != null) {
            tabView.release();
        }
        tabWindow = null;
    }
}
