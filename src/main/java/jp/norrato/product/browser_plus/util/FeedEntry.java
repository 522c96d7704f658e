package jp.norrato.product.browser_plus.util;

/**
 * RSS記事1件分のデータ。
 */
public final class FeedEntry {
    /**
     * オーナー
     */
    final NewsFeedManager owner;

    /**
     * ニュース見出し
     */
    private String title;

    /**
     * ニュースウェブページURL
     */
    private String url;

    /**
     * ニュース概要 (description)
     */
    private String description;

    /**
     * 公開日時 (pubDate)
     */
    private String pubDate;

    /**
     * カテゴリ/キーワード
     */
    private String category;

    /**
     * サムネイル画像url (thumbnail)
     */
    private String thumbnailUrl;

    /**
     * コンストラクタ
     */
    public FeedEntry(final NewsFeedManager feedManager) {
        super();
        // The owning manager is fixed for the entry's lifetime. The text fields stay null until
        // their setters are called.
        owner = feedManager;
    }

    /**
     * ニュース見出し
     *
     * @return ニュース見出し
     */
    public final String getTitle() {
        return title;
    }

    /**
     * ニュース見出し
     *
     * @param set ニュース見出し
     */
    public final void setTitle(String set) {
        // Setters store the value as given, including null or empty strings. Nothing is trimmed or
        // validated.
        title = set;
    }

    /**
     * ニュースウェブページURL
     *
     * @return ニュースウェブページURL
     */
    public final String getUrl() {
        return url;
    }

    /**
     * ニュースウェブページURL
     *
     * @param set ニュースウェブページURL
     */
    public final void setUrl(String set) {
        url = set;
    }

    /**
     * ニュース概要 (description)
     *
     * @return ニュース概要 (description)
     */
    public final String getDescription() {
        return description;
    }

    /**
     * ニュース概要 (description)
     *
     * @param set ニュース概要 (description)
     */
    public final void setDescription(String set) {
        description = set;
    }

    /**
     * 公開日時 (pubDate)
     *
     * @return 公開日時 (pubDate)
     */
    public final String getPubDate() {
        return pubDate;
    }

    /**
     * 公開日時 (pubDate)
     *
     * @param set 公開日時 (pubDate)
     */
    public final void setPubDate(String set) {
        pubDate = set;
    }

    /**
     * カテゴリ/キーワード
     *
     * @return カテゴリ/キーワード
     */
    public final String getCategory() {
        return category;
    }

    /**
     * カテゴリ/キーワード
     *
     * @param set カテゴリ/キーワード
     */
    public final void setCategory(String set) {
        category = set;
    }

    /**
     * サムネイル画像url (thumbnail)
     *
     * @return サムネイル画像url (thumbnail)
     */
    public final String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /**
     * サムネイル画像url (thumbnail)
     *
     * @param set サムネイル画像url (thumbnail)
     */
    public final void setThumbnailUrl(String set) {
        thumbnailUrl = set;
    }
}
