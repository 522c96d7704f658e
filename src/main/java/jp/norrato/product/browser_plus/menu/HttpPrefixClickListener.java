package jp.norrato.product.browser_plus.menu;

import android.view.View;

/**
 * Replaces the whole URL field with the bare prefix. It does not prepend it.
 */
final class HttpPrefixClickListener implements View.OnClickListener {
	
	final AddNewLinkToHomeActivity activity;
	
	HttpPrefixClickListener(final AddNewLinkToHomeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View v) {
		activity.urlEdit.setText("http://");
	}
}
