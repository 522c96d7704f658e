package jp.norrato.product.browser_plus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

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

/**
 * The Google Drive backup screen (BackupFavoritesActivity): the account list, the six Drive actions, which
 * end cancelled here since the sign-in stand-in refuses every token, and the rerun after a consent screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupScreenTest {
	private static final String[] ACTIONS = {"pref_backup_favorite_save", "pref_backup_favorite_load",
			"pref_backup_favorite_delete", "pref_backup_setting_save", "pref_backup_setting_load",
			"pref_backup_setting_delete"};

	@Rule
	public final TestApp app = new TestApp();
	private final List<Runnable> background = new ArrayList<Runnable>();

	@Before
	public void holdBackgroundWork() {
		ShadowPausedAsyncTask.overrideExecutor(background::add);
	}

	private static void addGoogleAccount(String name) {
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(name, "com.google"));
	}

	private static BackupFavoritesActivity open() {
		return Robolectric.buildActivity(BackupFavoritesActivity.class).setup().get();
	}

	private static BackupFavoritesActivity openWithAccount() {
		addGoogleAccount("user@example.com");
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("pref_backup_choose_account", "user@example.com").commit();
		return open();
	}

	/** Runs the background work queued so far, then what it posts back. */
	private void runBackground() {
		while (!background.isEmpty()) {
			background.remove(0).run();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void withoutAccountEverythingIsDisabled() {
		BackupFavoritesActivity backup = open();
		assertFalse(backup.findPreference("pref_backup_choose_account").isEnabled());
		for (String key : ACTIONS) {
			assertFalse(key, backup.findPreference(key).isEnabled());
		}
		assertEquals(backup.getString(R.string.pref_backup_no_google_account), ShadowToast.getTextOfLatestToast());

		backup.findViewById(R.id.preference_header_back).performClick();
		assertTrue(backup.isFinishing());
	}

	@Test
	public void choosingAnAccountEnablesTheActions() {
		addGoogleAccount("user@example.com");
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

	@Test
	public void driveActionsEndCancelledWhenSignInIsRefused() {
		BackupFavoritesActivity backup = openWithAccount();
		for (String key : ACTIONS) {
			Preference row = backup.findPreference(key);
			row.getOnPreferenceClickListener().onPreferenceClick(row);
			Dialog progress = backup.progressDialog;
			assertTrue(key, progress.isShowing());
			runBackground();
			assertFalse(key, progress.isShowing());
			assertNull(key, backup.progressDialog);
			assertSame(key, progress, ShadowDialog.getLatestDialog());
		}
		assertFalse(backup.isFinishing());
	}

	@Test
	public void confirmedActionsEndCancelledWhenSignInIsRefused() {
		BackupFavoritesActivity backup = openWithAccount();
		BackupCheckTask check = new BackupCheckTask(backup);
		DriveSettingsTask settingsCheck = new DriveSettingsTask(backup);
		DialogInterface.OnClickListener[] confirms = {new SaveBackupClickListener(check),
				new ReplaceBackupClickListener(check), new LoadBackupClickListener(check),
				new DeleteBookmarkClickListener(check), new SaveOkListener(settingsCheck),
				new ReplaceOkListener(settingsCheck), new LoadOkListener(settingsCheck), new DeleteOkListener(settingsCheck)};
		for (DialogInterface.OnClickListener confirm : confirms) {
			confirm.onClick(null, DialogInterface.BUTTON_POSITIVE);
			Dialog progress = backup.progressDialog;
			assertTrue(progress.isShowing());
			runBackground();
			assertFalse(progress.isShowing());
			assertNull(backup.progressDialog);
			assertSame(progress, ShadowDialog.getLatestDialog());
		}
		assertFalse(backup.isFinishing());
	}

	@Test
	public void consentResultRerunsTheCheckOfItsAction() {
		BackupFavoritesActivity backup = openWithAccount();
		for (int code = 1; code <= 6; code++) {
			backup.onActivityResult(code, Activity.RESULT_OK, null);
			assertEquals(code, backup.pendingAction);
			Object keys = ReflectionHelpers.getField(backup.progressDialog, "mOnKeyListener");
			assertEquals("code " + code, code <= 3 ? BackupCheckKeyListener.class : ProgressKeyListener.class, keys.getClass());
			runBackground();
			assertNull(backup.progressDialog);
		}

		// Consent refused: a toast, nothing rerun.
		backup.onActivityResult(4, Activity.RESULT_CANCELED, null);
		assertEquals(backup.getString(R.string.pref_toast_authorization_error), ShadowToast.getTextOfLatestToast());
		assertNull(backup.progressDialog);
		assertEquals(6, backup.pendingAction);
	}
}
