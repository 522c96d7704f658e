/*
 * Checks a tab's home screen. It covers the link grid of bundled and saved links, the news tabs
 * with their pager reader, and the search box's engine choice. Feed bodies are registered on the
 * rule `s3` under paths that match the feed URLs before the activity starts. The tests then wait
 * on `NewsFeedManager` until the items arrive, and reach into views by walking the tree with
 * `find` or by reading package-visible fields.
 */
package jp.norrato.product.browser_plus.browser;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import jp.norrato.android.view.DDGridView;
import jp.norrato.android.view.HomeItem;
import jp.norrato.product.browser_plus.BrowserPlusActivity;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.TestApp;
import jp.norrato.product.browser_plus.util.LauncherManager;
import jp.norrato.product.browser_plus.util.NewsFeedManager;
import jp.norrato.product.browser_plus.util.RssItem;
import jp.norrato.product.browser_plus.util.RssList;

/** A tab's home screen: the link grid, the news tabs with their reader, the search box. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	/**
	 * The path part of each feed URL matches a path the tests register with `s3.put`.
	 */
	private static final String FEED = "https://s3.amazonaws.com/feeds/world.xml";
	private static final String SPORT = "https://s3.amazonaws.com/feeds/sport.xml";
	/**
	 * Two items: the first description is an escaped paragraph and the second an escaped anchor,
	 * which a later tap follows. The Sport copy replaces "story" with "match", so its first title
	 * reads "First match".
	 */
	private static final String RSS = "<rss><channel><title>World</title>"
			+ "<item><title>First story</title><link>http://news.example/1</link>"
			+ "<description>&lt;p&gt;One&lt;/p&gt;</description><pubDate>Mon, 01 Jan 2024 10:00:00 GMT</pubDate>"
			+ "<source>Wire</source></item>"
			+ "<item><title>Second story</title><link>http://news.example/2</link>"
			+ "<description>&lt;a href='http://news.example/more'&gt;More&lt;/a&gt;</description><pubDate>Tue, 02 Jan 2024 10:00:00 GMT</pubDate>"
			+ "<source>Wire</source></item></channel></rss>";

	@Rule
	public final TestApp s3 = new TestApp();
	/**
	 * This application context is passed to the manager singletons, so tests share their state
	 * with the activity.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private ActivityController<BrowserPlusActivity> controller;
	private TabWindowView tab;

	private void start() {
		controller = s3.launch();
		tab = controller.get().getCurrentTab();
	}

	/**
	 * A depth-first walk that checks the root before its children, so `get(0)` and `get(1)` follow
	 * the order of the view tree.
	 */
	private static <T extends View> List<T> find(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(find(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}

	/**
	 * Finds the grid cell whose tag is a `HomeItem` with this URL, or returns null if there is
	 * none.
	 */
	private View tile(String url) {
		DDGridView grid = (DDGridView) tab.launcherView.findViewById(R.id.launcher_tab_home);
		for (int i = 0; i < grid.getChildCount(); i++) {
			Object item = grid.getChildAt(i).getTag();
			if (item instanceof HomeItem && url.equals(((HomeItem) item).getUrl())) {
				return grid.getChildAt(i);
			}
		}
		return null;
	}

	/** A real web engine gives its view a frame; Robolectric's has none, so this sets the tab's size. */
	private void fillTab(View web) throws Exception {
		// Sets the private right and bottom edges, so the web view's width and height equal the
		// tab's as long as its left and top stay at 0.
		Field right = View.class.getDeclaredField("mRight");
		Field bottom = View.class.getDeclaredField("mBottom");
		right.setAccessible(true);
		bottom.setAccessible(true);
		right.setInt(web, tab.getWidth());
		bottom.setInt(web, tab.getHeight());
	}

	private HomeItem saveLink(String url) {
		// As the launcher's "add" screen makes it.
		HomeItem link = new HomeItem("", url, "USER_ADD", null, true, 3, "");
		LauncherManager.getInstance(app).addLink(link);
		return link;
	}

	@Test
	public void homeGridShowsTheBundledLinksAndTheSavedOnes() {
		start();
		// A new tab opens on its launcher.
		assertTrue(tab.isLauncherShown());
		for (String url : new String[] { "https://www.google.com/", "https://www.yahoo.com/", "https://www.bing.com/" }) {
			assertNotNull(url, tile(url));
		}
		saveLink("http://mine.example/");
		// The grid is rebuilt on resume, which is how it picks up a link saved after start.
		tab.onLauncherResume();
		assertNotNull(tile("http://mine.example/"));
	}

	@Test
	public void savedLinksAreKeptWhenTheBrowserIsLeft() {
		start();
		HomeItem link = saveLink("http://kept.example/");
		controller.pause();
		// The link must still be listed after the manager shuts down.
		LauncherManager.getInstance(app).shutdown();
		assertTrue(LauncherManager.getInstance(app).getLinks().contains(link));
		controller.resume();
	}

	@Test
	public void savedLinkWithoutIconTakesThePageThumbnailOnceLoaded() throws Exception {
		start();
		HomeItem link = saveLink("http://noicon.example/");
		tab.onLauncherResume();
		tile("http://noicon.example/").performClick();
		// The page callbacks are called directly to mark the load as started and finished.
		tab.getWebViewClient().onPageStarted(tab.getWebView(), "http://noicon.example/", null);
		tab.getWebViewClient().onPageFinished(tab.getWebView(), "http://noicon.example/");
		// Gives the web view a size before time passes, so the thumbnail can be taken from it.
		fillTab(tab.getWebView());
		TestApp.idleFor(1000);
		assertNotNull(link.getIcon());
	}

	/** Opens the news tab's page and waits for its feed from the S3 host. */
	private ListView newsRows() {
		// Button 0 comes first in the tree; button 1 is the first news tab, whose rows this
		// returns.
		find(tab.launcherView, LauncherTabButton.class).get(1).performClick();
		// The feed arrives asynchronously, so this waits until its items exist and then idles so
		// the list can fill.
		TestApp.waitFor(() -> NewsFeedManager.getInstance(app).getItems(FEED) != null);
		TestApp.idleFor(100);
		return (ListView) find(tab.launcherView, LauncherTabRssView.class).get(0)
				.findViewById(R.id.launcher_tab_rss_content);
	}

	@Test
	public void savedNewsTabsShowAtOnceAndTheReaderMovesOnToTheNextOne() {
		s3.put("/feeds/world.xml", RSS.getBytes(UTF_8));
		s3.put("/feeds/sport.xml", RSS.replace("story", "match").getBytes(UTF_8));
		RssList tabs = RssList.load(app);
		// Saving the two tabs before start makes their buttons appear without fetching an index
		// first.
		tabs.replaceItems(Arrays.asList(new RssItem("World", FEED), new RssItem("Sport", SPORT)));
		tabs.save(app);
		start();
		List<LauncherTabButton> buttons = find(tab.launcherView, LauncherTabButton.class);
		// Three buttons: the first one plus the two saved news tabs, with Sport last.
		assertEquals(3, buttons.size());
		assertEquals("Sport", buttons.get(2).label.getText().toString());
		newsRows().getChildAt(0).performClick();
		TestApp.idleFor(100);

		// Swiped past the last story, the reader goes on to the next tab's news, as the pager reports.
		LauncherFeedView reader = tab.launcherView.tabView.feedView;
		// Jumps to the last page without animation, then reports a scroll at that page, as the
		// pager would when swiped past the end.
		reader.pager.setCurrentItem(reader.pagerAdapter.getCount() - 1, false);
		reader.onPageScrolled(reader.pager.getCurrentItem(), 0f, 0);
		TestApp.waitFor(() -> NewsFeedManager.getInstance(app).getItems(SPORT) != null);
		TestApp.idleFor(100);
		// The reader moved on to the Sport feed and shows its first item.
		assertEquals("Sport", reader.headerTitle.getText().toString());
		assertEquals("First match",
				((LauncherFeedPagerView) reader.pager.findViewWithTag(reader.pager.getCurrentItem())).titleView.getText().toString());
		// Go-to-top closes the reader and leaves the tab pager on index 2, the Sport tab.
		reader.findViewById(R.id.launcher_feed_pager_button_gotop).performClick();
		assertEquals(View.GONE, reader.getVisibility());
		assertEquals(2, tab.launcherView.tabView.pager.getCurrentItem());
	}

	@Test
	public void onFirstRunNewsTabsArriveWithTheirIndexAndAnArticleOpensInTheReader() {
		// An index listing one tab, World, registered under its own path on the same host.
		s3.put("/example-feed-en/newsfeed/newsfeed.xml",
				("<tabs><tab name=\"World\" url=\"" + FEED + "\"/></tabs>").getBytes(UTF_8));
		s3.put("/feeds/world.xml", RSS.getBytes(UTF_8));
		start();
		// One enabled tab after the index is read gives 2 buttons: the first one and World.
		TestApp.waitFor(() -> NewsFeedManager.getInstance(app).getEnabledTabCount() == 1);
		assertEquals(2, find(tab.launcherView, LauncherTabButton.class).size());

		// Row 1 is the second story, whose description holds a link.
		newsRows().getChildAt(1).performClick();
		TestApp.idleFor(100);
		LauncherFeedView reader = tab.launcherView.tabView.feedView;
		assertEquals(View.VISIBLE, reader.getVisibility());
		assertEquals("World", reader.headerTitle.getText().toString());
		LauncherFeedPagerView page = (LauncherFeedPagerView) reader.pager.findViewWithTag(reader.pager.getCurrentItem());
		assertEquals("Second story", page.titleView.getText().toString());
		// The story has room on the screen (the ad stand-in below it takes none).
		assertTrue(page.getHeight() > 0);
		// Go-to-source loads the story's own link in the tab.
		reader.findViewById(R.id.launcher_feed_pager_button_gosource).performClick();
		assertEquals("http://news.example/2", tab.getWebView().getUrl());

		long now = SystemClock.uptimeMillis();
		// A DOWN and UP at the same point form a tap on the description, which loads the anchor's
		// link.
		page.descriptionView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, 2, 0));
		page.descriptionView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 2, 2, 0));
		assertEquals("http://news.example/more", tab.getWebView().getUrl());
	}

	@Test
	public void searchBoxLoadsTheChosenEnginesSearch() {
		start();
		LauncherSearchBoxView box = find(tab.launcherView, LauncherSearchBoxView.class).get(0);
		box.searchEdit.setText("red shoes");
		box.searchEdit.onEditorAction(EditorInfo.IME_ACTION_GO);
		// The space is encoded as a plus sign, and the default engine puts the query in `q`.
		assertEquals("https://www.google.com/search?q=red+shoes", tab.getWebView().getUrl());

		// The search load left the launcher, so it is shown again before the engine is changed.
		tab.showLauncher();
		box.engineIconView.performClick();
		// Picking an engine closes the popup; the same text is then sent again to the new engine.
		box.enginePopup.getContentView().findViewById(R.id.launcher_search_engine_select_item_bing).performClick();
		assertFalse(box.enginePopup.isShowing());
		box.searchEdit.onEditorAction(EditorInfo.IME_ACTION_GO);
		assertEquals("https://www.bing.com/search?q=red+shoes", tab.getWebView().getUrl());
	}

	@Test
	public void searchBoxStartsOnTheDefaultEngineFromSettings() {
		// The preference is committed before start, so the box starts on this engine, which puts
		// the query in `p`.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_default_search_engine", "YAHOO").commit();
		start();
		LauncherSearchBoxView box = find(tab.launcherView, LauncherSearchBoxView.class).get(0);
		box.searchEdit.setText("tea");
		box.searchEdit.onEditorAction(EditorInfo.IME_ACTION_GO);
		assertEquals("https://search.yahoo.com/search?p=tea", tab.getWebView().getUrl());
	}
}
