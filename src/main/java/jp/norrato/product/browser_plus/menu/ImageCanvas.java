/*
 * Shows one bitmap in the view with zoom, pan, pinch, fling and double-tap zoom. The matrix holds
 * only a uniform current scale, while the scale field is the target that stepScale eases toward;
 * scrollX and scrollY are the image centre's offset from the view centre and are applied as a
 * canvas translation in onDraw. onTouchEvent changes scroll and scale directly, records a fling
 * velocity and asks zoomHandler for frames on release. stepFling, bounceBack and stepScale each
 * advance one frame and return whether anything changed, so a frame loop can stop once all are
 * false. A bitmap must be set before drawing or touching.
 */
package jp.norrato.product.browser_plus.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 画像を拡大・縮小・スクロールして表示するカンバス
 */
public class ImageCanvas extends View
{
	/** 描画に Paint が必要 */
	private Paint paint = new Paint();

	/** ビットマップ。画像幅、高さはビットマップから取得 */
	Bitmap bitmap;
	/** マトリックス。倍率変更のため */
	Matrix matrix = new Matrix();
	/** マトリックスの値の取得に使う変数 */
	float[] matrixValues = new float[9];
	/** 目標の拡大率 */
	float scale;
	/** スクロール量とフリングの変位 */
	float scrollX, scrollY, flingX, flingY;
	/** 最後にタッチされたXY */
	private int touchX, touchY;
	/** ピンチのとき、第２ポインター点のXY */
	private int secondTouchX, secondTouchY;
	/** ドラッグ中か */
	private boolean dragging = false;
	/** ピンチ中か */
	private boolean pinching = false;
	/** 前回のピンチ幅 */
	private float lastPinchDistance = 0;
	/**
	 * スクロールエッジの方向
	 * <ul>
	 * <li>0: エッジではない
	 * <li>1: 左端
	 * <li>2: 右端
	 * <li>3: 左右両端
	 * </ul>
	 */
	private int edgeMode = 0;
	/** スライド状態 */
	int slideState = 0;
	/** スライド待ち */
	Bitmap pendingBitmap = null;
	/** 最後にタッチダウンした時間 */
	private long lastDownTime = 0;
	/** 最後にタップが発生した時間 */
	private long lastTapTime = 0;
	
	/** コンストラクタ */
	public ImageCanvas(Context context)
	{
		super(context);

		// All three constructors end here, so the paint and the clickable and focus settings are
		// the same however the view is created.
		initView();
	}

	/** コンストラクタ */
	public ImageCanvas(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		initView();
	}

	/** コンストラクタ */
	public ImageCanvas(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		initView();
	}

	/** フリングや拡大率のアニメーションを進めるハンドラ */
	private FrameHandler zoomHandler = new FrameHandler(this);

	/**
	 * フリングを１フレーム分進める
	 * @param strongBrake true のとき強く減速する
	 * @return 移動した場合 true
	 */
	boolean stepFling(boolean strongBrake)
	{
		float speed = 0.0F;
		// Runs only while both components are nonzero. Scroll is reduced by the fling, as a drag
		// reduces it by dx, so the image keeps moving the way the finger went.
		if (flingX != 0.0F && flingY != 0.0F)
		{
			scrollX -= flingX;
			scrollY -= flingY;
			invalidate();
			// Splitting the velocity into length and angle lets the decay shrink the speed while
			// keeping the direction.
			float length = (float) Math.sqrt(flingX * flingX + flingY * flingY);
			float angle = (float) Math.atan2(flingY, flingX);
			float decayed;
			if (strongBrake)
			{
				decayed = length * 0.4F;
			}
			else
			{
				decayed = length * 0.9F;
			}
			// 十分に遅くなったら止める
			if (!(decayed * decayed < 3.0F))
			{
				speed = decayed;
			}
			// Example: fling (3, 4) has length 5; a normal brake gives 4.5 and a strong brake 2.0
			// (squared 4, still at least 3, so it keeps going). Once the squared speed falls under
			// 3 (below about 1.73 px per frame), speed stays 0 and both components become exactly
			// 0, so the next call returns false.
			flingX = (float) (Math.cos(angle) * speed);
			flingY = (float) (speed * Math.sin(angle));
			// Returns true even on the frame that brings the fling to rest, because scroll still
			// moved.
			return true;
		}
		return false;
	}

	/**
	 * 表示範囲からはみ出した分を少しずつ戻す
	 * @return 移動した場合 true
	 */
	boolean bounceBack()
	{
		int width = getWidth();
		int height = getHeight();
		int bmpWidth = bitmap.getWidth();
		int bmpHeight = bitmap.getHeight();
		float scale = getScale();
		int displayWidth = (int) (bmpWidth * scale);
		int displayHeight = (int) (bmpHeight * scale);
		matrix.getValues(matrixValues);

		float dx;
		// An image no wider than the view is pulled back until its centre sits at the view centre.
		// Otherwise left and right are its edges relative to the view centre, and mid is half the
		// view width.
		if (displayWidth <= width)
		{
			dx = -scrollX;
		}
		else
		{
			int mid = width / 2 + 0;
			int left = -(int) scrollX - displayWidth / 2;
			int right = displayWidth / 2 + -(int) scrollX;
			// Example: view 400 wide (mid 200), image 600 wide, scrollX -150 gives left = 150 -
			// 300 = -150, which is greater than -200. That leaves a 50 px gap at the left, so dx =
			// 50, and raising scrollX moves the image left to close it.
			if (left > -mid)
			{
				dx = mid + left;
			}
			else if (right < mid)
			{
				dx = -(mid - right);
			}
			else
			{
				dx = 0.0F;
			}
		}

		float dy;
		// Same rule as the horizontal case, with top and bottom against half the view height.
		if (displayHeight <= height)
		{
			dy = -scrollY;
		}
		else
		{
			int mid = height / 2 + 0;
			int top = -(int) scrollY - displayHeight / 2;
			int bottom = displayHeight / 2 + -(int) scrollY;
			if (top > -mid)
			{
				dy = mid + top;
			}
			else if (bottom < mid)
			{
				dy = -(mid - bottom);
			}
			else
			{
				dy = 0.0F;
			}
		}

		if (dx == 0.0F && dy == 0.0F)
		{
			return false;
		}
		// Each frame covers 20% of the remaining distance; once the remaining distance is under
		// about 1.73 px it covers all of it, so the edge is reached exactly. In the 50 px example
		// the first step is 10.
		float stepY = dy * dy >= 3.0F ? dy * 0.2F : dy;
		scrollX = (dx * dx >= 3.0F ? dx * 0.2F : dx) + scrollX;
		scrollY = stepY + scrollY;
		invalidate();
		return true;
	}

	/**
	 * 拡大率を目標値に近づける
	 * @return 拡大率を変更した場合 true
	 */
	boolean stepScale()
	{
		// The current scale comes from the matrix, and the exact comparison ends the animation
		// once the snap below has made them equal.
		float current = getScale();
		if (current == scale)
		{
			return false;
		}
		float diff = scale - current;
		// Moves 20% of the gap until the gap is 0.1 or less, then snaps to the target. Example:
		// 1.0 toward 1.5 gives 1.1, then 1.18, and so on until within 0.1. setScale replaces the
		// whole matrix but leaves scroll untouched.
		float next = (diff * diff > 0.01F ? diff * 0.2F : diff) + current;
		matrix.setScale(next, next);
		invalidate();
		return true;
	}

	/** スライド待ちのイメージを破棄 */
	void clearPendingBitmap()
	{
		pendingBitmap = null;
	}

	private void initView()
	{
		setClickable(true);
		setFocusable(true);
		setFocusableInTouchMode(true);

		// 塗りつぶし用の明るいグレー
		paint.setColor(0xFFf2f2f2);
		paint.setStyle(Paint.Style.FILL);
	}

	/**
	 * スクロール位置と倍率をリセット
	 */
	private void resetPosition()
	{
		scrollX = scrollY = 0;
		flingX  = flingY  = 0;
		// An identity matrix is the signal for onDraw to apply the fit scale on the next draw.
		matrix.reset();
	}

	/**
	 * 最適なズーム率を返す
	 * <p/>
	 * 画像を縮小するだけで、拡大はしない。
	 * </p>
	 * @return 最適なズーム率
	 */
	private float getFitScale()
	{
		int dw = getWidth();
		int dh = getHeight();
		int iw = bitmap.getWidth();
		int ih = bitmap.getHeight();

		// The smaller of the width and height ratios makes the whole image fit. Example: a 480x800
		// view and a 960x600 image give 0.5 and 1.33, so 0.5. A 200x100 image gives ratios above 1
		// and is capped at 1.
		float ww = (float) dw / iw;
		float wh = (float) dh / ih;

		float scale = ww < wh ? ww : wh;
		
		return scale > 1 ? 1.0f : scale;
	}
	
	/** X方向 */
	private static final int SCROLL_EDGE_LEFT = 1;
	/**
	 * The values are bit flags: BOTH is LEFT | RIGHT, so the & tests in onTouchEvent treat BOTH as
	 * touching each side.
	 */
	private static final int SCROLL_EDGE_RIGHT = 2;
	/** 両方向 */
	private static final int SCROLL_EDGE_BOTH = 3;
	
	/**
	 * ズームイン
	 */
	public final void zoomIn()
	{
		float scale = getScale();
		
		// The target is 1.5 times the current scale and is only raised while the current scale is
		// under 10, so a target never exceeds 15. Example: 8 becomes 12. Message 0 starts the
		// animation.
		if(scale < 10.0f){
			this.scale = scale * 1.5f;
			zoomHandler.sendEmptyMessage(0);
		}
		invalidate();
	}

	/**
	 * ズームアウト
	 */
	public final void zoomOut()
	{
		float scale = getScale();
		
		// Divides by 1.5 only while above 0.2, so the smallest target is about 0.134.
		if(scale > 0.2f){
			this.scale = scale / 1.5f;
			zoomHandler.sendEmptyMessage(0);
		}
		invalidate();
	}

	/**
	 * イメージ変更
	 */
	public final void setBitmap(Bitmap bitmap)
	{
		// Recycles the previous bitmap unless the same object is passed again, so callers must not
		// draw the old bitmap afterward. resetPosition then makes the next draw fit the new image.
		if(this.bitmap != null && bitmap != this.bitmap){
			this.bitmap.recycle();
		}
		this.bitmap = bitmap;
		resetPosition();
		invalidate();
	}

	private ImageDialogTag listener;
	
	public final void setListener(ImageDialogTag listener)
	{
		this.listener = listener;
	}

	/**
	 * 左から入れ替え
	 * @param bitmap 入れ替えイメージ
	 */
	public final void slideFromLeft(Bitmap bitmap)
	{
		// slideState only becomes 1 (from left, offset -80) or 3 (from right, offset 80) when a
		// bitmap is given. While it is nonzero, onTouchEvent swallows every event. A frame is
		// scheduled either way.
		slideOffset = -80;
		pendingBitmap = bitmap;
		if(pendingBitmap != null){
			slideState = 1;
		}
		zoomHandler.scheduleFrame();
	}

	/**
	 * 右から入れ替え
	 * @param bitmap 入れ替えイメージ
	 */
	public final void slideFromRight(Bitmap bitmap)
	{
		slideOffset = 80;
		pendingBitmap = bitmap;
		if(pendingBitmap != null){
			slideState = 3;
		}
		zoomHandler.scheduleFrame();
	}

	float slideOffset = 0;

	@Override
	protected void onDraw(Canvas canvas)
	{
		int dw = getWidth();
		int dh = getHeight();
		int iw = bitmap.getWidth();
		int ih = bitmap.getHeight();

		// After a reset the fit scale becomes both current and target, so stepScale has nothing
		// left to animate.
		if (matrix.isIdentity())
		{
			float scale = getFitScale();
			setScale(scale);
		}
		float scale = getScale();
		int dispHeight = (int) (ih * scale);
		int dispWidth = (int) (iw * scale);

		// Puts the scaled image's centre at the view centre shifted by -scrollX and -scrollY.
		// Example: view 400 wide, image displayed 600 wide, scrollX 0 gives originX = 200 - 300 =
		// -100, so the image spans -100 to 500.
		float originX = dw / 2 - scrollX - dispWidth / 2;
		float originY = dh / 2 - scrollY - dispHeight / 2;

		canvas.drawARGB(0,0,0,255);
		canvas.translate(originX, originY);
		canvas.drawBitmap(bitmap, matrix, null);
		// オフセットを戻し
		canvas.translate(0 - originX, 0 - originY);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		// Every layout pass, changed or not, discards pan and zoom so the image refits the current
		// size.
		resetPosition();
		invalidate();
	}

	/**
	 * Current Scale of bitmap display
	 * 
	 * @return {@link Matrix}から現在の拡大率を得る
	 */
	final float getScale()
	{
		matrix.getValues(matrixValues);
		
		// Index 0 is the x scale; this is the whole scale only because the matrix is only ever
		// given a uniform setScale.
		return matrixValues[0];
	}

	/**
	 * 指定倍にセット
	 * @param scale 倍率
	 */
	private void setScale(float scale)
	{
		// Setting the target too means no animation follows this jump.
		matrix.setScale(scale, scale);
		this.scale = scale;
	}

	/** 倍率変更(ムービング) */
	private void animateScaleTo(float scale)
	{
		// Only the target changes here; the matrix eases toward it through stepScale once the
		// handler runs.
		this.scale = scale;
		zoomHandler.sendEmptyMessage(0);
	}

	/**
	 * ピンチの２点間の距離
	 * 
	 * @param event
	 *            event
	 * @return float two point distance
	 */
	private float getPointerDistance(MotionEvent event)
	{
		int actionCount = event.getPointerCount();

		// With two pointers this also overwrites touchX/touchY with pointer 0, so a drag after a
		// pinch continues from that point. With fewer pointers, the last stored points are used.
		if (actionCount >= 2)
		{
			touchX = (int) event.getX(0);
			touchY = (int) event.getY(0);

			secondTouchX = (int) event.getX(1);
			secondTouchY = (int) event.getY(1);
		}

		int dx = touchX - secondTouchX;
		int dy = touchY - secondTouchY;
		
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * スクロール状態の取得
	 * <ul>
	 * <li>1: 左端
	 * <li>2: 右端
	 * <li>3: 左右端
	 * <li>0: 端ではない
	 * </ul>
	 * @return 端判定フラグ
	 */
	private int getScrollEdgeMode()
	{
		int canvasWidth = getWidth();
		@SuppressWarnings("unused")
		int canvasHeight = getHeight();

		int displayWidth = (int) (bitmap.getWidth() * getScale());
		
		matrix.getValues(matrixValues);
		
		// Horizontal only, using the same geometry as bounceBack but with >=, so an edge lying
		// exactly on the view border already counts. Left is tested first, so at most one side is
		// reported unless the image fits.
		if (displayWidth <= canvasWidth)
		{
			return SCROLL_EDGE_BOTH;
		}

		int mid = canvasWidth / 2 + 0;

		int left = -(int) scrollX - displayWidth / 2;
		int right = -(int) scrollX + displayWidth / 2;
		
		if (left >= -mid)
		{
			return SCROLL_EDGE_LEFT;
		}
		if (right <= mid)
		{
			return SCROLL_EDGE_RIGHT;
		}

		return 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int x = (int) event.getX();
		int y = (int) event.getY();

		int action = event.getAction();
		
		// While a slide is in progress, every event is consumed and ignored.
		if(slideState != 0){
			return true;
		}

		if (action == MotionEvent.ACTION_DOWN)
		{
			// Remembered for tap detection; a later drag resets it to 0 so the release cannot
			// count as a tap.
			lastDownTime = System.currentTimeMillis();
			
			touchX = x;
			touchY = y;
			
			// Stops a running fling, bounce or zoom animation as soon as the finger lands.
			zoomHandler.cancelFrame();
			
			dragging = true;
			pinching = false;
			
			edgeMode = getScrollEdgeMode();
		}
		else if (action == MotionEvent.ACTION_POINTER_2_DOWN)
		{
			pinching = true;
			// event.getX() here belongs to pointer 0, but getPointerDistance immediately replaces
			// both points from the event's two pointers.
			secondTouchX = x;
			secondTouchY = y;
			lastPinchDistance = getPointerDistance(event);
		}
		else if (action == MotionEvent.ACTION_MOVE)
		{
			if (pinching)
			{
				float newDistance = getPointerDistance(event);
				float diff = newDistance - lastPinchDistance;
				
				// Changes of about 7 px or less are ignored without updating lastPinchDistance, so
				// slow pinches accumulate until they cross the threshold.
				if (diff * diff < 50 || lastPinchDistance <= 0)
				{
					// 変化が小さいときは何もしない
				}
				else
				{
					// Scale and scroll are multiplied by the same ratio, so the image point at the
					// view centre stays put. Example: distance 100 to 150 gives c = 1.5, scale 1
					// to 1.5, scrollX 40 to 60.
					float c = newDistance / lastPinchDistance;

					lastPinchDistance = newDistance;
					
					setScale(getScale() * c);
					scrollX *= c;
					scrollY *= c;
					invalidate();
				}
			}
			else
			{
				float dx = x - touchX;
				float dy = y - touchY;
				
				// 端ヒット情報の取得
				int edge = getScrollEdgeMode();
				int height = ImageCanvas.this.getHeight();
				int displayHeight =
					(int) (bitmap.getHeight() * getScale());

				matrix.getValues(matrixValues);
				int dispEdge = 0;
				// Vertical edge test: LEFT here means the top edge and RIGHT the bottom edge.
				if (displayHeight <= height)
				{
					dispEdge = SCROLL_EDGE_BOTH;
				}
				else
				{
					int mid = height / 2 + 0;
					if (-(int) scrollY - displayHeight / 2 >= -mid)
					{
						dispEdge = SCROLL_EDGE_LEFT;
					}
					else if (-(int) scrollY + displayHeight / 2 <= mid)
					{
						dispEdge = SCROLL_EDGE_RIGHT;
					}
				}
				
				// Small moves neither scroll nor update touchX/touchY, so they build up from the
				// same anchor. They also zero the fling, so a finger that rests before lifting
				// does not fling.
				if (dx * dx + dy * dy < 50)
				{
					flingX = flingY = 0;
				}
				else
				{
					lastDownTime = 0;

					// 端に向かう移動は移動量を抑える
					if (dx > 0 && ((edge & SCROLL_EDGE_LEFT) > 0)
						|| (dx < 0 && ((edge & SCROLL_EDGE_RIGHT) > 0)))
					{
						dx /= 3;
					}
					if (dy > 0 && ((dispEdge & SCROLL_EDGE_LEFT) > 0)
						|| (dy < 0 && ((dispEdge & SCROLL_EDGE_RIGHT) > 0)))
					{
						dy /= 3;
					}

					scrollX -= dx;
					scrollY -= dy;

					invalidate();

					touchX = x;
					touchY = y;
					
					// Averages the new step with the previous fling, smoothing the release speed.
					// Example: fling 10 and step 20 give 15.
					flingX = (dx + flingX) / 2;
					flingY = (dy + flingY) / 2;
				}
			}
			dragging = true;
		}
		else if (action == MotionEvent.ACTION_UP
				|| action == MotionEvent.ACTION_CANCEL)
		{
			// ダブルタップ処理
			if((System.currentTimeMillis() - lastDownTime) <= 250){
				if(lastTapTime == 0){
					lastTapTime = System.currentTimeMillis();
				}else{
					if((System.currentTimeMillis() - lastTapTime) < 800){
						// ダブルタップと認定
						// まず画像の表示領域チェック
						int height = ImageCanvas.this.getHeight();
						int width  = ImageCanvas.this.getWidth();
						int bmpHeight = bitmap.getHeight();
						int bmpWidth  = bitmap.getWidth();
						float scale = getScale();
						int displayHeight =
							(int) (bitmap.getHeight() * scale);
						int displayWidth  =
							(int) (bitmap.getWidth() * scale);
						
						// If the image's natural size fits the view, double taps toggle 100% and
						// 200%: any scale other than 1 goes to 1, and exactly 1 goes to 2.
						if (bmpWidth <= width && bmpHeight <= height)
						{
							// 画像が表示範囲に収まる場合
							if (scale < 1.0f)
							{
								// 100% に戻す
								animateScaleTo(1.0f);
							}
							else
							{
								if (scale > 1.0f)
								{
									animateScaleTo(1.0f);
								}
								else
								{
									// 200%
									animateScaleTo(2.0f);
								}
							}
						}
						else
						{
							// 表示範囲を超える場合
							float c = getFitScale() - scale;
							// Example: a 400x800 view and an 800x600 image give a fit of 0.5. At
							// 0.5 the image is displayed 400x300, and 400 < 400 is false, so the
							// tap goes to 100%. At 1.0 the next one returns to the fit.
							if (displayWidth < width
								&& displayHeight < height && c * c > 0.01)
							{
								animateScaleTo(getFitScale());
							}
							else
							{
								// 100% でなければ100% に
								if (scale > 1.0f)
								{
									animateScaleTo(1.0f);
								}
								else
								{
									if (scale < 1.0f)
									{
										animateScaleTo(1.0f);
									}
									else
									{
										animateScaleTo(getFitScale());
									}
								}
							}
						}
					}
					// Cleared after any second tap, even one later than 800 ms, so the next tap
					// starts a fresh pair.
					lastTapTime = 0;
				}
			}else{
				lastTapTime = 0;
			}
			// A frame is requested on every release so a fling, bounce-back or zoom can play out.
			zoomHandler.scheduleFrame();
			dragging = false;
		}
		return true;
	}
}
