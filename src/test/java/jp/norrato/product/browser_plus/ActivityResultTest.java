package jp.norrato.product.browser_plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import jp.norrato.product.browser_plus.browser.TabWindowView;
import jp.norrato.product.browser_plus.browser.storage.BookmarkDao;
import jp.norrato.product.browser_plus.browser.storage.BookmarkItem;
import jp.norrato.product.browser_plus.browser.storage.HistoryEntry;
import jp.norrato.product.browser_plus.menu.AllBookmarkItemListActivity;
import jp.norrato.product.browser_plus.menu.AllItemListActivity;
import jp.norrato.product.browser_plus.util.NewsFeedManager;
import jp.norrato.product.browser_plus.util.RssItem;
import jp.norrato.product.browser_plus.util.RssList;

/** What the screens started for a result hand back to the main screen (request codes 1, 3 and 4). */
@RunWith(RobolectricTestRunner.class)
public class ActivityResultTest {
	private ActivityController<BrowserPlusActivity> controller;
	private BrowserPlusActivity activity;

	@Rule
	public final LocalFeedServer feeds = new LocalFeedServer();

	@Before
	public void setUp() {
		controller = Robolectric.buildActivity(BrowserPlusActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
	}

	/** Opens the settings through the options menu, as the user does, and hands back data from them. */
	private void settingsReturn(Intent data) {
		Menu menu = new RoboMenu(activity);
		assertTrue(activity.onPrepareOptionsMenu(menu));
		activity.onOptionsItemSelected(menu.findItem(R.id.browser_menu_setting));
		returnFromNext(SettingsActivity.class, data);
	}

	private void returnFromNext(Class<? extends Activity> started, Intent data) {
		ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(started.getName(), next.intent.getComponent().getClassName());
		shadowOf(activity).receiveResult(next.intent, Activity.RESULT_OK, data);
	}

	private String currentUrl() {
		return activity.getCurrentTab().getWebView().getUrl();
	}

	/** The launcher's tab buttons: home, then one per news tab. */
	private static int tabButtons(View view) {
		int n = view.getClass().getSimpleName().equals("LauncherTabButton") ? 1 : 0;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				n += tabButtons(((ViewGroup) view).getChildAt(i));
			}
		}
		return n;
	}

	@Test
	public void itemChosenInAllItemListOpensInCurrentTab() {
		HistoryEntry entry = HistoryEntry.visit("H", "https://h.example/", null, activity);
		AllItemListActivity.launchHistory(activity, 0, System.currentTimeMillis());
		returnFromNext(AllItemListActivity.class,
				new Intent().putExtra("type", "history").putExtra("id", entry.getRowId()));
		assertEquals("https://h.example/", currentUrl());
	}

	@Test
	public void bookmarkChosenInFolderListOpensInCurrentTab() {
		BookmarkItem.addBookmark("B", "https://bm.example/", null, activity);
		BookmarkItem saved = BookmarkDao.queryBookmarksWithContext(activity, "url=?",
				new String[] { "https://bm.example/" }, null, null)[0];
		AllBookmarkItemListActivity.start(activity, 0);
		returnFromNext(AllBookmarkItemListActivity.class, new Intent().putExtra("id", saved.getBookmarkId()));
		assertEquals("https://bm.example/", currentUrl());
	}

	@Test
	public void settingsUrlLoadsInCurrentTab() {
		settingsReturn(new Intent().putExtra("url", "https://terms.example/"));
		assertEquals("https://terms.example/", currentUrl());
	}

	@Test
	public void settingsLicenseShowsLicencesInCurrentTab() {
		TabWindowView tab = activity.getCurrentTab();
		settingsReturn(new Intent().putExtra("license", true));
		assertFalse(tab.isLauncherShown());
		String html = shadowOf(tab.getWebView()).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("OpenSourceLicenses"));
	}

	@Test
	public void settingsEncodingAppliesToEveryTabAndLaterPages() {
		activity.openLauncherTab();
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putString("pref_content_encode", "Shift_JIS").commit();
		settingsReturn(new Intent().putExtra("fec", true));
		for (int i = 0; i < activity.getTabCount(); i++) {
			assertEquals("Shift_JIS", activity.getTab(i).getWebView().getSettings().getDefaultTextEncodingName());
		}
		// A page opened from the launcher, and a new tab, keep the encoding.
		activity.loadUrlInCurrentTab("https://enc.example/");
		assertEquals("Shift_JIS", activity.getCurrentTab().getWebView().getSettings().getDefaultTextEncodingName());
		activity.openLauncherTab();
		assertEquals("Shift_JIS", activity.getCurrentTab().getWebView().getSettings().getDefaultTextEncodingName());
	}

	@Test
	public void settingsNewsTabsRebuildLaunchers() {
		TabWindowView tab = activity.getCurrentTab();
		RssList store = NewsFeedManager.getInstance(activity).getTabStore();
		ArrayList<RssItem> before = new ArrayList<RssItem>(store.getEnabledItems());
		before.addAll(store.getDisabledItems());
		int buttons = tabButtons(tab);
		try {
			ArrayList<RssItem> items = new ArrayList<RssItem>(before);
			RssItem added = new RssItem("Added", "https://s3.amazonaws.com/feed/added.xml");
			added.setEnabled(true);
			items.add(added);
			store.replaceItems(items);
			NewsFeedManager.getInstance(activity).setTabStore(store);
			settingsReturn(new Intent().putExtra("tab", true));
			assertEquals(buttons + 1, tabButtons(tab));
		} finally {
			store.replaceItems(before);
			NewsFeedManager.getInstance(activity).setTabStore(store);
		}
	}
}
