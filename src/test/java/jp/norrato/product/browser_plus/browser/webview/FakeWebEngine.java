/*
 * Swaps a WebView's provider field for a dynamic proxy over the WebViewProvider interface, keeping
 * the old provider so that every other call passes through unchanged. Install it after the view
 * exists and before the call under test, because the swap only affects later calls on that view.
 */
package jp.norrato.product.browser_plus.browser.webview;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.io.FileOutputStream;
import java.lang.reflect.Proxy;

import org.robolectric.util.ReflectionHelpers;

/**
 * Test support: Robolectric has no web engine, so this plays the engine behind one WebView for the
 * two calls that answer later: the link under a long press (requestFocusNodeHref) and a saved web
 * archive (saveWebArchive). Every other call goes to Robolectric's own stand-in.
 */
public final class FakeWebEngine {
	public static void install(WebView view, final String linkUrl, final String linkTitle) throws Exception {
		// mProvider is the WebView's private provider; it is read by reflection and kept for the
		// pass-through below.
		final Object engine = ReflectionHelpers.getField(view, "mProvider");
		// The interface is not part of the public SDK, so it is loaded by name with WebView's
		// class loader and without being initialized.
		Class<?> type = Class.forName("android.webkit.WebViewProvider", false, WebView.class.getClassLoader());
		Object fake = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			if (method.getName().equals("requestFocusNodeHref")) {
				Message message = (Message) args[0];
				message.getData().putString("url", linkUrl);
				message.getData().putString("title", linkTitle);
				// The message carries url and title in its data bundle, and sending it is how the
				// caller receives the link. Null values go out as given, as for an image outside
				// any link.
				message.sendToTarget();
				return null;
			}
			if (method.getName().equals("saveWebArchive")) {
				final String path = (String) args[0];
				FileOutputStream out = new FileOutputStream(path);
				out.write("<html>saved</html>".getBytes("UTF-8"));
				out.close();
				@SuppressWarnings("unchecked")
				final ValueCallback<String> callback = (ValueCallback<String>) args[2];
				new Handler(Looper.getMainLooper()).post(() -> callback.onReceiveValue(path));
				return null;
			}
			// Any other method goes to the saved provider with the same arguments.
			return method.invoke(engine, args);
		});
		ReflectionHelpers.setField(view, "mProvider", fake);
	}
}
