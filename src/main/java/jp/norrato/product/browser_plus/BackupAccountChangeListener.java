/*
 * Keeps the chosen backup account in sync across shared preferences, the backup activity and the
 * account list. When a new account is picked, the listener saves it, tells the activity, and sets
 * the list's value itself.
 */
package jp.norrato.product.browser_plus;

import android.preference.ListPreference;
import android.preference.Preference;

final class BackupAccountChangeListener implements Preference.OnPreferenceChangeListener {

	final BackupFavoritesActivity activity;
	private final ListPreference accountPreference;

	BackupAccountChangeListener(final BackupFavoritesActivity activity,
			final ListPreference accountPreference) {
		this.activity = activity;
		this.accountPreference = accountPreference;
	}

	@Override
	public final boolean onPreferenceChange(final Preference preference,
			final Object newValue) {
		// commit() writes the preference synchronously, so the stored account is current before
		// the activity is told about it on the next line.
		activity.preferences.edit()
			.putString("pref_backup_choose_account", (String)newValue).commit();
		activity.setAccountSelected((String)newValue);
		accountPreference.setValue((String)newValue);
		// Returning false stops the framework from persisting the value again, since the
		// preference write and setValue above already did that.
		return false;
	}
}
