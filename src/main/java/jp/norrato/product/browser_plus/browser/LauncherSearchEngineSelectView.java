/*
 * Offers the search engines as tappable icons and reports the tapped one to a listener. initViews
 * inflates a Japanese or default layout depending on the locale, then looks up each SearchEngine's
 * itemId, tags the icon it finds with that engine and makes itself the click handler. onClick
 * reads the tag back and passes the engine to the listener given in setListener.
 */
package jp.norrato.product.browser_plus.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import jp.norrato.android.util.LocaleUtil;
import jp.norrato.product.browser_plus.R;

public class LauncherSearchEngineSelectView extends LinearLayout implements View.OnClickListener {

    private SearchEngineListener listener;

    public LauncherSearchEngineSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LauncherSearchEngineSelectView(Context context) {
        super(context);

        initViews();
    }

    private final void initViews() {
        if(LocaleUtil.isJapaneseLocale()) {
            View.inflate(getContext(), R.layout.launcher_search_engine_select_ja, this);
        }
        else {
            View.inflate(getContext(), R.layout.launcher_search_engine_select, this);
        }
        for (SearchEngine engine : SearchEngine.values()) {
            View engineIconView = this.findViewById(engine.itemId);
            // Engines with no icon in the chosen layout are skipped, so each layout can offer a
            // different subset.
            if (engineIconView != null) {
                engineIconView.setOnClickListener(this);
                engineIconView.setTag(engine);
            }
        }
    }

    public final void setListener(SearchEngineListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            Object tag = view.getTag();
            // Views whose tag is not a SearchEngine are ignored.
            if (tag instanceof SearchEngine) {
                listener.onSearchEngineSelected((SearchEngine)tag);
            }
        }
    }
}
