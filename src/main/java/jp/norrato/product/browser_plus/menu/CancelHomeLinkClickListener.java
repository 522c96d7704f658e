package jp.norrato.product.browser_plus.menu;

import android.app.Activity;
import android.view.View;

/**
 * Handles the cancel button of {@link AddNewLinkToHomeActivity}.
 * <p>
 * When the user taps cancel, this listener sets the activity result code to
 * {@link Activity#RESULT_CANCELED} and calls {@link Activity#finish()} to
 * close the activity.
 */
final class CancelHomeLinkClickListener implements View.OnClickListener {

    final AddNewLinkToHomeActivity activity;

    CancelHomeLinkClickListener(AddNewLinkToHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The result has to be set before finish, because the caller receives whatever result is
        // set when the activity finishes.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }

}
