/*
 * Uploads all bookmarks as one JSON file to the Drive app-data folder on a background thread. A
 * saving dialog is shown while it runs and a result dialog when it finishes. onPreExecute creates
 * the parent's shared progressDialog, selects the account and rebuilds the Drive service.
 * uploadBookmarks does the upload on the worker thread, and onPostExecute or onCancelled clears
 * the dialog afterwards. A task started while the parent already shows a dialog cancels itself,
 * and recoverable auth errors launch the user's fix-up intent with REQUEST_SAVE_BOOKMARKS.
 */
package jp.norrato.product.browser_plus;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.format.Time;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.util.DateTime;
import com.google.api.services.drive.model.ParentReference;

import java.io.IOException;
import java.util.Arrays;

import jp.norrato.product.browser_plus.browser.BrowserDialog;
import jp.norrato.product.browser_plus.browser.storage.BookmarkDao;
import jp.norrato.product.browser_plus.browser.storage.BookmarkItem;

final class UploadBookmarksTask extends AsyncTask {
	final BackupFavoritesActivity mParent;
	/**
	 * True only if this task created the parent's dialog, which limits onCancelled to dismissing
	 * its own dialog.
	 */
	private boolean mOwnsDialog;

	UploadBookmarksTask(BackupFavoritesActivity parent) {
		this.mParent = parent;
	}

	/**
	 * Returns true when Drive returns a file and false when it returns null. Every catch cancels
	 * the task, so the null returned after an exception goes to onCancelled and never reaches the
	 * unboxing in onPostExecute.
	 */
	private Boolean uploadBookmarks() {
		try {
			// Requesting the token first makes authorization problems throw the auth exceptions
			// handled below, before any Drive call.
			this.mParent.credential.getToken();
			com.google.api.services.drive.model.File file = new com.google.api.services.drive.model.File();
			file.setTitle("jbplus_bookmark");
			file.setDescription("");
			file.setMimeType("application/json");
			// The "appdata" parent id places the file in the application data folder rather than
			// the user's visible files.
			file.setParents(Arrays.asList(new ParentReference().setId("appdata")));
			Time now = new Time();
			now.setToNow();
			// The modified date is taken from the device clock, formatted as RFC 3339 text and
			// parsed back into a Drive DateTime.
			file.setModifiedDate(DateTime.parseRfc3339(now.format3339(false)));
			// Bookmarks are read sorted by orderinfolder ascending, so the JSON array keeps that
			// order.
			BookmarkItem[] bookmarks = BookmarkDao.queryBookmarksWithContext(this.mParent, null, null,
					"orderinfolder ASC", null);
			// getBytes encodes the JSON text with the platform default charset.
			ByteArrayContent content = new ByteArrayContent("application/json", BookmarkItem.toJson(bookmarks)
					.toString().getBytes());
			// With backupExists set, the file whose id is backupFileId is overwritten; otherwise a
			// new file is inserted.
			if (this.mParent.backupExists) {
				file = this.mParent.driveService.files().update(this.mParent.backupFileId, file, content).execute();
			} else {
				file = this.mParent.driveService.files().insert(file, content).execute();
			}
			if (file == null) {
				return false;
			} else {
				return true;
			}
		} catch (GooglePlayServicesAvailabilityException playEx) {
			this.cancel(false);
		} catch (UserRecoverableAuthException userEx) {
			// Starts the activity carried by the exception so the user can grant access;
			// REQUEST_SAVE_BOOKMARKS identifies the result for the parent.
			this.mParent.startActivityForResult(userEx.getIntent(), BackupFavoritesActivity.REQUEST_SAVE_BOOKMARKS);
			this.cancel(false);
		} catch (UserRecoverableAuthIOException userIoex) {
			this.mParent.startActivityForResult(userIoex.getIntent(), BackupFavoritesActivity.REQUEST_SAVE_BOOKMARKS);
			this.cancel(false);
		} catch (GoogleAuthException authEx) {
			this.cancel(false);
		} catch (IOException ex) {
			this.cancel(false);
		} catch (Exception e) {
			this.cancel(false);
		}
		return null;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return this.uploadBookmarks();
	}

	@Override
	protected void onCancelled() {
		if (this.mOwnsDialog && this.mParent.progressDialog != null) {
			this.mParent.progressDialog.dismiss();
			this.mParent.progressDialog = null;
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		// Non-null here, because only the true or false return paths reach onPostExecute.
		Boolean succeeded = (Boolean) result;
		this.mParent.progressDialog.dismiss();
		this.mParent.progressDialog = null;
		// When the activity is finishing, only the progress dialog is cleared and no result dialog
		// is shown.
		if (!this.mParent.isFinishing()) {
			BrowserDialog dialog = new BrowserDialog(this.mParent);
			if (succeeded) {
				dialog.setTitle(R.string.pref_dialog_backup_favorite_saved_title);
				dialog.setMessageResource(R.string.pref_dialog_backup_favorite_saved_message);
			} else {
				dialog.setTitle(R.string.pref_dialog_backup_favorite_saved_error_title);
				dialog.setMessageResource(R.string.pref_dialog_backup_favorite_saved_error_message);
			}
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, R.string.dialog_button_close, null);
			dialog.show();
		}
	}

	@Override
	protected void onPreExecute() {
		// An existing dialog means another backup or restore is running, so this task cancels
		// itself instead of replacing that dialog.
		if (this.mParent.progressDialog == null) {
			this.mParent.progressDialog = new ProgressDialog(this.mParent);
			this.mOwnsDialog = true;
			this.mParent.progressDialog.setMessage(this.mParent.getString(R.string.pref_dialog_backup_saving));
			DialogInterface.OnKeyListener keyListener = new DismissKeyListener(this);
			this.mParent.progressDialog.setOnKeyListener(keyListener);
			// Non-cancelable so a touch outside or Back cannot dismiss the dialog mid-upload.
			this.mParent.progressDialog.setCancelable(false);
			this.mParent.progressDialog.show();
			// Account and service are set on the UI thread before doInBackground reads
			// driveService.
			this.mParent.credential.setSelectedAccountName(this.mParent.selectedAccount);
			this.mParent.driveService = BackupFavoritesActivity.createDriveService(this.mParent, this.mParent.credential);
		} else {
			this.cancel(false);
		}
	}
}
