/*
 * Dialog button listener that does nothing, for buttons that only need to dismiss the dialog.
 */
package jp.norrato.product.browser_plus.menu;

import android.content.DialogInterface;

/**
 * 何もしないDialogボタンリスナ
 */
final class EmptyDialogClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// no op
	}
}
