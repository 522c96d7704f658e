package jp.norrato.android.util.resource.management;

import android.app.Dialog;
import android.content.Context;

/**
 * Activity が破棄される時に解放されるダイアログ.<br/>
 * Context が {@link ResourceTracker} なら生成時に登録され、その onDestroy で {@code release} が呼ばれる.
 */
public class ReleasableResource extends Dialog {

	public ReleasableResource(Context context, int theme) {
		super(context, theme);
		// The Dialog wraps the context in a theme wrapper, so the given context is checked.
		if (context instanceof ResourceTracker) {
			((ResourceTracker) context).registerResource(this);
		}
	}

	/**
	 * リソースを解放する. 表示中なら閉じる.
	 */
	public void release() {
		if (isShowing()) {
			dismiss();
		}
	}
}
