/*
 * Passes a tapped row's position to the share dialog's own onClick as the which value, with a null
 * dialog interface.
 */
package jp.norrato.product.browser_plus.share;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickForwarder implements AdapterView.OnItemClickListener {

	final ShowShareDialogTask	task;

	ItemClickForwarder(ShowShareDialogTask task) {
		this.task = task;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		task.dialog.onClick(null, position);
	}

}
