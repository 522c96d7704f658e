package jp.norrato.android.util;

public final class S3UrlSigner {

	/**
	 * host 上の path のオブジェクトの URL. 署名鍵は持たないので署名はしない.
	 * System property "browserplus.s3.base" があれば、その base + path を返す.
	 */
	public final String createSignedUrl(final String host, final String path) {
		final String base = System.getProperty("browserplus.s3.base");
		if (base != null) {
			return base + path;
		}
		return "https://" + host + path;
	}

}
