/*
 * Handles a failed catalog download by doing nothing, so no record is written and the next
 * refreshIfStale call fetches again.
 */
package jp.norrato.product.browser_plus.util;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class AdvErrorListener implements Response.ErrorListener {

	final LauncherManager owner;
	
	AdvErrorListener(final LauncherManager owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onErrorResponse(VolleyError error) {
	}

}
