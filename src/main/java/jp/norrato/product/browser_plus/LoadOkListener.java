/*
 * Positive-button handler for the load confirmation. It starts a RestoreSettingsTask for the
 * activity of the DriveSettingsTask that showed the dialog.
 */
package jp.norrato.product.browser_plus;

import android.content.DialogInterface;

final class LoadOkListener implements DialogInterface.OnClickListener {

	final DriveSettingsTask task;

	LoadOkListener(DriveSettingsTask task) {
		super();
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		new RestoreSettingsTask(task.activity).execute();
	}
}
