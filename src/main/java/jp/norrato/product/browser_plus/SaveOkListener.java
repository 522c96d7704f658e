package jp.norrato.product.browser_plus;

import android.content.DialogInterface;

/**
 * Positive-button handler for the first-save dialog. It starts UploadSettingsTask for the activity
 * of the DriveSettingsTask that built it.
 */
final class SaveOkListener implements DialogInterface.OnClickListener {

	final DriveSettingsTask task;

	SaveOkListener(DriveSettingsTask task) {
		super();
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		new UploadSettingsTask(task.activity).execute();
	}
}
