/*
 * One feed source with a fixed title and URL and a changeable display order and enabled flag. It
 * converts to and from JSON with the keys title, url, order and enable. Equality and hash code
 * depend only on the title, so list lookups such as contains and indexOf in RssList match items by
 * title alone.
 */
package jp.norrato.product.browser_plus.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RSSリスト表示用のアイテム
 */
public final class RssItem {
    /**
     * 表示タイトル
     */
    private final String title;

    /**
     * RSS取得先URL
     */
    private final String url;

    /**
     * 表示順
     */
    int order;

    /**
     * 有効無効
     */
    private boolean enabled;

    /**
     * コンストラクタ<br>
     * 表示順は0、有効状態で生成する。
     *
     * @param set_title タイトル
     * @param set_url   RSS取得先
     */
    public RssItem(final String set_title, final String set_url) {
        title = set_title;
        url = set_url;

        // Order 0 sorts ahead of every order that RssList.reorder assigns, since those start at
        // 10.
        order = 0;

        enabled = true;
    }

    /**
     * コンストラクタ<br>
     * JSONからの復元用
     *
     * @param set_title   タイトル
     * @param set_url     RSS取得先
     * @param set_order   表示順
     * @param set_enabled 有効状態
     */
    private RssItem(final String set_title, final String set_url,
                    final int set_order, final boolean set_enabled) {
        title = set_title;
        url = set_url;

        order = set_order;

        enabled = set_enabled;
    }

    /**
     * JSONからインスタンスを作成する
     *
     * @param jsonItem JSONオブジェクト
     * @return インスタンス。読み込めない場合はnull
     */
    public static RssItem fromJson(final JSONObject jsonItem) {
        RssItem item = null;

        try {
            final String set_title = jsonItem.getString("title");
            final String set_url = jsonItem.getString("url");
            final int set_order = jsonItem.getInt("order");
            // The key is enable, matching toJson; a missing key or a value of the wrong type ends
            // in the catch below.
            final boolean set_enabled = jsonItem.getBoolean("enable");
            item = new RssItem(set_title, set_url, set_order, set_enabled);
        } catch (JSONException e) {
            //読み込めない場合はnullを返す
        }

        // Null means at least one of the four keys could not be read.
        return item;
    }

    /**
     * JSON変換
     */
    public final JSONObject toJson() throws JSONException {
        final JSONObject item = new JSONObject();
        item.put("title", title);
        item.put("url", url);
        item.put("order", order);
        // Uses the same key that fromJson reads, so saved items load back with their flag.
        item.put("enable", enabled);

        return item;
    }

    public final void setOrder(int set_order) {
        order = set_order;
    }

    public final void setEnabled(boolean set_enabled) {
        enabled = set_enabled;
    }

    public final String getTitle() {
        return title;
    }

    public final String getUrl() {
        return url;
    }

    public final int getOrder() {
        return order;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    /*---------- コレクションライブラリ用 ----------*/

    /**
     * java.utilのリストはオブジェクトのequalsやhashCodeに動作が依存する
     */
    @Override
    public final boolean equals(Object o) {
        // The URL is ignored, so two items with the same title and different URLs are equal; the
        // title must be non-null or this throws NullPointerException.
        return (o instanceof RssItem) ? title.equals(((RssItem) o).title) : false;
    }

    @Override
    public final int hashCode() {
        // Kept consistent with equals by hashing the title only.
        return title.hashCode();
    }
}
