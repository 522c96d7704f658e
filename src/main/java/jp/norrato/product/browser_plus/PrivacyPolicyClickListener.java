/*
 * Finishes the settings screen and passes the privacy policy URL from string resources to
 * SettingsActivity.finishWithUrl.
 */
package jp.norrato.product.browser_plus;

import android.preference.Preference;

final class PrivacyPolicyClickListener implements Preference.OnPreferenceClickListener {

	final SettingsActivity activity;

	PrivacyPolicyClickListener(final SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceClick(final Preference pref) {
		final String url = activity.getResources().getString(R.string.pref_privacy_policy_url);
		activity.finishWithUrl(url);
		// Returning true marks the click as handled.
		return true;
	}
}
