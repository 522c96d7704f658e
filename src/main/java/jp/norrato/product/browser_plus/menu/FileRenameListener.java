package jp.norrato.product.browser_plus.menu;

import android.widget.Toast;

import java.io.File;

import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.storage.Image;

/**
 * Renames the viewer's file on disk to the name picked in FileRenameDialog, in Image.directory
 * where RenameClickListener checked for an existing file, then shows a confirmation toast.
 */
final class FileRenameListener implements FileNameListener {
	final ImageViewDialog dialog;
	
	FileRenameListener(final ImageViewDialog target) {
		this.dialog = target;
	}

	/* (非 Javadoc)
	 * @see jp.norrato.product.browser_plus.menu.FileNameListener#onNameSelected(java.lang.String)
	 */
	@Override
	public final void onNameSelected(final String fileName) {
		final File newFile = new File(Image.directory + fileName);
		this.dialog.file.renameTo(newFile);
		Toast.makeText(this.dialog.getContext(), R.string.image_view_dialog_renamed_file_name, Toast.LENGTH_SHORT).show();
	}
}
