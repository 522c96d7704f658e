/*
 * Yes-button handler of the overwrite prompt. It reports the existing file's bare name to the
 * rename dialog's listener, which accepts the name despite the clash.
 */
package jp.norrato.product.browser_plus.menu;

import android.content.DialogInterface;

import java.io.File;

final class OverwriteConfirmListener implements DialogInterface.OnClickListener {
	
	private final File file;
	
	final FileRenameDialog dialog;
	
	OverwriteConfirmListener(final FileRenameDialog dialog, final File file) {
		this.dialog = dialog;
		this.file = file;
	}
	
	@Override
	public final void onClick(final DialogInterface dialogInterface, final int which) {
		dialog.listener.onNameSelected(file.getName());
	}
}
