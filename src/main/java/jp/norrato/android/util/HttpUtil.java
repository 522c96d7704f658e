/*
 * Three blocking GET helpers with the same setup: a new DefaultHttpClient per call, an optional
 * user agent and an optional raw Cookie header value. For a 200 response, downloadToFile writes
 * the body to a file and returns true, fetchBytes returns the body in memory, and fetchEntity
 * hands back the unread entity. A non-200 status gives false or null. downloadToFile and
 * fetchBytes catch every exception, while fetchEntity propagates IOException.
 */
package jp.norrato.android.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;

public final class HttpUtil {

    /**
     * cookieHost is sent verbatim as the Cookie header value.
     */
    public static boolean downloadToFile(final String url, final File path, final String useragent,
            final String cookieHost) {
        try {
            final HttpClient httpClient = new DefaultHttpClient();
            final HttpGet request = new HttpGet(url);
            if (useragent != null) {
                httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, useragent);
            }
            if (cookieHost != null) {
                request.setHeader("Cookie", cookieHost);
            }
            final HttpResponse response = httpClient.execute(request);
            // Only status 200 counts; any other status or any exception returns false with no
            // detail.
            if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                FileUtil.writeStreamToFile(response.getEntity().getContent(), path.getAbsolutePath());
                return true;
            }
        } catch (final Exception e) {
        }
        return false;
    }

    public static byte[] fetchBytes(final String url, final String useragent, final String cookieHost) {
        // Stays null on a non-200 status or an exception, so null means failure; an empty 200 body
        // gives a zero-length array.
        byte[] results = null;
        try {
            final HttpClient httpClient = new DefaultHttpClient();
            final HttpGet request = new HttpGet(url);
            if (useragent != null) {
                httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, useragent);
            }
            if (cookieHost != null) {
                request.setHeader("Cookie", cookieHost);
            }
            final HttpResponse response = httpClient.execute(request);
            if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                int nByte = -1;
                final InputStream in = response.getEntity().getContent();
                final ByteArrayOutputStream out = new ByteArrayOutputStream();
                final byte[] buf = new byte[4096];
                // Copies in 4096-byte chunks until the stream ends.
                while ((nByte = in.read(buf)) != -1) {
                    out.write(buf, 0, nByte);
                }
                in.close();
                out.close();
                results = out.toByteArray();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return results;
    }

    /**
     * The returned entity is unread, and nothing here closes its stream, so the caller must
     * consume it.
     */
    public static HttpEntity fetchEntity(final String url, final String useragent, final String cookieHost)
            throws IOException {
        final HttpClient httpClient = new DefaultHttpClient();
        final HttpGet request = new HttpGet(url);
        if (useragent != null) {
            httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, useragent);
        }
        if (cookieHost != null) {
            request.setHeader("Cookie", cookieHost);
        }
        final HttpResponse response = httpClient.execute(request);
        if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
            return response.getEntity();
        }
        // Null signals any status other than 200.
        return null;
    }

}
