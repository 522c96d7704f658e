/*
 * When the tap upload fails, writes the manager's whole tap log, header and taps, to taplog.json
 * in the app's files folder, where loadTapLog reads it back for a later upload. Failures while
 * writing are dropped.
 */
package jp.norrato.product.browser_plus.util;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.File;
import java.io.FileOutputStream;

final class TapLogWriteListener implements Response.ErrorListener {

	final LauncherManager owner;
	
	TapLogWriteListener(final LauncherManager owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onErrorResponse(VolleyError error) {
		File tapLogFile = new File(owner.context.getFilesDir(), "taplog.json");
		FileOutputStream fos = null;
		try {
			tapLogFile.createNewFile();
			fos = new FileOutputStream(tapLogFile);
			fos.write(owner.tapLog.toString().getBytes());
		} catch (Exception exc) {
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Throwable t) {}
			}
		}		
	}

}
