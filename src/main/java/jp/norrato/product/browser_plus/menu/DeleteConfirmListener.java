/*
 * Deletes an image record on click. Only when Image.delete reports success does it broadcast an
 * image update with the "deleged" event type and show a short toast.
 */
package jp.norrato.product.browser_plus.menu;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import jp.norrato.product.browser_plus.BrowserBroadcastReceiver;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.storage.Image;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	private final Image image;
	private final Context context;
	
	DeleteConfirmListener(final Image image, final Context context) {
		this.image = image;
		this.context = context;
	}

	/* (非 Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// On failure nothing is sent or shown. The event type string must match the one
		// ImageViewDialog.onResult checks, which dismisses open viewers.
		if(Image.delete(image, this.context)) {
			// 削除通知を送る
			BrowserBroadcastReceiver.sendImageUpdate(this.context, "deleged");
			
			Toast.makeText(this.context, R.string.menu_image_deleted, Toast.LENGTH_SHORT).show();
		}
	}
	
}
