/*
 * After a successful tap upload, deletes the saved taplog.json, so the next loadTapLog starts a
 * new log.
 */
package jp.norrato.product.browser_plus.util;

import com.android.volley.Response;

final class TapLogDeleteListener implements Response.Listener<String> {

	final LauncherManager owner;
	
	TapLogDeleteListener(final LauncherManager owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onResponse(String response) {
		owner.context.deleteFile("taplog.json");
	}

}
