/*
 * Records the delete-bookmarks request on the backup activity and starts a BackupCheckTask to act
 * on that pending action.
 */
package jp.norrato.product.browser_plus;

import android.preference.Preference;

final class BackupSettingsClickListener implements Preference.OnPreferenceClickListener {

	final BackupFavoritesActivity activity;

	BackupSettingsClickListener(final BackupFavoritesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceClick(final Preference preference) {
		// Value 3 marks bookmark deletion; the settings listeners use 4 to 6.
		activity.pendingAction = BackupFavoritesActivity.REQUEST_DELETE_BOOKMARKS;
		// pendingAction is set first because BackupCheckTask reads it from the activity it was
		// given.
		new BackupCheckTask(activity).execute();
		return false;
	}
}
