/*
 * Tests the title-bar address input on the current tab of a freshly started activity. openInput
 * taps the URL box and finds the TitleBarInputView among the main view's children. type sets the
 * text and idles, so work posted by the change has run before the checks. A chosen row, the
 * Go/Search button or an engine button loads into the tab and closes the input. Pages get into
 * history through TestApp.load, because Robolectric runs no engine.
 */
package jp.norrato.product.browser_plus.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.norrato.product.browser_plus.BrowserMainView;
import jp.norrato.product.browser_plus.BrowserPlusActivity;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.TestApp;

/** The address input: suggestions while typing, a chosen suggestion or Go/Search loads, engine buttons search. */
@RunWith(RobolectricTestRunner.class)
public class AddressBarTest {
	@Rule
	public final TestApp app = new TestApp();
	private BrowserPlusActivity activity;
	private TabWindowView tab;
	private BrowserMainView main;

	@Before
	public void setUp() {
		activity = app.start();
		tab = activity.getCurrentTab();
		main = tab.getMainView();
	}

	/** Taps the URL in the tab's title bar, which opens the input over the page. */
	private TitleBarInputView openInput() {
		tab.titleBar.findViewById(R.id.title_bar_url_textbox_main).performClick();
		TestApp.idle();
		// Returns null when no input was added, so the caller fails on first use.
		for (int i = 0; i < main.getChildCount(); i++) {
			if (main.getChildAt(i) instanceof TitleBarInputView) {
				return (TitleBarInputView) main.getChildAt(i);
			}
		}
		return null;
	}

	private void type(TitleBarInputView input, String text) {
		input.urlEditText.setText(text);
		TestApp.idle();
	}

	@Test
	public void typingListsMatchingHistoryAndTappingOneLoadsIt() {
		TestApp.load(tab, "https://www.example.com/shop");
		TestApp.load(tab, "https://other.example/");
		TitleBarInputView input = openInput();
		// The box opens holding the current page's URL.
		assertEquals("https://other.example/", input.urlEditText.getText().toString());
		type(input, "shop");
		UrlSuggestionsListView list = input.suggestionsList;
		// Two rows: at 0 the typed text itself, titled "shop", and at 1 the one history page whose
		// URL contains "shop". The other page does not match.
		assertEquals(2, list.suggestions.length);
		assertEquals("shop", list.suggestions[0].title);
		assertEquals("https://www.example.com/shop", list.suggestions[1].url);

		// The row view is built through the adapter, as the list would build it, then clicked.
		View row = list.getAdapter().getView(1, null, list);
		row.performClick();
		assertEquals("https://www.example.com/shop", tab.getWebView().getUrl());
		assertFalse(main.isTitleBarInputShown());
	}

	/** Types text into the input, checks the button's label (Cancel, Go or Search) and taps it. */
	private void submit(String text, int label) {
		TitleBarInputView input = openInput();
		TextView button = input.findViewById(R.id.title_bar_cancel_button_main);
		type(input, text);
		// The label reflects the text at click time: empty reads Cancel, an address reads Go,
		// words read Search.
		assertEquals(activity.getString(label), button.getText().toString());
		button.performClick();
	}

	@Test
	public void buttonReadsGoOrSearchAndSubmitsTheText() {
		// Cancel with empty text only closes the input, and the tab stays on its launcher.
		submit("", R.string.title_bar_button_cancel);
		assertFalse(main.isTitleBarInputShown());
		assertTrue(tab.isLauncherShown());

		submit("https://b.example/page", R.string.title_bar_button_go);
		assertEquals("https://b.example/page", tab.getWebView().getUrl());
		assertFalse(main.isTitleBarInputShown());

		// An address without its scheme loads over http; words with spaces are searched for.
		submit("example.com/news", R.string.title_bar_button_go);
		assertEquals("http://example.com/news", tab.getWebView().getUrl());
		submit("example.com:8080/news", R.string.title_bar_button_go);
		assertEquals("http://example.com:8080/news", tab.getWebView().getUrl());

		submit("blue whale", R.string.title_bar_button_search);
		// The space between the two words becomes "+" in the query.
		assertEquals("https://www.google.com/search?q=blue+whale", tab.getWebView().getUrl());
	}

	@Test
	public void backClosesTheInput() {
		TitleBarInputView input = openInput();
		// The box takes the focus once the input has slid open.
		TestApp.idleFor(1000);
		assertTrue(input.urlEditText.hasFocus());
		// Down then up through dispatchKeyEvent, the path a real key takes, rather than calling
		// onKeyUp directly.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(main.isTitleBarInputShown());
	}

	@Test
	public void engineButtonsOfTheTypedRowSearchThere() {
		TitleBarInputView input = openInput();
		type(input, "a b");
		UrlSuggestionsListView list = input.suggestionsList;
		// Row 0 is the typed text's own row, and its engine buttons search for that text.
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.url_suggestion_item_bing).performClick();
		// Here too the space in "a b" becomes "+".
		assertEquals("https://www.bing.com/search?q=a+b", tab.getWebView().getUrl());
		assertFalse(main.isTitleBarInputShown());

	}

	@Test
	@Config(qualifiers = "ja")
	public void japaneseRowHasShopEnginesWithTheirOwnQueryForms() {
		TitleBarInputView input = openInput();
		type(input, "あ");
		UrlSuggestionsListView list = input.suggestionsList;
		list.getAdapter().getView(0, null, list).findViewById(R.id.url_suggestion_item_amazon).performClick();
		// The expected query is compared exactly, so any change in how this engine encodes
		// non-ASCII text shows up here.
		assertEquals("https://www.amazon.co.jp/s?k=%82%A0", tab.getWebView().getUrl());

		input = openInput();
		type(input, "a.b-c");
		list = input.suggestionsList;
		list.getAdapter().getView(0, null, list).findViewById(R.id.url_suggestion_item_rakuten).performClick();
		// For this button even "." and "-" are escaped, and the search URL is itself escaped into
		// the pc parameter.
		assertEquals("http://hb.afl.rakuten.co.jp/hgc/YOUR_AFFILIATE_ID/?pc="
				+ "https%3A%2F%2Fsearch%2Erakuten%2Eco%2Ejp%2Fsearch%2Fmall%2Fa%2Eb%2Dc%2F"
				+ "&m=http%3a%2f%2fm.rakuten.co.jp%2f", tab.getWebView().getUrl());

		// Yahoo! Shopping's search URL is handed to the referral link whole.
		input = openInput();
		type(input, "abc");
		list = input.suggestionsList;
		list.getAdapter().getView(0, null, list).findViewById(R.id.url_suggestion_item_yahoo_shopping).performClick();
		// vc_url carries the whole search URL escaped once, so "/", "?" and "=" appear as %2F, %3F
		// and %3D.
		assertEquals("https://ck.jp.ap.valuecommerce.com/servlet/referral?sid=YOUR_SID&pid=YOUR_PID"
				+ "&vc_url=http%3A%2F%2Fshopping.search.yahoo.co.jp%2Fsearch%3Fp%3Dabc", tab.getWebView().getUrl());
	}

	@Test
	public void webSuggestionsEditButtonPutsItIntoTheBox() {
		TitleBarInputView input = openInput();
		UrlSuggestionsListView list = input.suggestionsList;
		// As the search service's suggestions arrive from the loader.
		list.onResults(new Suggestion[] {new Suggestion("blue whale", "https://www.google.com/search?q=blue+whale", 3)});
		View row = list.getAdapter().getView(0, null, list);
		// A web suggestion row hides its URL line.
		assertEquals(View.GONE, row.findViewById(R.id.url_suggestion_item_url).getVisibility());
		// Edit copies the suggestion's text into the box without loading, so the input stays open.
		row.findViewById(R.id.url_suggestion_item_edit).performClick();
		assertEquals("blue whale", input.urlEditText.getText().toString());
		assertTrue(main.isTitleBarInputShown());
	}
}
