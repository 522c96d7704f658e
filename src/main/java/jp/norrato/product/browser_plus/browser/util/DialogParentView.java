/*
 * A dialog wraps its content in this layout and registers itself through setBroadcastListener. On
 * each configuration change the view calls refreshView after the framework's own handling. With no
 * listener set, a change does nothing beyond the default.
 */
package jp.norrato.product.browser_plus.browser.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Root of a dialog's content. When the configuration changes (for example the orientation), it
 * tells its dialog to rebuild the content.
 */
public class DialogParentView extends FrameLayout {
    private BroadcastListener listener;

    public DialogParentView(final Context context) {
        super(context);
    }

    public DialogParentView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogParentView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Holds a single listener: a later call replaces the earlier one, and null stops the
     * notifications.
     */
    public final void setBroadcastListener(final BroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (listener != null) {
            listener.refreshView();
        }
    }
}
