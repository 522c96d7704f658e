/*
 * Handles the edit button of the rename dialog. It acts only when external storage is ready and
 * does nothing otherwise. The name is trimmed; a blank name or one rejected by FileNameValidator
 * shows a toast. Otherwise the kept extension is appended, the file is placed in the image
 * directory, and checkOverwrite decides whether to confirm first.
 */
package jp.norrato.product.browser_plus.menu;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import jp.norrato.android.util.FileNameValidator;
import jp.norrato.android.util.FileUtil;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.storage.Image;

final class RenameClickListener implements DialogInterface.OnClickListener {
	
	private final EditText nameField;
	private final TextView extensionField;
	private final Context context;
	
	final FileRenameDialog dialog;
	
	RenameClickListener(final FileRenameDialog dialog, final Context context, 
			final EditText nameField, final TextView extentionField) {
		this.dialog = dialog;
		this.context = context;
		this.nameField = nameField;
		this.extensionField = extentionField;
	}
	
	@Override
	public final void onClick(final DialogInterface dialogInterface, final int which) {
		if (FileUtil.isExternalStorageReady(context)) {
			String name = nameField.getText().toString();
			if (name != null) {
				name = name.trim();
				if (name.length() == 0) {
					Toast.makeText(context, R.string.menu_image_blank_name_notification,
							Toast.LENGTH_SHORT).show();
				} else if (!FileNameValidator.isValidFileName(name)) {
					Toast.makeText(context, R.string.menu_image_name_error_dialog_message,
							Toast.LENGTH_SHORT).show();
				} else {
					String extension = extensionField.getText().toString();
					
					// No separator is inserted between Image.directory and the name. For example,
					// "  cat " with ".png" becomes Image.directory followed by "cat.png".
					File imageFile = new File(Image.directory + name + extension);
					
					FileRenameDialog.checkOverwrite(dialog, imageFile, context);
				}
			}
		}
	}
}
