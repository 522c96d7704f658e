package jp.norrato.android.util;

import com.android.volley.toolbox.HurlStack;

public final class S3UrlSigner implements HurlStack.UrlRewriter {

	/**
	 * host 上の path のオブジェクトの URL. 署名鍵は持たないので署名はしない.
	 */
	public final String createSignedUrl(final String host, final String path) {
		return "https://" + host + path;
	}

	/**
	 * System property "browserplus.s3.base" があれば、S3 ホストへの接続をその base + path に向ける.
	 * The app keeps the S3 URL, and so its cache keys; only the connection goes elsewhere.
	 */
	@Override
	public final String rewriteUrl(final String url) {
		final String base = System.getProperty("browserplus.s3.base");
		if (base != null) {
			return url.replaceFirst("^https://s3(-ap-northeast-1)?\\.amazonaws\\.com/", base + "/");
		}
		return url;
	}

}
