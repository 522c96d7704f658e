package jp.norrato.product.browser_plus.util;

import java.util.EventListener;
import java.util.List;

/**
 * RSS記事一覧の更新時に通知を受け取るリスナ
 */
public interface FeedEntryListener extends EventListener {
    /**
     * 一覧が変わったイベント
     *
     * @param newItems 更新された一覧
     */
    void onListChanged(List<FeedEntry> newItems);
}
