/*
 * Starts DeleteBookmarkTask on the checking task's activity when the delete confirmation's OK is
 * pressed; the task reference supplies only that activity.
 */
package jp.norrato.product.browser_plus;

import android.content.DialogInterface;

final class DeleteBookmarkClickListener implements DialogInterface.OnClickListener {

	final BackupCheckTask task;

	/**
	 * Constructor
	 *
	 * @param task
	 */
	DeleteBookmarkClickListener(BackupCheckTask task) {
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		(new DeleteBookmarkTask(task.activity)).execute();
	}

}
