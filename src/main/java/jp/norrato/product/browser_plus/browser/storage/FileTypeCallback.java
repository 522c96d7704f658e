package jp.norrato.product.browser_plus.browser.storage;

/**
 * Receives a web clip's file once it is ready to open.
 */
public interface FileTypeCallback {
    /**
     * @param path Absolute path of the clip file.
     * @param extension Its format: "zip", "webarchivexml" or "mhtml".
     */
    void onFileReady(String path, String extension);
}
