package jp.norrato.product.browser_plus;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Swallows Back and Search key presses on the import progress dialog so that they cannot close it
 * while the import runs.
 */
final class ImportFavoritesKeyListener implements DialogInterface.OnKeyListener {

	final ImportFavoritesClickListener parent;

	ImportFavoritesKeyListener(final ImportFavoritesClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final boolean onKey(final DialogInterface dialog, final int keyCode,
			final KeyEvent event) {
		if (KeyEvent.KEYCODE_SEARCH == keyCode ||
				KeyEvent.KEYCODE_BACK == keyCode) {
			// 検索キーか戻るキーが押されたら
			return true;
		}
		// Other keys are left to the dialog's default handling.
		return false;
	}

}
