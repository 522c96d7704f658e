/*
 * POST request that sends the tap log as its JSON body and hands the reply body to the listener as
 * text.
 */
package jp.norrato.product.browser_plus.util;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

final class TapUploadRequest extends JsonRequest<String> {
	
	final LauncherManager owner;

	TapUploadRequest(final LauncherManager owner, String url, String requestBody, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		// The body is the serialized tap log.
		super(Request.Method.POST, url, requestBody, listener, errorListener);
		this.owner = owner;
	}

	@Override
	protected final Response<String> parseNetworkResponse(NetworkResponse response) {
		Response<String> parsed;
		try {
			// Decodes with the charset named in the response headers, or ISO-8859-1 when none is
			// given, and attaches cache data parsed from the headers; an unsupported charset
			// becomes a ParseError for the error listener.
			parsed = Response.success(new String(response.data, HttpHeaderParser.parseCharset(response.headers))
					, HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			parsed = Response.error(new ParseError(e));
		}
		return parsed;
	}

}
