/*
 * Drives a tinted bar that slides vertically against an anchor view, with target positions
 * recomputed from the anchor's bottom on every layout. setState, toggle and dismiss each start a
 * 300 ms translate animation and pass the target state to a listener; no new slide starts while
 * one is running. isShowing and getState read the state field. Tapping the bar runs
 * NetworkCheckClickListener.
 */
package jp.norrato.product.browser_plus.browser;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import jp.norrato.android.util.DeviceType;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.util.ViewUtils;

public class NotificationView extends FrameLayout {
	/**
	 * 0 means dismissed and 1 or 2 mean shown; the constructors set it to 0, and the targets are
	 * handed to the animation listeners.
	 */
	int state;
	boolean visible;
	ConnectivityManager connectivityManager;
	private View anchorView;
	/**
	 * Static, so every instance shares it; on a tablet initView raises it to 43 dp for all of
	 * them.
	 */
	public static int barHeight = ViewUtils.toDensityPixels(37);
	/**
	 * With an anchor bottom of 200, a measured height of 60 and a barHeight of 37, shownY is 140
	 * and hiddenY is 103.
	 */
	private int anchorBottom;
	private int shownY;
	private int hiddenY;
	
	public NotificationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		state = 0;
		visible = false;
		initView();
	}
	
	public NotificationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		state = 0;
		visible = false;
		initView();
	}
	
	public NotificationView(Context context) {
		super(context);
		state = 0;
		visible = false;
		initView();
	}
	
	/**
	 * Laying the view out at (0,0) first makes the animation offsets act as positions in the
	 * parent: the bar travels from its old top t to y `to` and keeps x at l.
	 */
	private void slideTo(int to, int state_) {
		Animation anim = getAnimation();
		if (anim != null) {
			return;
		} else {
			int l = getLeft();
			int t = getTop();
			TranslateAnimation tranAnime = new TranslateAnimation(l, l, t, to);
			tranAnime.setAnimationListener(new NotificationViewSlideInListener(this, l, to, state_));
			tranAnime.setDuration(300L);
			tranAnime.setFillAfter(true);
			tranAnime.setRepeatCount(0);
			layout(0, 0, getWidth(), getHeight());
			startAnimation(tranAnime);
		}
	}
	
	/**
	 * Unlike slideTo, this keeps the current layout, so the offset is relative: from top 140 to
	 * 103 it moves by -37.
	 */
	private void slideDown(int to, int state_) {
		Animation anim = getAnimation();
		if (anim != null) {
			return;
		} else {
			int l = getLeft();
			int t = getTop();
			TranslateAnimation tranAnime = new TranslateAnimation(l,
					l, 0.0F, to - t);
			tranAnime.setAnimationListener(new NotificationViewSlideOutListener(this, l, to, state_));
			tranAnime.setDuration(300L);
			tranAnime.setFillAfter(true);
			tranAnime.setRepeatCount(0);
			startAnimation(tranAnime);
		}
	}
	
	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.browser_notification, this);
		connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if(DeviceType.isTablet(getContext())){
			TextView tv = (TextView) findViewById(R.id.notification_text);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30f);
			barHeight = ViewUtils.toDensityPixels(43);
		}
		// An alpha of 204 out of 255 leaves the bar about 80% opaque.
		setBackgroundColor(Color.argb(204, 219, 72, 27));
		setOnClickListener(new NetworkCheckClickListener(this));
	}
	
	public final void setState(int state_) {
		// Values other than 1 or 2 start no slide, yet still set visible.
		if (state_ == 2) {
			slideTo(shownY, state_);
		} else if (state_ == 1) {
			slideTo(hiddenY, state_);
		}
		visible = true;
	}
	
	public final void setAnchor(View anchor) {
		anchorView = anchor;
	}

	public final boolean isShowing() {
		return state > 0;
	}

	public final int getState() {
		return state;
	}
	
	public final void toggle() {
		// Toggles between states 2 and 1; in state 0 it does nothing.
		if (state == 2) {
			slideDown(hiddenY, 1);
		} else if (state == 1) {
			slideDown(shownY, 2);
		}
	}

	public final void dismiss() {
		// The target is the anchor's bottom edge.
		visible = false;
		slideTo(anchorBottom, 0);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// setAnchor must be called before the first layout pass, because anchorView is read here.
		anchorBottom = anchorView.getBottom();
		shownY = anchorBottom - getMeasuredHeight();
		hiddenY = shownY - barHeight;
		super.onLayout(changed, l, t, r, b);
	}
}
