/*
 * Deletes the bookmark backup on Drive after the user confirms. onPreExecute shows the shared
 * progress dialog and rebuilds the Drive service, deleteBookmark removes the first untrashed file
 * titled jbplus_bookmark in the background, and onPostExecute reports the outcome in a dialog.
 * Auth and network failures cancel the task, so onCancelled only closes the progress dialog.
 */
package jp.norrato.product.browser_plus;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.drive.Drive.Files;
import com.google.api.services.drive.model.FileList;

import java.io.IOException;

import jp.norrato.product.browser_plus.browser.BrowserDialog;

final class DeleteBookmarkTask extends AsyncTask<Void, Void, Boolean> {

	final BackupFavoritesActivity activity;

	private boolean ownsDialog;

	/**
	 * Constructor
	 * 
	 * @param activity
	 */
	DeleteBookmarkTask(BackupFavoritesActivity activity) {
		this.activity = activity;
	}

	/**
	 * delete data.
	 */
	private Boolean deleteBookmark() {

		// True only after a matching file was found and its delete request returned; an empty
		// listing yields false and the not-found error dialog.
		try {
			activity.credential.getToken();
			
			Files f = activity.driveService.files();
			com.google.api.services.drive.Drive.Files.List r = f.list();
			FileList l = r.setQ("title = 'jbplus_bookmark' and trashed = false").execute();
			if(!l.getItems().isEmpty()){
				com.google.api.services.drive.Drive.Files.Delete d =
						activity.driveService.files().delete(l.getItems().get(0).getId());
				d.execute();
			}else{
				return false;
			}
			
			return true;			

		} catch (GooglePlayServicesAvailabilityException e) {	
			cancel(false);
		} catch (UserRecoverableAuthException e) {
			// Both recoverable auth cases open the consent screen under REQUEST_DELETE_BOOKMARKS
			// and cancel, so no result dialog appears.
			activity.startActivityForResult(e.getIntent(), BackupFavoritesActivity.REQUEST_DELETE_BOOKMARKS);
			cancel(false);
		} catch (UserRecoverableAuthIOException e) {
			activity.startActivityForResult(e.getIntent(), BackupFavoritesActivity.REQUEST_DELETE_BOOKMARKS);
			cancel(false);
		} catch (GoogleAuthException e) {
			cancel(false);
		} catch (IOException e) {
			cancel(false);
		} catch (Exception e) {
			/* nothing */
		}

		// Errors reaching the final handler do not cancel, so they arrive at onPostExecute as
		// false and show the error dialog.
		return false;
	}

	@Override
	protected final Boolean doInBackground(Void... params) {
		return deleteBookmark();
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
		// The bookmark update broadcast goes out for success and failure alike, before the dialog
		// is closed.
		BrowserBroadcastReceiver.sendUpdateBookmark(activity);
		activity.progressDialog.dismiss();
		activity.progressDialog = null;

		// No result dialog is shown while the activity is finishing.
		if (activity.isFinishing() == false) {
			final BrowserDialog dialog = new BrowserDialog(activity);
			if (result != false) {
				dialog.setTitle(R.string.pref_dialog_backup_deleted_title);
				dialog.setMessageResource(R.string.pref_dialog_backup_favorite_deleted_message);
			} else {
				dialog.setTitle(R.string.pref_dialog_backup_favorite_deleted_error_title);
				dialog.setMessageResource(R.string.pref_dialog_backup_favorite_deleted_error_message);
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
			activity.progressDialog.setOnKeyListener(new DeleteBookmarkKeyListener(this));
			activity.progressDialog.setCancelable(false);
			activity.progressDialog.show();

			activity.credential.setSelectedAccountName(activity.selectedAccount);
			activity.driveService = BackupFavoritesActivity.createDriveService(activity, activity.credential);

		} else {
			cancel(false);
		}
	}
	

}
