package jp.norrato.android.util.resource.management;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import java.util.ArrayList;

/**
 * Same resource management as ResourceManageActivity, for a PreferenceActivity. Changes to one
 * belong in both.
 */
public class ResourceManagePreferenceActivity extends PreferenceActivity implements ResourceTracker {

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
		// The contains check keeps a view registered once across repeated attaches.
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
		
		// Created here, so registrations arriving before onCreate hit a null list.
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
		imageViews = null;
		
		for(int c = 0; c < resources.size(); c++) {
			resources.get(c).release();
		}
		
		resources.clear();
		resources = null;
		
		// Called only after every registered view and resource has been released.
		super.onDestroy();
	}

}
