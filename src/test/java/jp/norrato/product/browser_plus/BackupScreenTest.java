/*
 * Exercises BackupFavoritesActivity through its preference rows and dialogs with its AsyncTask
 * work held back. holdBackgroundWork queues every task in background instead of running it, and
 * runBackground drains that queue and then idles the main looper. A test can therefore tap,
 * inspect, and confirm step by step: tap runs a row's check and returns the dialog title, and
 * confirm presses the positive button and returns the title of the result. Accounts come from the
 * shadow AccountManager, and the chosen one from the default shared preferences.
 */
package jp.norrato.product.browser_plus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import jp.norrato.android.view.HomeItem;
import jp.norrato.product.browser_plus.browser.storage.BookmarkItem;
import jp.norrato.product.browser_plus.util.LauncherManager;

/**
 * The Google Drive backup screen (BackupFavoritesActivity): the account list, the six Drive actions against the
 * rule's Drive stand-in, and the rerun after a consent screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupScreenTest {
	private static final String[] ACTIONS = {"pref_backup_favorite_save", "pref_backup_favorite_load",
			"pref_backup_favorite_delete", "pref_backup_setting_save", "pref_backup_setting_load",
			"pref_backup_setting_delete"};

	@Rule
	public final TestApp app = new TestApp();
	/**
	 * Work handed to the AsyncTask executor waits here until runBackground runs it.
	 */
	private final List<Runnable> background = new ArrayList<Runnable>();

	@Before
	public void holdBackgroundWork() {
		// Replaces the executor so background work is queued rather than run at once.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
	}

	/**
	 * Only accounts of type "com.google" are expected in the account list.
	 */
	private static void addGoogleAccount(String name) {
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(name, "com.google"));
	}

	private static BackupFavoritesActivity open() {
		return Robolectric.buildActivity(BackupFavoritesActivity.class).setup().get();
	}

	/**
	 * The choice is stored before the activity opens, so it starts with the account selected.
	 */
	private static BackupFavoritesActivity openWithAccount() {
		addGoogleAccount("user@example.com");
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("pref_backup_choose_account", "user@example.com").commit();
		return open();
	}

	/** Runs the background work queued so far, then what it posts back. */
	private void runBackground() {
		// Takes work from the front, so tasks run in the order queued; work queued while running
		// also runs before the loop ends.
		while (!background.isEmpty()) {
			background.remove(0).run();
		}
		// Delivers what the background work posted back to the main thread, such as result
		// dialogs.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void withoutAccountEverythingIsDisabled() {
		BackupFavoritesActivity backup = open();
		assertFalse(backup.findPreference("pref_backup_choose_account").isEnabled());
		for (String key : ACTIONS) {
			assertFalse(key, backup.findPreference(key).isEnabled());
		}
		// With no Google account, a toast explains why.
		assertEquals(backup.getString(R.string.pref_backup_no_google_account), ShadowToast.getTextOfLatestToast());

		backup.findViewById(R.id.preference_header_back).performClick();
		assertTrue(backup.isFinishing());
	}

	@Test
	public void choosingAnAccountEnablesTheActions() {
		addGoogleAccount("user@example.com");
		// A non-Google account, which must not appear in the entries.
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("other", "com.example"));
		BackupFavoritesActivity backup = open();
		ListPreference accounts = (ListPreference) backup.findPreference("pref_backup_choose_account");
		assertTrue(accounts.isEnabled());
		assertArrayEquals(new CharSequence[] {"user@example.com"}, accounts.getEntries());
		assertFalse(backup.findPreference(ACTIONS[0]).isEnabled());

		// What the list's dialog does when an entry is picked.
		assertFalse(accounts.getOnPreferenceChangeListener().onPreferenceChange(accounts, "user@example.com"));
		assertEquals("user@example.com", accounts.getValue());
		for (String key : ACTIONS) {
			assertTrue(key, backup.findPreference(key).isEnabled());
		}

		// The choice is kept for the next visit.
		backup = open();
		assertEquals("user@example.com", backup.selectedAccount);
		assertTrue(backup.findPreference(ACTIONS[5]).isEnabled());
	}

	/** Taps the action's row and runs its check on Drive; returns the title of the dialog it shows. */
	private String tap(BackupFavoritesActivity backup, String key) {
		Preference row = backup.findPreference(key);
		// Calls the row's click listener directly, as a tap would.
		row.getOnPreferenceClickListener().onPreferenceClick(row);
		runBackground();
		return title();
	}

	/** Confirms the dialog shown last and runs what it started; returns the title of the result dialog. */
	private String confirm() {
		TestApp.press(R.id.dialog_positive_button);
		runBackground();
		return title();
	}

	private static String title() {
		// The title of whichever dialog was shown last.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString();
	}

	@Test
	public void bookmarksAreSavedReplacedLoadedBackAndDeletedOnDrive() {
		Context c = RuntimeEnvironment.getApplication();
		BookmarkItem.addBookmark("Saved", "http://saved.example/", null, c);
		BackupFavoritesActivity backup = openWithAccount();
		assertEquals(backup.getString(R.string.pref_dialog_backup_favorite_save_title), tap(backup, ACTIONS[0]));
		assertEquals(backup.getString(R.string.pref_dialog_backup_favorite_saved_title), confirm());
		// Saving again over an existing backup still ends in the saved dialog.
		tap(backup, ACTIONS[0]);
		assertEquals(backup.getString(R.string.pref_dialog_backup_favorite_saved_title), confirm());

		// Removes the saved bookmark and adds another, so loading must bring "Saved" back.
		BookmarkItem.deleteBookmark(BookmarkItem.findByUrl("http://saved.example/", c), c);
		BookmarkItem.addBookmark("Later", "http://later.example/", null, c);
		assertEquals(backup.getString(R.string.pref_dialog_backup_favorite_load_title), tap(backup, ACTIONS[1]));
		// No title check here: a successful load finishes the activity with a result.
		TestApp.press(R.id.dialog_positive_button);
		runBackground();
		assertEquals("Saved", BookmarkItem.findByUrl("http://saved.example/", c).getTitle());
		assertTrue(BackupFavoritesActivity.isLoadedResult(shadowOf(backup).getResultIntent()));
		assertTrue(backup.isFinishing());

		// Reopened because the load finished the previous activity.
		backup = open();
		assertEquals(backup.getString(R.string.pref_dialog_backup_favorite_delete_title), tap(backup, ACTIONS[2]));
		assertEquals(backup.getString(R.string.pref_dialog_backup_deleted_title), confirm());
		// With the backup deleted, loading shows the error dialog and the activity stays open.
		assertEquals(backup.getString(R.string.pref_dialog_backup_favorite_loaded_error_title), tap(backup, ACTIONS[1]));
		assertFalse(backup.isFinishing());
	}

	@Test
	public void homeLinksAreSavedLoadedBackAndDeletedOnDrive() {
		LauncherManager launcher = LauncherManager.getInstance(RuntimeEnvironment.getApplication());
		// One user link is the whole state that gets saved.
		launcher.setLinks(new ArrayList<HomeItem>(List.of(new HomeItem("Mine", "http://mine.example/", "USER", null, true, 3, null))));
		BackupFavoritesActivity backup = openWithAccount();
		assertEquals(backup.getString(R.string.pref_dialog_backup_setting_save_title), tap(backup, ACTIONS[3]));
		assertEquals(backup.getString(R.string.pref_dialog_backup_setting_saved_title), confirm());

		// Emptied so the load below must restore the link.
		launcher.setLinks(new ArrayList<HomeItem>());
		assertEquals(backup.getString(R.string.pref_dialog_backup_setting_load_title), tap(backup, ACTIONS[4]));
		assertEquals(backup.getString(R.string.pref_dialog_backup_setting_loaded_title), confirm());
		assertEquals("http://mine.example/", launcher.getLinks().get(0).getUrl());

		assertEquals(backup.getString(R.string.pref_dialog_backup_setting_delete_title), tap(backup, ACTIONS[5]));
		assertEquals(backup.getString(R.string.pref_dialog_backup_deleted_title), confirm());
		// With no setting backup left, the load ends in the error dialog.
		assertEquals(backup.getString(R.string.pref_dialog_backup_setting_loaded_error_title), tap(backup, ACTIONS[4]));
	}

	@Test
	public void secondTapWhileACheckRunsLetsTheFirstFinish() {
		BackupFavoritesActivity backup = openWithAccount();
		Preference row = backup.findPreference(ACTIONS[4]);
		// The first check is only queued; tap then runs both, and one error dialog results since
		// no backup exists.
		row.getOnPreferenceClickListener().onPreferenceClick(row);
		assertEquals(backup.getString(R.string.pref_dialog_backup_setting_loaded_error_title), tap(backup, ACTIONS[4]));
	}

	@Test
	public void consentResultRerunsTheCheckOfItsAction() {
		BackupFavoritesActivity backup = openWithAccount();
		// Request codes 1 to 6 each rerun a check: pendingAction becomes the code, and a progress
		// dialog is shown.
		for (int code = 1; code <= 6; code++) {
			backup.onActivityResult(code, Activity.RESULT_OK, null);
			assertEquals(code, backup.pendingAction);
			// Dialog's private key listener field, read by reflection.
			Object keys = ReflectionHelpers.getField(backup.progressDialog, "mOnKeyListener");
			// Codes 1 to 3 use BackupCheckKeyListener and 4 to 6 use ProgressKeyListener.
			assertEquals("code " + code, code <= 3 ? BackupCheckKeyListener.class : ProgressKeyListener.class, keys.getClass());
			runBackground();
			// The finished check clears progressDialog again.
			assertNull(backup.progressDialog);
		}

		// Consent refused: a toast, nothing rerun.
		backup.onActivityResult(4, Activity.RESULT_CANCELED, null);
		assertEquals(backup.getString(R.string.pref_toast_authorization_error), ShadowToast.getTextOfLatestToast());
		assertNull(backup.progressDialog);
		// Still 6 from the last loop pass: a refused consent sets nothing new.
		assertEquals(6, backup.pendingAction);
	}
}
