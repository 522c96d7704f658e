/*
 * Tests the news-tab settings screen opened from Settings. setUp stores a four-tab list, built
 * from JSON, in the feed manager. It clicks the Settings preference to capture the intent started
 * for a result, then builds NewsTabSettingActivity from that intent with a controller so the test
 * can take it through to destroy. rows renders the adapter as bracketed captions and tab titles.
 * enabledInManager reads what the manager holds, which the test checks only after the screen is
 * destroyed.
 */
package jp.norrato.product.browser_plus.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.TestApp;
import jp.norrato.product.browser_plus.SettingsActivity;
import jp.norrato.product.browser_plus.util.NewsFeedManager;
import jp.norrato.product.browser_plus.util.RssItem;
import jp.norrato.product.browser_plus.util.RssList;

/**
 * The news-tab settings screen, opened from Settings: shows used and unused tabs, hides, shows and
 * reorders them, hands the new list to the feed manager when it closes, and Settings reports the
 * tab change.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTabSettingTest {
	@Rule
	public final TestApp app = new TestApp();
	private SettingsActivity settings;
	private ActivityController<NewsTabSettingActivity> controller;
	private NewsTabSettingActivity screen;
	private ListView list;
	private ShadowActivity.IntentForResult started;

	@Before
	public void setUp() throws Exception {
		// Builds four JSON tab entries with order values 10, 20, 30 and 40. The enable flag is i <
		// 3, so Alpha, Beta and Gamma are used and Delta (i = 3) is unused.
		StringBuilder tabs = new StringBuilder();
		String[] names = {"Alpha", "Beta", "Gamma", "Delta"};
		for (int i = 0; i < names.length; i++) {
			tabs.append(i == 0 ? "" : ",").append("{\"title\":\"").append(names[i])
					.append("\",\"url\":\"https://s3.amazonaws.com/feed/").append(i)
					.append(".xml\",\"order\":").append(10 * (i + 1)).append(",\"enable\":").append(i < 3).append('}');
		}
		NewsFeedManager.getInstance(RuntimeEnvironment.getApplication()).setTabStore(RssList.fromJson(new JSONObject(
				"{\"ts\":" + System.currentTimeMillis() + ",\"isJP\":false,\"rsslist\":[" + tabs + "]}")));

		settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		Preference pref = settings.findPreference("pref_setting_news_tab");
		pref.getOnPreferenceClickListener().onPreferenceClick(pref);
		started = shadowOf(settings).getNextStartedActivityForResult();
		// Settings starts this screen with request code 10.
		assertEquals(10, started.requestCode);
		// Keeping the controller lets the test pause, stop and destroy the screen later.
		controller = Robolectric.buildActivity(NewsTabSettingActivity.class, started.intent).setup();
		screen = controller.get();
		list = (ListView) screen.findViewById(R.id.news_tab_setting_activity_list);
	}

	/** The titles shown, captions included. */
	private List<String> rows() {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Captions are wrapped in brackets so that rows can tell them apart from tab titles.
			titles.add(item instanceof TabCaptionItem ? "[" + ((TabCaptionItem) item).getCaption() + "]"
					: ((NewsTabSettingItem) item).getTitle());
		}
		return titles;
	}

	private void clickRowButton(int position, int buttonId) {
		list.getAdapter().getView(position, null, list).findViewById(buttonId).performClick();
	}

	private List<String> enabledInManager() {
		List<String> titles = new ArrayList<String>();
		for (RssItem item : NewsFeedManager.getInstance(screen).getTabStore().getEnabledItems()) {
			titles.add(item.getTitle());
		}
		return titles;
	}

	@Test
	public void hidesShowsAndMovesTabsThenHandsThemOnWhenClosed() {
		String shown = "[" + screen.getString(R.string.pref_news_tab_show) + "]";
		String hidden = "[" + screen.getString(R.string.pref_news_tab_hide) + "]";
		// The shown caption comes first, then the used tabs in order, then the hidden caption and
		// the unused tabs.
		assertEquals(List.of(shown, "Alpha", "Beta", "Gamma", hidden, "Delta"), rows());
		assertEquals(screen.getString(R.string.pref_news_tab_title),
				((TextView) screen.findViewById(R.id.preference_header_title)).getText().toString());

		// Position 2 is Beta; removing it moves it under the hidden caption, ahead of Delta.
		clickRowButton(2, R.id.pref_tab_setting_item_use_del);
		assertEquals(List.of(shown, "Alpha", "Gamma", hidden, "Beta", "Delta"), rows());
		// After that move, position 5 is Delta; adding it appends it to the end of the used tabs.
		clickRowButton(5, R.id.pref_tab_setting_item_no_use_add);
		assertEquals(List.of(shown, "Alpha", "Gamma", "Delta", hidden, "Beta"), rows());

		((NewsTabAdapter) list.getAdapter()).onItemMoved(3, 1);
		assertEquals(List.of(shown, "Delta", "Alpha", "Gamma", hidden, "Beta"), rows());
		((NewsTabAdapter) list.getAdapter()).onItemMoved(1, 3);
		assertEquals(List.of(shown, "Alpha", "Gamma", "Delta", hidden, "Beta"), rows());

		screen.findViewById(R.id.preference_header_back).performClick();
		assertTrue(screen.isFinishing());
		// The manager holds the new list only once the screen has been paused, stopped and
		// destroyed.
		controller.pause().stop().destroy();
		assertEquals(List.of("Alpha", "Gamma", "Delta"), enabledInManager());

		// Passing the screen's result back to Settings makes Settings finish with RESULT_OK and an
		// intent carrying the tab extra.
		shadowOf(settings).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		Intent result = shadowOf(settings).getResultIntent();
		assertTrue(SettingsActivity.hasTabExtra(result));
	}
}
