/*
 * A full-screen overlay menu that places item views on an arc around a center point, animates them
 * out of an origin point, and draws them back into it when an item is picked or the menu is
 * dismissed. create or attach adds it to the activity's content view; setItems or setIcons fills
 * it, and bindClick tags every view with its item index. onLayout finds origin and center from an
 * anchor view or the offsets, places items through itemX and itemY, which use getAngle and
 * getRadius, and plays the entrance animation once. Clicks go to the RingMenuListener, and touches
 * keep a label above the pressed item.
 */
package jp.norrato.product.browser_plus;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class RingIconMenuView extends FrameLayout implements View.OnClickListener {

	/**
	 * Angle of item i in radians, stepping evenly from startAngle to endAngle and capped at plus
	 * or minus maxAngleStep when that is positive. From 0 to 180 with five items the step is 45
	 * and item 2 lands at 90; with a cap of 30 the items sit at 0, 30, 60, 90 and 120. A single
	 * item with no cap goes to the integer midpoint of the range.
	 */
	protected double getAngle(int i) {
		int count = items.size();
		double input = endAngle - startAngle;
		if(count >= 2) {
			input /= (count - 1);
		}
		else if (maxAngleStep == 0) {
			return (startAngle + endAngle) / 2 * Math.PI / 180;
		}
		
		if(maxAngleStep > 0) {
			if(input > maxAngleStep) {
				input = maxAngleStep;
			}
			else if(input < -maxAngleStep) {
				input = -maxAngleStep;
			}
		}

		return ((double)startAngle + (double)(input * i)) * Math.PI / 180;
	}

	protected int itemX(int i){
		return centerX + (int) (Math.cos(getAngle(i)) * getRadius());
	}

	/**
	 * Sine is subtracted because screen y grows downward, so angles run counterclockwise and 90
	 * degrees puts an item straight above the center.
	 */
	protected int itemY (int i) {
		return centerY - (int) (Math.sin(getAngle(i)) * getRadius());
	}

	/**
	 * Item views in index order; the index is also the tag bindClick sets and the index into
	 * labels.
	 */
	protected ArrayList<View> items = new ArrayList<View>();
	RingMenuListener listener;

	protected View anchorView;
	protected int centerX;
	protected int centerY;
	protected int originX;
	protected int originY;

	/**
	 * A negative offsetX with no anchor puts the ring at the default center; with an anchor the
	 * offsets shift the center away from the anchor's middle.
	 */
	protected int offsetX = -1;
	protected int offsetY = -1;

	/**
	 * Radius as a fraction of half the smaller measured side.
	 */
	protected float radiusRatio = 0.5f;
	/**
	 * Largest step between items in degrees; zero or less means no cap.
	 */
	private double  maxAngleStep;
	/**
	 * Degrees counted counterclockwise from the positive x axis; the defaults lay the items over
	 * the upper half circle.
	 */
	private int startAngle = 0;
	private int endAngle = 180;

	/**
	 * When true, the next layout plays the entrance animation; onLayout clears it.
	 */
	protected boolean animated = true;
	protected int animDuration = 300;

	private String[] labels = null;
	private TextView labelView;

	private boolean clampToScreen = false;

	private View selectedView = null;
	/**
	 * Index of the pressed item whose label is showing, or -1.
	 */
	private int selectedIndex = -1;

	public RingIconMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RingIconMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RingIconMenuView(Context context) {
		super(context);
	}

	public final void setMaxStep(double degrees){
		maxAngleStep = degrees;
	}

	public final void setRadiusRatio(float ratio) {
		radiusRatio=ratio;
	}

	public final void setOffset(int x,int y) {
		offsetX = x;
		offsetY = y;
	}

	/**
	 * Tags the view and all its descendants with the item index and sends their clicks to onClick,
	 * so whichever nested view is tapped reports its item's index.
	 */
	protected final void bindClick(View view, int i) {
		if(view instanceof ViewGroup) {
			final ViewGroup vg = (ViewGroup)view;
			final int childCount = vg.getChildCount();
			for(int j = 0; j < childCount; j++) {
				final View child = vg.getChildAt(j);
				bindClick(child, i);
			}
		}
		view.setTag(i);
		view.setClickable(true);
		view.setOnClickListener(this);
	}

	public final void setAnchor(View view,int x,int y){
		anchorView = view;
		offsetX = x;
		offsetY = y;
		
		requestLayout();
	}

	public final void setListener(RingMenuListener listener){
		this.listener = listener;
	}

	public final void setIcons(int[] icons) {
		// Each resource id becomes a center-cropped ImageView in the same order, which setItems
		// then adds as items.
		final Drawable[] drawables = new Drawable[icons.length];
		for(int i = 0; i < icons.length; i++) {
			drawables[i] = getContext().getResources().getDrawable(icons[i]);
		}
		final ImageView[] imgViews = new ImageView[drawables.length];
		for(int i = 0; i < drawables.length; i++) {
			imgViews[i] = new ImageView(getContext());
			imgViews[i].setImageDrawable(drawables[i]);
			imgViews[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		setItems(imgViews);
	}

	public final void setItems(View[] items){
		this.items.clear();
		for (int i=0; i<items.length; i++) {
			// Items are added at their content size; their positions come from onLayout, not from
			// the layout params.
			this.items.add(items[i]);
			final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			addView(items[i], lp);
			bindClick(items[i], i);
		}
	}

	public final List<View> getItems() {
		return items;
	}

	public final void setAngleRange(int startAngle, int endAngle) {
		this.startAngle = startAngle;
		this.endAngle = endAngle;
	}

	protected final void attach(Activity activity) {
		// Adds this view over the activity's content area at full size, so it covers it and
		// receives its touches; a click on the background goes to RingMenuClickListener.
		final ViewGroup decorView= (ViewGroup) activity.getWindow().getDecorView();
		final ViewGroup contents=(ViewGroup) decorView.findViewById(android.R.id.content);
		final ViewGroup.LayoutParams myParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		contents.addView(this, myParams);
		
		if(activity instanceof BrowserPlusActivity) {
			((BrowserPlusActivity)activity).showRingMenu(this);
		}

		setOnClickListener(new RingMenuClickListener(this));
	}
	
	public final void detach() {
		// The context has to be the Activity this view was added to.
		final Activity activity = (Activity) getContext();
		final ViewGroup decorView= (ViewGroup) activity.getWindow().getDecorView();
		final ViewGroup contents=(ViewGroup) decorView.findViewById(android.R.id.content);
		contents.removeView(this);
		
		if(getContext() instanceof BrowserPlusActivity) {
			((BrowserPlusActivity) getContext()).removeSnapshotOverlay();
		}
	}

	public final static RingIconMenuView create(Activity activity){
		final RingIconMenuView view=new RingIconMenuView(activity);
		view.attach(activity);
		return view;
	}

	private float getRadius() {
		// A 1080 by 1920 view with ratio 0.5 gives 1080 × 0.5 / 2 = 270.
		final int w = getMeasuredWidth();
		int h = getMeasuredHeight();
		
		final int picWidth = (w >= h) ? h : w;
		return picWidth * radiusRatio / 2.0f;
	}
	
	private void layoutLabel() {
		if(labelView != null && selectedIndex >= 0) {
			// Zero specs are UNSPECIFIED, so the label takes its natural size; it is centered over
			// the selected item two label heights above it and kept within this view's width.
			labelView.measure(0, 0);
			final int labelMeasuredWidth = labelView.getMeasuredWidth();
			final int labelMeasuredHeight = labelView.getMeasuredHeight();
			final View child = items.get(selectedIndex);
			final int nowX = child.getLeft() + child.getWidth() / 2;
			final int nowY = child.getTop() - labelMeasuredHeight * 2;
			int labelL = nowX - labelMeasuredWidth / 2;
			if(labelL < 0) {
				labelL = 0;
			}
			else if(labelL + labelMeasuredWidth >= this.getWidth()) {
				labelL = this.getWidth() - labelMeasuredWidth;
			}
			labelView.layout(labelL, 
					nowY, 
					labelL + labelMeasuredWidth, 
					nowY + labelMeasuredHeight);
		}
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		
		final int width = r - l;
		final int height = b - t;
		final Rect outVisRect = new Rect();
		this.getGlobalVisibleRect(outVisRect);

		if(this.anchorView != null) {
			Rect anchorRect = new Rect();
			anchorView.getGlobalVisibleRect(anchorRect);
			// Turns the anchor's screen center into this view's coordinates by subtracting this
			// view's own screen position.
			originX = anchorRect.left + anchorRect.width() / 2 - outVisRect.left;
			originY = anchorRect.top + anchorRect.height() / 2 - outVisRect.top;
			centerX = originX + offsetX;
			centerY = originY + offsetY;
		}
		else {
			int centerOffsetX = width / 2;
			int centerOffsetY = height * 90 / 100 - t;
			
			if(offsetX < 0) {
				centerX = centerOffsetX;
				originX = centerOffsetX;
				centerY = centerOffsetY;
				originY = centerOffsetY;
			}
			else {
				centerX = offsetX;
				originX = offsetX;
				centerY = offsetY;
				originY = offsetY;
			}
		}

		final int childCount=items.size();

		if(clampToScreen) {
			// Shifts centerX so each item lies inside the width; items are checked in order and
			// later ones see the shifted center. With centerX 30, radius 100 and a 60 px item at
			// 180 degrees, the item's center is -70 and its left edge -100, so centerX moves by
			// 100 to 130.
			for(int i=0; i<childCount; i++) {
				final View child = items.get(i);
				final int childW = child.getMeasuredWidth();
				final int childX = itemX(i);
				
				if(childX - childW / 2 < 0) {
					centerX += childW / 2 - childX;
				}
				else if(childW / 2 + childX >= width) {
					centerX -= childW / 2 + childX - width;
				}
			}
		}

		for (int i=0; i<childCount; i++) {
			final View child = items.get(i);
			final int childW = child.getMeasuredWidth();
			final int childH = child.getMeasuredHeight();
			
			// calculate center point
			final int childX = itemX(i);
			final int childY = itemY(i);
			
			final int delta_x = childX-originX;
			final int delta_y = childY-originY;

			int left = childX - childW / 2;
			int top = childY - childH / 2;
			child.layout(left, 
					top, 
					left + childW, 
					top + childH);
			
			//Animation
			if(animated){
				AnimationSet aniSet = new AnimationSet(true);
				aniSet.setInterpolator(new OvershootInterpolator());
				aniSet.setFillBefore(true);
				// Each item starts 30 ms after the one before it.
				aniSet.setStartOffset(i*30);
				
				ScaleAnimation scaleAni = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f);
				scaleAni.setDuration(animDuration);
				aniSet.addAnimation(scaleAni);
				
				// Items start at half size, and ScaleAnimation with four arguments pivots at the
				// top-left corner, so taking a quarter of the size off the offset to the origin
				// makes the shrunken item start centered on the origin.
				int start_x = delta_x - (int)(childW*0.5f)/2;
				int start_y = delta_y - (int)(childH*0.5f)/2;
				TranslateAnimation transAni = new TranslateAnimation(-start_x, 0, -start_y, 0);
				transAni.setDuration(animDuration);
				aniSet.addAnimation(transAni);
				
				AlphaAnimation alphaAni = new AlphaAnimation(0.2f, 1.0f);
				alphaAni.setDuration(animDuration);
				aniSet.addAnimation(alphaAni);
				
				child.startAnimation(aniSet);
			}
		}
		
		this.layoutLabel();
		animated = false;
	}
	
	public final void enableScreenClamp() {
		clampToScreen = true;
	}
	
	/**
	 * Calls the listener's onOpen, then plays the closing animation with no item selected, so
	 * every item shrinks back into the origin.
	 */
	public final void dismiss(){
		if (listener!=null) {
			listener.onOpen();
		}
		animateSelection(-1);
	}

	public final void animateSelection(int selectedIndex) {
		// the listener goes on the selected item's animation, else on the first one
		Animation selected=null;
		final int childCount = items.size();
		
		for (int i=0; i<childCount; i++) {
			final View child = items.get(i);
			AnimationSet aniSet = new AnimationSet(true);
			if(selected == null) {
				selected = aniSet;
			}

			// The chosen item only dims to 40% while its label fades out; every other item shrinks
			// to half size, moves until its center ends on the origin, and fades out. fillAfter
			// keeps each end state after the animation finishes.
			if(i==selectedIndex) {
				AlphaAnimation alphaAni = new AlphaAnimation(1.0f, 0.4f);
				alphaAni.setDuration(animDuration);
				aniSet.addAnimation(alphaAni);
				
				if(labelView != null) {
					AlphaAnimation alphaAni2 = new AlphaAnimation(1.0F, 0.0F);
					alphaAni2.setDuration(animDuration);
					alphaAni2.setFillAfter(true);
					labelView.startAnimation(alphaAni2);
				}
				selected = aniSet;
			}else{
				
				int delta_x = originX - (child.getLeft() + child.getWidth() / 2);
				int delta_y = originY - (child.getTop() + child.getHeight() / 2);
				
				ScaleAnimation scaleAni = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f);
				scaleAni.setDuration(animDuration);
				aniSet.addAnimation(scaleAni);
				
				int start_x = delta_x + (int)(child.getWidth()*0.5f)/2;
				int start_y = delta_y + (int)(child.getHeight()*0.5f)/2;
				TranslateAnimation transAni = new TranslateAnimation(0, start_x, 0, start_y);
				
				transAni.setDuration(animDuration);
				aniSet.addAnimation(transAni);
				
				AlphaAnimation alphaAni = new AlphaAnimation(1.0f, 0.0f);
				alphaAni.setDuration(animDuration);
				aniSet.addAnimation(alphaAni);
			}
			aniSet.setFillAfter(true);
			
			child.startAnimation(aniSet);
		}
		
		selected.setAnimationListener(new RingMenuAnimationListener(this));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children handle the event first so pressed states are current; the first pressed item
		// then decides which label, if any, is shown.
		super.dispatchTouchEvent(ev);

		// involve labels
		View curSelected = null;
		int curIndex = 0;
		for(int i = 0; i < items.size(); i++) {
			View view = items.get(i);
			if(view.isPressed()) {
				curSelected = view;
				curIndex = i;
				break;
			}
		}
		
		if(curSelected != selectedView && labelView != null) {
			if(curSelected == null) {
				labelView.setVisibility(View.GONE);
				selectedIndex = -1;
			}
			else {
				selectedIndex = curIndex;
				labelView.setText(labels[selectedIndex]);
				labelView.setVisibility(View.VISIBLE);
				layoutLabel();
			}

			selectedView = curSelected;
		}
		
		// Every touch is consumed, so views beneath this overlay receive none.
		return true;
	}

	public final RingMenuListener getListener() {
		return listener;
	}

	protected final void disableClicks() {
		for(View child : items) {
			child.setClickable(false);
		}
	}

	@Override
	public void onClick(View view) {
		disableClicks();
		if (listener!=null) {
			// The index comes from the tag bindClick set, or -1 if the view has none; a listener
			// returning true handles the item itself, otherwise the selection animation runs.
			// Without a listener only the clicks are turned off.
			int itemId = -1;
			Object objId = view.getTag();
			if(objId != null && (objId instanceof Integer)) {
				itemId = (Integer)objId;
			}
			
			if(!listener.onItemTouch(itemId, view)) {
				animateSelection(itemId);
			}
		}
	}

}
