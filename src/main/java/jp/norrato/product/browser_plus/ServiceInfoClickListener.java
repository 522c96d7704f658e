/*
 * Opens another SettingsActivity with the extra "s" set to "service_info", for a result under
 * request code 1.
 */
package jp.norrato.product.browser_plus;

import android.content.Intent;
import android.preference.Preference;

final class ServiceInfoClickListener implements Preference.OnPreferenceClickListener {

	final SettingsActivity activity;

	ServiceInfoClickListener(final SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceClick(final Preference pref) {
		final Intent next = new Intent(activity, SettingsActivity.class);
		next.putExtra("s", "service_info");
		activity.startActivityForResult(next, 1);
		// Returning true marks the click as handled.
		return true;
	}
}
