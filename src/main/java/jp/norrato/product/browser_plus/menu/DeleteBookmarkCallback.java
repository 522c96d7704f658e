package jp.norrato.product.browser_plus.menu;

import android.widget.Toast;

import jp.norrato.product.browser_plus.BrowserBroadcastReceiver;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.util.TaskCallback;

/**
 * Called after the delete task completes.
 * Broadcasts the bookmark update, shows a toast and dismisses the dialogs.
 */
final class DeleteBookmarkCallback implements TaskCallback<Boolean> {

	final BackgroundDeleteBookmarkListener owner;

	DeleteBookmarkCallback(BackgroundDeleteBookmarkListener owner) {
		this.owner = owner;
	}

	@Override
	public void onComplete() {
        // Broadcast first so bookmark lists reload, then close every dialog on the manager's
        // stack, including the progress dialog pushed before the task started.
        BrowserBroadcastReceiver.sendUpdateBookmark(this.owner.owner.context);
        Toast.makeText(this.owner.owner.context, R.string.bookmark_deleted, Toast.LENGTH_SHORT).show();
        owner.owner.dismissAllDialogs();
	}

}
