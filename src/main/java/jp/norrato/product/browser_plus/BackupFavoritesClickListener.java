/*
 * Records the save-bookmarks request on the backup activity, then starts a BackupCheckTask, which
 * reads that pending action from the activity.
 */
package jp.norrato.product.browser_plus;

import android.preference.Preference;

final class BackupFavoritesClickListener implements Preference.OnPreferenceClickListener {

	final BackupFavoritesActivity activity;

	BackupFavoritesClickListener(final BackupFavoritesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceClick(final Preference preference) {
		// Saving, loading and deleting bookmarks set 1, 2 and 3 before BackupCheckTask runs.
		activity.pendingAction = BackupFavoritesActivity.REQUEST_SAVE_BOOKMARKS;
		new BackupCheckTask(activity).execute();
		// Returning false leaves the click unhandled for the preference framework; the work is
		// already started.
		return false;
	}
}
