package jp.norrato.android.util.resource.management;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * {@code ImageView} と {@link ReleasableResource} を管理する Activity.<br/>
 * 親クラスで登録した {@code ReleasableResource} と {@code ImageView} を、
 * onDestroy のタイミングで当該リソースにおける release() メソッドを呼び出す.
 *
 */
public class ResourceManageActivity extends Activity implements ResourceTracker {
	
	/**
	 * Both lists exist only between onCreate and onDestroy. Registering outside that span throws
	 * NullPointerException.
	 */
	private ArrayList<RecycleImageView> imageViews;
	private ArrayList<ReleasableResource> resources;
	
	/**
	 * ImageView を登録する.
	 * 
	 * @param imageView {@code RecycleImageView}
	 * 
	 * @deprecated このメソッドは外部から使用しない.
	 */
	@Override
	@Deprecated
	public final void registerImageView(RecycleImageView imageView) {
		// A view attached to the window more than once is still registered only once.
		if(!imageViews.contains(imageView)) {
			imageViews.add(imageView);
		}
	}

	/**
	 * リソースを登録する.
	 * 
	 * @param resource {@link ReleasableResource}
	 * @deprecated このメソッドは外部から使用しない.
	 */
	@Override
	@Deprecated
	public final void registerResource(ReleasableResource resource) {
		if(!resources.contains(resource)) {
			resources.add(resource);
		}
	}

	/**
	 * リソースを登録解除する.
	 * 
	 * @param resource {@link ReleasableResource}
	 * @deprecated このメソッドは外部から使用しない.
	 */
	@Override
	@Deprecated
	public final void unregisterResource(ReleasableResource resource) {
		if(resources.contains(resource)) {
			resources.remove(resource);
		}
	}
	
	/**
	 * 各種管理を初期化する call back メソッド.
	 * <p>
	 * ただし、サブクラスで {@code onCreate} を上書きする場合は、必ず呼び出すこと.
	 * </p>
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		imageViews = new ArrayList<RecycleImageView>();
		resources = new ArrayList<ReleasableResource>();
	}
	
	/**
	 * Activity で使用していたリソースを解放する call back メソッド.
	 * <p>
	 * ただし、サブクラスで onDestory を上書きする場合は、必ず呼び出すこと.
	 * </p>
	 */
	@Override
	protected void onDestroy() {
		// Activity に登録されていた ImageView, ReleaseResource を解放する
		for(int c = 0; c < imageViews.size(); c++) {
			// Image views are recycled before the registered resources are released.
			imageViews.get(c).recycle();
		}
		
		imageViews.clear();
		// Nulled so the lists cannot be reused after destruction.
		imageViews = null;
		
		for(int c = 0; c < resources.size(); c++) {
			resources.get(c).release();
		}
		
		resources.clear();
		resources = null;
		
		// Called last, so everything is released while the Activity is still alive.
		super.onDestroy();
	}
	
}
