/*
 * Starts LoadBookmarkTask on the checking task's activity when the load confirmation's OK is
 * pressed; the task reference supplies only that activity.
 */
package jp.norrato.product.browser_plus;

import android.content.DialogInterface;

final class LoadBackupClickListener implements DialogInterface.OnClickListener {

	final BackupCheckTask task;

	/**
	 * Constructor
	 *
	 * @param task
	 */
	LoadBackupClickListener(BackupCheckTask task) {
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		(new LoadBookmarkTask(task.activity)).execute();
	}

}
