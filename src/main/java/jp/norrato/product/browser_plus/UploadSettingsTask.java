/*
 * Backs up settings to the Drive app-data folder on a background thread. The home-links file is
 * uploaded first and, on API level 11 or higher, the RSS tab store is uploaded as a second file.
 * onPreExecute creates the parent's shared progressDialog and Drive service, and uploadSettings
 * runs on the worker thread. onPostExecute then replaces the dialog with a success or error
 * message, while onCancelled only removes a dialog this task created. Recoverable auth errors
 * launch the user's fix-up intent with REQUEST_SAVE_SETTINGS and cancel the task.
 */
package jp.norrato.product.browser_plus;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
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
import jp.norrato.product.browser_plus.util.LauncherManager;
import jp.norrato.product.browser_plus.util.NewsFeedManager;

final class UploadSettingsTask extends AsyncTask {
	final BackupFavoritesActivity mParent;
	/**
	 * Marks that onPreExecute created the dialog; onCancelled checks it so a dialog owned by
	 * another task stays open.
	 */
	private boolean mOwnsDialog;

	UploadSettingsTask(BackupFavoritesActivity parent) {
		this.mParent = parent;
	}

	/**
	 * Returns true only when every upload that was attempted returned a file. Returns false when
	 * the home upload returns null, and also after a caught exception, but the exception paths
	 * cancel, so their value goes to onCancelled instead.
	 */
	private Boolean uploadSettings() {
		Boolean result = false;
		try {
			// The token is fetched first so that auth failures throw the exceptions caught below
			// before any upload starts.
			this.mParent.credential.getToken();
			com.google.api.services.drive.model.File file = new com.google.api.services.drive.model.File();
			file.setTitle("jbplus_setting_home.json");
			file.setDescription("");
			file.setMimeType("application/json");
			// The "appdata" parent id stores the file in the hidden application data folder.
			file.setParents(Arrays.asList(new ParentReference().setId("appdata")));
			Time now = new Time();
			now.setToNow();
			file.setModifiedDate(DateTime.parseRfc3339(now.format3339(false)));
			// serializeLinks supplies the body bytes directly as JSON content.
			ByteArrayContent content = new ByteArrayContent("application/json", LauncherManager.getInstance(
					this.mParent).serializeLinks());
			// With backupExists set, the existing file whose id is backupFileId is overwritten;
			// otherwise a new file is created each time.
			if (this.mParent.backupExists) {
				file = this.mParent.driveService.files().update(this.mParent.backupFileId, file, content).execute();
			} else {
				file = this.mParent.driveService.files().insert(file, content).execute();
			}
			// The RSS upload is attempted only after the home file upload has returned a file;
			// otherwise result stays false.
			if (file != null) {
				// Below API level 11 the RSS step is skipped and success depends on the home file
				// alone.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					file = new com.google.api.services.drive.model.File();
					file.setTitle("jbplus_setting_rss.json");
					file.setDescription("");
					file.setMimeType("application/json");
					file.setParents(Arrays.asList(new ParentReference().setId("appdata")));
					// Unlike the home file, no modified date is set on the RSS file; the tab store
					// JSON is encoded with the platform default charset.
					content = new ByteArrayContent("application/json", NewsFeedManager.getInstance(this.mParent)
							.getTabStore().toJson().toString().getBytes());
					// The same update-or-insert choice, here keyed by rssBackupExists and updating the
					// file whose id is rssBackupFileId.
					if (this.mParent.rssBackupExists) {
						// Updates the file whose id is rssBackupFileId, which is separate from the
						// backupFileId used for the home file.
						file = this.mParent.driveService.files().update(this.mParent.rssBackupFileId, file, content).execute();
					} else {
						file = this.mParent.driveService.files().insert(file, content).execute();
					}
					if (file == null) {
						result = false;
					} else {
						result = true;
					}
				} else {
					result = true;
				}
			}
		} catch (GooglePlayServicesAvailabilityException playEx) {
			this.cancel(false);
		} catch (UserRecoverableAuthException userEx) {
			// Launches the intent carried by the exception so the user can authorize;
			// REQUEST_SAVE_SETTINGS lets the parent match the result.
			this.mParent.startActivityForResult(userEx.getIntent(), BackupFavoritesActivity.REQUEST_SAVE_SETTINGS);
			this.cancel(false);
		} catch (UserRecoverableAuthIOException userIoex) {
			this.mParent.startActivityForResult(userIoex.getIntent(), BackupFavoritesActivity.REQUEST_SAVE_SETTINGS);
			this.cancel(false);
		} catch (GoogleAuthException authEx) {
			this.cancel(false);
		} catch (IOException ex) {
			this.cancel(false);
		} catch (Exception e) {
			this.cancel(false);
		}
		return result;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return this.uploadSettings();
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
		// Only the normal, uncancelled return paths reach onPostExecute, so the Boolean is
		// non-null.
		Boolean succeeded = (Boolean) result;
		this.mParent.progressDialog.dismiss();
		this.mParent.progressDialog = null;
		// When the activity is finishing, only the progress dialog is cleared and no result dialog
		// is shown.
		if (!this.mParent.isFinishing()) {
			BrowserDialog dialog = new BrowserDialog(this.mParent);
			if (succeeded) {
				dialog.setTitle(R.string.pref_dialog_backup_setting_saved_title);
				dialog.setMessageResource(R.string.pref_dialog_backup_setting_saved_message);
			} else {
				dialog.setTitle(R.string.pref_dialog_backup_setting_saved_error_title);
				dialog.setMessageResource(R.string.pref_dialog_backup_setting_saved_error_message);
			}
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, R.string.dialog_button_close, null);
			dialog.show();
		}
	}

	@Override
	protected void onPreExecute() {
		// With a dialog already showing, another operation owns it, so this task cancels and
		// leaves mOwnsDialog false.
		if (this.mParent.progressDialog == null) {
			this.mParent.progressDialog = new ProgressDialog(this.mParent);
			this.mOwnsDialog = true;
			this.mParent.progressDialog.setMessage(this.mParent.getString(R.string.pref_dialog_backup_saving));
			DialogInterface.OnKeyListener keyListener = new UploadKeyListener(this);
			this.mParent.progressDialog.setOnKeyListener(keyListener);
			// Together with UploadKeyListener, this keeps the dialog on screen until the upload
			// finishes.
			this.mParent.progressDialog.setCancelable(false);
			this.mParent.progressDialog.show();
			// The selected account and a fresh Drive service are set here on the UI thread before
			// the worker thread uses them.
			this.mParent.credential.setSelectedAccountName(this.mParent.selectedAccount);
			this.mParent.driveService = BackupFavoritesActivity.createDriveService(this.mParent, this.mParent.credential);
		} else {
			this.cancel(false);
		}
	}
}
