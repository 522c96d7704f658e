/*
 * Records the load-settings request on the backup activity and starts a DriveSettingsTask to act
 * on it.
 */
package jp.norrato.product.browser_plus;

import android.preference.Preference;

final class RestoreHistoryClickListener implements Preference.OnPreferenceClickListener {
	final BackupFavoritesActivity activity;

	RestoreHistoryClickListener(final BackupFavoritesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceClick(final Preference preference) {
		// Value 5 marks settings loading; DriveSettingsTask runs instead of BackupCheckTask.
		activity.pendingAction = BackupFavoritesActivity.REQUEST_LOAD_SETTINGS;
		// The pending action is set before execute() because the task reads it from the shared
		// activity field.
		new DriveSettingsTask(activity).execute();
		return false;
	}
}
