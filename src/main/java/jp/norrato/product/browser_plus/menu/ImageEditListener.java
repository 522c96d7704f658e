/*
 * Receives the name chosen for an image record and renames the record through Image.rename. Only
 * on success does it call BrowserBroadcastReceiver.sendImageUpdateAll and show a short toast; on
 * failure nothing is sent or shown.
 */
package jp.norrato.product.browser_plus.menu;

import android.content.Context;
import android.widget.Toast;

import jp.norrato.product.browser_plus.BrowserBroadcastReceiver;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.storage.Image;

final class ImageEditListener implements FileNameListener {
	private final Image image;
	private final Context context;
	ImageEditListener(final Image image, final Context context) {
		this.image = image;
		this.context = context;
	}

	/* (非 Javadoc)
	 * @see jp.norrato.product.browser_plus.menu.FileNameListener#onNameSelected(java.lang.String)
	 */
	@Override
	public final void onNameSelected(final String fileName) {
		if(Image.rename(this.image, fileName, this.context)) {
			// 編集通知を送る
			BrowserBroadcastReceiver.sendImageUpdateAll(this.context);
			
			Toast.makeText(this.context, R.string.menu_image_editted, Toast.LENGTH_SHORT).show();
		}
	}
	
}
