package jp.norrato.product.browser_plus;

import android.content.DialogInterface;

/**
 * Positive-button handler for the overwrite dialog. It starts UploadSettingsTask for the
 * DriveSettingsTask's activity, replacing the existing backup.
 */
final class ReplaceOkListener implements DialogInterface.OnClickListener {

	final DriveSettingsTask task;

	ReplaceOkListener(DriveSettingsTask task) {
		super();
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		new UploadSettingsTask(task.activity).execute();
	}
}
