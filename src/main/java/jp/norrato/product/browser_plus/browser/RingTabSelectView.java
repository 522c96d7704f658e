/*
 * Shows the browser's open tabs as thumbnails placed on an ellipse around an anchor point, plus a
 * trailing add item while fewer than BrowserPlusActivity.maxTabCount tabs are open. create builds
 * one item per tab and marks the current one. onLayout re-anchors the ring for the current
 * orientation and pins the trash box to the bottom. Taps reach onItemTouch, which calls selectTab
 * or removeTab. Dragging an item in dispatchTouchEvent and releasing it over the trash box also
 * removes the tab; a release anywhere else snaps the item back. itemX and itemY place items using
 * computeRadius and an angle range that getAngle picks per orientation.
 */
package jp.norrato.product.browser_plus.browser;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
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

import java.util.List;

import jp.norrato.android.util.DeviceType;
import jp.norrato.product.browser_plus.BrowserPlusActivity;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.RingIconMenuView;
import jp.norrato.product.browser_plus.RingMenuListener;

public class RingTabSelectView extends RingIconMenuView implements RingMenuListener {

	/**
	 * Number of ring items, counting the add item when it is present, so it can be one more than
	 * the activity's tab count.
	 */
	private int tabCount;
	/**
	 * Index of the current tab's item, or -1 when no item matches the current tab or that item was
	 * removed.
	 */
	private int currentTabIndex = -1;
	/**
	 * For animation.
	 */
	private boolean firstLayout = true;

	/**
	 * Drag and drop trashbox views.
	 */
	private ViewGroup trashBox;
	private ImageView trashIcon;
	/**
	 * Drag state machine: REST on every down event, READY when the down hit an item, DRAGGING once
	 * the finger has moved far enough.
	 */
	private int touchState = TOUCH_STATE_REST;

	/** Can't drag when rest */
	private static final int TOUCH_STATE_REST = 0;
	/** Ready for dragging */
	private static final int TOUCH_STATE_READY = 1;
	/** Dragging */
	private static final int TOUCH_STATE_DRAGGING = 2;

	/** Dragging item */
	private View dragView = null;
	/**
	 * Position of the last down event; move and up events measure the drag from here.
	 */
	private int downX;
	private int downY;
	/**
	 * Index of dragView in getItems(), used to find its home slot with itemX and itemY.
	 */
	private int dragIndex;

	/** Capture of the chosen tab, zoomed in by zoomInTab */
	ImageView zoomImage = null;

	/** Browser Activity */
	BrowserPlusActivity activity;

	/**
	 * Builds the menu from the activity's current tabs; the activity field must be set before
	 * layoutMenu runs, because layoutMenu reads it.
	 */
	public static RingTabSelectView create(BrowserPlusActivity activity) {
		RingTabSelectView menu = new RingTabSelectView(activity);
		menu.attach(activity);
		menu.activity = activity;

		// getContext() returns the activity passed to the constructor, so this cast holds.
		BrowserPlusActivity browser = (BrowserPlusActivity) menu.getContext();
		TabWindowView tab = browser.getCurrentTab();
		if (tab != null) {
			tab.resumeWebView();
		}
		int cnt = browser.getTabCount();
		menu.tabCount = cnt;
		// For example, with a limit of 8 and 5 open tabs, tabCount becomes 6 and the sixth item is
		// the add button; with 8 open tabs there is no add item.
		if (cnt < BrowserPlusActivity.maxTabCount) {
			menu.tabCount++; // for List button
		}
		menu.currentTabIndex = -1;
		View[] items = new View[menu.tabCount];

		for (int i = 0; i < items.length; i++) {
			TabWindowView t = null;
			if (i < cnt) {
				t = browser.getTab(i);
				if (t == tab) {
					menu.currentTabIndex = i;
				}
			}
			// For indices at or past cnt, t stays null and createTabView builds the add item.
			items[i] = menu.createTabView(t, i == menu.currentTabIndex);
		}

		menu.setItems(items);
		if (DeviceType.isTablet(menu.getContext())) {
			menu.setRadiusRatio(0.68f);
		} else {
			menu.setRadiusRatio(0.75f);
		}
		menu.setAngleRange(180, -180);
		// Uses landscape placement for now; onLayout calls layoutMenu again with the real
		// orientation.
		menu.layoutMenu(menu.tabCount, false);
		// A step of 360/max lets a full set of tabs go once around the circle; getAngle resets
		// range and step per orientation.
		menu.setMaxStep(360.0 / BrowserPlusActivity.maxTabCount);
		menu.setListener(menu);
		return menu;
	}

	private RingTabSelectView(Context context) {
		super(context);
		init();
	}

	private void init() {
		setBackgroundResource(R.drawable.tab_base);

		// Inflated without a parent and added with full width; its icon stays disabled until a tab
		// is dragged over it.
		trashBox = (ViewGroup) LayoutInflater.from(this.getContext()).inflate(R.layout.trashbox_area, null);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		trashIcon = (ImageView) trashBox.findViewById(R.id.trashbox_area_icon);
		trashIcon.setEnabled(false);
		this.addView(trashBox, params);
	}

	public RingTabSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RingTabSelectView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Computes offsets from the center of the list button's on-screen rectangle. For example, a
	 * screen 1080 wide with the button centered at x 900 gives an x offset of 1080/2 - 900 = -360,
	 * which is mid-screen.
	 */
	private void layoutMenu(int count, boolean portrait) {
		View decor = activity.getWindow().getDecorView();
		int screenW = decor.getWidth();
		int screenH = decor.getHeight();
		View showListAnchor = activity.findViewById(R.id.bottom_menu_window_list);
		Rect showListAnchorRect = new Rect();
		showListAnchor.getGlobalVisibleRect(showListAnchorRect);
		int showListAnchorCenterX =
				showListAnchorRect.left + (showListAnchorRect.width() / 2);
		int showListAnchorCenterY =
				showListAnchorRect.top + (showListAnchorRect.height() / 2);
		View nowTabButton = activity.findViewById(R.id.bottom_menu_left_view);
		Rect nowTabButtonRect = new Rect();
		nowTabButton.getGlobalVisibleRect(nowTabButtonRect);
		// The ring moves into the screen only in portrait and with more than half the maximum
		// items; the tablet offset keeps it a third of the screen height up from the bottom, the
		// phone offset half.
		if(count > BrowserPlusActivity.maxTabCount / 2 && portrait) {
			// Many tabs in portrait: move the ring center down into the screen
			if (DeviceType.isTablet(this.getContext())) {
				setAnchor(showListAnchor,
						screenW / 2 - showListAnchorCenterX,
						screenH - showListAnchorCenterY + -screenH / 3);
			} else {
				setAnchor(showListAnchor,
						screenW/2 - showListAnchorCenterX,
						screenH - showListAnchorCenterY + -screenH/2);
			}
		} else {
			// Horizontally centered on the screen, vertically above the left bottom menu button
			setAnchor(showListAnchor,
					screenW/2 - showListAnchorCenterX,
					-(showListAnchorCenterY - nowTabButtonRect.top)
							- nowTabButtonRect.height());
		}
	}

	/**
	 * Switches to the tab at the position, or opens a new tab for the add button.
	 */
	final void selectTab(int position) {
		// Item clicks are disabled first, before the activity switches or opens a tab.
		disableClicks();
		TabWindowView currentTab = activity.getCurrentTab();
		if (currentTab != null) {
			currentTab.updatePinnedTitleBar();
		}
		// Positions at or past the tab count can only be the add item.
		if (position >= activity.getTabCount()) {
			activity.openLauncherTab();
		} else {
			activity.selectTab(activity.getTab(position));
			final SearchBarView searchBar = (SearchBarView) ((Activity) getContext()).findViewById(R.id.browser_view_search_bar);
			searchBar.closeSearch();
		}

		Handler handler = new Handler();
		// The runnable receives the position and runs 10 ms later, after the tab switch above has
		// been requested.
		handler.postDelayed(new RingTabSelectDelayedRunnable(this, position), 10);
		
		hideTrashBox();
	}

	/**
	 * Zooms a capture of the current tab from the item at the position to the full view.
	 */
	void zoomInTab(int position) {
		try {
			TabWindowView tab = activity.getCurrentTab();
			View windowArea = activity.findViewById(R.id.browser_view_window_area);
			int width = windowArea.getWidth();
			int height = windowArea.getHeight();
			// The capture matches the window area's size and is filled white before the tab draws
			// into it, so any area the tab leaves undrawn shows white.
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			Paint paint = new Paint();
			paint.setColor(Color.WHITE);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(0, 0, width, height, paint);
			canvas.drawBitmap(bitmap, 0, 0, null);
			tab.drawTo(bitmap);

			View item = getItems().get(position);
			ImageView image = new ImageView(getContext());
			image.setImageBitmap(bitmap);
			zoomImage = image;
			addView(image);

			// The capture scales up from the item's size to the full view. For example, a 200-wide
			// item in a 1000-wide view gives scaleX 5, so the x scale runs from 0.2 to 1.0 around
			// the top-left pivot.
			float scaleX = (float) getWidth() / item.getWidth();
			float scaleY = (float) getHeight() / item.getHeight();
			AnimationSet set = new AnimationSet(true);
			ScaleAnimation scale = new ScaleAnimation(1.0f / scaleX, 1.0f, 1.0f / scaleY, 1.0f, 0.0f, 0.0f);
			scale.setDuration(180);
			set.addAnimation(scale);
			// Starting the capture at the item's left and top makes it appear to grow out of the
			// item into place at 0,0.
			TranslateAnimation translate = new TranslateAnimation(item.getLeft(), 0, item.getTop(), 0);
			translate.setDuration(180);
			set.addAnimation(translate);
			set.setAnimationListener(new RingTabSelectFadeListener(this, bitmap));
			image.startAnimation(set);
		} catch (Throwable e) {
			dismiss();
			if (getListener() != null) {
				getListener().onClose();
			}
		}
	}

	private void removeTab(int position) {
		List<View> items = getItems();
		if (position == currentTabIndex) {
			currentTabIndex = -1;
		}

		final int orgCount = activity.getTabCount();
		// Iterates over a copy of the item list because the loop removes the dropped view from the
		// live list, so i keeps the original indices.
		View[] _items = getItems().toArray(new View[0]);
		for (int i = 0; i < _items.length; i++) {
			View v = _items[i];
			if (i == position) {
				AnimationSet set1 = new AnimationSet(true);
				ScaleAnimation ani1 = new ScaleAnimation(1, 0.5f, 1, 0.5f);
				ani1.setDuration(300);
				set1.addAnimation(ani1);

				AlphaAnimation ani2 = new AlphaAnimation(1.0f, 0.2f);
				ani2.setDuration(300);
				set1.addAnimation(ani2);

				// The listener receives the tab count from before the close, so it can compare it
				// with the count after.
				set1.setAnimationListener(new RingTabSelectHideListener(this, v, orgCount));

				v.startAnimation(set1);
				items.remove(v);
				this.removeView(v);
			} else if (i > position) {
				int nextPosition = i - 1;
				int nextX = itemX(nextPosition) - v.getWidth() / 2;
				int nextY = itemY(nextPosition)	- v.getHeight() / 2;
				int fromX = v.getLeft();
				int fromY = v.getTop();
				bindClick(v, nextPosition);
			    Animation ani=new TranslateAnimation(-(nextX - fromX), 0, -(nextY -fromY), 0);
				ani.setDuration(300);
				v.startAnimation(ani);
			}
		}
		this.requestLayout();
		// The tab is looked up by its original index and closed after the item views have been
		// rearranged.
		TabWindowView tab = activity.getTab(position);
		activity.closeTab(tab, true);
		
		int newTabCnt = activity.getTabCount();
		// The count only equals max-1 right after closing from a full set of tabs, which is the
		// one case where no add item exists yet. One is then appended with its click bound to the
		// next free index.
		if (newTabCnt == BrowserPlusActivity.maxTabCount - 1) {
			List<View> l = getItems();
			View e = createTabView(null, false);
			bindClick(e, l.size());
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			l.add(e);
			addView(e, params);

			AnimationSet set = new AnimationSet(true);
			ScaleAnimation scale1 = new ScaleAnimation(0.3f, 1, 0.3f, 1);
			scale1.setDuration(300);
			set.addAnimation(scale1); 
			AlphaAnimation alpha1 = new AlphaAnimation(0.5f, 1f);
			alpha1.setDuration(300);
			set.addAnimation(alpha1); 
			e.startAnimation(set);
		}

	}

	/**
	 * Create tab view which is the item position of ring menu.
	 * 
	 * @param tab the tab, or null for the add button
	 * @param selected whether the tab is the current one
	 * @return the item view
	 */
	private View createTabView(TabWindowView tab, boolean selected) {
		final int resId;
		// On tablets, real tabs use the tablet layout; the add item always uses the phone layout.
		if (DeviceType.isTablet(this.getContext())) {
			if (tab != null) {
				resId = R.layout.tab_item_tablet;
			} else {
				resId = R.layout.tab_item;
			}
		} else {
			resId = R.layout.tab_item;
		}

		View view = LayoutInflater.from(this.getContext()).inflate(resId, null);
		ImageView background = (ImageView) view
				.findViewById(R.id.tab_item_background);
		ImageView selectedView = (ImageView) view
				.findViewById(R.id.tab_item_selected);
		TextView title = (TextView) view.findViewById(R.id.tab_item_title);
		if (!selected) {
			selectedView.setVisibility(View.GONE);
		}
		ImageView thumbnail = (ImageView) view
				.findViewById(R.id.tab_item_thumbnail);
		View closeButton = view.findViewById(R.id.tab_item_close);

		if (null == tab) {
			// Add button for a new tab
			background.setVisibility(View.INVISIBLE);
			closeButton.setVisibility(View.INVISIBLE);
			title.setVisibility(View.GONE);
			thumbnail.setScaleType(ImageView.ScaleType.CENTER);
			thumbnail.setImageResource(R.drawable.tab_add);
		} else {
			// The capture bitmap becomes the item's thumbnail.
			Bitmap bitmap = tab.getCaptureBitmap();
			String titleText = tab.getTitle();

			// Setting title for tab
			if (null == titleText || titleText.length() == 0) {
				title.setVisibility(View.GONE);
			} else {
				title.setText(tab.getTitle());
				title.setVisibility(View.GONE);
			}

			thumbnail.setImageBitmap(bitmap);
		}
		return view;
	}
	/**
	 * Handles dragging tab items, and dropping them on the trash box.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		int x = (int) ev.getX();
		int y = (int) ev.getY();

		// Hit-tests items in list order against their current bounds; the first item containing
		// the point becomes the drag candidate.
		if (action == MotionEvent.ACTION_DOWN) {
			touchState = TOUCH_STATE_REST;

			List<View> items = getItems();
			for (int i = 0; i < items.size(); i++) {
				View v = items.get(i);
				int viewL = v.getLeft();
				int viewT = v.getTop();
				int viewR = v.getRight();
				int viewB = v.getBottom();
				if (x >= viewL && x <= viewR && y >= viewT && y <= viewB) {
					dragView = v;
					touchState = TOUCH_STATE_READY;
					dragIndex = i;
					break;
				}
			}
			downX = x;
			downY = y;
		} else if (action == MotionEvent.ACTION_MOVE) {
			int dx = x - downX;
			int dy = y - downY;
			if (touchState == TOUCH_STATE_READY) {
				// The drag starts once the finger moves at least 15 pixels. For example, dx 9 and
				// dy 12 give 81 + 144 = 225.
				if (dx * dx + dy * dy >= 225 /* 15 pixels, squared */) {
					touchState = TOUCH_STATE_DRAGGING;

					long now = System.currentTimeMillis();
					// Sends a cancel to the item so the press that began on it is cancelled before
					// dragging starts.
					MotionEvent cancelEvent = MotionEvent.obtain(now, now,
							MotionEvent.ACTION_CANCEL, 0, 0, 0);
					dragView.onTouchEvent(cancelEvent);
				}
			}
			if (touchState == TOUCH_STATE_DRAGGING) {
				int w = dragView.getWidth();
				int h = dragView.getHeight();
				// The item follows the finger from its home slot: slot center plus the finger
				// delta, minus half its size.
				int l = itemX(dragIndex);
				int t = itemY(dragIndex);
				l = l + dx - w / 2;
				t = t + dy - h / 2;
				dragView.layout(l, t, l + w, t + h);

				boolean toTrash = isOverTrash(y);
				boolean block = false;
				if (toTrash) {
					final int orgCount = activity.getTabCount();
					// Indices at or past the tab count are the add item, so the add item can't be
					// trashed.
					if (dragIndex < orgCount) {
						block = true;
					}
				}

				if (block) {
					trashIcon.setEnabled(true);
				} else {
					trashIcon.setEnabled(false);
				}
				// While dragging, move events are consumed here and never reach the superclass.
				return true;
			}
		} else if (action == MotionEvent.ACTION_UP) {
			if (touchState == TOUCH_STATE_DRAGGING) {
				boolean block = false;
				boolean toTrash = isOverTrash(y);
				if (toTrash) {
					final int orgCount = activity.getTabCount();
					if (dragIndex < orgCount) {
						block = true;
					}
				}
				if (block) {
					removeTab(dragIndex);
				} else {
					// On a release away from the trash, the item is laid out at its slot again. It
					// then animates from where it was dropped back to zero with a slight
					// overshoot.
					int w = dragView.getWidth();
					int h = dragView.getHeight();
					int l = itemX(dragIndex) - w / 2;
					int t = itemY(dragIndex) - h / 2;
					int fromX = dragView.getLeft();
					int fromY = dragView.getTop();
					dragView.layout(l, t, l + w, t + h);
					
				    Animation ani=new TranslateAnimation(fromX - l, 0, fromY -t, 0);
				    ani.setDuration(180);
				    ani.setInterpolator(new OvershootInterpolator(1.2f));
					dragView.startAnimation(ani);
				}
				return true;
			} else {
				// A release without a drag clears the state and passes the event on so normal item
				// clicks still work.
				touchState = TOUCH_STATE_REST;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/** Lays out the ring menu, the trash box and the zoom image */
	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		int h = b - t;
		// The view counts as portrait when it is taller than it is wide. This decides both the
		// anchor here and the angle range in getAngle.
		boolean portrait = w < h;

		// The anchor is updated before the superclass lays out the items.
		layoutMenu(tabCount, portrait);
		super.onLayout(changed, l, t, r, b);

		if (trashBox != null) {
			int trashHeight = trashBox.getMeasuredHeight();
			// The trash box spans the full width along the bottom edge, at its measured height.
			trashBox.layout(0, h - trashHeight, w, h);
		
			// The trash box slides up from below only on the first layout, not on every relayout.
			if (firstLayout) {
			    Animation ani = new TranslateAnimation(0, 0, trashBox.getMeasuredHeight(), 0);
			    ani.setDuration(150);
			    trashBox.startAnimation(ani);
			    firstLayout = false;
			}
		}

		if (zoomImage != null) {
			// The zoom capture is laid out at its bitmap's intrinsic size from the top-left
			// corner, matching the 0,0 end point of its animation.
			Drawable bitmapDrawable = zoomImage.getDrawable();
			int size = bitmapDrawable.getIntrinsicWidth();
			zoomImage.layout(0, 0, size,
					0 + bitmapDrawable.getIntrinsicHeight());
		}
	}
	
	/** Slides the trash box out of view */
	private void hideTrashBox() {
		Animation ani = new TranslateAnimation(0, 0, 0, trashBox.getMeasuredHeight());
	    ani.setDuration(150);
	    // Fill-after keeps the trash box off-screen once the slide ends.
	    ani.setFillAfter(true);
		trashBox.startAnimation(ani);
	}

	@Override
	protected double getAngle(int index) {
		// Portrait uses the full circle from 180 to -180. Landscape uses only the upper half from
		// 180 to 0, with step 180/(max-1) so a full set reaches both ends. For example, a limit of
		// 8 gives 180/7, about 25.7 per item.
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
		if (w < h) {
			setAngleRange(180, -180);
			setMaxStep(360.0 / BrowserPlusActivity.maxTabCount);
		} else {
			setAngleRange(180, 0);
			setMaxStep(180.0 / (BrowserPlusActivity.maxTabCount - 1));
		}
		return super.getAngle(index);
	}

	@Override
	protected int itemX(int index) {
		double angle = getAngle(index);
		float radius = computeRadius(angle);
		return centerX + (int) (radius * Math.cos(angle));
	}

	@Override
	protected int itemY(int index) {
		// Subtracts because screen y grows downward, so a positive sine places the item above the
		// center.
		double angle = getAngle(index);
		float radius = computeRadius(angle);
		return centerY - (int) (radius * Math.sin(angle));
	}

	/** Radius of the ellipse at the angle */
	private float computeRadius(double angle) {
		float r1;
		float r2;
		if (getMeasuredWidth() < getMeasuredHeight()) {
			// Portrait uses a circle whose diameter is radiusRatio of the width.
			r1 = (getMeasuredWidth() * radiusRatio) / 2;
			r2 = (getMeasuredWidth() * radiusRatio) / 2;
		} else {
		// Landscape uses an ellipse whose horizontal half-axis is 0.6 of the height and whose
		// vertical half-axis is 0.5 of the height.
		r1 = (getMeasuredHeight() * 1.2f) / 2F;
		r2 = (getMeasuredHeight() * 1.0f) / 2F;
		}
		// Polar form of an ellipse, r1·r2 / sqrt(r2²cos² + r1²sin²). For example, a height of 600
		// gives 360 at angle 0 and 300 when the sine is 1.
		double e = r2 * r2 * Math.cos(angle) * Math.cos(angle);
		double f = r1 * r1 * Math.sin(angle) * Math.sin(angle);
		double x = r1 * r2 / Math.sqrt(e + f);
		return (float) x;
	}

	@Override
	public boolean onItemTouch(int position, View view) {
		// Disables the close button before removing its tab, so another tap on it doesn't start a
		// second removal.
		if (view.getId() == R.id.tab_item_close) {
			view.setEnabled(false);
			removeTab(position);
		} else {
			selectTab(position);
		}
		return true;
	}

	@Override
	public void onOpen() {
		hideTrashBox();
	}

	@Override
	public void onClose() {
	}

	/** Closes the menu after its last tab was removed. */
	void closeMenu() {
		// Dismisses the menu first, then tells the listener, the same sequence zoomInTab uses when
		// it fails.
		dismiss();
		if (getListener() != null) {
			getListener().onClose();
		}
	}

	private boolean isOverTrash(int y) {
		// True when y falls within the bottom band that is as tall as the trash box.
		return y >= (getHeight() - trashBox.getHeight());
	}
}
