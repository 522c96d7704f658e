/*
 * Handles touches on feed descriptions so that a URL link reports to a UriListener instead of
 * taking the default link click. A press highlights the link under the finger, and a release on a
 * URL link hands its parsed Uri to the listener. A touch away from any link clears the selection
 * and falls through to the standard behaviour.
 */
package jp.norrato.product.browser_plus.browser;

import android.net.Uri;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

final class LauncherFeedLinkMovement extends LinkMovementMethod {
	final LauncherFeedView feedView;
	/**
	 * Stays null until setListener is called; while it is null, releases on links are not
	 * reported.
	 */
	UriListener listener = null;

	/**
	 * Constructor
	 */
	LauncherFeedLinkMovement(LauncherFeedView parent) {
		super();
		feedView = parent;
	}

	/**
	 * Listener
	 * @param li
	 */
	public void setListener(UriListener li) {
		listener = li;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer,
			MotionEvent event) {
		int action = event.getAction();

		if (action == MotionEvent.ACTION_UP ||
				action == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX();
			int y = (int) event.getY();

			// Moves the touch point from view coordinates into layout coordinates by removing the
			// padding and adding the scroll, so the line and offset match the text under the
			// finger.
			x -= widget.getTotalPaddingLeft();
			y -= widget.getTotalPaddingTop();

			x += widget.getScrollX();
			y += widget.getScrollY();

			Layout layout = widget.getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);

			ClickableSpan[] link = buffer.getSpans(off, off,
					ClickableSpan.class);

			if (link.length != 0) {
				if (action == MotionEvent.ACTION_UP) {
					if ((link[0] instanceof URLSpan) && (listener != null)) {
						Uri uri = Uri.parse(((URLSpan)link[0]).getURL());
						listener.onUriClicked(uri);
						return true;
					}
				} else if (action == MotionEvent.ACTION_DOWN) {
					Selection.setSelection(buffer,
							buffer.getSpanStart(link[0]),
							buffer.getSpanEnd(link[0]));
				}
				// Returning false on a link skips the superclass, so a non-URL span, or a URL span
				// with no listener, is never clicked.
				return false;
			}
			// リンクから外れたらテキストの選択状態を解除する
			else {
				Selection.removeSelection(buffer);
			}
		}
		return super.onTouchEvent(widget, buffer, event);
	}
}
