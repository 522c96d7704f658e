/*
 * Orders apps by share count, highest first; equal counts put the earlier last share time first,
 * so times 100 and 200 give -1.
 */
package jp.norrato.product.browser_plus.share;

import java.util.Comparator;

import jp.norrato.product.browser_plus.browser.storage.ShareApp;

final class UsageAscComparator implements Comparator<ShareApp> {

	@Override
	public final int compare(ShareApp o1, ShareApp o2) {
		int result = 1;
		if (o1.getShareCount() >= o2.getShareCount()) {
			if (o1.getShareCount() > o2.getShareCount()) {
				result = -1;
			} else {
				if (o1.getLastShareTime() < o2.getLastShareTime()) {
					result = -1;
				} else if (o1.getLastShareTime() <= o2.getLastShareTime()) {
					result = 0;
				}
			}
		}
		return result;
	}

}
