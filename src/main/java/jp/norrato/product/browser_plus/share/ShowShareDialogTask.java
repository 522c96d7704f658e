/*
 * Builds the share dialog's content when run: it inflates the layout, installs it as the dialog's
 * custom view and registers the dialog as the broadcast listener of its parent view. It then pads
 * the dialog's main frame and connects the list to a new adapter. That adapter is also stored in
 * the dialog, so the mode listeners can refresh it.
 */
package jp.norrato.product.browser_plus.share;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.util.DialogParentView;
import jp.norrato.product.browser_plus.browser.util.ViewUtils;

final class ShowShareDialogTask implements Runnable {

	final ShareDialog	dialog;

	ShowShareDialogTask(ShareDialog shareDialog) {
		this.dialog = shareDialog;
	}

	@Override
	public final void run() {
		View contentView = LayoutInflater.from(dialog.getContext()).inflate(R.layout.share_app_dialog, null);
		dialog.setCustomView(contentView);
		((DialogParentView) contentView.findViewById(R.id.share_app_dialog_parent_view)).setBroadcastListener(dialog);

		View mainFrame = dialog.findViewById(R.id.dialog_main_frame);
		int horizontalPadding = ViewUtils.toDensityPixels(10);
		int verticalPadding = ViewUtils.toDensityPixels(5);
		// The bottom padding gets 2 pixels beyond the converted 5.
		mainFrame.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding + 2);
		ListView listView = (ListView) contentView.findViewById(R.id.share_app_dialog_list_view);

		dialog.adapter = new AppChoiceAdapter(dialog);
		listView.setAdapter(dialog.adapter);
		dialog.adapter.notifyDataSetChanged();
		listView.setScrollingCacheEnabled(false);

		listView.setOnItemClickListener(new ItemClickForwarder(this));

		listView.setOnTouchListener(new TouchForwarder(this));
	}

}
