/*
 * Tests of NewsFeedManager against feed files served by the TestApp rule, keyed by path under DIR,
 * with the rule recording which paths were requested. Before each test the host serves an index of
 * two tabs, Top with two articles and Tech with none. A test may first store a tab list in
 * jbplus_rsslist.json: with timestamp 0 it is stale and the index is fetched again, with the
 * current time it is used as is. Listeners for a feed URL receive its article list, or null when
 * the load or parse fails, and a restart with an emptied host shows what comes from the cached
 * copies.
 */
package jp.norrato.product.browser_plus.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import jp.norrato.android.util.FileUtil;
import jp.norrato.product.browser_plus.BrowserPlusActivity;
import jp.norrato.product.browser_plus.TestApp;

/** The launcher's news: tab index and articles from the feed host, the stored tab list, settings and backup. */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest {
	/**
	 * Served files are put under this path, while the tab URLs below are the full addresses the
	 * manager requests.
	 */
	private static final String DIR = "/example-feed-en/newsfeed/";
	private static final String TOP = "https://s3.amazonaws.com" + DIR + "top.xml";
	private static final String TECH = "https://s3.amazonaws.com" + DIR + "tech.xml";
	private static final String WORLD = "https://s3.amazonaws.com" + DIR + "world.xml";
	/**
	 * The first item carries every field, with an escaped description that must come back
	 * unescaped; the second has only title, link and date, so the optional fields may be missing.
	 */
	private static final String RSS = "<rss><channel><item><title>T1</title><link>https://news.example/1</link>"
			+ "<description>&lt;p&gt;body&lt;/p&gt;</description><pubDate>Mon, 01 Jan 2024 10:00:00 GMT</pubDate>"
			+ "<source>Sports</source><thumbnail url=\"data:image/png;base64,AA==\"/></item><item><title>T2</title>"
			+ "<link>https://news.example/2</link><pubDate>Tue, 02 Jan 2024 10:00:00 GMT</pubDate></item></channel></rss>";

	private final Context context = RuntimeEnvironment.getApplication();
	@Rule
	public final TestApp server = new TestApp();
	private NewsFeedManager manager;

	@Before
	public void setUp() {
		server.put(DIR + "newsfeed.xml", index("Top", TOP, "Tech", TECH));
		server.put(DIR + "top.xml", RSS.getBytes());
		server.put(DIR + "tech.xml", "<rss><channel></channel></rss>".getBytes());
	}

	/**
	 * Arguments are name and URL pairs; index("Top", TOP) gives a tabs element with one tab, and
	 * an odd count throws on the missing URL.
	 */
	private static byte[] index(String... tabs) {
		StringBuilder sb = new StringBuilder("<tabs>");
		for (int i = 0; i < tabs.length; i += 2) {
			sb.append("<tab name=\"").append(tabs[i]).append("\" url=\"").append(tabs[i + 1]).append("\"/>");
		}
		return sb.append("</tabs>").toString().getBytes();
	}

	/** A tab list as jbplus_rsslist.json holds it; tabs are title, url, order, enabled. */
	private static String tabList(long ts, Object... tabs) {
		// A timestamp of 0 makes the stored list stale; the tests pass the current time when it
		// must count as current.
		StringBuilder sb = new StringBuilder("{\"ts\":" + ts + ",\"isJP\":false,\"rsslist\":[");
		for (int i = 0; i < tabs.length; i += 4) {
			sb.append(i > 0 ? "," : "").append(String.format("{\"title\":\"%s\",\"url\":\"%s\",\"order\":%d,\"enable\":%b}",
					tabs[i], tabs[i + 1], tabs[i + 2], tabs[i + 3]));
		}
		return sb.append("]}").toString();
	}

	/**
	 * Title and order together show the numbering the manager gives enabled tabs, in steps of ten:
	 * a stored Top at order 30 behind a new World comes back as World:10 and Top:20.
	 */
	private static List<String> titles(List<RssItem> items) {
		List<String> titles = new ArrayList<>();
		for (RssItem item : items) {
			titles.add(item.getTitle() + ":" + item.getOrder());
		}
		return titles;
	}

	/**
	 * With no stored list, the index is fetched and its tabs are numbered 10 and 20 in index
	 * order. The listener hears once, with the same list getItems returns, and Tech's empty
	 * channel gives an empty list rather than null.
	 */
	@Test
	public void firstStartFetchesTheTabIndexThenEachEnabledTabsArticles() {
		manager = NewsFeedManager.getInstance(context);
		List<List<FeedEntry>> heard = new ArrayList<>();
		manager.addItemListener(TOP, heard::add);
		TestApp.waitFor(() -> manager.getItems(TOP) != null && manager.getItems(TECH) != null);

		assertTrue(manager.isUpToDate());
		assertEquals(List.of("Top:10", "Tech:20"), titles(manager.getEnabledTabs()));
		List<FeedEntry> items = manager.getItems(TOP);
		assertEquals(List.of(items), heard);
		assertEquals(2, items.size());
		FeedEntry first = items.get(0);
		assertEquals("T1", first.getTitle());
		assertEquals("https://news.example/1", first.getUrl());
		assertEquals("<p>body</p>", first.getDescription());
		assertEquals("Mon, 01 Jan 2024 10:00:00 GMT", first.getPubDate());
		assertEquals("Sports", first.getCategory());
		assertEquals("data:image/png;base64,AA==", first.getThumbnailUrl());
		assertEquals("https://news.example/2", items.get(1).getUrl());
		assertEquals(0, manager.getItems(TECH).size());

		// the answers went into the feed cache, which "clear cache" empties
		File cacheDir = new File(context.getCacheDir(), "jbplus_rss");
		assertTrue(cacheDir.list().length > 0);
		manager.flushCache();
		assertEquals(0, cacheDir.list().length);
	}

	@Test
	public void aFeedThatFailsToParseIsReportedAsAFailedLoad() {
		// A tag inside the title makes this feed fail to parse.
		server.put(DIR + "tech.xml", "<rss><channel><item><title><b>T</b></title></item></channel></rss>".getBytes());
		manager = NewsFeedManager.getInstance(context);
		List<List<FeedEntry>> techHeard = new ArrayList<>();
		manager.addItemListener(TECH, techHeard::add);
		TestApp.waitFor(() -> !techHeard.isEmpty());
		assertNull(techHeard.get(0));
		assertNull(manager.getItems(TECH));

		// offline on the next start, its stored copy is reported the same way
		TestApp.restartProcess();
		// Emptying the served folder leaves the host with nothing to answer, so the next start can
		// only use what it stored.
		FileUtil.deleteTree(server.folder, false);
		FileUtil.saveInternalText("jbplus_rsslist.json", tabList(0, "Tech", TECH, 10, true), context);
		manager = NewsFeedManager.getInstance(context);
		List<List<FeedEntry>> offline = new ArrayList<>();
		manager.addItemListener(TECH, offline::add);
		TestApp.waitFor(() -> !offline.isEmpty());
		assertNull(offline.get(0));
	}

	/**
	 * The stale list keeps Tech switched off and Top at 30, while the new index adds World; World
	 * was never put on the host, so the wait is for its request and not for its articles.
	 */
	@Test
	public void staleStoredListKeepsTheUsersChoicesAcrossANewIndex() {
		FileUtil.saveInternalText("jbplus_rsslist.json", tabList(0, "Tech", TECH, 10, false, "Top", TOP, 30, true), context);
		server.put(DIR + "newsfeed.xml", index("Tech", TECH, "Top", TOP, "World", WORLD));
		manager = NewsFeedManager.getInstance(context);
		assertFalse(manager.isUpToDate());
		// World was never put on the host, so the wait is for its request and not for its
		// articles.
		TestApp.waitFor(() -> manager.getItems(TOP) != null && server.requests.contains(DIR + "world.xml"));

		// new tabs come first (order 0), the user's disabled tab stays off and fetches nothing
		assertEquals(List.of("World:10", "Top:20"), titles(manager.getEnabledTabs()));
		assertEquals("Tech", manager.getTabStore().getDisabledItems().get(0).getTitle());
		assertFalse(server.requests.contains(DIR + "tech.xml"));
	}

	@Test
	public void currentStoredListIsUsedWithoutFetchingAndSettingsOutliveTheBrowser() throws Exception {
		// A current timestamp makes the manager up to date at once, so no index is requested.
		FileUtil.saveInternalText("jbplus_rsslist.json", tabList(System.currentTimeMillis(), "Top", TOP, 10, true, "Tech", TECH, 20, true), context);
		ActivityController<BrowserPlusActivity> browser = server.launch();
		manager = NewsFeedManager.getInstance(context);
		assertTrue(manager.isUpToDate());
		assertEquals(List.of("Top:10", "Tech:20"), titles(manager.getEnabledTabs()));

		// what the news tab settings hand back: Tech moved first, Top switched off
		RssList store = manager.getTabStore();
		// Top is switched off and Tech is given order 5, which puts it first; as the only enabled
		// tab it is renumbered to 10.
		store.getItem(0).setEnabled(false);
		store.getItem(1).setOrder(5);
		manager.setTabStore(store);
		assertEquals(List.of("Tech:10"), titles(manager.getEnabledTabs()));
		TestApp.waitFor(() -> manager.getItems(TECH) != null);
		assertFalse(server.requests.contains(DIR + "newsfeed.xml"));
		browser.close();

		// The file read back after the activity is closed holds the changed tabs, Top keeping its
		// order 10 while disabled, and a JSON round trip gives the same text.
		RssList saved = RssList.load(context);
		assertEquals(List.of("Tech:10"), titles(saved.getEnabledItems()));
		assertEquals(List.of("Top:10"), titles(saved.getDisabledItems()));
		assertEquals(saved.toJson().toString(), RssList.fromJson(saved.toJson()).toJson().toString());
	}

	@Test
	public void restoredBackupMergesIntoTheCurrentTabs() throws Exception {
		long now = System.currentTimeMillis();
		FileUtil.saveInternalText("jbplus_rsslist.json", tabList(now, "Top", TOP, 10, true, "Tech", TECH, 20, true, "World", WORLD, 30, true), context);
		manager = NewsFeedManager.getInstance(context);
		// The backup has timestamp 1, Tech enabled at 10 and Top disabled at 20. World is not in
		// it, so it goes first, Tech follows at 20, and Top stays off and is never requested.
		manager.mergeTabStore(RssList.fromJson(new JSONObject(tabList(1, "Tech", TECH, 10, true, "Top", TOP, 20, false))));

		// World is not in the backup: it counts as new and goes first
		assertEquals(List.of("World:10", "Tech:20"), titles(manager.getEnabledTabs()));
		assertEquals(List.of("Top:20"), titles(manager.getTabStore().getDisabledItems()));
		TestApp.waitFor(() -> manager.getItems(TECH) != null && server.requests.contains(DIR + "world.xml"));
		assertFalse(server.requests.contains(DIR + "top.xml"));
	}

	@Test
	public void offlineTheCopiesOfTheLastFetchAreUsedAndAMissingOneIsReportedAsNull() {
		manager = NewsFeedManager.getInstance(context);
		TestApp.waitFor(() -> manager.getItems(TOP) != null && manager.getItems(TECH) != null);

		// The next start, in a later slot and offline: the host answers nothing, and Tech's copy is gone.
		TestApp.restartProcess();
		FileUtil.deleteTree(server.folder, false);
		FileUtil.saveInternalText("jbplus_rsslist.json", tabList(0, "Top", TOP, 10, true, "Tech", TECH, 20, true), context);
		// The copies sit in a Volley disk cache keyed by the feed's full URL; initialize loads its
		// entries so that removing Tech's copy takes effect.
		DiskBasedCache copies = new DiskBasedCache(new File(context.getCacheDir(), "jbplus_rss"));
		copies.initialize();
		copies.remove(TECH);
		manager = NewsFeedManager.getInstance(context);
		List<List<FeedEntry>> techHeard = new ArrayList<>();
		manager.addItemListener(TECH, techHeard::add);
		TestApp.waitFor(() -> manager.getItems(TOP) != null && !techHeard.isEmpty());
		assertEquals(List.of("Top:10", "Tech:20"), titles(manager.getEnabledTabs()));
		assertEquals("<p>body</p>", manager.getItems(TOP).get(0).getDescription());
		assertNull(techHeard.get(0));
		assertNull(manager.getItems(TECH));
	}
}
