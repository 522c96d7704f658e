package jp.norrato.product.browser_plus;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.widget.CheckBox;

/**
 * On confirm, saves the three exit checkboxes as preferences and starts ProcessExitTask with the
 * same choices.
 */
final class TerminateSettingsListener implements DialogInterface.OnClickListener {

	private final SharedPreferences preferences;

	private final CheckBox clearHistoryBox;

	private final CheckBox closeTabBox;

	private final CheckBox clearCacheBox;

	final BrowserPlusActivity activity;

	TerminateSettingsListener(BrowserPlusActivity activity, SharedPreferences preferences, CheckBox clearHistoryBox,
			CheckBox closeTabBox, CheckBox clearCacheBox) {
		super();
		this.activity = activity;
		this.preferences = preferences;
		this.clearHistoryBox = clearHistoryBox;
		this.closeTabBox = closeTabBox;
		this.clearCacheBox = clearCacheBox;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Editor editor = preferences.edit();
		editor.putBoolean("pref_terminate_clear_history", clearHistoryBox.isChecked());
		editor.putBoolean("pref_terminate_close_tab", closeTabBox.isChecked());
		editor.putBoolean("pref_terminate_clear_cache", clearCacheBox.isChecked());
		// commit writes synchronously, so the choices are stored before the exit task starts.
		editor.commit();
		// The arguments go in the order cache, history, tab, which differs from the save order
		// above. They must match ProcessExitTask's constructor.
		new ProcessExitTask(activity, clearCacheBox.isChecked(), clearHistoryBox.isChecked(), closeTabBox.isChecked())
				.execute(0);
	}

}
