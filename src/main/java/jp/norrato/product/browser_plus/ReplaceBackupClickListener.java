/*
 * Handles OK on the overwrite dialog by starting UploadBookmarksTask on the checking task's
 * activity, the same upload a first save uses.
 */
package jp.norrato.product.browser_plus;

import android.content.DialogInterface;

final class ReplaceBackupClickListener implements DialogInterface.OnClickListener {

	final BackupCheckTask task;

	/**
	 * Constructor
	 *
	 * @param task
	 */
	ReplaceBackupClickListener(BackupCheckTask task) {
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		(new UploadBookmarksTask(task.activity)).execute();
	}

}
