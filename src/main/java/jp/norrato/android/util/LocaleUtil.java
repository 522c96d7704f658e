package jp.norrato.android.util;

import java.util.Locale;

public final class LocaleUtil {

	/**
	 * 日本語ロケールか？
	 */
	public static boolean isJapaneseLocale() {
		return Locale.JAPANESE.getLanguage().equals(Locale.getDefault().getLanguage());
	}

}
