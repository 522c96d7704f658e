/*
 * Runs when the lost-file dialog's button is pressed: it calls the clip's delete, then broadcasts
 * a web-clip update so views listing clips reload.
 */
package jp.norrato.product.browser_plus.browser.storage;

import android.content.Context;
import android.content.DialogInterface;

import jp.norrato.product.browser_plus.BrowserBroadcastReceiver;

/**
 * OK on the lost-file dialog: the clip, whose file is gone, is removed from the list.
 */
final class LostErrorClickListener implements DialogInterface.OnClickListener {
	private final WebClip clip;
	private final Context context;

	LostErrorClickListener(WebClip clip, Context context) {
		this.clip = clip;
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		clip.delete(context);
		// Sent after the delete, so receivers that reload read the list without this clip.
		BrowserBroadcastReceiver.sendUpdateWebClip(context);
	}
}
