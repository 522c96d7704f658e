package jp.norrato.product.browser_plus.util;

import java.util.EventListener;
import java.util.List;

/**
 * RSS一覧を更新した際に通知するリスナ。
 */
public interface RssListListener extends EventListener {
    /**
     * 一覧が変わったときのイベント
     *
     * @param list RSSリスト
     */
    void onListChanged(List<RssItem> list);
}
