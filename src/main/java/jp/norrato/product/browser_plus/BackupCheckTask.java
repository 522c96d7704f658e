/*
 * Checks Drive for an untrashed file titled jbplus_bookmark before a save, load or delete, then
 * offers the matching confirmation dialog. onPreExecute clears the backup fields on the activity,
 * shows the shared progress dialog and rebuilds the Drive service. queryBackup runs in the
 * background and fills backupExists, backupFileId and backupModifiedTime. onPostExecute picks a
 * dialog by activity.pendingAction and backupExists, and its OK listeners start the upload, load
 * or delete task. A failure calls cancel(false), so onCancelled runs instead and no dialog is
 * offered.
 */
package jp.norrato.product.browser_plus;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.format.Time;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.drive.Drive.Files;
import com.google.api.services.drive.model.FileList;

import java.io.IOException;

import jp.norrato.product.browser_plus.browser.BrowserDialog;

final class BackupCheckTask extends AsyncTask<Void, Void, Void> {

	/**
	 * Activity whose fields carry the credential, Drive service, progress dialog and query results
	 * between these callbacks and the tasks started from the dialog.
	 */
	final BackupFavoritesActivity activity;

	/**
	 * True only when onPreExecute created activity.progressDialog; a task that found a dialog
	 * already showing never dismisses it.
	 */
	private boolean ownsDialog;

	/**
	 * Constructor
	 *
	 * @param activity
	 */
	BackupCheckTask(BackupFavoritesActivity activity) {
		this.activity = activity;
	}

	/**
	 * Query title and last update time.
	 */
	private Void queryBackup() {


		try {
			// Fetching a token up front lets consent or Play services problems throw the
			// GoogleAuthException subclasses caught below before any Drive request is sent.
			activity.credential.getToken();
			
			Files f = activity.driveService.files();
			com.google.api.services.drive.Drive.Files.List r = f.list();
			// Only the first item of the listing is used; if several untrashed files share the
			// title, the rest are ignored.
			FileList l = r.setQ("title = 'jbplus_bookmark' and trashed = false").execute();
			if(!l.getItems().isEmpty()){
				// A backup exists: backupFileId gets its Drive file id and backupModifiedTime its
				// modification time in the local timezone.
				activity.backupExists = true;
				activity.backupModifiedTime = l.getItems().get(0).getModifiedDate().toString();
				// The RFC 3339 timestamp is reparsed, moved to the device timezone and rebuilt
				// without zero padding: t.month 9, hour 9, minute 7 and second 5 print as month 10
				// and time 9:7:5.
				Time t = new Time();
				t.parse3339(activity.backupModifiedTime);
				t.switchTimezone(Time.getCurrentTimezone());
				StringBuilder sb = new StringBuilder();
				sb.append(t.year).append("-");
				sb.append((t.month+1)).append("-");	//0-11 -> 1-12
				sb.append(t.monthDay).append(" ");
				sb.append(t.hour).append(":");
				sb.append(t.minute).append(":");
				sb.append(t.second);
				activity.backupModifiedTime = sb.toString();
				activity.backupFileId = l.getItems().get(0).getId();
			}else{
				activity.backupExists = false;
			}

		} catch (GooglePlayServicesAvailabilityException e) {
			
			// Play services is unusable: a short toast is posted through activity.handler, the
			// Play services store page is opened and the task is cancelled.
			activity.handler.post(new BackupCheckUnavailableToast(this));
			
			Uri uri = Uri.parse("market://details?id=com.google.android.gms");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			activity.startActivity(intent);
			
			cancel(false);
		} catch (UserRecoverableAuthException e) {
			// If pendingAction matches none of the three cases, nothing starts and the task is not
			// cancelled, so onPostExecute runs with backupExists false and shows no dialog.
			switch (activity.pendingAction) {
			case BackupFavoritesActivity.REQUEST_SAVE_BOOKMARKS:
				activity.startActivityForResult(e.getIntent(), BackupFavoritesActivity.REQUEST_SAVE_BOOKMARKS);
				cancel(false);
				break;   				
			case BackupFavoritesActivity.REQUEST_LOAD_BOOKMARKS:
				activity.startActivityForResult(e.getIntent(), BackupFavoritesActivity.REQUEST_LOAD_BOOKMARKS);
				cancel(false);
				break;   				
			case BackupFavoritesActivity.REQUEST_DELETE_BOOKMARKS:
				activity.startActivityForResult(e.getIntent(), BackupFavoritesActivity.REQUEST_DELETE_BOOKMARKS);
				cancel(false);
				break;   				
			}
		} catch (UserRecoverableAuthIOException e) {
			// The request code mirrors pendingAction so the same action repeats after consent.
			activity.startActivityForResult(e.getIntent(), activity.pendingAction);
			cancel(false);
		} catch (GoogleAuthException e) {
			// Other auth, network and unexpected errors cancel silently; only the progress dialog
			// closes.
			cancel(false);
		} catch (IOException e) {
			cancel(false);	
		} catch (Exception e) {
			cancel(false);
		}

		return null;
	}

	@Override
	protected final Void doInBackground(Void... params) {
		return queryBackup();
	}

	@Override
	protected final void onCancelled () {
		// Runs for every cancel(false) path, including the early one in onPreExecute, where
		// ownsDialog is still false.
		if (ownsDialog && activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
	}

	@Override
	protected final void onPostExecute(Void result) {

		// Reached only when the task was not cancelled, which means onPreExecute created the
		// dialog, so it is not null here.
		activity.progressDialog.dismiss();
		activity.progressDialog = null;
		
		final BrowserDialog dialog = new BrowserDialog(activity);
		// Save always offers an OK button, with replace wording when a backup exists; load and
		// delete offer one only when a backup exists and otherwise show an error with just a close
		// button.
		switch (activity.pendingAction) {
		case BackupFavoritesActivity.REQUEST_SAVE_BOOKMARKS:
			dialog.setTitle(R.string.pref_dialog_backup_favorite_save_title);
			if (activity.backupExists) {
				dialog.setMessage(activity.getString(R.string.pref_dialog_backup_favorite_save_overwrite_message) + "\n" +
						activity.getString(R.string.pref_dialog_backup_last_update, activity.backupModifiedTime));
				dialog.setButton(DialogInterface.BUTTON_POSITIVE,
						R.string.pref_dialog_backup_replace_ok, new ReplaceBackupClickListener(this));
			} else {
				dialog.setMessageResource(R.string.pref_dialog_backup_favorite_save_message);
				dialog.setButton(DialogInterface.BUTTON_POSITIVE,
						R.string.pref_dialog_backup_save_ok, new SaveBackupClickListener(this));
			}
			dialog.alignMessageLeft();
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
					R.string.pref_dialog_backup_cancel, null);
			dialog.show();
			break;
		case BackupFavoritesActivity.REQUEST_LOAD_BOOKMARKS:
			if (activity.backupExists) {
				dialog.setTitle(R.string.pref_dialog_backup_favorite_load_title);
				dialog.setMessage(activity.getString(R.string.pref_dialog_backup_favorite_load_message) + "\n" +
						activity.getString(R.string.pref_dialog_backup_last_update, activity.backupModifiedTime));
				dialog.alignMessageLeft();
				dialog.setButton(DialogInterface.BUTTON_POSITIVE,
						R.string.pref_dialog_backup_load_ok, new LoadBackupClickListener(this));
				dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
						R.string.pref_dialog_backup_cancel, null);
				dialog.show();
			} else {
				dialog.setTitle(R.string.pref_dialog_backup_favorite_loaded_error_title);
				dialog.setMessageResource(R.string.pref_dialog_backup_favorite_loaded_error_message);
				dialog.alignMessageLeft();
				dialog.setButton(DialogInterface.BUTTON_POSITIVE,
						R.string.dialog_button_close, null);
				dialog.show();
			}   				
			break;
		case BackupFavoritesActivity.REQUEST_DELETE_BOOKMARKS:
			if (activity.backupExists) {
				dialog.setTitle(R.string.pref_dialog_backup_favorite_delete_title);
				dialog.setMessage(activity.getString(R.string.pref_dialog_backup_favorite_delete_message) + "\n" +
						activity.getString(R.string.pref_dialog_backup_last_update, activity.backupModifiedTime));
				dialog.alignMessageLeft();
				dialog.setButton(DialogInterface.BUTTON_POSITIVE,
						R.string.pref_dialog_backup_delete_ok, new DeleteBookmarkClickListener(this));
				dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
						R.string.pref_dialog_backup_cancel, null);
				dialog.show();
			} else {
				dialog.setTitle(R.string.pref_dialog_backup_favorite_deleted_error_title);
				dialog.setMessageResource(R.string.pref_dialog_backup_favorite_deleted_error_message);
				dialog.alignMessageLeft();
				dialog.setButton(DialogInterface.BUTTON_POSITIVE,
						R.string.dialog_button_close, null);
				dialog.show();
			}   				
			break;
		}
	}

	@Override
	protected final void onPreExecute() {

		// Clearing first keeps results from an earlier check out of this run's dialog when the
		// query fails or finds nothing.
		activity.backupExists = false;
		activity.backupFileId = null;
		activity.backupModifiedTime = null;

		//Immediately display dialog
		if (activity.progressDialog == null) {
			// One task owns the shared dialog at a time; if a dialog is already showing, the else
			// branch cancels this task before it queries.
			activity.progressDialog = new ProgressDialog(activity);
			ownsDialog = true;
			activity.progressDialog.setMessage(activity.getString(R.string.pref_dialog_backup_connecting));
			activity.progressDialog.setOnKeyListener(new BackupCheckKeyListener(this));
			activity.progressDialog.setCancelable(false);
			activity.progressDialog.show();
			// The account is set and the Drive service rebuilt here, before queryBackup uses both.
			activity.credential.setSelectedAccountName(activity.selectedAccount);
			activity.driveService = BackupFavoritesActivity.createDriveService(activity, activity.credential);
		} else {
			cancel(false);
		}
	}
	

}
