/*
 * Carries the clip, context and callback from the hash-error dialog to a second verifyAsync run
 * with checkHash false. In that run VerifyTask neither marks the clip hashed nor saves it, but
 * still hands an existing file to the callback.
 */
package jp.norrato.product.browser_plus.browser.storage;

import android.content.Context;
import android.content.DialogInterface;

/**
 * "Yes" on the hash-error dialog: opens the clip anyway, checking only that its file exists.
 */
final class HashErrorClickListener implements DialogInterface.OnClickListener {
	private final WebClip clip;
	private final Context context;
	private final FileTypeCallback callback;

	HashErrorClickListener(WebClip clip, Context context, FileTypeCallback callback) {
		this.clip = clip;
		this.context = context;
		this.callback = callback;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		clip.verifyAsync(context, false, callback);
	}
}
