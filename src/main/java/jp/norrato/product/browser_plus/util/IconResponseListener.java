/*
 * Receives each downloaded icon bitmap from the refresh listener and discards it, changing no
 * manager state.
 */
package jp.norrato.product.browser_plus.util;

import android.graphics.Bitmap;

import com.android.volley.Response;

final class IconResponseListener implements Response.Listener<Bitmap> {

	final CacheRefreshListener parent;
	
	IconResponseListener(final CacheRefreshListener parent) {
		this.parent = parent;
	}
	
	@Override
	public final void onResponse(Bitmap response) {
	}

}
