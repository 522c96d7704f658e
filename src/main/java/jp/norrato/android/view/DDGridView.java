/*
 * Lays out the adapter's item views in a vertically scrolling grid and lets a long-pressed tile be
 * dragged to another cell or onto the delete zone kept at child 0. onMeasure derives columns, rows
 * and cell size from the largest child, and onLayout places children cell by cell. A long click
 * records draggedIndex, brings the tile to the front so it becomes the last child, and starts
 * wobble animations. Touch moves then go to handleDrag, which moves the tile, shifts the tiles in
 * between, records each step in positionMap and the adapter, and auto-scrolls near the edges.
 * onDrop re-adds the children in their new order and saves the adapter, or asks for confirmation
 * before deleting a removable tile.
 */
package jp.norrato.android.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.norrato.android.util.DeviceType;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.BrowserDialog;
import jp.norrato.product.browser_plus.browser.util.ViewUtils;

public class DDGridView extends ViewGroup implements View.OnLongClickListener, View.OnTouchListener{

	HomeItemAdapter adapter;
	/**
	 * Vertical gap in pixels between rows, from 4 density-independent units; columns have no gap
	 * and are cellWidth wide.
	 */
	private final int gap;

	private int columns;
	private int rows;
	/**
	 * Screen coordinates of the last ACTION_DOWN, used to find the touched tile and to reject a
	 * long press after vertical movement.
	 */
	int touchDownRawY;
	private int touchDownRawX;

	/**
	 * During a drag, maps a child index to the grid position it now shows at. A missing key means
	 * the item sits at its own index, which is why lookups pass the key as the default. It is
	 * cleared whenever children are re-added.
	 */
	SparseIntArray positionMap = new SparseIntArray();
	/**
	 * -1 when no drag is active; otherwise the logical index the dragged tile had before it was
	 * brought to the front.
	 */
	int draggedIndex = -1;
	int touchSlop;
	/**
	 * Set together with draggedIndex on a long click; handleDrag moves the tile only when both are
	 * set, and otherwise scrolls.
	 */
	boolean dragging;
	private int maxChildHeight;
	private int maxChildWidth;
	private int cellWidth;
	private int cellHeight;
	private int lastX;
	/**
	 * Holds raw screen coordinates after ACTION_DOWN and during plain scrolling, but view-local
	 * coordinates while a tile is dragged; onDrop feeds lastX and lastY to getPositionAt.
	 */
	int lastY;
	/**
	 * These start at 0 and are set only once the pointer reaches the middle third, so a drag that
	 * starts near an edge does not scroll at once.
	 */
	private int topScrollThreshold;
	private int bottomScrollThreshold;
	private int viewHeight;
	/**
	 * Grid position the dragged tile currently stands in; tiles between this and the hovered
	 * position get shifted.
	 */
	int dragTargetPosition;
	private static int animDuration = 250;

	public DDGridView(final Context context) {
		super(context);
		gap = ViewUtils.toDensityPixels(4);
		init(context);
	}

	public DDGridView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		gap = ViewUtils.toDensityPixels(4);
		init(context);
	}

	public DDGridView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		gap = ViewUtils.toDensityPixels(4);
		init(context);
	}

	/**
	 * Reverse lookup in positionMap: returns the first key whose value matches, or the value
	 * itself when none does, which matches the identity default. With {3→5}, 5 gives 3 and 4 gives
	 * 4.
	 */
	private int findKeyByValue(final int value) {
		int ret = value;
		for (int i = 0; i < positionMap.size(); i++) {
			
			if (positionMap.valueAt(i) == value) {
				ret = positionMap.keyAt(i);
				break;
			}
		}

		return ret;
	}

	/**
	 * Returns the offset from p to the origin of cell i, or (0,0) when hoverPos equals i; it
	 * serves as the start point of a move animation.
	 */
	private Point getMoveOffset(final int i, final int hoverPos, final Point p) {
		Point moveOffset;
		boolean startJiggling = hoverPos != i;
		
		if (startJiggling) {
		
			moveOffset = subtractPoints(p, getCellOrigin(i));
		} else {
			moveOffset = new Point(0, 0);
		}
		
		return moveOffset;
	}

	/**
	 * Returns p2 minus p1, so the argument order matters: ((100,0),(200,104)) gives (100,104).
	 */
	private static Point subtractPoints(final Point p1, final Point p2) {
		
		return new Point(p2.x - p1.x, p2.y - p1.y);
	}

	/**
	 * Stores the dragged item's old position under hoverPos and gives the dragged item position i.
	 * It then asks the adapter to swap the data at those two positions, so view order and adapter
	 * order move together.
	 */
	private void swapPositions(final int i, final int hoverPos) {
		
		/* save hoverPos position */
		positionMap.put(hoverPos, positionMap.get(draggedIndex, draggedIndex));
		
		/* switch position */
		positionMap.put(draggedIndex, i);
		
		/* get dragged item index */
		int from = positionMap.get(draggedIndex, draggedIndex);
		
		/* get target item index */
		int to = positionMap.get(hoverPos, hoverPos);
		
		/* move item */
		adapter.swapItems(from, to);
	}

	/**
	 * Registering as its own touch listener lets moves reach handleDrag even when no child
	 * intercepts; setWillNotDraw(false) lets invalidate() redraw during a drag.
	 */
	private void init(final Context context) {
		setOnTouchListener(this);
		setWillNotDraw(false);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * disposal to move
	 *
	 * @param ev
	 */
	private void handleDrag(final MotionEvent ev) {
		if (dragging && isDragging()) {
			
			// Keeps ancestors from taking the gesture while a tile is being moved.
			requestDisallowInterceptTouchEvent(true);
			lastX = (int) ev.getX();
			lastY = (int) ev.getY();
			
			invalidate();
			// move dragged item
			int x = lastX;
			int y = lastY;
			
			View draggedView = getDraggedView();
			int change = 1;
			int width = draggedView.getMeasuredWidth();
			int height = draggedView.getMeasuredHeight();
			// Centres the tile on the finger; y adds the scroll offset because layout works in
			// content coordinates.
			x = x - width * change / 2;
			y = y - height * change / 2 + getScrollY();
			
			draggedView.layout(x, y, x + width, y + height);
			int hoverPos = getPositionAt(lastX, lastY);
			
			/* if item position has changed */
			if (hoverPos != dragTargetPosition) {
				
				/* set view position */
				int i = findKeyByValue(hoverPos);
				
				/* if valid range */
				if ((i != draggedIndex) && (i >= 0) && (i < getChildCount())) {
					
					/* exclude the unmovable view and not move to shift index */
					final View view = getChildView(i);
					// Unmovable tiles and the delete zone never shift, so hovering them reorders
					// nothing.
					if (view.getTag(R.id.tag_launcher_item_type) != ItemType.UNMOVABLE && view.getTag(R.id.tag_launcher_item_type) != ItemType.DELETE_ZONE) {
						
						/* if moved it to after the dragged position */
						if (dragTargetPosition >= 0 && dragTargetPosition < getChildCount()) {
							     
							// Moving forward: each tile after dragTargetPosition up to hoverPos
							// steps back one cell into the slot just vacated, animated from its
							// old cell, and swapPositions records each step. Dragging from 2 to 5
							// shifts the tiles at 3, 4 and 5 back by one.
							if (hoverPos    > dragTargetPosition) {
								
								for (int j = dragTargetPosition; j < hoverPos; j++) {
									
									int index = findKeyByValue(j + 1);
									
									View current = getChildView(index);
									Point destination = getCellOrigin(index);
									int key = findKeyByValue(j);
									int position = positionMap.get(key, j);
									Point origin = getCellOrigin(position);
									
									animateMove(current, getMoveOffset(j + 1, index, destination), subtractPoints(destination, origin));
									swapPositions(j + 1, index);
								}
							} else {
								// Moving backward mirrors this: tiles from dragTargetPosition-1
								// down to hoverPos each step forward one cell.
								for (int j = dragTargetPosition; j > hoverPos; j--) {
							
									int k = findKeyByValue(j - 1);
									
									View current = getChildView(k);
									Point destination = getCellOrigin(k);
									int key = findKeyByValue(j);
									int position = positionMap.get(key, j);
									Point origin = getCellOrigin(position);
									
									animateMove(current, getMoveOffset(j - 1, k, destination), subtractPoints(destination, origin));
									
									swapPositions(j - 1, k);
								}
							}
						}
					}
				}
				
				// Position 0 and positions past the last child are not taken as targets, so the
				// tile can hover the delete zone without the target moving there.
				if ((hoverPos > 0) && (hoverPos < getChildCount())) {
					
					dragTargetPosition = hoverPos;
				}
			}
			
			int scrollY;
			
			/* thresholds are only updated once the pointer has reached them */
			if (lastY >= viewHeight / 3) {
				topScrollThreshold = viewHeight / 3;
			}
			
			if (lastY <= viewHeight * 2 / 3) {
				bottomScrollThreshold = viewHeight * 2 / 3;
			}
			
			// With viewHeight 900 the bands are 300 and 600. lastY 800 is past (900+600)/2=750 and
			// scrolls 16 px per move event, while 700 scrolls 4. At the top, 100 is below 150 and
			// scrolls -16, while 200 scrolls -4.
			if (lastY > bottomScrollThreshold) {
				if (lastY > (viewHeight + bottomScrollThreshold) / 2) {
					scrollY = 16;
				} else {
					scrollY = 4;
				}
			} else if (lastY < topScrollThreshold) {
				if (lastY < topScrollThreshold / 2) {
					scrollY = -16;
				} else {
					scrollY = -4;
				}
			} else {
				scrollY = 0;
			}
			
			/* if scroll range exists */
			if (scrollY != 0) {
				
				/* next scroll position */
				int nextY = getScrollY() + scrollY;
				
				/* max scroll position */
				int maxScrollY = (maxChildHeight + gap) * rows - getHeight() + gap;
				
				/* if next scroll position over the topside */
				if (nextY < 0) {
					nextY = 0;
					
				} else if (nextY > maxScrollY) {
					// Content height is rows of maxChildHeight+gap plus one gap, for example
					// 104*10+4-800 = 244 for a view 800 tall. The limit is held at 0 when the
					// content is shorter than the view.
					nextY = Math.max(0, maxScrollY);
				}
				scrollTo(0, nextY);
			}

		} else { 
			
			// Plain scrolling moves by the change in raw Y since the last event, so lastY must
			// hold a raw value, which ACTION_DOWN supplies. A finger moving up 30 px scrolls the
			// content 30 px further.
			float y = ev.getRawY();
			int delta = (int) (lastY - y);
			lastY = (int) y;
			
			int nextY = getScrollY() + delta;
			
			int maxScrollY = (maxChildHeight + gap) * rows - getHeight() + gap;
			
			if (nextY < 0) {
				nextY = 0;
				
			} else if (nextY > maxScrollY) {
				nextY = Math.max(0, maxScrollY);
			}

			scrollTo(0, nextY);
		}
	}

	/**
	 * Animation the moving
	 *
	 * @param view
	 *            animation target
	 * @param from
	 *            start position
	 * @param to
	 *            end position
	 */
	private static void animateMove(final View view, final Point from, final Point to) {
		
		AnimationSet moveAnimation = new AnimationSet(true);

		TranslateAnimation tran = new TranslateAnimation(TranslateAnimation.ABSOLUTE, from.x, TranslateAnimation.ABSOLUTE, to.x, TranslateAnimation.ABSOLUTE, from.y, TranslateAnimation.ABSOLUTE, to.y);
		tran.setDuration(animDuration);
		tran.setFillEnabled(true);
		// Fill-after holds the tile at the end offset until clearAnimation, because the animation
		// does not change its layout position.
		tran.setFillAfter(true);
		tran.setInterpolator(new AccelerateDecelerateInterpolator());
		
		moveAnimation.addAnimation(createWobbleAnimation());
		moveAnimation.addAnimation(tran);
		
		// Replaces the wobble already running on the view, so the tile keeps wobbling while it
		// slides.
		view.clearAnimation();
		view.startAnimation(moveAnimation);
	}

	/**
	 * update delete zone UI
	 *
	 * @param view
	 *            the dragged view
	 * @param show
	 *            whether a drag is in progress
	 */
	void updateDeleteZone(View view, boolean show) {
		// Acts only when child 0 is tagged as the delete zone. view is read only when show is
		// true, which is why onDrop can pass null.
		View deleteZone = getChildAt(0);
		if (deleteZone != null && deleteZone.getTag(R.id.tag_launcher_item_type) == ItemType.DELETE_ZONE) {
			if (show) {
				if (view.getTag(R.id.tag_launcher_item_type) == ItemType.REMOVABLE) {
					deleteZone.findViewById(R.id.launcher_tab_home_item_setting_add).setVisibility(View.INVISIBLE);
					deleteZone.findViewById(R.id.launcher_tab_home_item_setting_trash_enable).setVisibility(View.VISIBLE);
					deleteZone.findViewById(R.id.launcher_tab_home_item_setting_trash_disable).setVisibility(View.INVISIBLE);
				} else {
					deleteZone.findViewById(R.id.launcher_tab_home_item_setting_add).setVisibility(View.INVISIBLE);
					deleteZone.findViewById(R.id.launcher_tab_home_item_setting_trash_enable).setVisibility(View.INVISIBLE);
					deleteZone.findViewById(R.id.launcher_tab_home_item_setting_trash_disable).setVisibility(View.VISIBLE);
				}
			} else {
				deleteZone.findViewById(R.id.launcher_tab_home_item_setting_add).setVisibility(View.VISIBLE);
				deleteZone.findViewById(R.id.launcher_tab_home_item_setting_trash_enable).setVisibility(View.INVISIBLE);
				deleteZone.findViewById(R.id.launcher_tab_home_item_setting_trash_disable).setVisibility(View.INVISIBLE);
			}
		}
	}

	private void removeViews(final List<View> views) {
		
		/* remove all view */
		for (final View view : views) {
			removeView(view);
		}
	}

	/**
	 * @param x the x coordinate
	 *
	 * @param y
	 * the y coordinate
	 *
	 * @return the index
	 */
	private int getPositionAt(final int x, final int y) {
		
		// Counts cell boundaries left of x and above y plus the scroll offset. With 4 columns of
		// 100, x=250 passes 100 and 200 and stops at 300, giving column 2. Rows use cellHeight
		// without the gap, and an x past the last column gives column index equal to columns.
		int hPosition = 1;
		for (int i = 1; i <= columns; i++) {
			if (x < cellWidth * i) {
				break;
			}
			hPosition++;
		}
		
		int vPosition = 1;
		for (int i = 1; i <= rows; i++) {
			
			if (getScrollY() + y < cellHeight * i) {
				break;
			}
			
			vPosition++;
		}
		
		return hPosition - 1 + (vPosition - 1) * columns;
	}

	/**
	 * 位置からviewの座標を出力返す。
	 *
	 * @param position
	 *
	 * @return original coordinates
	 */
	private Point getCellOrigin(final int position) {
		
		// Top-left corner of a cell, not of the centred tile: with 4 columns, position 6 is row 1,
		// column 2, which gives (2*cellWidth, cellHeight+gap).
		final int vpos = position / columns;
		final int hpos = position - columns * vpos;
		
		return new Point(hpos * cellWidth, vpos * cellHeight + vpos * gap);
	}

	/**
	 * Expects the views already detached, as collectChildren leaves them. Puts each view at its
	 * mapped position or at its own index, clears the map, and re-adds the views in that order,
	 * skipping empty slots.
	 */
	private void restoreOrder(final List<View> views) {
		
		View[] list = new View[views.size()];
		
		for (int i = 0; i < views.size(); i++) {
			
			int index = positionMap.get(i, -1);
			boolean draggedFront = index != -1;
			if (draggedFront) {
				
				list[index] = views.get(i);
			} else {
				list[i] = views.get(i);
			}
		}

		List<View> newOrder = new ArrayList<View>(Arrays.asList(list));
		
		// 位置を全てクリア
		positionMap.clear();
		
		// 並び替えた順序で子viewを追加
		for (final View view : newOrder) {
			if (view != null) {
				addView(view);
			}
		}
	}

	/**
	 * @param index
	 * @return View
	 */
	private View getChildView(final int index) {
		// bringToFront moved the dragged tile to the end, so while dragging, logical indices above
		// draggedIndex sit one child lower.
		View newChild = null;
		
		if (isDragging() && index > draggedIndex) {
		
			newChild = getChildAt(index - 1);
		} else {
			newChild = getChildAt(index);
		}
		
		return newChild;
	}

	private void populateItems() {
		for (int i = 0; i < adapter.getCount(); i++) {
			View view = this.adapter.getView(i);
			 
			if (DeviceType.isTablet(getContext())) {
				// Tablets scale tiles by 1.5, matching the 1.5 enlargement of cells in onMeasure.
				view.setScaleX(1.5F);
				view.setScaleY(1.5F);
			}
			
			final Object type = view.getTag(R.id.tag_launcher_item_type);
			// Only removable and unremovable items get click and long-click handlers.
			if (type == ItemType.REMOVABLE || type == ItemType.UNREMOVABLE) {
				
				view.setOnClickListener(new GridClickListener(this));
				view.setOnLongClickListener(new GridLongClickListener(this));
				
			}
			addView(view);
		}
	}

	private void onDrop() {
		if (isDragging()) {
			for (int i = 0; i < getChildCount() - 2; i++) {
				getChildAt(i).clearAnimation();
			}
			// Maps the last pointer cell back to a child index; only a drop on the delete zone can
			// remove the tile.
			int hoverPos = getPositionAt(lastX, lastY);
			int i = findKeyByValue(hoverPos);
			final View view = getChildAt(i);
			
			if (view != null && view.getTag(R.id.tag_launcher_item_type) == ItemType.DELETE_ZONE) {
				// 取り除いたときに削除するViewで無い場合は終了
				if (getDraggedView().getTag(R.id.tag_launcher_item_type) == ItemType.REMOVABLE) {
					
					// A removable tile gets a confirmation dialog. The early return leaves
					// dragging, draggedIndex and positionMap set, and saveItems is not called
					// here.
					final BrowserDialog dialog = new BrowserDialog(getContext());
					dialog.setTitle(R.string.launcher_home_delete_dialog_title);
					HomeItem item = (HomeItem) getDraggedView().getTag();
					dialog.setMessage(getContext().getString(R.string.launcher_home_delete_dialog_message, item.getUrl()));
					
					dialog.setButton(DialogInterface.BUTTON_POSITIVE, R.string.launcher_home_delete_dialog_ok, new GridConfirmListener(this));
					dialog.setButton(DialogInterface.BUTTON_NEGATIVE, R.string.launcher_home_delete_dialog_cancel, new GridCancelListener(this));
					dialog.setCancelable(false);
					dialog.show();
					return;
				} else {
					// Other tiles show a toast and return to their place via commitMove.
					Toast.makeText(getContext(), R.string.launcher_home_delete_toast_message, Toast.LENGTH_SHORT).show();
					commitMove();
				}
			} else {
				// Normal drop: rebuilds the children in their mapped order.
				restoreOrder(collectChildren());
			}
			dragging = false;
			draggedIndex = -1;
			dragTargetPosition = -1;
			updateDeleteZone(null, false);
			// Persists the adapter order after drag state is reset.
			adapter.saveItems();
		}
	}

	final void commitMove() {
		// 持ち上げた順序を保存
		int from = positionMap.get(draggedIndex, draggedIndex);
		int to = draggedIndex;
		List<View> views = collectChildren();
		
		// 配置直し
		View[] list = new View[views.size()];
		for (int i = 0; i < views.size(); i++) {
			list[i] = views.get(i);
		}
		List<View> newOrder = new ArrayList<View>(Arrays.asList(list));
		
		// 位置を全てクリア
		positionMap.clear();
		
		// 子viewを追加し直す
		for (final View view : newOrder) {
			if (view != null) {
				addView(view);
			}
		}
		adapter.moveItem(from, to);
	}

	/**
	 * Removes the dragged item from the adapter and from this view.
	 */
	final void deleteDraggedItem() {
		// The index is read before restoreOrder clears the map. After the rebuild the dragged view
		// sits at that index, so the same index removes it from both the adapter and this view.
		int index = positionMap.get(draggedIndex, draggedIndex);
		restoreOrder(collectChildren());
		adapter.removeItem(index);
		removeViewAt(index);
		requestLayout();
	}

	/**
	 * @return the items
	 */
	final List<View> collectChildren() {
		
		// Returns the children in logical order, putting the last (dragged) child at draggedIndex,
		// stops their animations and detaches them all; the caller must add them back.
		List<View> items = new ArrayList<View>();
		
		/* get child count */
		for (int i = 0; i < getChildCount(); i++) {
			
			/* if current index is dragged index, get the dragged view*/
			View view;
			if (i == draggedIndex) {
				view = getDraggedView();
			} else {
				view = getChildView(i);
			}
			
			/* 動きを止める */
			view.clearAnimation();
			items.add(view);
		}

		// 全ての子viewを削除
		removeViews(items);
		return items;
	}

	/**
	 * @return ドラッグ中のView
	 */
	private View getDraggedView() {
		// After bringToFront in onLongClick, the dragged tile is the last child.
		return getChildAt(getChildCount() - 1);
	}

	/**
	 * @return an endlessly repeating wobble animation
	 */
	private static Animation createWobbleAnimation() {
		
		// Rotates ±2.5° around the centre, 120 ms per swing, repeating until cleared.
		Animation animation = new RotateAnimation(-2.5F, 2.5F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);

		animation.setRepeatCount(Animation.INFINITE);
		animation.setDuration(120);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());

		return animation;
	}

	/**
	 * current status dragging now
	 *
	 * @return boolean is draggning
	 */
	private boolean isDragging() {
		return draggedIndex != -1;
	}

	/**
	 * Find a touched grid view index.
	 *
	 * @return -1 if the touch down position does not fall within the bounds of any grid item.
	 */
	private int findTouchedIndex() {
		
		int ret = -1;
		for (int i = 0; i < getChildCount(); i++) {
			
			View child = getChildView(i);
			int x = touchDownRawX;
			int y = touchDownRawY;
			int[] vpos = new int[2];
			child.getLocationOnScreen(vpos);
			// Compares screen coordinates with each tile's screen bounds using strict edges, so a
			// touch on a border pixel misses; the result is a logical index.
			boolean inXBound = x > vpos[0] && x < vpos[0] + child.getWidth();
			boolean inYBound = y > vpos[1] && y < vpos[1] + child.getHeight();
			boolean contains = inXBound && inYBound;
			if (contains) {
				ret = i;
				break;
			}
		}
		
		return ret;
	}

	public final void clearItems() {
		
		// Needs an adapter set, since populateItems reads it.
		removeAllViews();
		populateItems();
	}

	/**
	 * @param homeItemAdapter
	 */
	public final void setAdapter(final HomeItemAdapter homeItemAdapter) {
		adapter = homeItemAdapter;
		
		if (homeItemAdapter != null) {
			populateItems();
		} else {
			removeAllViews();
		}
	}

	public final void release() {
		// adapter.release() runs without a check, so an adapter must be set. positionMap is left
		// null, so drag handling that reads it must not run afterwards.
		if (positionMap != null) {
			positionMap.clear();
			positionMap = null;
		}
		adapter.release();
		setAdapter(null);
	}

	@Override
	protected int computeVerticalScrollExtent() {
		return super.computeVerticalScrollExtent();
	}

	@Override
	protected int computeVerticalScrollOffset() {
		return super.computeVerticalScrollOffset();
	}

	@Override
	protected int computeVerticalScrollRange() {
		// Range counts rows of maxChildHeight only, without the gaps.
		return maxChildHeight * rows;
	}

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent event) {
		
		// Masking drops the pointer index bits.
		final int action = event.getAction() & MotionEvent.ACTION_MASK;
		
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			
			// Raw coordinates seed both the long-press slop check and plain scrolling.
			touchDownRawX = (int) event.getRawX();
			touchDownRawY = (int) event.getRawY();
			
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();
			
			break;
		case MotionEvent.ACTION_MOVE:
			handleDrag(event);
			break;
		case MotionEvent.ACTION_CANCEL:
			onDrop();
			break;
		case MotionEvent.ACTION_UP:
			onDrop();
			break;
		}

		// Returns true only once a drag has begun, so taps and long clicks reach the children
		// until then.
		return isDragging();
	}

	@Override
	protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
		
		// 子viewの配置
		int hpos = 0;
		int vpos = 0;
		// While dragging, getChildView never returns the last child unless draggedIndex is the
		// last index, so the dragged tile keeps the place handleDrag gave it.
		for (int i = 0; i < getChildCount(); i++) {
			
			final View child = getChildView(i);
			
			// Centres each child in its cell; a 200 px tile in a 216 px cell starts 8 px in.
			int x = hpos * cellWidth + (cellWidth - child.getMeasuredWidth()) / 2;
			int y = vpos * cellHeight + (cellHeight - child.getMeasuredHeight()) / 2 + vpos * gap;
			
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			
			hpos++;
			
			if (hpos == columns) {
				vpos++;
				hpos = 0;
			}
		}
	}

	@Override
	public boolean onLongClick(final View v) {
		
		// Both values are raw here, so a press that moved vertically past the slop counts as a
		// scroll, not a drag.
		if (Math.abs(touchDownRawY - lastY) > touchSlop) {
			return false;
		}
		if (findTouchedIndex() == -1) {
			return false;
		}
		
		// ドラッグ開始
		dragging = true;
		draggedIndex = findTouchedIndex();
		// Saved for the auto-scroll bands in handleDrag.
		viewHeight = getHeight();
		// lastX/lastY still hold screen values here; the touched tile sits in its own cell.
		dragTargetPosition = draggedIndex;
		// Before bringToFront, getChildAt(draggedIndex) is still the touched tile.
		updateDeleteZone(getChildAt(draggedIndex), true);
		
		/* start animation */
		final Animation wobbleAnimation = createWobbleAnimation();
		// One shared wobble runs on every child from index 1, skipping the delete zone at 0.
		for (int i = 1; i < getChildCount(); i++) {
			
			View child = getChildAt(i);
			if (child != null) {
				
				child.startAnimation(wobbleAnimation);
			}
		}
		
		// ドラッグ中のViewを一番手前に持ってくる
		getChildAt(draggedIndex).bringToFront();
		
		// Enlarges the tile to 1.4 around half the largest tile size, and fill-after keeps it
		// enlarged.
		ScaleAnimation anim = new ScaleAnimation(1.0f, 1.4f, 1.0f, 1.4f, maxChildWidth / 2, maxChildHeight / 2);
		anim.setDuration(200);
		anim.setFillAfter(true);
		anim.setFillEnabled(true);
		
		if (isDragging()) {
			final View draggedView = getDraggedView();
			draggedView.clearAnimation();
			draggedView.startAnimation(anim);
		}

		return true;
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		int measuredHeight = 0;
		
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		/* without a size from the parent, fall back to the display size */
		
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		
		// 自分自身の大きさを決める
		final Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Without a size from the parent, the display size is used; the measured height is always
		// h, and taller content scrolls.
		if (widthMode == MeasureSpec.UNSPECIFIED) {
			
			w = display.getWidth();
		}
		if (heightMode == MeasureSpec.UNSPECIFIED) {
			
			h = display.getHeight();
		}
		
		measuredHeight = h;
		
		// 全ての子どもを計測
		measureChildren(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		
		/* look for the biggest item*/
		maxChildWidth = 0;
		maxChildHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {

			View view = getChildAt(i);
			
			if (maxChildHeight < view.getMeasuredHeight()) {
				maxChildHeight = view.getMeasuredHeight();
			}
			
			if (maxChildWidth < view.getMeasuredWidth()) {
				maxChildWidth = view.getMeasuredWidth();
			}
		}
		
		// Measured sizes ignore view scale, so tablet cells are widened by the same 1.5 applied in
		// populateItems.
		if (DeviceType.isTablet(getContext())) {
			maxChildWidth = (int) (maxChildWidth * 1.5);
			maxChildHeight = (int) (maxChildHeight * 1.5);
		}

		if (maxChildWidth > 0 && maxChildHeight > 0) {
			
			// 行数・列数を計算
			columns = Math.max(1, w / maxChildWidth);
			// Rows is the child count divided by columns, rounded up: width 1080 and widest tile
			// 200 give 5 columns, and 12 children give 11/5+1 = 3 rows.
			rows = (getChildCount() - 1) / columns + 1;
		}

		// With no children the sizes are 0, so columns and rows keep earlier values or become 1.
		if (columns == 0) {
			columns = 1;
		}
		
		if (rows == 0) {
			rows = 1;
		}

		// Spreads the spare width across cells: 1080/5 = 216.
		cellWidth = w / columns;
		cellHeight = maxChildHeight;
		setMeasuredDimension(w, measuredHeight);
	}

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Resets scrolling because the maximum scroll depends on the height.
		scrollTo(0, 0);
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		// ACTION_DOWN returns true so the following events reach this listener.
		boolean ret = true;
		final int action = event.getAction() & MotionEvent.ACTION_MASK;
		
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			handleDrag(event);
			break;
		case MotionEvent.ACTION_CANCEL:
		// UP and CANCEL fall through to default, returning isDragging(): false after a completed
		// drop, true while the delete dialog is pending.
		case MotionEvent.ACTION_UP:
			onDrop();
		default:
			ret = isDragging();
			break;
		}

		return ret;
	}
}
