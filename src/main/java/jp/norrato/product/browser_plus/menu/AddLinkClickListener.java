/*
 * Accepts the URL typed into AddNewLinkToHomeActivity when OK is pressed, adds it to the launcher
 * as a user-added link, and closes the activity with RESULT_OK. Any other input shows a toast and
 * leaves the activity open for correction.
 */
package jp.norrato.product.browser_plus.menu;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import jp.norrato.android.view.HomeItem;
import jp.norrato.product.browser_plus.util.LauncherManager;

/**
 * OKボタン押下時のイベントリスナ
 */
final class AddLinkClickListener implements View.OnClickListener {
	final AddNewLinkToHomeActivity activity;
	
	AddLinkClickListener(AddNewLinkToHomeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		String url = activity.urlEdit.getText().toString();
		if (url.startsWith("http://") || url.startsWith("https://")) {
			HomeItem item = new HomeItem("", url, 
					"USER_ADD", null, true, 3, "");
			LauncherManager.getInstance(activity).addLink(item);
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		} else {
			// error
			Toast.makeText(activity, "URLが不正です", Toast.LENGTH_SHORT).show();
		}
	}
}
