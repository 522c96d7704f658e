/*
 * One object is both the background job and the Runnable it posts back: doInBackground fills file,
 * lost and hashError, then posts itself to the handler, and run reads those fields on the
 * handler's thread. run ends in exactly one outcome: the lost-file dialog, the hash-error dialog,
 * or the file handed to the callback.
 */
package jp.norrato.product.browser_plus.browser.storage;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import java.io.File;

import jp.norrato.android.util.FileUtil;
import jp.norrato.product.browser_plus.BrowserBroadcastReceiver;

/**
 * Checks a web clip's file off the UI thread: that it exists and, when asked, that its MD5 still
 * matches the stored hash. The outcome is posted to the handler: the file goes to the callback,
 * or the lost-file or hash-error dialog is shown.
 */
final class VerifyTask extends AsyncTask<Object, Void, Object> implements Runnable {
	private final WebClip clip;
	private final boolean checkHash;
	private final Handler handler;
	private final FileTypeCallback callback;
	private final Context context;
	private File file;
	private boolean lost;
	private boolean hashError;

	VerifyTask(WebClip clip, boolean checkHash, Handler handler, FileTypeCallback callback, Context context) {
		this.clip = clip;
		this.checkHash = checkHash;
		this.handler = handler;
		this.callback = callback;
		this.context = context;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		file = clip.getFile();
		// A missing file skips the hash step, so no MD5 is computed for it.
		lost = !file.exists();
		// A clip without a stored hash cannot be checked and counts as good.
		if (!lost && checkHash && clip.getHash() != null) {
			try {
				hashError = !clip.getHash().equals(FileUtil.computeMd5(file));
			} catch (Exception e) {
				// A read or digest failure counts as a mismatch, so the user sees the hash-error
				// dialog instead of getting the file.
				hashError = true;
			}
		}
		// Posted last, after all three fields are set, so run sees their final values; the
		// AsyncTask result is not used.
		handler.post(this);
		return null;
	}

	@Override
	public final void run() {
		clip.setDirty(false);
		if (lost) {
			clip.showLostError(context);
		} else if (hashError) {
			clip.showHashError(context, callback);
		} else {
			// Only a success with the hash checked is recorded: the clip is marked hashed, saved
			// and broadcast before the file opens.
			if (checkHash) {
				clip.setHashed(true);
				WebClipDao.saveAll(new WebClip[] { clip }, context);
				BrowserBroadcastReceiver.sendUpdateWebClip(context);
			}
			String name = file.getName();
			// The extension is the text after the last dot, so "page.mhtml" gives "mhtml"; a name
			// without a dot gives the whole name, since lastIndexOf returns -1.
			callback.onFileReady(file.getAbsolutePath(), name.substring(name.lastIndexOf('.') + 1));
		}
	}
}
