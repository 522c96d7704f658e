/*
 * Opens a finished web clip file in the browser activity, choosing how by the output extension.
 * For zip and mhtml it loads the archive path into the current tab. For webarchivexml on KitKat
 * and later it reads the file at the clip's base path plus ".webarchivexml" as UTF-8 text and
 * passes it to showSavedPage; on earlier versions it loads the path instead. The toolbar is made
 * visible in the zip, mhtml and webarchivexml branches, and any other extension does nothing. The
 * context must be a BrowserPlusActivity or the cast fails.
 */
package jp.norrato.product.browser_plus.menu;

import android.content.Context;
import android.os.Build;

import java.io.FileInputStream;
import java.io.IOException;

import jp.norrato.product.browser_plus.BrowserPlusActivity;
import jp.norrato.product.browser_plus.browser.storage.FileTypeCallback;
import jp.norrato.product.browser_plus.browser.storage.WebClip;

final class WebClipSaveCallback implements FileTypeCallback {
    private final Context context;
    private final WebClip webClip;

    WebClipSaveCallback(Context context, WebClip webClip) {
        this.context = context;
        this.webClip = webClip;
    }

    @Override
    public final void onFileReady(String absArchivePath, String outputExtension) {
        if (outputExtension.equals("zip")) {
            BrowserPlusActivity browser = (BrowserPlusActivity) this.context;
            browser.loadUrlInCurrentTab(absArchivePath);
            browser.setToolbarVisible(true);
        } else if (outputExtension.equals("webarchivexml")) {
        	BrowserPlusActivity browser = (BrowserPlusActivity) this.context;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	            String extension = "webarchivexml";
	            String fileName = webClip.getBasePath()+"."+extension;
	
	            try {
	                FileInputStream is = new FileInputStream(fileName);
	                int size = is.available();
	                // The buffer is sized from available() and filled with a single read call.
	                byte[] buffer = new byte[size];
	                is.read(buffer);
	                is.close();

	                String html = new String(buffer, "UTF-8");

	                browser.showSavedPage(html, webClip.getBasePath()+"."+extension);
	            } catch (IOException e) {
	                // On an IOException nothing is shown, but the toolbar below is still made
	                // visible.
	                e.printStackTrace();
	            }
            }
            else {
            	browser.loadUrlInCurrentTab(absArchivePath);
            }
            browser.setToolbarVisible(true);
        } else if (outputExtension.equals("mhtml")) {
        	BrowserPlusActivity browser = (BrowserPlusActivity) this.context;
        	browser.loadUrlInCurrentTab(absArchivePath);
        	browser.setToolbarVisible(true);
        }
    }
}
