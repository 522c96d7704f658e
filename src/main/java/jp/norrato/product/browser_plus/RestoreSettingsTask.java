/*
 * Restores saved settings from Google Drive on a background thread. onPreExecute shows a progress
 * dialog on the parent activity and builds the Drive service. downloadSettings then fetches the
 * home-links file and, if allowed, the RSS file, and onPostExecute reports the outcome in a
 * dialog. The dialog is shared through the parent's progressDialog field; mOwnsDialog records
 * whether this task created it. Recoverable auth failures launch the user's fix-up intent with
 * REQUEST_LOAD_SETTINGS and cancel the task.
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
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpResponse;
import com.google.api.services.drive.model.FileList;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import jp.norrato.product.browser_plus.browser.BrowserDialog;
import jp.norrato.product.browser_plus.util.LauncherManager;
import jp.norrato.product.browser_plus.util.NewsFeedManager;
import jp.norrato.product.browser_plus.util.RssList;

import org.json.JSONObject;

final class RestoreSettingsTask extends AsyncTask {
	final BackupFavoritesActivity mParent;
	/**
	 * Set only when onPreExecute created the parent's dialog, so onCancelled never dismisses a
	 * dialog another task is showing.
	 */
	private boolean mOwnsDialog;

	RestoreSettingsTask(BackupFavoritesActivity parent) {
		this.mParent = parent;
	}

	/**
	 * Runs on the worker thread. Returns true once the home file has been downloaded and parsed
	 * and the optional RSS step has finished without throwing; returns false if no home file is
	 * found or an exception is caught.
	 */
	private Boolean downloadSettings() {
		boolean result = false;
		try {
			// Fetching a token first makes authorization problems surface as the Google auth
			// exceptions caught below, before any Drive request is sent.
			this.mParent.credential.getToken();
			FileList fileList = this.mParent.driveService.files().list().setQ("title = 'jbplus_setting_home.json' and trashed = false")
					.execute();
			// If several non-trashed files share the title, only the first item in the list is
			// downloaded.
			if (!fileList.getItems().isEmpty()) {
				HttpResponse resp = this.mParent.driveService.getRequestFactory()
						.buildGetRequest(new GenericUrl(fileList.getItems().get(0).getDownloadUrl())).execute();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				OutputStream os = new BufferedOutputStream(baos);
				int b;
				// Copies the response body one byte at a time until read returns -1 at end of
				// stream.
				while ((b = resp.getContent().read()) != -1) {
					os.write(b);
				}
				// Flushing moves bytes still held in the buffered stream into baos before
				// toByteArray reads it.
				os.flush();
				os.close();
				LauncherManager.getInstance(this.mParent).parseLinks(baos.toByteArray());
				// RSS restore needs API level 11 or higher and the parent's rssBackupExists flag;
				// a missing RSS file still leaves the result true.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && this.mParent.rssBackupExists) {
					fileList = this.mParent.driveService.files().list()
							.setQ("title = 'jbplus_setting_rss.json' and trashed = false").execute();
					if (!fileList.getItems().isEmpty()) {
						resp = this.mParent.driveService.getRequestFactory()
								.buildGetRequest(new GenericUrl(fileList.getItems().get(0).getDownloadUrl())).execute();
						baos = new ByteArrayOutputStream();
						os = new BufferedOutputStream(baos);
						while ((b = resp.getContent().read()) != -1) {
							os.write(b);
						}
						os.flush();
						os.close();
						// new String decodes the bytes with the platform default charset.
						JSONObject json = new JSONObject(new String(baos.toByteArray()));
						NewsFeedManager.getInstance(this.mParent).mergeTabStore(RssList.fromJson(json));
					}
				}
				result = true;
			}
		} catch (GooglePlayServicesAvailabilityException playEx) {
			this.cancel(false);
		} catch (UserRecoverableAuthException userEx) {
			// Launches the intent carried by the exception so the user can resolve the problem;
			// REQUEST_LOAD_SETTINGS tags the result for the parent activity.
			this.mParent.startActivityForResult(userEx.getIntent(), BackupFavoritesActivity.REQUEST_LOAD_SETTINGS);
			this.cancel(false);
		} catch (UserRecoverableAuthIOException userIoex) {
			this.mParent.startActivityForResult(userIoex.getIntent(), BackupFavoritesActivity.REQUEST_LOAD_SETTINGS);
			this.cancel(false);
		} catch (GoogleAuthException authEx) {
			this.cancel(false);
		} catch (IOException ex) {
			this.cancel(false);
		} catch (Exception e) {
		}
		// Other exceptions, such as a JSON parse error, fall into the empty catch without
		// cancelling, so false reaches onPostExecute and the error dialog is shown.
		return result;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return this.downloadSettings();
	}

	@Override
	protected void onCancelled() {
		// キャンセル処理。ダイアログが残っていたら消す
		if (this.mOwnsDialog && this.mParent.progressDialog != null) {
			this.mParent.progressDialog.dismiss();
			this.mParent.progressDialog = null;
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		// Runs only when the task was not cancelled, so the dialog created in onPreExecute is
		// expected to still be set.
		boolean succeeded = (Boolean) result;
		this.mParent.progressDialog.dismiss();
		this.mParent.progressDialog = null;
		// When the activity is finishing, no result dialog is shown.
		if (!this.mParent.isFinishing()) {
			BrowserDialog dialog = new BrowserDialog(this.mParent);
			if (succeeded) {
				dialog.setTitle(R.string.pref_dialog_backup_setting_loaded_title);
				dialog.setMessageResource(R.string.pref_dialog_backup_setting_loaded_message);
			} else {
				dialog.setTitle(R.string.pref_dialog_backup_setting_loaded_error_title);
				dialog.setMessageResource(R.string.pref_dialog_backup_setting_loaded_error_message);
			}
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, R.string.dialog_button_close, null);
			dialog.show();
		}
	}

	@Override
	protected void onPreExecute() {
		// A dialog that is already set means another operation is in progress; this task then
		// cancels itself, so onCancelled runs with mOwnsDialog false and leaves that dialog
		// untouched.
		if (this.mParent.progressDialog == null) {
			this.mParent.progressDialog = new ProgressDialog(this.mParent);
			this.mOwnsDialog = true;
			this.mParent.progressDialog.setMessage(this.mParent.getString(R.string.pref_dialog_backup_loading));
			DialogInterface.OnKeyListener keyListener = new RestoreKeyListener(this);
			this.mParent.progressDialog.setOnKeyListener(keyListener);
			// Together with the key listener, this keeps Back and Search from closing the dialog
			// while the download runs.
			this.mParent.progressDialog.setCancelable(false);
			this.mParent.progressDialog.show();
			// The account and Drive service are set here on the UI thread, before doInBackground
			// uses them.
			this.mParent.credential.setSelectedAccountName(this.mParent.selectedAccount);
			this.mParent.driveService = BackupFavoritesActivity.createDriveService(this.mParent, this.mParent.credential);
		} else {
			this.cancel(false);
		}
	}
}
