/*
 * Dialog button handler that deletes one bookmark in the background. It shows a progress dialog
 * kept on the owner's dialogStack and runs BackgroundTask on the bookmark. DeleteBookmarkCallback
 * handles the task's completion. Everything is built from the owner's context, so the owner has to
 * stay usable until the task finishes.
 */
package jp.norrato.product.browser_plus.menu;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.storage.BookmarkItem;
import jp.norrato.product.browser_plus.browser.util.BackgroundTask;

/**
 * Shows a progress dialog and starts the {@link BackgroundTask} that
 * deletes the bookmark.
 */
final class BackgroundDeleteBookmarkListener implements DialogInterface.OnClickListener {

	/**
	 * The bookmark chosen when the dialog was built; it is the task's only execute argument.
	 */
	private final BookmarkItem bookmark;
    /**
     * Supplies the context and the dialogStack that the progress dialog joins.
     */
    final BookmarkDialogManager owner;

	BackgroundDeleteBookmarkListener(BookmarkDialogManager owner, BookmarkItem bookmark) {
        this.owner = owner;
		this.bookmark = bookmark;
	}

    @Override
	public void onClick(DialogInterface dialog, int which) {
		// 削除処理を実行
        final ProgressDialog progressDialog = new ProgressDialog(this.owner.context);
        progressDialog.setMessage(this.owner.context.getString(R.string.bookmark_deleting_message));
        // Pushed before showing so that dismissAllDialogs, run by DeleteBookmarkCallback when the
        // task completes, also closes this progress dialog.
        owner.dialogStack.push(progressDialog);
        progressDialog.show();
        BackgroundTask task = new BackgroundTask(this.owner.context);
        // The callback is attached before execute so the completion call has somewhere to go.
        task.setCallback(new DeleteBookmarkCallback(this));
        task.execute(bookmark);
	}

}
