/*
 * Downloads the bookmark backup from Drive and imports it. onPreExecute shows the shared progress
 * dialog and rebuilds the Drive service. loadBookmark finds the first untrashed file titled
 * jbplus_bookmark, reads its download URL into memory, parses it as a JSON array and passes it to
 * BookmarkItem.importFromJson. On success the activity finishes with a result, a false result
 * leaves an error dialog open, and auth and network failures cancel and only close the progress
 * dialog.
 */
package jp.norrato.product.browser_plus;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpResponse;
import com.google.api.services.drive.Drive.Files;
import com.google.api.services.drive.model.FileList;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONArray;

import jp.norrato.product.browser_plus.browser.BrowserDialog;
import jp.norrato.product.browser_plus.browser.storage.BookmarkItem;

final class LoadBookmarkTask extends AsyncTask<Void, Void, Boolean> {

	final BackupFavoritesActivity activity;

	private boolean ownsDialog;

	/**
	 * Constructor
	 * 
	 * @param activity
	 */
	LoadBookmarkTask(BackupFavoritesActivity activity) {
		this.activity = activity;
	}

	/**
	 * Download the bookmark backup and import it.
	 */
	private Boolean loadBookmark() {
		try {
			activity.credential.getToken();

			Files f = activity.driveService.files();
			com.google.api.services.drive.Drive.Files.List r = f.list();
			FileList l = r.setQ("title = 'jbplus_bookmark' and trashed = false").execute();
			if (!l.getItems().isEmpty()) {
				// The body is fetched by a GET on the file's download URL through the Drive
				// service's request factory.
				HttpResponse response = activity.driveService.getRequestFactory().buildGetRequest(
						new GenericUrl(l.getItems().get(0).getDownloadUrl())).execute();

				OutputStream stream = new ByteArrayOutputStream();
				OutputStream outStream = new BufferedOutputStream(stream);				
				int c;
				
				// Bytes are copied one read() at a time until the stream returns -1.
				while ((c = response.getContent().read()) != -1) {
					outStream.write(c);
				}
				// Flush and close push the buffered bytes into the ByteArrayOutputStream before
				// toByteArray reads it; without them the tail of the file could be missing.
				outStream.flush();
				outStream.close();
				
				// new String(byte[]) decodes with the platform default charset; a body that is not
				// a JSON array throws JSONException, which the final handler turns into false
				// without cancelling.
				BookmarkItem.importFromJson(
						new JSONArray(new String(((ByteArrayOutputStream) stream).toByteArray())),
						null, activity);
				return true;
			}else{
				return false;
			}

		} catch (GooglePlayServicesAvailabilityException e) {
			cancel(false);
		} catch (UserRecoverableAuthException e) {
			// Both recoverable auth cases open the consent screen under REQUEST_LOAD_BOOKMARKS and
			// cancel, so no dialog or toast follows.
			activity.startActivityForResult(e.getIntent(), BackupFavoritesActivity.REQUEST_LOAD_BOOKMARKS);
			cancel(false);
		} catch (UserRecoverableAuthIOException e) {
			activity.startActivityForResult(e.getIntent(), BackupFavoritesActivity.REQUEST_LOAD_BOOKMARKS);
			cancel(false);
		} catch (GoogleAuthException e) {
			cancel(false);
		} catch (IOException e) {
			cancel(false);
		} catch (Exception e) {
			/* nothing */
		}

		return false;
	}

	@Override
	protected final Boolean doInBackground(Void... params) {
		return loadBookmark();
	}

	@Override
	protected final void onCancelled() {
		if (ownsDialog && activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
	}

	@Override
	protected final void onPostExecute(Boolean result) {
		BrowserBroadcastReceiver.sendUpdateBookmark(activity);
		activity.progressDialog.dismiss();
		activity.progressDialog = null;

		// result is unboxed safely because loadBookmark returns only true or false, never null.
		if (activity.isFinishing() == false && result == false) {
			final BrowserDialog dialog = new BrowserDialog(activity);
			dialog.setTitle(R.string.pref_dialog_backup_favorite_loaded_error_title);
			dialog.setMessageResource(R.string.pref_dialog_backup_favorite_loaded_error_message);
			dialog.setButton(DialogInterface.BUTTON_POSITIVE,
					R.string.dialog_button_close, null);
			dialog.show();

		}else if (activity.isFinishing() == false && result == true) {
			Toast.makeText(activity, R.string.pref_dialog_backup_favorite_loaded_message,
					Toast.LENGTH_SHORT).show();

			// On success the activity returns result code 2 with the extra loaded set to true,
			// then finishes.
			Intent result_data = new Intent();
			result_data.putExtra("loaded", true);
			activity.setResult(2, result_data);

			activity.finish();
		}
	}

	@Override
	protected final void onPreExecute() {

		// Immediately display dialog
		if (activity.progressDialog == null) {
			activity.progressDialog = new ProgressDialog(activity);
			ownsDialog = true;
			activity.progressDialog.setMessage(activity
					.getString(R.string.pref_dialog_backup_loading));
			activity.progressDialog.setOnKeyListener(new LoadBookmarkKeyListener(this));
			activity.progressDialog.setCancelable(false);
			activity.progressDialog.show();

			activity.credential.setSelectedAccountName(activity.selectedAccount);				
			activity.driveService = BackupFavoritesActivity.createDriveService(activity, activity.credential);

		} else {
			cancel(false);
		}
	}

}
