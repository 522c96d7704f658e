/*
 * Shows the entries of one feed, identified by feedSource's URL, in a list backed by
 * RssFeedAdapter, with a progress bar and an error message as alternate states. Entries come from
 * the shared NewsFeedManager. initViews shows what the manager already holds, or registers this
 * view for the feed's URL, and the manager then delivers the list through onListChanged. reload
 * starts a new fetch of this single feed, and release drops the manager and the adapter.
 */
package jp.norrato.product.browser_plus.browser;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.util.FeedEntry;
import jp.norrato.product.browser_plus.util.FeedEntryListener;
import jp.norrato.product.browser_plus.util.NewsFeedManager;
import jp.norrato.product.browser_plus.util.RssItem;

public class LauncherTabRssView extends FrameLayout implements FeedEntryListener {

    final RssItem feedSource;

    private NewsFeedManager feedStore;

    private ProgressBar progressBar;
    private TextView errorView;
    private RssFeedAdapter adapter;
    private ListView listView;

    LauncherTabView tabView;
    int rowHeight;

    Context context;

    public LauncherTabRssView(Context context, RssItem feedSource, LauncherTabView tabView) {
        super(context);
        this.feedSource = feedSource;
        this.tabView = tabView;
        initViews();
    }

    private void initViews() {
        context = getContext();
        LayoutInflater.from(getContext()).inflate(R.layout.launcher_tab_rss_view, this);

        feedStore = NewsFeedManager.getInstance(context);

        listView = (ListView)findViewById(R.id.launcher_tab_rss_content);
        progressBar = (ProgressBar)findViewById(R.id.launcher_tab_rss_progress);
        errorView = (TextView)findViewById(R.id.launcher_tab_rss_error);
        adapter = new RssFeedAdapter(this, getContext());
        listView.setAdapter(adapter);

        // Cached entries are shown at once whether or not the store is up to date. With nothing
        // cached, an up-to-date store is asked to load just this feed, wrapped in an RssItem with
        // an empty title.
        if(feedStore.isUpToDate()) {
            List<FeedEntry> items = feedStore.getItems(feedSource.getUrl());
            if(items != null) {
                for(FeedEntry entry: items) {
                    adapter.add(entry);
                }
                listView.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
            }
            else {
                listView.setVisibility(GONE);
                progressBar.setVisibility(VISIBLE);
                feedStore.addItemListener(feedSource.getUrl(), this);
                ArrayList<RssItem> arr = new ArrayList<RssItem>();
                arr.add(new RssItem("", feedSource.getUrl()));
                feedStore.loadTabItems(arr);
            }
        }
        else {
            List<FeedEntry> items = feedStore.getItems(feedSource.getUrl());
            if(items != null) {
                for(FeedEntry entry: items) {
                    adapter.add(entry);
                }
                listView.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
            }
            else {
                // With a stale store and nothing cached, the view only registers as a listener and
                // does not start a load itself.
                listView.setVisibility(GONE);
                progressBar.setVisibility(VISIBLE);
                feedStore.addItemListener(feedSource.getUrl(), this);
            }
        }
    }

    public final void reload() {
        listView.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        errorView.setVisibility(GONE);
        // The listener is registered before the load is started, so the result cannot arrive
        // before this view is listening.
        feedStore.addItemListener(feedSource.getUrl(), this);
        feedStore.loadItems(feedSource.getUrl());
    }

    public final void scrollToPosition(int pos) {
        listView.setSelection(pos);
    }

    @Override
    public final void onListChanged(List<FeedEntry> entries) {
        // A null list marks a failed load and shows the error view. A non-null list, even an empty
        // one, replaces the adapter's contents. The progress bar is hidden in both cases, and only
        // reload hides the error view again.
        if(entries != null) {
            adapter.clear();
            for(FeedEntry entry: entries) {
                adapter.add(entry);
            }
            adapter.notifyDataSetChanged();
            listView.setVisibility(VISIBLE);
        }
        else {
            errorView.setVisibility(VISIBLE);
        }
        progressBar.setVisibility(GONE);
    }

    /**
     * After release the store and the adapter are gone, so reload must not be called.
     */
    public final void release() {
        feedStore = null;
        listView.setAdapter(null);
        adapter.release();
        adapter = null;
        tabView = null;
    }
}
