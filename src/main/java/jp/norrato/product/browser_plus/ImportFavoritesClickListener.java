/*
 * Starts the favorites import from settings. It shows a progress dialog stored on the activity,
 * which also acts as the "import running" flag, then runs an AsyncImportTask whose
 * ImportFavoritesCallback dismisses the dialog and clears that flag.
 */
package jp.norrato.product.browser_plus;

import android.app.ProgressDialog;
import android.preference.Preference;

import jp.norrato.product.browser_plus.browser.util.AsyncImportTask;

final class ImportFavoritesClickListener implements Preference.OnPreferenceClickListener {

	final SettingsActivity activity;

	ImportFavoritesClickListener(final SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceClick(final Preference preference) {
		// A non-null dialog means an import is already running, so a repeated tap starts nothing
		// new.
		if (activity.progressDialog == null) {
			activity.progressDialog = new ProgressDialog(activity);
			activity.progressDialog.setMessage(
					activity.context.getString(R.string.menu_favorite_import_progress_title));
			// The key listener swallows Back and Search, so the dialog stays until the import
			// callback dismisses it.
			activity.progressDialog.setOnKeyListener(new ImportFavoritesKeyListener(this));
			activity.progressDialog.show();
			final AsyncImportTask importTask = new AsyncImportTask(activity.context);
			importTask.setCallback(new ImportFavoritesCallback(this));
			importTask.execute();
		}
		return true;
	}
}
