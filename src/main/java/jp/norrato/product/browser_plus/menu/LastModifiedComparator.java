/*
 * Orders File objects by modification time, newest first.
 */
package jp.norrato.product.browser_plus.menu;

import java.io.File;
import java.util.Comparator;

/**
 * ファイルを更新日時の新しい順に並べるComparator
 */
final class LastModifiedComparator implements Comparator {
	@Override
	public int compare(final Object arg0, final Object arg1) {
		final File left = (File) arg0;
		final File right = (File) arg1;

		if (left.lastModified() == right.lastModified()) {
			return 0;
		}
		// With left at 2000 and right at 1000 this returns -1, so left sorts first.
		return left.lastModified() > right.lastModified() ? -1 : 1;
	}
}
