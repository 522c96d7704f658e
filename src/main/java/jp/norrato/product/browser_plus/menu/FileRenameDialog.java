/*
 * Runs a rename dialog for a file. showRenameDialog stores the listener, splits the file name into
 * an editable base and a fixed extension, and wires the buttons. The edit button goes to
 * RenameClickListener, which validates the new name and calls checkOverwrite. If the target
 * exists, checkOverwrite asks for confirmation and lets OverwriteConfirmListener report the name;
 * otherwise it reports the name at once. The listener field is the state these classes share, so
 * showRenameDialog must run before either path reads it.
 */
package jp.norrato.product.browser_plus.menu;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.BrowserDialog;

public final class FileRenameDialog extends BrowserDialog {

	/**
	 * Null until showRenameDialog sets it. It is read by checkOverwrite and
	 * OverwriteConfirmListener.
	 */
	FileNameListener listener;
	
	public FileRenameDialog(Context context) {
		super(context);
	}
	
	/** Asks before overwriting an existing file, otherwise reports the chosen name directly. */
	static void checkOverwrite(final FileRenameDialog renameDialog, final File file, final Context context) {
		if (file.exists()) {
			BrowserDialog dialog = new BrowserDialog(context);
			dialog.setTitle(R.string.menu_image_overwrite_title);
			dialog.setMessageResource(R.string.menu_image_overwrite_message);
			dialog.alignMessageLeft();
			dialog.setButton(AlertDialog.BUTTON_POSITIVE, R.string.menu_image_overwrite_yes,
					new OverwriteConfirmListener(renameDialog, file));
			// The no button has no listener, so declining the overwrite reports no name at all.
			dialog.setButton(AlertDialog.BUTTON_NEGATIVE, R.string.menu_image_overwrite_no, null);
			dialog.show();
		} else {
			renameDialog.listener.onNameSelected(file.getName());
		}
	}
	
	public final void showRenameDialog(final File file, final FileNameListener listener) {
		this.listener = listener;
		
		Context context = getContext();
		
		LayoutInflater li = (LayoutInflater)context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View view = li.inflate(R.layout.edit_name_dialog, null);
		
		EditText nameText = (EditText)view.findViewById(R.id.edit_name_dialog);
		TextView extentionText = (TextView)view.findViewById(R.id.edit_name_dialog_extention);
		
		String filename = file.getName();
		// For example, "photo.large.jpg" gives pos 11, so the base is "photo.large" and the
		// extension ".jpg". With no dot, or only a leading one as in ".nomedia" (pos 0), the whole
		// name is the base and the extension is empty.
		int pos = filename.lastIndexOf('.');
		String name;
		String extension = "";
		if (pos > 0) {
			name = filename.substring(0, pos);
			extension = filename.substring(pos);
		} else {
			name = filename;
		}
		
		nameText.setText(name);
		// The extension is shown in a separate TextView so the user edits only the base.
		// RenameClickListener appends it back.
		extentionText.setText(extension);
		
		setTitle(R.string.menu_image_edit_dialog_title);
		setMessageResource(R.string.menu_image_edit_dialog_message);
		alignMessageLeft();
		setButton(AlertDialog.BUTTON_POSITIVE, R.string.dialog_button_edit, 
				new RenameClickListener(this, context, nameText, extentionText));
		setButton(AlertDialog.BUTTON_NEGATIVE, R.string.dialog_button_cancel,
				new CancelRenameListener(this));
		
		setCustomView(view);
		
		show();
	}
}
