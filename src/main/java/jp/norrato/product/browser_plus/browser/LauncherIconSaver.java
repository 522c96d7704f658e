package jp.norrato.product.browser_plus.browser;

import android.graphics.Bitmap;

import jp.norrato.android.view.HomeItem;
import jp.norrato.product.browser_plus.browser.webview.FaviconCallback;
import jp.norrato.product.browser_plus.util.LauncherManager;

/**
 * <p>ブラウザ ランチャのアイコン保存を実装します</p>
 * <p>onThumbnailCaptured が呼び出されたら、ページのサムネイルをアイコンとして登録します</p>
 */
final class LauncherIconSaver implements FaviconCallback {
    final LauncherView launcherView;
    private final HomeItem target;

    LauncherIconSaver (LauncherView launcherview, HomeItem homeitem) {
        launcherView = launcherview;
        target = homeitem;
    }

    /**
     * Stores the captured page thumbnail as the icon of the home item given at construction, using the
     * LauncherManager for this view's context.
     */
    public final void onThumbnailCaptured (Bitmap bitmap) {
        LauncherManager.getInstance(launcherView.getContext()).updateIcon(target, bitmap);
    }
}
