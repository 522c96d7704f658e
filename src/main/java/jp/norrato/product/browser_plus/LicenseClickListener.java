/*
 * Ends the settings screen with RESULT_OK and a "license" extra set to true in the activity's
 * result intent, for the caller to read.
 */
package jp.norrato.product.browser_plus;

import android.app.Activity;
import android.preference.Preference;

final class LicenseClickListener implements Preference.OnPreferenceClickListener {

	final SettingsActivity activity;

	LicenseClickListener(final SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceClick(final Preference pref) {
		activity.result.putExtra("license", true);
		// The result has to be set before finish() so that it reaches the caller.
		activity.setResult(Activity.RESULT_OK, activity.result);
		activity.finish();
		return true;
	}
}
