/*
 * Value object for one suggestion row; its fields are final and package-visible, set once and read
 * directly within this package.
 */
package jp.norrato.product.browser_plus.browser;

/**
 * One row of the address-bar suggestions. type: 0 the typed text, 1 bookmark, 2 history, 3 web
 * search suggestion.
 */
final class Suggestion {
    final String title;
    final String url;
    final int type;

    Suggestion(String title, String url, int type) {
        this.title = title;
        this.url = url;
        this.type = type;
    }
}
