/*
 * Records the save-settings request on the backup activity and then runs a DriveSettingsTask,
 * which reads that pending action from the activity.
 */
package jp.norrato.product.browser_plus;

import android.preference.Preference;

final class RestoreFavoritesClickListener implements Preference.OnPreferenceClickListener {
	final BackupFavoritesActivity activity;

	RestoreFavoritesClickListener(final BackupFavoritesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceClick(final Preference preference) {
		// The settings actions use 4 to 6 and run DriveSettingsTask instead of BackupCheckTask.
		activity.pendingAction = BackupFavoritesActivity.REQUEST_SAVE_SETTINGS;
		new DriveSettingsTask(activity).execute();
		// Returning false leaves the click unhandled; the task is already running.
		return false;
	}
}
