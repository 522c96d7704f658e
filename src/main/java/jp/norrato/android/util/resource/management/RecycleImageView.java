/*
 * An ImageView that remembers the Bitmap it was last given so the bitmap can be freed explicitly.
 * Once attached, it registers itself with a hosting context that implements ResourceTracker, and
 * ResourceManageActivity then calls recycle on it in onDestroy. The image setters keep the
 * remembered bitmap in step with what was set.
 */
package jp.norrato.android.util.resource.management;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageViewと関連付いてるBitmapを管理するクラス<br/>
 * 管理解除するには、{@code recycle} を呼び出す
 * 
 */
public class RecycleImageView extends ImageView {

	/**
	 * Null when the image came from a resource or URI, so recycle then frees nothing.
	 */
	private Bitmap bitmap = null;

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 *            View のコンテキスト
	 * @param attrs
	 *            XML タグの属性 要素のリレーション
	 */
	public RecycleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * コンストラクタ
	 * 
	 * @param context
	 *            View のコンテキスト
	 * @param attrs
	 *            XML タグの属性 要素のリレーション
	 * @param defStyle
	 *            デフォルトスタイル
	 */
	public RecycleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * 画像を空にし、Bitmap オブジェクトが保持するリソースを解放する.<br/>
	 * このメソッドを呼び出した後は Bitmap に対して処理を行えない.
	 */
	protected final void recycle() {
		// The drawable is cleared before recycling so the view never draws a recycled bitmap.
		super.setImageDrawable(null);
		if (this.bitmap != null) {
			this.bitmap.recycle();
			this.bitmap = null;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Context context = this.getContext();
		if (context instanceof ResourceTracker) {
			ResourceTracker manage = (ResourceTracker) context;
			manage.registerImageView(this);
		}
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		this.bitmap = bm;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bd = (BitmapDrawable) drawable;
			this.bitmap = bd.getBitmap();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		// The view did not receive this bitmap directly, so it is not tracked for recycling.
		this.bitmap = null;
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		this.bitmap = null;
	}

}
