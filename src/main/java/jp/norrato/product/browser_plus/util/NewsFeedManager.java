/*
 * Process-wide singleton that owns the news feed's network and cache setup and the tab and item
 * state that the listener classes read and write directly. Construction builds a Volley request
 * queue over a 9 MiB disk cache, picks a locale-specific signed feed URL and loads the saved tab
 * store. Unless that store comes from the current 8-hour slot and locale, it also queues a fetch
 * of the tab list. Tab responses merge into tabStore, then loadTabItems queues one item request
 * per enabled tab, whose listeners fill itemsByUrl and notify listeners added through
 * addItemListener. release saves the store and tears everything down so the next getInstance
 * starts afresh.
 */
package jp.norrato.product.browser_plus.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Build;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.norrato.android.util.LocaleUtil;
import jp.norrato.android.util.S3UrlSigner;

public final class NewsFeedManager {
    /**
     * Reset to null by release, so getInstance after release creates a new manager.
     */
    private static NewsFeedManager instance = null;

    private Context context;
    private boolean upToDate;
    String feedUrl;
    /**
     * Shared with the request queue and read directly by the error listeners as the offline
     * fallback for both the tab feed and tab items.
     */
    com.android.volley.Cache cache;
    /**
     * Collects tabs parsed from the tab feed; the constructor gives it a fresh list before
     * requesting that feed.
     */
    ArrayList<RssItem> tabs;
    /**
     * Keyed by tab URL; a tab has no entry until its items have been parsed once, so getItems
     * returns null before that.
     */
    Map<String, ArrayList<FeedEntry>> itemsByUrl;
    RssList tabStore;

    ArrayList<RssItem> enabledTabs;
    ArrayList<RssItem> disabledTabs;
    RssListListener tabsListener;
    private com.android.volley.toolbox.ImageLoader imageLoader;
    private com.android.volley.RequestQueue requestQueue;
    /**
     * Keyed by tab URL; each list receives the parsed entries, or null when a load fails.
     */
    Map<String, ArrayList<FeedEntryListener>> itemsListeners;

    private NewsFeedManager(Context context) {
        this.context = context;

        File cacheDir = new File(context.getCacheDir(), "jbplus_rss");
        cache = new com.android.volley.toolbox.DiskBasedCache(cacheDir, 9 * 1024 * 1024);
        com.android.volley.toolbox.HttpStack stack = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // The S3UrlSigner is passed as the stack's URL rewriter, so each request URL goes
            // through it before being sent.
            stack = new com.android.volley.toolbox.HurlStack(new S3UrlSigner());
        } else {
            // Used only if the package lookup below fails; otherwise the agent becomes the package
            // name, a slash and the version code.
            String userAgent = "volley/0";
            try {
                String packageName = context.getPackageName();
                PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
                userAgent = packageName + "/" + info.versionCode;
            } catch (PackageManager.NameNotFoundException e) {}

            stack = new com.android.volley.toolbox.HttpClientStack(AndroidHttpClient.newInstance(userAgent));
        }
        com.android.volley.toolbox.BasicNetwork network = new com.android.volley.toolbox.BasicNetwork(stack);
        requestQueue = new com.android.volley.RequestQueue(cache, network);
        // Started here so the feed request below and later loadItems calls are processed.
        requestQueue.start();
        imageLoader = new com.android.volley.toolbox.ImageLoader(requestQueue, new BitmapMemoryCache(this));

        S3UrlSigner signer = new S3UrlSigner();
        if (LocaleUtil.isJapaneseLocale()) {
            feedUrl = signer.createSignedUrl("s3-ap-northeast-1.amazonaws.com", "/example-feed-ja/newsfeed/newsfeed.xml");
        } else {
            feedUrl = signer.createSignedUrl("s3.amazonaws.com", "/example-feed-en/newsfeed/newsfeed.xml");
        }

        tabs = new ArrayList<RssItem>();
        itemsByUrl = new HashMap<String, ArrayList<FeedEntry>>();
        tabsListener = null;
        itemsListeners = new HashMap<String, ArrayList<FeedEntryListener>>();

        tabStore = RssList.load(context);
        enabledTabs = tabStore.getEnabledItems();
        disabledTabs = tabStore.getDisabledItems();

        // the stored tab list counts as current within the same 8-hour slot and locale
        int current = (int) (System.currentTimeMillis() / 28800000L);
        int stored = (int) (tabStore.getTimestamp() / 28800000L);
        // Slots have fixed edges rather than a rolling window: 57,599,999 ms falls in slot 1 and
        // 57,600,000 ms in slot 2, so a store saved just before an edge is stale a moment later.
        boolean sameInterval = (current == stored);
        boolean sameLocale = (LocaleUtil.isJapaneseLocale() == tabStore.isJapanese());
        upToDate = (sameInterval && sameLocale);

        // Only a stale store triggers a tab feed request; an up-to-date one keeps the saved tabs
        // and no item loads are queued here.
        if (upToDate == false) {
            tabs = new ArrayList<RssItem>();
            requestQueue.add(new StreamRequest(this, feedUrl, new TabsResponseListener(this), new TabsErrorListener(this)));
        }
    }

    /**
     * Synchronized so concurrent first calls build one instance; the context passed on later calls
     * is ignored.
     */
    public static synchronized NewsFeedManager getInstance(Context context) {
        if (instance == null) {
            instance = new NewsFeedManager(context);
        }
        return instance;
    }
    
    /**
     * Drops every listener registered for the URL at once.
     */
    public final void removeItemListener(String url) {
        if (itemsListeners.containsKey(url)) {
            itemsListeners.remove(url);
        }
    }
    
    /**
     * Listeners are appended with no duplicate check, so one added twice is notified twice.
     */
    public final void addItemListener(String url, FeedEntryListener listener) {
        ArrayList<FeedEntryListener> listeners = itemsListeners.get(url);
        if (listeners == null) {
            listeners = new ArrayList<FeedEntryListener>();
            listeners.add(listener);
            itemsListeners.put(url, listeners);
        } else {
            listeners.add(listener);
            itemsListeners.put(url, listeners);
        }
    }

    /**
     * Queues one items request per tab and marks the manager up to date as soon as they are
     * queued, not when they finish.
     */
    public final void loadTabItems(ArrayList<RssItem> tabs) {
        for (RssItem tab : tabs) {
            loadItems(tab.getUrl());
        }
        upToDate = true;
    }

    public final void setTabsListener(RssListListener listener) {
        tabsListener = listener;
    }

    /**
     * The store is reordered before its enabled and disabled lists are read, and only enabled tabs
     * get item requests.
     */
    public final void setTabStore(RssList store) {
        tabStore = store;
        tabStore.reorder();
        enabledTabs = tabStore.getEnabledItems();
        loadTabItems(enabledTabs);
        disabledTabs = tabStore.getDisabledItems();
    }

    public final boolean isUpToDate() {
        return upToDate;
    }

    public final RssList getTabStore() {
        return tabStore;
    }

    /**
     * Each call queues a fresh signed request; its result comes back through ItemsResponseListener
     * or ItemsErrorListener keyed by the unsigned tabUrl.
     */
    public final void loadItems(String tabUrl) {
        S3UrlSigner signer = new S3UrlSigner();
        String origin = LocaleUtil.isJapaneseLocale() ? "s3-ap-northeast-1.amazonaws.com" : "s3.amazonaws.com";
        // strip the scheme and host, keeping only the path
        String requestUrl = signer.createSignedUrl(origin, tabUrl.substring(origin.length() + 8));
        requestQueue.add(new StreamRequest(this, requestUrl, new ItemsResponseListener(this, tabUrl), new ItemsErrorListener(this, tabUrl)));
    }

    public final void mergeTabStore(RssList store) {
        tabStore.mergeFrom(store);
        enabledTabs = tabStore.getEnabledItems();
        loadTabItems(enabledTabs);
        disabledTabs = tabStore.getDisabledItems();
    }

    public final ArrayList<RssItem> getEnabledTabs() {
        return enabledTabs;
    }

    public final ArrayList<FeedEntry> getItems(String url) {
        return itemsByUrl.get(url);
    }

    public final int getEnabledTabCount() {
        return enabledTabs.size();
    }

    public final com.android.volley.RequestQueue getRequestQueue() {
        return requestQueue;
    }

    /**
     * Clears the disk cache, which also removes the cached copies the error listeners fall back
     * to.
     */
    public final void flushCache() {
        cache.clear();
    }

    /**
     * The store is saved before anything is cleared, because tabStore.clear below empties it;
     * cancelAll(this) cancels only queued requests tagged with this manager.
     */
    public final synchronized void release() {
        tabStore.save(context);

        instance = null;

        requestQueue.cancelAll(this);
        requestQueue.stop();
        itemsByUrl.clear();
        imageLoader = null;
        tabs.clear();
        tabStore.clear();
        enabledTabs.clear();
        disabledTabs.clear();
        tabsListener = null;

        // Each listener list is emptied before the map itself, so code still holding one of those
        // lists sees it empty.
        for (ArrayList<FeedEntryListener> itemListener : itemsListeners.values()) {
            itemListener.clear();
        }
        itemsListeners.clear();
    }
}
