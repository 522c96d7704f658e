// Stand-in for android.net.http.AndroidHttpClient, a framework class gone from SDK 35 that the code's
// pre-Gingerbread branches call: hands on to Apache httpclient's DefaultHttpClient with the given user agent.
package android.net.http;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;

public final class AndroidHttpClient extends DefaultHttpClient {
	private AndroidHttpClient() {
	}

	/**
	 * Sets only the user agent; the framework's version also set timeouts and turned off
	 * redirects.
	 */
	public static AndroidHttpClient newInstance(String userAgent) {
		AndroidHttpClient client = new AndroidHttpClient();
		client.getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
		return client;
	}
}
