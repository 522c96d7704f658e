/*
 * A text span made clickable through ClickableSpan, built from the settings activity and a URL
 * string kept in its fields.
 */
package jp.norrato.product.browser_plus;

import android.text.style.ClickableSpan;
import android.view.View;

final class ClickableLinkSpan extends ClickableSpan {

	private String url;
	final SettingsActivity activity;

	ClickableLinkSpan(final SettingsActivity activity, final String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public final void onClick(final View widget) {
	}
}
