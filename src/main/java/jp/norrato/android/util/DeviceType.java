/*
 * Answers form-factor questions from the boolean resources isTablet and is10inch, so results
 * follow whichever resource qualifiers the platform picks for the current configuration.
 */
package jp.norrato.android.util;

import android.content.Context;

import jp.norrato.product.browser_plus.R;

public final class DeviceType {
	
	/**
	 * タブレットか？
	 */
	public static boolean isTablet(final Context context) {
		return context.getResources().getBoolean(R.bool.isTablet);
	}
	
	/**
	 * 10インチタブレットか？
	 */
	public static boolean is10Inch(final Context context) {
		return context.getResources().getBoolean(R.bool.is10inch);
	}

}
