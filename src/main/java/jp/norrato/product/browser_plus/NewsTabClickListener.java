/*
 * Opens the news tab settings screen through NewsTabSettingActivity.start.
 */
package jp.norrato.product.browser_plus;

import android.preference.Preference;

import jp.norrato.product.browser_plus.menu.NewsTabSettingActivity;

final class NewsTabClickListener implements Preference.OnPreferenceClickListener {

	final SettingsActivity activity;

	NewsTabClickListener(final SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceClick(final Preference pref) {
		NewsTabSettingActivity.start(activity);
		// Returning false leaves the click unhandled after the activity has started.
		return false;
	}
}
