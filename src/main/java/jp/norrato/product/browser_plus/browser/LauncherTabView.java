package jp.norrato.product.browser_plus.browser;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.List;

import jp.norrato.product.browser_plus.util.NewsFeedManager;
import jp.norrato.product.browser_plus.util.RssItem;
import jp.norrato.product.browser_plus.util.RssListListener;

/**
 * The launcher's tabs: the search box, the tab strip and the pager with the home grid on page 0
 * and one news tab per enabled feed after it. The feed reader takes the pager's place while an
 * article is shown.
 */
public class LauncherTabView extends LinearLayout implements ViewPager.OnPageChangeListener,
        RssListListener {

    Context context;
    ViewPager pager;
    List<RssItem> items;
    int tabCount;
    NewsFeedManager launcherData;
    final LauncherView launcher;
    LauncherSearchBoxView searchBox;
    LauncherFeedView feedView;
    private HorizontalScrollView tabScroller;
    private LinearLayout tabStrip;
    private LauncherTabPagerAdapter pagerAdapter;

    public LauncherTabView(final LauncherView launcher) {
        super(launcher.getContext());
        this.launcher = launcher;
        context = getContext();
        launcherData = NewsFeedManager.getInstance(context);
        setOrientation(VERTICAL);

        searchBox = new LauncherSearchBoxView(context);
        addView(searchBox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        tabScroller = new HorizontalScrollView(context);
        tabStrip = new LinearLayout(context);
        tabScroller.addView(tabStrip);
        addView(tabScroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        pager = new ViewPager(context);
        pager.setOnPageChangeListener(this);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        feedView = new LauncherFeedView(context);
        feedView.setLauncher(launcher);
        feedView.setVisibility(GONE);
        addView(feedView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        pagerAdapter = new LauncherTabPagerAdapter(this);
        loadTabs();
        pager.setAdapter(pagerAdapter);
        // The tab list fetched on a first start arrives after this view is built.
        launcherData.setTabsListener(this);
    }

    /**
     * Builds one tab button per page: home, then the enabled news tabs.
     */
    final void loadTabs() {
        items = launcherData.getEnabledTabs();
        tabCount = items.size() + 1;
        tabStrip.removeAllViews();
        tabStrip.addView(new LauncherTabButton(this, context));
        for (int i = 0; i < items.size(); i++) {
            tabStrip.addView(new LauncherTabButton(this, context, i + 1, items.get(i).getTitle()));
        }
        pagerAdapter.notifyDataSetChanged();
        onPageSelected(pager.getCurrentItem());
    }

    /**
     * A new tab list rebuilds the tabs from the enabled feeds.
     */
    @Override
    public void onListChanged(final List<RssItem> list) {
        loadTabs();
    }

    public final void toggleExpand() {
        launcher.toggleExpander();
    }

    /**
     * A home tile click goes to the launcher, which opens it.
     */
    public final void forwardClick(final View v) {
        launcher.onClick(v);
    }

    /**
     * Shows the feed's article at the position in the feed reader.
     */
    public final void updateItem(final RssItem feed, final int position) {
        if (feedView.getVisibility() != VISIBLE) {
            launcher.toggleExpander();
        }
        feedView.setFeedItem(feed, position);
        feedView.loadAd();
    }

    final void release() {
        pager.setAdapter(null);
        searchBox.release();
        feedView.release();
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset,
            final int positionOffsetPixels) {
    }

    /**
     * Marks the page's tab button as selected and scrolls the strip to it.
     */
    @Override
    public void onPageSelected(final int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            LauncherTabButton button = (LauncherTabButton) tabStrip.getChildAt(i);
            button.updateSelection(i == position);
            if (i == position) {
                tabScroller.smoothScrollTo(button.getLeft(), 0);
            }
        }
    }
}
