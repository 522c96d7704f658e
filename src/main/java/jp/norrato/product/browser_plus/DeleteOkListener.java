/*
 * Positive-button handler for the delete confirmation. It starts a DeleteSettingTask for the
 * activity of the DriveSettingsTask that built the dialog.
 */
package jp.norrato.product.browser_plus;

import android.content.DialogInterface;

final class DeleteOkListener implements DialogInterface.OnClickListener {

	final DriveSettingsTask task;

	DeleteOkListener(DriveSettingsTask task) {
		super();
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		new DeleteSettingTask(task.activity).execute();
	}
}
