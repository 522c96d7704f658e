/*
 * Runs when a removal is confirmed: drops the app from the dialog's list and refreshes the rows,
 * then marks the app disabled and stores it with ShareApp.save.
 */
package jp.norrato.product.browser_plus.share;

import android.content.DialogInterface;

import jp.norrato.product.browser_plus.browser.storage.ShareApp;

final class ConfirmDeleteListener implements DialogInterface.OnClickListener {

	final DeleteButtonListener	cell;
	private final ShareApp		app;

	ConfirmDeleteListener(DeleteButtonListener cell, ShareApp app) {
		this.cell = cell;
		this.app = app;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		cell.adapter.dialog.targets.remove(app);
		cell.adapter.notifyDataSetChanged();

		app.setEnabled(false);
		ShareApp.save(cell.adapter.dialog.getContext(), app);
	}

}
