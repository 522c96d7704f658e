package jp.norrato.product.browser_plus.browser.util;

/**
 * WebClipエントリー
 */
final class WebClipEntry {
    /** 名前 */
    final String name;

    /** アイコン */
    private final byte[] iconData;

    /** URL */
    final String url;

    final WebClipCreator creator;

    /**
     * コンストラクタ
     *
     * @param creator WebClipCreator
     * @param name 名前
     * @param iconData アイコンデータ
     * @param url URL
     */
    public WebClipEntry(final WebClipCreator creator, final String name,
        final byte[] iconData, final String url) {
        this.creator = creator;
        this.name = name;
        this.iconData = iconData;
        this.url = url;
    }

    /**
     * 名前を取得する
     *
     * @return 名前
     */
    public String getName() {
        return name;
    }

    /**
     * アイコンデータを取得する
     *
     * @return アイコンデータ
     */
    public byte[] getIconData() {
        return iconData;
    }

    /**
     * URLを取得する
     *
     * @return URL
     */
    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(final Object object) {
        // Two entries are equal when their names match, and an entry also equals a String holding
        // its name. String.equals(entry) is always false, so WebClipList overrides contains and
        // indexOf to handle name lookups.
        if (this != null && object != null) {
            if (this instanceof WebClipEntry
                && object instanceof WebClipEntry) {
                return name.equals(((WebClipEntry) object).name);
            } else {
                if (this instanceof WebClipEntry
                    && object instanceof String) {
                    return name.equals((String) object);
                }
            }
        }
        return false;
    }
}
