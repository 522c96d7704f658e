/*
 * Deletes every entry of the launcher disk cache on a background thread; pruneCache runs it when
 * no refresh record exists.
 */
package jp.norrato.product.browser_plus.util;

import android.os.AsyncTask;

final class CacheInitTask extends AsyncTask<Void, Void, Void> {

	final LauncherManager owner;
	
	CacheInitTask(final LauncherManager owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	protected final Void doInBackground(Void... params) {
		owner.cache.clear();
		return null;
	}
	
}
