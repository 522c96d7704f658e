/*
 * Dialog click listener whose onClick is empty, so choosing its button runs no code of its own.
 */
package jp.norrato.product.browser_plus.menu;

import android.content.DialogInterface;

final class ImageDeleteCancelListener implements DialogInterface.OnClickListener {

	/* (非 Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
	}
	
}
