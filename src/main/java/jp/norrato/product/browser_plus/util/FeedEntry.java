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
     * ニュースタイプアイコンurl
     */
    private String iconUrl;

    /**
     * ニュース概要
     */
    private String summary;

    /**
     * カテゴリ/キーワード
     */
    private String category;

    /**
     * 言語
     */
    private String language;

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
     * ニュースタイプアイコンurl
     *
     * @return ニュースタイプアイコンurl
     */
    public final String getIconUrl() {
        return iconUrl;
    }

    /**
     * ニュースタイプアイコンurl
     *
     * @param set ニュースタイプアイコンurl
     */
    public final void setIconUrl(String set) {
        iconUrl = set;
    }

    /**
     * ニュース概要
     *
     * @return ニュース概要
     */
    public final String getSummary() {
        return summary;
    }

    /**
     * ニュース概要
     *
     * @param set ニュース概要
     */
    public final void setSummary(String set) {
        summary = set;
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
     * 言語
     *
     * @return 言語
     */
    public final String getLanguage() {
        return language;
    }

    /**
     * 言語
     *
     * @param set 言語
     */
    public final void setLanguage(String set) {
        language = set;
    }
}
