/*
 * Opens the favorites backup screen when its settings entry is tapped, passing the settings
 * activity to BackupFavoritesActivity.launch.
 */
package jp.norrato.product.browser_plus;

import android.preference.Preference;

final class BackupClickListener implements Preference.OnPreferenceClickListener {

	final SettingsActivity activity;

	BackupClickListener(final SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceClick(final Preference pref) {
		BackupFavoritesActivity.launch(activity);
		// Returning true marks the click as handled.
		return true;
	}
}
