/*
 * Switches the share dialog to edit mode: it refreshes the rows to show delete buttons, shows the
 * positive button and hides the neutral one.
 */
package jp.norrato.product.browser_plus.share;

import android.content.DialogInterface;
import android.view.View;

final class EditModeClickListener implements DialogInterface.OnClickListener {

	final ShareDialog	dialog;

	EditModeClickListener(ShareDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.dialog.mode = ChoiceMode.EDIT;
		this.dialog.adapter.notifyDataSetChanged();

		this.dialog.setButtonVisibility(DialogInterface.BUTTON_POSITIVE, View.VISIBLE);
		this.dialog.setButtonVisibility(DialogInterface.BUTTON_NEUTRAL, View.GONE);
		// Rows rebind on a later layout pass, which then sees false and plays the slide-in.
		this.dialog.skipRowAnimation = false;
	}

}
