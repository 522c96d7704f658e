package jp.norrato.product.browser_plus.browser;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.util.NewsFeedManager;
import jp.norrato.product.browser_plus.util.RssItem;

/**
 * Container view for the RSS news feed page.
 *
 */
public class LauncherFeedView extends LinearLayout
        implements ViewPager.OnPageChangeListener {

    ViewPager pager;
    /** Adapter for viewpager */
    LauncherFeedPagerAdapter pagerAdapter;
    /** RSS feed store */
    NewsFeedManager feedStore;
    /** Parent view */
    LauncherView launcher;
    /** TextView for the title text on the header bar */
    TextView headerTitle;
    /** Ad view */
    private AdView adView;

    /**
     * Constructor for creating by code
     *
     * @param context Context
     */
    public LauncherFeedView(final Context context) {
        super(context);
        initViews();
    }

    /**
     * Constructor for inflating
     *
     * @param context Context
     * @param attrs
     *            The attributes of the XML tag that is inflating the view.
     */
    public LauncherFeedView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public static void placeholder() {
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.launcher_feed_view, this);

        feedStore = NewsFeedManager.getInstance(getContext());
        pager = (ViewPager) findViewById(R.id.launcher_feed_pager);
        pagerAdapter = new LauncherFeedPagerAdapter(this);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        adView = (AdView) findViewById(R.id.launcher_feed_adview);

        findViewById(R.id.launcher_feed_pager_button_gotop)
            .setOnClickListener(new LauncherFeedClickListener(this));
        findViewById(R.id.launcher_feed_pager_button_gosource)
            .setOnClickListener(new LauncherFeedOpenListener(this));
        headerTitle = (TextView) findViewById(R.id.launcher_feed_header_title);
    }

    /**
     * Scroll to the specified item in the top launcher view
     */
    public final void refreshLauncher() {
        // pageType 1 has no leading extra page. Any other type has one at position 0, so item
        // indexes are shifted by one. Example: current item 3 gives index 2.
        int idx = pagerAdapter.pageType == 1 ? pager.getCurrentItem() : pager.getCurrentItem() - 1;
        launcher.showItem(pagerAdapter.channel, idx);
    }

    /**
     * Set the top launcher page
     *
     * @param view Launcher page when the News page is selected
     */
    public final void setLauncher(final LauncherView view) {
        this.launcher = view;
    }

    /**
     * Set feed item to display
     *
     * @param feed News feed channel
     * @param scrollToIndex Index to scroll to
     */
    public final void setFeedItem(final RssItem feed, final int scrollToIndex) {
        // Moves to page 1 before the channel changes, then to the target page, with the same
        // one-page offset as refreshLauncher.
        pager.setCurrentItem(1, false);
        pagerAdapter.setChannel(feed);
        if (pagerAdapter.pageType == 1) {
            pager.setCurrentItem(scrollToIndex, false);
        } else {
            pager.setCurrentItem(scrollToIndex + 1, false);
        }
    }

    public final void loadAd() {
        AdRequest r = new AdRequest.Builder().build();
        adView.loadAd(r);
    }

    /**
     * The adapter is detached from the pager before it is reset. After this, pagerAdapter and
     * launcher are null, so the view must not be used again.
     */
    public final void release() {
        launcher = null;
        feedStore = null;
        pager.setAdapter(null);
        pagerAdapter.reset();
        pagerAdapter = null;
        adView.destroy();
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset,
            final int positionOffsetPixels) {
        // Runs only once the pager has fully settled on an edge page (offset 0). Every scroll step
        // looks the current channel up in the enabled list.
        ArrayList<RssItem> feedList = feedStore.getEnabledTabs();
        int idx = feedList.indexOf(pagerAdapter.channel);

        // Settled on page 0 and idx is not 0: the pager switches to the previous channel and jumps
        // to the second-to-last page of that channel's pages.
        if (position == 0 && positionOffset == 0
                && idx != 0) {
            pager.setCurrentItem(1, false);
            pagerAdapter.setChannel(feedList.get(idx - 1));
            pager.setCurrentItem(pagerAdapter.getCount() - 2, false);
            launcher.scrollTabs(false);
        }

        // Settled on the last page with a later channel available: the pager switches to the next
        // channel and lands on page 1.
        if (position == pagerAdapter.getCount() - 1 && positionOffset == 0
                && idx < feedList.size() - 1) {
            pager.setCurrentItem(1, false);
            pagerAdapter.setChannel(feedList.get(idx + 1));
            launcher.scrollTabs(true);
        }
    }

    @Override
    public void onPageSelected(final int position) {
    }
}
