/*
 * Builds SettingsActivity directly, with no intent for the main settings screen or with extra "s"
 * set to "service_info" for the about screen. Rows are clicked by calling their listeners. Screens
 * started for results are read from the shadow and answered with receiveResult, and what settings
 * hands back is read through its static extra checks. When one SettingsActivity starts another,
 * returnResult passes the child's result to the parent as the framework would, so chains such as
 * settings to about can be followed. The import test registers a content provider under the
 * "browser" authority and holds back AsyncTask work so the progress dialog can be seen mid-run.
 */
package jp.norrato.product.browser_plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.Spanned;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import jp.norrato.product.browser_plus.browser.storage.BookmarkItem;
import jp.norrato.product.browser_plus.browser.storage.ShareApp;
import jp.norrato.product.browser_plus.menu.NewsTabSettingActivity;

/**
 * The settings screen (SettingsActivity) as the main screen opens it: its rows, the about screen, the
 * results it hands back, the share-list reset and the import of the stock browser's bookmarks.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
	@Rule
	public final TestApp app = new TestApp();

	private static SettingsActivity open(Intent intent) {
		// setup() takes the activity through resume, so rows and header views exist before the
		// test touches them.
		return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
	}

	private static void click(PreferenceActivity activity, String key) {
		// A row without a listener would fail here with a NullPointerException, so only handled
		// rows are clicked.
		Preference row = activity.findPreference(key);
		row.getOnPreferenceClickListener().onPreferenceClick(row);
	}

	/** Hands child's result to parent, which started it, as the framework does when child finishes. */
	private static void returnResult(Activity parent, ShadowActivity.IntentForResult started, Activity child) {
		assertTrue(child.isFinishing());
		// The child's result code and intent are delivered as the answer to the intent the parent
		// started.
		shadowOf(parent).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	@Test
	public void mainScreenOpensItsScreensAndCloses() {
		SettingsActivity settings = open(null);
		assertEquals(settings.getString(R.string.pref_setting_title),
				((TextView) settings.findViewById(R.id.preference_header_title)).getText().toString());
		ShadowActivity shadow = shadowOf(settings);

		click(settings, "pref_bookmark_googledrive");
		ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
		assertEquals(BackupFavoritesActivity.class.getName(), started.intent.getComponent().getClassName());
		// The backup screen uses request code 0, the about screen 1 and the news tab settings 10.
		assertEquals(0, started.requestCode);

		click(settings, "pref_service_info");
		started = shadow.getNextStartedActivityForResult();
		// The about screen is another SettingsActivity, told apart by this extra.
		assertEquals("service_info", started.intent.getStringExtra("s"));
		assertEquals(1, started.requestCode);

		click(settings, "pref_setting_news_tab");
		started = shadow.getNextStartedActivityForResult();
		assertEquals(NewsTabSettingActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(10, started.requestCode);

		assertFalse(settings.isFinishing());
		settings.findViewById(R.id.preference_header_back).performClick();
		// The header's back button finishes settings without starting anything.
		assertTrue(settings.isFinishing());
	}

	@Test
	public void aboutScreenShowsVersionAndLink() {
		SettingsActivity about = open(new Intent().putExtra("s", "service_info"));
		assertEquals(about.getString(R.string.pref_info_title),
				((TextView) about.findViewById(R.id.preference_header_title)).getText().toString());
		Preference version = about.findPreference("pref_version_info");
		// The title is the version format string filled with the version name 1.0.
		assertEquals(about.getString(R.string.pref_version_info_title, "1.0"), version.getTitle().toString());
		Spanned summary = (Spanned) version.getSummary();
		assertEquals(about.getString(R.string.pref_version_info_summary), summary.toString());
		ClickableLinkSpan[] links = summary.getSpans(0, summary.length(), ClickableLinkSpan.class);
		assertEquals(1, links.length);
		// The link covers the maker's name in the summary.
		assertEquals("maker.example", summary.subSequence(summary.getSpanStart(links[0]), summary.getSpanEnd(links[0])).toString());
		// Tapping it hands the maker's URL back.
		version.getView(null, about.getListView()).findViewById(android.R.id.summary).performClick();
		// Tapping the link in the summary finishes the about screen with the maker's URL as its
		// result.
		assertTrue(about.isFinishing());
		assertEquals(about.getString(R.string.pref_jigjp_url), SettingsActivity.getUrl(shadowOf(about).getResultIntent()));
	}

	/** Opens the about screen from settings, clicks row there and hands the about screen's result back. */
	private static SettingsActivity throughAbout(String row) {
		SettingsActivity settings = open(null);
		click(settings, "pref_service_info");
		// The about screen is opened with the very intent settings started, as the framework
		// would.
		ShadowActivity.IntentForResult toAbout = shadowOf(settings).getNextStartedActivityForResult();
		SettingsActivity about = open(toAbout.intent);
		click(about, row);
		returnResult(settings, toAbout, about);
		assertTrue(settings.isFinishing());
		// Settings passes the about screen's answer on and finishes with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		return settings;
	}

	@Test
	public void aboutRowsReturnUrlOrLicenceThroughSettings() {
		SettingsActivity settings = throughAbout("pref_term_of_service");
		assertEquals(settings.getString(R.string.pref_terms_url), SettingsActivity.getUrl(shadowOf(settings).getResultIntent()));
		settings = throughAbout("pref_privacy_policy");
		assertEquals(settings.getString(R.string.pref_privacy_policy_url), SettingsActivity.getUrl(shadowOf(settings).getResultIntent()));
		settings = throughAbout("pref_license_info");
		// The licence row returns a licence flag rather than a URL.
		assertTrue(SettingsActivity.hasLicenseExtra(shadowOf(settings).getResultIntent()));

		// The Facebook row on the main screen returns its URL directly.
		settings = open(null);
		// This row finishes settings itself, with no about screen in between.
		click(settings, "pref_fb_page");
		assertTrue(settings.isFinishing());
		assertEquals(settings.getString(R.string.pref_fb_page_url), SettingsActivity.getUrl(shadowOf(settings).getResultIntent()));
	}

	@Test
	public void encodingChangeIsReported() {
		SettingsActivity settings = open(null);
		// Another setting's change reports nothing.
		((ListPreference) settings.findPreference("pref_default_search_engine")).setValue("YAHOO");
		// No result intent is set at all by the search engine change.
		assertNull(shadowOf(settings).getResultIntent());

		((ListPreference) settings.findPreference("pref_content_encode")).setValue("Shift_JIS");
		// The encoding change sets RESULT_OK and a flag for it, while settings stays open.
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		assertTrue(SettingsActivity.hasFecExtra(shadowOf(settings).getResultIntent()));
		assertFalse(settings.isFinishing());
	}

	@Test
	public void newsTabAndBackupResultsAreReported() {
		SettingsActivity settings = open(null);
		ShadowActivity shadow = shadowOf(settings);
		click(settings, "pref_setting_news_tab");
		ShadowActivity.IntentForResult toNewsTab = shadow.getNextStartedActivityForResult();
		shadow.receiveResult(toNewsTab.intent, Activity.RESULT_OK, null);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		// A news tab settings answer of RESULT_OK, even with no data, adds the tab flag.
		assertTrue(SettingsActivity.hasTabExtra(shadow.getResultIntent()));
		assertFalse(settings.isFinishing());

		// Bookmarks loaded from the backup (result code 2) close settings; an earlier encoding change is kept.
		((ListPreference) settings.findPreference("pref_content_encode")).setValue("EUC-JP");
		// The encoding change adds to the result instead of replacing it, so the tab flag
		// survives.
		assertTrue(SettingsActivity.hasTabExtra(shadow.getResultIntent()));
		click(settings, "pref_bookmark_googledrive");
		ShadowActivity.IntentForResult toBackup = shadow.getNextStartedActivityForResult();
		// Code 2 with the loaded extra is the backup screen's answer for bookmarks loaded from the
		// backup.
		shadow.receiveResult(toBackup.intent, 2, new Intent().putExtra("loaded", true));
		assertTrue(settings.isFinishing());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertTrue(BackupFavoritesActivity.isLoadedResult(shadow.getResultIntent()));
		assertTrue(SettingsActivity.hasFecExtra(shadow.getResultIntent()));
	}

	@Test
	public void shareListResetClearsSavedApps() {
		SettingsActivity settings = open(null);
		ShareApp.save(settings, new ShareApp("Example", null, new ComponentName("com.example.share", ".Send"), "example"));
		// The saved app can be found by its package name before the reset.
		assertNotNull(ShareApp.findByPackage(settings, "com.example.share"));

		click(settings, "pref_share_settings_reset");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(settings.getString(R.string.pref_share_settings_reset_title),
				((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
		dialog.findViewById(R.id.dialog_positive_button).performClick();
		// Confirming the reset removes the saved app and then disables the row.
		assertNull(ShareApp.findByPackage(settings, "com.example.share"));
		assertFalse(settings.findPreference("pref_share_settings_reset").isEnabled());
	}

	/** The stock browser's bookmarks, as its content provider gives them. */
	public static final class StockBookmarks extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * Ignores its arguments and always returns the same two rows, one page and one javascript:
		 * URL that the import must skip.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] {"title", "url"});
			cursor.addRow(new Object[] {"Example", "https://stock.example/bookmarked"});
			cursor.addRow(new Object[] {"Not a page", "javascript:void(0)"});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void importCopiesStockBookmarksAndReports() {
		// Registers the provider under the "browser" authority, where the import reads the stock
		// bookmarks.
		Robolectric.setupContentProvider(StockBookmarks.class, "browser");
		List<Runnable> background = new ArrayList<Runnable>();
		// AsyncTask background work is collected in this list instead of running, so the test
		// decides when it runs.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		SettingsActivity settings = open(null);

		click(settings, "pref_bookmark_import");
		// Reading the dialog from the field before the import ends captures it while it is still
		// showing.
		Dialog progress = settings.progressDialog;
		// Back doesn't close it while the import runs.
		shadowOf(Looper.getMainLooper()).idle();
		// Back is sent as a full press and release; the dialog stays up because the import has not
		// run yet.
		progress.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		progress.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(progress.isShowing());
		// Runs the held background work; idling next delivers its completion on the main thread.
		background.get(0).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(progress.isShowing());
		// The field is cleared once the progress dialog closes, and a result dialog replaces it.
		assertNull(settings.progressDialog);
		Dialog result = ShadowDialog.getLatestDialog();
		assertTrue(result.isShowing());
		assertEquals(settings.getString(R.string.menu_favorite_import_dialog_title),
				((TextView) result.findViewById(R.id.dialog_title)).getText().toString());

		BookmarkItem imported = BookmarkItem.findByUrl("https://stock.example/bookmarked", settings);
		assertEquals("Example", imported.getTitle());
		// Only the page URL is imported; the javascript: row is skipped.
		assertNull(BookmarkItem.findByUrl("javascript:void(0)", settings));
	}
}
