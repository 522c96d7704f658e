/*
 * Orders RssItem objects by ascending order field by subtracting the values; arguments of any
 * other type throw ClassCastException.
 */
package jp.norrato.product.browser_plus.util;

import java.util.Comparator;

/**
 * RssItemの比較はタイトルの文字列比較が基本のため、
 * 表示順で並べ替えるための比較インスタンス
 */
public final class RssItemOrderComparator implements Comparator {

    @Override
    public final int compare(Object lhs, Object rhs) {
        final RssItem first = (RssItem) lhs;
        final RssItem second = (RssItem) rhs;

        return first.order - second.order;
    }
}
