/*
 * Edit button handler for ImageViewDialog. It opens the record editor when a database record for
 * the shown file exists; otherwise it offers a file rename through FileRenameDialog and
 * FileRenameListener.
 */
package jp.norrato.product.browser_plus.menu;

import android.view.View;

import jp.norrato.product.browser_plus.browser.storage.Image;

final class EditClickListener implements View.OnClickListener {
	
	final ImageViewDialog dialog;
	
	EditClickListener(final ImageViewDialog target) {
		this.dialog = target;
	}
	
	/* (非 Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(final View target) {
		Image record = this.dialog.current;
		// current is null in dialogs opened by showItem, so those dialogs look the record up by
		// file name.
		if(record == null) {
			// レコードがない場合は、画像名からデータベースにアクセスして取得
			record = Image.findByName(this.dialog.file.getName(), this.dialog.getContext());
		}
		if(record != null) {
			ImageMenuList.openEditor(record, this.dialog.getContext());
		} else {
			new FileRenameDialog(this.dialog.getContext()).showRenameDialog(this.dialog.file, new FileRenameListener(this.dialog));
		}
	}
	
}
