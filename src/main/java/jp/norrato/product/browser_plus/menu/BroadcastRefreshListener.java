/*
 * Dialog button listener that, whichever button it is attached to, broadcasts a refresh of every
 * image list through BrowserBroadcastReceiver using the context given at construction.
 */
package jp.norrato.product.browser_plus.menu;

import android.content.Context;
import android.content.DialogInterface;

import jp.norrato.product.browser_plus.BrowserBroadcastReceiver;

/**
 * 画像リストの更新を通知するダイアログボタンリスナ
 */
final class BroadcastRefreshListener implements DialogInterface.OnClickListener {
	private final Context context;
	
	BroadcastRefreshListener(Context context) {
		this.context = context;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		BrowserBroadcastReceiver.sendImageUpdateAll(context);
	}
}
