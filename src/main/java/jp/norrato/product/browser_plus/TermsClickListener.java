/*
 * Finishes the settings screen and passes the terms URL from string resources to
 * SettingsActivity.finishWithUrl.
 */
package jp.norrato.product.browser_plus;

import android.preference.Preference;

final class TermsClickListener implements Preference.OnPreferenceClickListener {

	final SettingsActivity activity;

	TermsClickListener(final SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceClick(final Preference pref) {
		final String url = activity.getResources().getString(R.string.pref_terms_url);
		activity.finishWithUrl(url);
		// Returning true marks the click as handled.
		return true;
	}
}
