/*
 * Plain mutable holder that HistoryStore.save reads, writing keyword and time into one
 * WebSearchHistory row; time is stored as the given long.
 */
package jp.norrato.product.browser_plus.browser.history;

/**
 * One web search: the keyword and when it was searched.
 */
public final class HistoryItem {
    private String keyword;
    private long time;

    public final String getKeyword() {
        return keyword;
    }

    public final void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public final long getTime() {
        return time;
    }

    public final void setTime(long time) {
        this.time = time;
    }
}
