package jp.norrato.product.browser_plus.menu;

import android.app.Activity;
import android.view.View;

import jp.norrato.product.browser_plus.R;

/**
 * Closes with RESULT_CANCELED. The transition is set after finish so it applies to this exit.
 */
final class AllBookmarksCloseListener implements View.OnClickListener {
    final AllBookmarkItemListActivity activity;

    AllBookmarksCloseListener(AllBookmarkItemListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.setResult(Activity.RESULT_CANCELED);
        this.activity.finish();
        this.activity.overridePendingTransition(R.anim.activity_fade_in_right,
                R.anim.activity_fade_out_left);
    }
}
