/*
 * Finishes the settings screen and hands the page URL from string resources to
 * SettingsActivity.finishWithUrl.
 */
package jp.norrato.product.browser_plus;

import android.preference.Preference;

final class FacebookPageClickListener implements Preference.OnPreferenceClickListener {

	final SettingsActivity activity;

	FacebookPageClickListener(final SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceClick(final Preference pref) {
		final String url = activity.getResources().getString(R.string.pref_fb_page_url);
		activity.finishWithUrl(url);
		// Returning true marks the click as handled.
		return true;
	}
}
