// Stand-in for the hidden platform class android.webkit.WebViewClassic, which android-all 35 lacks: only the
// TitleBarDelegate interface that WebViewApi16 implements (the classic WebView asked it for the embedded title bar).
package android.webkit;

import android.view.View;

public final class WebViewClassic {
	private WebViewClassic() {
	}

	public interface TitleBarDelegate {
		int getTitleHeight();

		void onSetEmbeddedTitleBar(View title);
	}
}
