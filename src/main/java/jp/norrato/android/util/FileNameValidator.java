package jp.norrato.android.util;

public final class FileNameValidator {

	/**
	 * ファイル名に使えない文字 (\ / : * ? " < > | と制御文字) を含まないか？
	 */
	public static boolean isValidFileName(final String name) {
		for (int i = 0; i < name.length(); i++) {
			final char c = name.charAt(i);
			if (c < 0x20 || "\\/:*?\"<>|".indexOf(c) >= 0) {
				return false;
			}
		}
		return true;
	}

}
