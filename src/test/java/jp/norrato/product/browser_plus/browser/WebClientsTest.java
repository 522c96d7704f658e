/*
 * Calls the tab's BrowserWebViewClient and BrowserChromeClient directly, the way the web engine
 * would, and checks the effects. Those effects show up on the tab, the menu, the web view
 * settings, Robolectric's started activities and the dialogs the clients open. Preferences are
 * changed between calls to show which branch each one takes. Callbacks handed to the clients write
 * into calls, so the order of answers can be asserted.
 */
package jp.norrato.product.browser_plus.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import jp.norrato.product.browser_plus.BrowserPlusActivity;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.TestApp;
import jp.norrato.product.browser_plus.browser.webview.WebViewBase;

/** The tab's web clients, called the way the web engine calls them. */
@RunWith(RobolectricTestRunner.class)
public class WebClientsTest {
	@Rule
	public final TestApp app = new TestApp();
	private BrowserPlusActivity activity;
	private TabWindowView tab;
	private WebView web;
	private BrowserWebViewClient client;
	private BrowserChromeClient chrome;
	private final List<String> calls = new ArrayList<String>();

	@Before
	public void start() {
		activity = app.start();
		tab = activity.getCurrentTab();
		web = tab.getWebView();
		client = tab.getWebViewClient();
		// The chrome client is read from the WebViewBase, because the tests need its
		// BrowserChromeClient type.
		chrome = (BrowserChromeClient) ((WebViewBase) web).getChromeClient();
	}

	/**
	 * commit writes synchronously, so the clients' next call already sees the new value.
	 */
	private void setPref(String key, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(key, value).commit();
	}

	private static void click(Dialog dialog, int buttonId) {
		dialog.findViewById(buttonId).performClick();
	}

	@Test
	public void pageStartHidesTheHomeScreenAndSetsJavaScriptAndPageEndStopsLoading() {
		BrowserMenuView menu = (BrowserMenuView) activity.findViewById(R.id.browser_view_menu);
		// A page opened from the home screen gets a new web view with its own clients.
		tab.loadUrl("http://a.example/");
		// web and client are read again because loadUrl replaced them.
		web = tab.getWebView();
		client = tab.getWebViewClient();
		client.onPageStarted(web, "http://a.example/", null);
		assertFalse(tab.isLauncherShown());
		assertEquals("http://a.example/",
				((TextView) tab.titleBar.findViewById(R.id.title_bar_url_textbox_main)).getText().toString());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		assertTrue(menu.loading);

		client.onPageFinished(web, "http://a.example/");
		assertFalse(menu.loading);
		assertTrue(menu.bookmarkable);

		// A file: page always gets JavaScript off.
		client.onPageStarted(web, "file:///sdcard/page.html", null);
		assertFalse(web.getSettings().getJavaScriptEnabled());
		// With "pref_content_javascript" off, web pages also start with JavaScript off.
		setPref("pref_content_javascript", false);
		client.onPageStarted(web, "http://b.example/", null);
		assertFalse(web.getSettings().getJavaScriptEnabled());
	}

	@Test
	public void internalCommandsShowTheHomeScreenAndTheGalleryWithoutLoading() {
		tab.loadUrl("http://a.example/");
		web = tab.getWebView();
		client = tab.getWebViewClient();
		client.onPageStarted(web, "http://a.example/", null);
		// about:gallery and about:launcher are consumed (true) and switch the tab's screen. Other
		// URLs, about:blank included, return false and load normally.
		assertTrue(client.shouldOverrideUrlLoading(web, "about:gallery"));
		assertTrue(tab.isGalleryShown());
		assertTrue(client.shouldOverrideUrlLoading(web, "about:launcher"));
		assertTrue(tab.isLauncherShown());
		assertFalse(client.shouldOverrideUrlLoading(web, "about:blank"));
		assertFalse(client.shouldOverrideUrlLoading(web, "http://a.example/"));
	}

	@Test
	public void userAgentFollowsDesktopModeAndThePinterestBookmarklet() {
		String defaultAgent = web.getSettings().getUserAgentString();
		// The bookmarklet URL gets an agent containing "Chrome/10". Desktop mode gets a
		// "Macintosh" agent, and turning it off restores the starting agent.
		client.shouldOverrideUrlLoading(web, "http://pinterest.com/pin/create/bookmarklet/?url=x");
		assertTrue(web.getSettings().getUserAgentString().contains("Chrome/10"));
		setPref("pref_desktop_mode", true);
		client.shouldOverrideUrlLoading(web, "http://a.example/");
		assertTrue(web.getSettings().getUserAgentString().contains("Macintosh"));
		setPref("pref_desktop_mode", false);
		client.shouldOverrideUrlLoading(web, "http://a.example/");
		assertEquals(defaultAgent, web.getSettings().getUserAgentString());
	}

	@Test
	public void appUrlsOpenTheirAppOrSearchTheMarketForIt() {
		String url = "intent://scan/#Intent;scheme=zxing;package=com.example.scanner;end";
		// No app is installed for the intent URL, so its package is searched in the market and the
		// URL is consumed.
		assertTrue(client.shouldOverrideUrlLoading(web, url));
		// The market intent carries the package as "pname:" plus the package name.
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Uri.parse("market://search?q=pname:com.example.scanner"), market.getData());

		// No app and no package to search for: the web view loads it.
		assertFalse(client.shouldOverrideUrlLoading(web, "market://details?id=x"));
		// A browsable mailto handler is registered, so the mailto URL goes to that app and not the
		// web view.
		ComponentName mail = new ComponentName("com.example.mail", "Mail");
		IntentFilter mailto = new IntentFilter(Intent.ACTION_VIEW);
		mailto.addDataScheme("mailto");
		mailto.addCategory(Intent.CATEGORY_DEFAULT);
		mailto.addCategory(Intent.CATEGORY_BROWSABLE);
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(mail);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(mail, mailto);
		assertTrue(client.shouldOverrideUrlLoading(web, "mailto:someone@example.com"));

		// No store to search in either: the web view keeps the URL.
		shadowOf(activity.getApplication()).checkActivities(true);
		// With activity checks on, the market search cannot start, so the intent URL falls back to
		// the web view.
		assertFalse(client.shouldOverrideUrlLoading(web, url));
	}

	@Test
	public void hostNotFoundRetriesABareDomainWithWww() {
		client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "not found", "http://example.com/");
		assertEquals("http://www.example.com/", shadowOf(web).getLastLoadedUrl());
		// The blank page marks the last load, so any retry below would replace it.
		web.loadUrl("about:blank");
		client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "not found", "http://www.example.com/");
		client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "not found", "http://example.com/news");
		assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void sslErrorAsksTheUserWhetherToProceed() {
		// Each handler answer is recorded in calls.
		SslErrorHandler handler = new SslErrorHandler() {
			@Override public void proceed() { calls.add("proceed"); }
			@Override public void cancel() { calls.add("cancel"); }
		};
		client.onReceivedSslError(web, handler, null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.ssl_error_dialog_title),
				((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
		// The positive button proceeds and dismisses the dialog.
		click(dialog, R.id.dialog_positive_button);
		assertFalse(dialog.isShowing());

		// A second error opens a new dialog, and its negative button cancels.
		client.onReceivedSslError(web, handler, null);
		click(ShadowDialog.getLatestDialog(), R.id.dialog_negative_button);
		assertEquals(List.of("proceed", "cancel"), calls);
	}

	@Test
	public void httpAuthAsksForNameAndPasswordAndAnswersWithThem() {
		HttpAuthHandler handler = new HttpAuthHandler() {
			// With false, the client has no stored credentials to use and must show the dialog.
			@Override public boolean useHttpAuthUsernamePassword() { return false; }
			@Override public void proceed(String user, String password) { calls.add(user + ":" + password); }
			@Override public void cancel() { calls.add("cancel"); }
		};
		// Yes answers with the typed name and password joined by ":". No cancels.
		client.onReceivedHttpAuthRequest(web, handler, "a.example", "realm");
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.http_auth_dialog_user)).setText("ann");
		((EditText) dialog.findViewById(R.id.http_auth_dialog_password)).setText("secret");
		click(dialog, R.id.dialog_positive_button);

		client.onReceivedHttpAuthRequest(web, handler, "a.example", "realm");
		click(ShadowDialog.getLatestDialog(), R.id.dialog_negative_button);
		assertEquals(List.of("ann:secret", "cancel"), calls);
	}

	@Test
	public void geolocationPromptAsksAndRemembersOnlyWhenTicked() {
		GeolocationPermissions.Callback callback = (origin, allow, retain) -> calls.add(origin + " " + allow + " " + retain);
		chrome.onGeolocationPermissionsShowPrompt("https://map.example", callback);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((CheckBox) dialog.findViewById(R.id.geolocationpermissions_dialog_remember)).setChecked(true);
		// Allow with "remember" ticked answers allow true and retain true.
		click(dialog, R.id.dialog_positive_button);

		chrome.onGeolocationPermissionsShowPrompt("https://map.example", callback);
		// Deny with the box unticked answers false, false.
		click(ShadowDialog.getLatestDialog(), R.id.dialog_negative_button);

		// With geolocation off in preferences the prompt opens no dialog, so the latest dialog is
		// still the old one, and the request is refused straight away.
		setPref("pref_privacy_enable_geolocation", false);
		Dialog last = ShadowDialog.getLatestDialog();
		chrome.onGeolocationPermissionsShowPrompt("https://map.example", callback);
		assertSame(last, ShadowDialog.getLatestDialog());
		assertEquals(List.of("https://map.example true true", "https://map.example false false",
				"https://map.example false false"), calls);
	}

	@Test
	public void newWindowOpensAChildTabThatGetsThePage() {
		// The handler records "sent" when the result message is delivered to it.
		Handler target = new Handler(Looper.getMainLooper(), m -> calls.add("sent"));
		// onCreateWindow hands the child's web view back through this transport inside the
		// message.
		WebView.WebViewTransport transport = web.new WebViewTransport();
		assertTrue(chrome.onCreateWindow(web, false, true, Message.obtain(target, 0, transport)));
		// Idling lets the new tab open and the message be delivered.
		TestApp.idle();

		assertEquals(2, activity.getTabCount());
		TabWindowView child = activity.getCurrentTab();
		// The child tab records the opener's id as its parent and becomes current.
		assertEquals(tab.getTabId(), child.getParentTabId());
		assertSame(child.getWebView(), transport.getWebView());
		assertEquals(List.of("sent"), calls);
	}
}
