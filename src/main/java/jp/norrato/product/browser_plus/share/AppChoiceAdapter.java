/*
 * Binds the dialog's targets list to rows, each with an icon, a label and a delete button. The
 * dialog's mode decides whether the delete button shows, and its skipRowAnimation flag decides
 * whether the button slides as it changes state. Each bind gives the button a new listener tied to
 * that row's app.
 */
package jp.norrato.product.browser_plus.share;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.storage.ShareApp;

final class AppChoiceAdapter extends BaseAdapter {

	final ShareDialog	dialog;

	AppChoiceAdapter(ShareDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final int getCount() {
		return dialog.targets.size();
	}

	@Override
	public final Object getItem(int position) {
		return dialog.targets.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Every row reports id 0, so clicks are routed by position instead.
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View cellView = convertView == null ? LayoutInflater.from(dialog.getContext()).inflate(R.layout.app_choice_cell, null) : convertView;

		final ShareApp app = dialog.targets.get(position);
		ImageView iconView = (ImageView) cellView.findViewById(R.id.app_choice_cell_icon);
		TextView titleView = (TextView) cellView.findViewById(R.id.app_choice_cell_title);
		// An app with a drawable icon uses it; otherwise the icon resource id is shown.
		if (app.getIcon() != null) {
			iconView.setImageDrawable(app.getIcon());
		} else {
			iconView.setImageResource(app.getIconId());
		}
		titleView.setText(app.getLabel());

		ImageView delBut = (ImageView) cellView.findViewById(R.id.app_choice_cell_del_button);
		if (dialog.mode == ChoiceMode.EDIT) {
			delBut.setVisibility(View.VISIBLE);
			// Slides the delete button in from 50px right over 150ms, only while no touch has set
			// skipRowAnimation. This keeps scrolled or refreshed rows from replaying it.
			if (!dialog.skipRowAnimation) {
				TranslateAnimation anim;
				anim = new TranslateAnimation(50, 0, 0, 0);
				anim.setDuration(150);
				delBut.setAnimation(anim);
			}
		} else {
			// Leaving edit mode sets a 150ms slide of 50px to the right before the button is
			// hidden, again only while skipRowAnimation is false.
			if (!dialog.skipRowAnimation) {
				TranslateAnimation anim = new TranslateAnimation(0, 50, 0, 0);
				anim.setDuration(150);
				delBut.setAnimation(anim);
			}
			delBut.setVisibility(View.GONE);
		}
		delBut.setOnClickListener(new DeleteButtonListener(this, app));

		return cellView;
	}

}
