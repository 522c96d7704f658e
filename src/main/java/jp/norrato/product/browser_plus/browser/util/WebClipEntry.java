package jp.norrato.product.browser_plus.browser.util;

/**
 * WebClipエントリー
 */
final class WebClipEntry {
    /** 名前 */
    final String name;

    /** 内容 */
    private final byte[] data;

    /** MIME type, as the Content-Type header gave it */
    final String mimeType;

    final WebClipCreator creator;

    /**
     * コンストラクタ
     *
     * @param creator WebClipCreator
     * @param name 名前
     * @param data 内容
     * @param mimeType MIME type
     */
    public WebClipEntry(final WebClipCreator creator, final String name,
        final byte[] data, final String mimeType) {
        this.creator = creator;
        this.name = name;
        this.data = data;
        this.mimeType = mimeType;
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
     * 内容を取得する
     *
     * @return 内容
     */
    public byte[] getData() {
        return data;
    }

    /**
     * MIME typeを取得する
     *
     * @return MIME type
     */
    public String getMimeType() {
        return mimeType;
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
