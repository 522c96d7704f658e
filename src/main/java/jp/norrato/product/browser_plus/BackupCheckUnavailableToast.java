/*
 * Shows a short toast that the backup service is unavailable, using the task's activity;
 * BackupCheckTask posts it to activity.handler from its background query.
 */
package jp.norrato.product.browser_plus;

import android.widget.Toast;

final class BackupCheckUnavailableToast implements Runnable {
	final BackupCheckTask task;

	/**
	 * Constructor
	 *
	 * @param task
	 */
	BackupCheckUnavailableToast(BackupCheckTask task) {
		this.task = task;
	}
	@Override
	public final void run() {
		Toast.makeText(task.activity, R.string.pref_backup_service_unavailable, Toast.LENGTH_SHORT).show();
	}

}
