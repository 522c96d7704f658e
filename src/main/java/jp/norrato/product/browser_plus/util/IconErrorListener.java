/*
 * Handles a failed icon download from the refresh listener by doing nothing, so the failure
 * changes no manager state.
 */
package jp.norrato.product.browser_plus.util;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class IconErrorListener implements Response.ErrorListener {

	final CacheRefreshListener parent;
	
	IconErrorListener(final CacheRefreshListener parent) {
		this.parent = parent;
	}
	
	@Override
	public final void onErrorResponse(VolleyError error) {
	}

}
