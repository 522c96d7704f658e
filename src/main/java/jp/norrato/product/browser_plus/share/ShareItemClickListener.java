/*
 * Forwards a tap on a share list row to ShareDialog.onClick, passing the row's position.
 */
package jp.norrato.product.browser_plus.share;

import android.view.View;
import android.widget.AdapterView;

final class ShareItemClickListener implements AdapterView.OnItemClickListener {
	final ShareDialog parent;

	ShareItemClickListener(ShareDialog parent) {
		this.parent = parent;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A null dialog with a non-negative position takes onClick's list branch.
		this.parent.onClick(null, position);
	}
}
