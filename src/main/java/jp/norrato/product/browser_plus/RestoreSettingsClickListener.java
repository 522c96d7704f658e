/*
 * Records the delete-settings request on the backup activity and starts a DriveSettingsTask to act
 * on it.
 */
package jp.norrato.product.browser_plus;

import android.preference.Preference;

final class RestoreSettingsClickListener implements Preference.OnPreferenceClickListener {
	final BackupFavoritesActivity activity;

	RestoreSettingsClickListener(final BackupFavoritesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceClick(final Preference preference) {
		// Value 6 marks settings deletion; DriveSettingsTask runs instead of BackupCheckTask.
		activity.pendingAction = BackupFavoritesActivity.REQUEST_DELETE_SETTINGS;
		// The pending action has to be in place before execute(), because the task reads it from
		// the activity.
		new DriveSettingsTask(activity).execute();
		return false;
	}
}
