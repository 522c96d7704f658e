/*
 * Runnable that DriveSettingsTask posts to the activity's handler. It shows a short toast saying
 * the backup service is unavailable.
 */
package jp.norrato.product.browser_plus;

import android.widget.Toast;

final class ServiceUnavailableToast implements Runnable {

	final DriveSettingsTask task;

	ServiceUnavailableToast(DriveSettingsTask task) {
		super();
		this.task = task;
	}

	@Override
	public final void run() {
		Toast.makeText(task.activity, R.string.pref_backup_service_unavailable, Toast.LENGTH_SHORT).show();
	}
}
