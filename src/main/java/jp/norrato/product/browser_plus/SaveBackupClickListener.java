/*
 * Handles OK on the first-save dialog by starting UploadBookmarksTask on the checking task's
 * activity, as the overwrite dialog does.
 */
package jp.norrato.product.browser_plus;

import android.content.DialogInterface;

final class SaveBackupClickListener implements DialogInterface.OnClickListener {

	final BackupCheckTask task;

	/**
	 * Constructor
	 *
	 * @param task
	 */
	SaveBackupClickListener(BackupCheckTask task) {
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		(new UploadBookmarksTask(task.activity)).execute();
	}

}
