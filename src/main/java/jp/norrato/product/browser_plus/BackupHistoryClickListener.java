/*
 * Records the load-bookmarks request on the backup activity and starts a BackupCheckTask, which
 * acts on that pending action.
 */
package jp.norrato.product.browser_plus;

import android.preference.Preference;

final class BackupHistoryClickListener implements Preference.OnPreferenceClickListener {

	final BackupFavoritesActivity activity;

	BackupHistoryClickListener(final BackupFavoritesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceClick(final Preference preference) {
		// Value 2 marks bookmark loading for BackupCheckTask to act on.
		activity.pendingAction = BackupFavoritesActivity.REQUEST_LOAD_BOOKMARKS;
		// The pending action must be set before execute(), because the task reads it from the
		// shared activity field.
		new BackupCheckTask(activity).execute();
		return false;
	}
}
