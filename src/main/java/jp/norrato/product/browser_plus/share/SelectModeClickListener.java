/*
 * Returns the share dialog to select mode: it refreshes the rows to hide delete buttons, hides the
 * positive button and shows the neutral one.
 */
package jp.norrato.product.browser_plus.share;

import android.content.DialogInterface;
import android.view.View;

final class SelectModeClickListener implements DialogInterface.OnClickListener {

	final ShareDialog	dialog;

	SelectModeClickListener(ShareDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.dialog.mode = ChoiceMode.SELECT;
		this.dialog.adapter.notifyDataSetChanged();

		this.dialog.setButtonVisibility(DialogInterface.BUTTON_POSITIVE, View.GONE);
		this.dialog.setButtonVisibility(DialogInterface.BUTTON_NEUTRAL, View.VISIBLE);
		// Reset so that the rebound rows play the slide-out.
		this.dialog.skipRowAnimation = false;
	}

}
