// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdView (an ad service: not rebuilt): a view that
// takes its place in the layout, shows nothing and takes no room.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}

	/**
	 * Empty; the real AdView requests an ad here.
	 */
	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}
}
