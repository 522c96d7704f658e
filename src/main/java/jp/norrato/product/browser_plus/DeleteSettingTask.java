/*
 * Deletes the settings backup on Drive: the untrashed file titled jbplus_setting_home.json and,
 * when allowed, jbplus_setting_rss.json. onPreExecute shows the shared progress dialog and
 * rebuilds the Drive service, deleteSetting runs the deletes in the background, and onPostExecute
 * reports the outcome in a dialog. Cancelled runs only close the progress dialog.
 */
package jp.norrato.product.browser_plus;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.drive.Drive.Files;
import com.google.api.services.drive.model.FileList;

import java.io.IOException;

import jp.norrato.product.browser_plus.browser.BrowserDialog;

final class DeleteSettingTask extends AsyncTask<Void, Void, Boolean> {

	final BackupFavoritesActivity activity;

	private boolean ownsDialog;

	/**
	 * Constructor
	 * 
	 * @param activity
	 */
	DeleteSettingTask(BackupFavoritesActivity activity) {
		this.activity = activity;
	}

	/**
	 * delete data.
	 */
	private Boolean deleteSetting() {

		try {
			activity.credential.getToken();
			
			Files f = activity.driveService.files();
			com.google.api.services.drive.Drive.Files.List r = f.list();
			FileList l = r.setQ("title = 'jbplus_setting_home.json' and trashed = false").execute();
			// The home file decides the result: if it is absent the method returns false without
			// looking for the rss file, even when one exists.
			if(!l.getItems().isEmpty()){
				com.google.api.services.drive.Drive.Files.Delete d =
						activity.driveService.files().delete(l.getItems().get(0).getId());
				// After this delete succeeds, an error in the rss step still lands in the handlers
				// below, so the run reports false or cancels although the home file is already
				// gone.
				d.execute();
				
				// The rss file is removed only when SDK is above 10 and activity.rssBackupExists is
				// true. A missing rss file still counts as success.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && activity.rssBackupExists) {
					f = activity.driveService.files();
					r = f.list();
					l = r.setQ("title = 'jbplus_setting_rss.json' and trashed = false").execute();
					if(!l.getItems().isEmpty()){
						d = activity.driveService.files().delete(l.getItems().get(0).getId());
						d.execute();
					}
				}
			}else{
				return false;
			}
			
			return true;			

		} catch (GooglePlayServicesAvailabilityException e) {	
			cancel(false);
		} catch (UserRecoverableAuthException e) {
			// Consent is requested under REQUEST_DELETE_SETTINGS and the task cancels, so no
			// result dialog appears.
			activity.startActivityForResult(e.getIntent(), BackupFavoritesActivity.REQUEST_DELETE_SETTINGS);
			cancel(false);
		} catch (UserRecoverableAuthIOException e) {
			activity.startActivityForResult(e.getIntent(), BackupFavoritesActivity.REQUEST_DELETE_SETTINGS);
			cancel(false);
		} catch (GoogleAuthException e) {
			cancel(false);
		} catch (IOException e) {
			cancel(false);
		} catch (Exception e) {
			/* nothing */
		}

		// Errors reaching the final handler leave the task uncancelled, so onPostExecute shows the
		// settings error dialog.
		return false;
	}

	@Override
	protected final Boolean doInBackground(Void... params) {
		return deleteSetting();
	}

	@Override
	protected final void onCancelled () {
		if (ownsDialog && activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
	}

	@Override
	protected final void onPostExecute(Boolean result) {
		// Sent after every run that was not cancelled, whether or not anything was deleted.
		BrowserBroadcastReceiver.sendUpdateBookmark(activity);
		activity.progressDialog.dismiss();
		activity.progressDialog = null;

		if (activity.isFinishing() == false) {
			final BrowserDialog dialog = new BrowserDialog(activity);
			if (result != false) {
				dialog.setTitle(R.string.pref_dialog_backup_deleted_title);
				dialog.setMessageResource(R.string.pref_dialog_backup_setting_deleted_message);
			} else {
				dialog.setTitle(R.string.pref_dialog_backup_setting_deleted_error_title);
				dialog.setMessageResource(R.string.pref_dialog_backup_setting_deleted_error_message);
			}

			dialog.setButton(DialogInterface.BUTTON_POSITIVE,
					R.string.dialog_button_close, null);

			dialog.show();
		}
	}

	@Override
	protected final void onPreExecute() {

		//Immediately display dialog
		if (activity.progressDialog == null) {
			// A dialog already showing belongs to another task; this one cancels and leaves that
			// dialog to its owner.
			activity.progressDialog = new ProgressDialog(activity);
			ownsDialog = true;
			activity.progressDialog.setMessage(activity.getString(R.string.pref_dialog_backup_deleting));
			activity.progressDialog.setOnKeyListener(new DeleteSettingKeyListener(this));
			activity.progressDialog.setCancelable(false);
			activity.progressDialog.show();

			activity.credential.setSelectedAccountName(activity.selectedAccount);
			activity.driveService = BackupFavoritesActivity.createDriveService(activity, activity.credential);

		} else {
			cancel(false);
		}
	}
	

}
