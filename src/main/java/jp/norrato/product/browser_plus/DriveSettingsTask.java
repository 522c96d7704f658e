/*
 * Checks Google Drive for the saved home settings file and, on API 11 and above, the RSS settings
 * file, then shows the dialog for the activity's pendingAction: save, load or delete. onPreExecute
 * resets the backup fields, shows a shared progress dialog and builds the Drive service.
 * doInBackground gets a token, searches Drive by title and writes what it finds into the
 * activity's fields. onPostExecute then dismisses the progress dialog and shows a dialog whose
 * confirm button starts the upload, restore or delete task. A failure or a busy progress dialog
 * cancels the task, so onCancelled runs instead of onPostExecute.
 */
package jp.norrato.product.browser_plus;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.format.Time;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.drive.model.FileList;

import java.io.IOException;

import jp.norrato.product.browser_plus.browser.BrowserDialog;

final class DriveSettingsTask extends AsyncTask<Void, Void, Void> {

	final BackupFavoritesActivity activity;

	/**
	 * True only when onPreExecute created the progress dialog. A task that found a dialog already
	 * showing leaves it false, so its onCancelled does not dismiss another task's dialog.
	 */
	private boolean ownsDialog;

	DriveSettingsTask(BackupFavoritesActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected final Void doInBackground(Void... params) {

		try {
			// トークンを取得し、接続テスト
			activity.credential.getToken();

			// 設定ファイルを検索
			com.google.api.services.drive.Drive.Files.List request = activity.driveService.files().list()
					.setQ("title = 'jbplus_setting_home.json' and trashed = false");
			// Only the first result is read below, so if several files share the title, which one
			// is used depends on the order Drive returns them.
			FileList files = request.execute();

			if (!files.getItems().isEmpty()) {
				// backupExists records that the home settings file exists. backupModifiedTime holds
				// its modified time and backupFileId its file id.
				activity.backupExists = true;
				// The Drive DateTime's toString gives an RFC 3339 string, which parse3339 reads
				// back into a Time.
				activity.backupModifiedTime = files.getItems().get(0).getModifiedDate().toString();
				Time t = new Time();
				t.parse3339(activity.backupModifiedTime);
				// Shifts the parsed time into the device's current time zone before it is
				// formatted for display.
				t.switchTimezone(Time.getCurrentTimezone());
				// Time months are 0-based, hence the +1, and no field is zero-padded. For example,
				// 5 March 2014 09:07:03 becomes "2014-3-5 9:7:3".
				activity.backupModifiedTime = t.year + "-" + (t.month + 1) + "-" + t.monthDay + " " + t.hour + ":"
						+ t.minute + ":" + t.second;
				activity.backupFileId = files.getItems().get(0).getId();
			} else {
				activity.backupExists = false;
			}

			// The RSS file is searched only on API 11 and above. Below that, rssBackupExists and
			// rssBackupFileId keep their previous values.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

				// RSS設定ファイルを検索
				request = activity.driveService.files().list().setQ("title = 'jbplus_setting_rss.json' and trashed = false");
				files = request.execute();

				if (!files.getItems().isEmpty()) {
					activity.rssBackupExists = true;
					activity.rssBackupFileId = files.getItems().get(0).getId();
				} else {
					activity.rssBackupExists = false;
				}
			}

		} catch (GooglePlayServicesAvailabilityException e) {

			// GooglePlayServicesAvailabilityException is a subclass of
			// UserRecoverableAuthException, so this clause must stay before that one. The toast is
			// posted through the activity's handler because this method runs off the UI thread.
			activity.handler.post(new ServiceUnavailableToast(this));

			// Google Play開発者サービスのマーケットページを開く
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms"));
			activity.startActivity(intent);

			// cancel(false) does not interrupt this thread. It marks the task so that onCancelled
			// runs after this method returns, instead of onPostExecute.
			cancel(false);

		} catch (UserRecoverableAuthException e) {

			// Only the three settings request codes open the consent screen and cancel. For any
			// other pendingAction the task is not cancelled, so onPostExecute runs, dismisses the
			// progress dialog and, matching no case, shows nothing.
			switch (activity.pendingAction) {
				case BackupFavoritesActivity.REQUEST_SAVE_SETTINGS:
				case BackupFavoritesActivity.REQUEST_LOAD_SETTINGS:
				case BackupFavoritesActivity.REQUEST_DELETE_SETTINGS:
					activity.startActivityForResult(e.getIntent(), activity.pendingAction);

					cancel(false);
					break;
			}

		} catch (UserRecoverableAuthIOException e) {
			// The request code mirrors pendingAction so the same action repeats after consent.
			activity.startActivityForResult(e.getIntent(), activity.pendingAction);

			// UserRecoverableAuthIOException is an IOException, so its clause has to come before
			// the general IOException clause below.
			cancel(false);

		} catch (GoogleAuthException e) {

			// 接続エラー
			cancel(false);

		} catch (IOException e) {

			// 取得失敗
			cancel(false);

		} catch (Exception e) {

			// その他のエラー
			cancel(false);
		}

		// The result is always null; callers only care whether the task was cancelled.
		return null;
	}

	/**
	 * Runs when cancel was called in onPreExecute or doInBackground.
	 */
	@Override
	protected final void onCancelled() {
		// Dismisses and clears the shared progress dialog only if this task created it.
		if (ownsDialog && activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
	}

	@Override
	protected final void onPostExecute(Void param) {

		// The task reaches here only if it was not cancelled, which means onPreExecute created
		// this dialog, so it is dismissed without the ownsDialog check.
		activity.progressDialog.dismiss();
		activity.progressDialog = null;

		BrowserDialog dialog = new BrowserDialog(activity);

		// One dialog is configured for the pending action. Values other than the three cases leave
		// it unshown.
		switch (activity.pendingAction) {
			case BackupFavoritesActivity.REQUEST_SAVE_SETTINGS:
				dialog.setTitle(R.string.pref_dialog_backup_setting_save_title);
				// If a backup exists, the user is offered an overwrite showing the last update
				// time. Both the overwrite and the new-save button start UploadSettingsTask.
				if (activity.backupExists) {
					StringBuilder message = new StringBuilder();
					// The message is the action text, a newline, then the last-update line filled
					// in with backupModifiedTime.
					message.append(activity.getString(R.string.pref_dialog_backup_setting_save_overwrite_message)).append("\n")
							.append(activity.getString(R.string.pref_dialog_backup_last_update, activity.backupModifiedTime));
					dialog.setMessage(message.toString());
					dialog.setButton(DialogInterface.BUTTON_POSITIVE, R.string.pref_dialog_backup_replace_ok, new ReplaceOkListener(
							this));
				} else {
					dialog.setMessageResource(R.string.pref_dialog_backup_setting_save_message);
					dialog.setButton(DialogInterface.BUTTON_POSITIVE, R.string.pref_dialog_backup_save_ok, new SaveOkListener(this));
				}
				dialog.alignMessageLeft();
				// A null listener means the cancel button only closes the dialog.
				dialog.setButton(DialogInterface.BUTTON_NEGATIVE, R.string.pref_dialog_backup_cancel, null);
				dialog.show();
				break;

			case BackupFavoritesActivity.REQUEST_LOAD_SETTINGS:
				// With no backup to load, an error dialog with only a close button is shown
				// instead of a confirmation.
				if (activity.backupExists) {
					dialog.setTitle(R.string.pref_dialog_backup_setting_load_title);
					StringBuilder message = new StringBuilder();
					message.append(activity.getString(R.string.pref_dialog_backup_setting_load_message)).append("\n")
							.append(activity.getString(R.string.pref_dialog_backup_last_update, activity.backupModifiedTime));
					dialog.setMessage(message.toString());
					dialog.alignMessageLeft();
					dialog.setButton(DialogInterface.BUTTON_POSITIVE, R.string.pref_dialog_backup_load_ok, new LoadOkListener(this));
					dialog.setButton(DialogInterface.BUTTON_NEGATIVE, R.string.pref_dialog_backup_cancel, null);
					dialog.show();
				} else {
					dialog.setTitle(R.string.pref_dialog_backup_setting_loaded_error_title);
					dialog.setMessageResource(R.string.pref_dialog_backup_setting_loaded_error_message);
					dialog.alignMessageLeft();
					dialog.setButton(DialogInterface.BUTTON_POSITIVE, R.string.dialog_button_close, null);
					dialog.show();
				}
				break;

			case BackupFavoritesActivity.REQUEST_DELETE_SETTINGS:
				// As with load, deleting with no backup shows an error dialog with only a close
				// button.
				if (activity.backupExists) {
					dialog.setTitle(R.string.pref_dialog_backup_setting_delete_title);
					StringBuilder message = new StringBuilder();
					message.append(activity.getString(R.string.pref_dialog_backup_setting_delete_message)).append("\n")
							.append(activity.getString(R.string.pref_dialog_backup_last_update, activity.backupModifiedTime));
					dialog.setMessage(message.toString());
					dialog.alignMessageLeft();
					dialog.setButton(DialogInterface.BUTTON_POSITIVE, R.string.pref_dialog_backup_delete_ok, new DeleteOkListener(this));
					dialog.setButton(DialogInterface.BUTTON_NEGATIVE, R.string.pref_dialog_backup_cancel, null);
					dialog.show();
				} else {
					dialog.setTitle(R.string.pref_dialog_backup_setting_deleted_error_title);
					dialog.setMessageResource(R.string.pref_dialog_backup_setting_deleted_error_message);
					dialog.alignMessageLeft();
					dialog.setButton(DialogInterface.BUTTON_POSITIVE, R.string.dialog_button_close, null);
					dialog.show();
				}
				break;
		}
	}

	@Override
	protected final void onPreExecute() {

		// Cleared before each run, so a failed search leaves backupExists false rather than a
		// previous result. The RSS fields are not reset here.
		activity.backupExists = false;
		activity.backupFileId = null;
		activity.backupModifiedTime = null;

		// A non-null dialog means a Drive operation is already in progress, so this task cancels
		// itself.
		if (activity.progressDialog == null) {
			activity.progressDialog = new ProgressDialog(activity);
			ownsDialog = true;
			activity.progressDialog.setMessage(activity.getString(R.string.pref_dialog_backup_connecting));
			// The key listener consumes back and search, and with setCancelable(false) the dialog
			// stays up until the task ends.
			activity.progressDialog.setOnKeyListener(new ProgressKeyListener(this));
			activity.progressDialog.setCancelable(false);
			activity.progressDialog.show();

			// The account is set before the Drive service is built, so the getToken call in
			// doInBackground uses the selected account.
			activity.credential.setSelectedAccountName(activity.selectedAccount);
			activity.driveService = BackupFavoritesActivity.createDriveService(activity, activity.credential);
		} else {
			// 既に実行中なのでキャンセル
			cancel(false);
		}

	}
}
