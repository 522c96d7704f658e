/*
 * Holds one period row of a history-style list: title, time range and count.
 */
package jp.norrato.product.browser_plus.menu;

/**
 * 期間別履歴リストのデータオブジェクトです。
 */
final class MenuItemEntry {
	String title;
	long startTime;
	long endTime;
	/**
	 * Not set by the constructor, so it starts at 0.
	 */
	int count;
	
	MenuItemEntry(String title, long startTime, long endTime) {
		this.title = title;
		this.startTime = startTime;
		this.endTime = endTime;
		if (endTime == 0) {
			// 上限なしを表す
			this.endTime = Long.MAX_VALUE;
		}
	}
}
