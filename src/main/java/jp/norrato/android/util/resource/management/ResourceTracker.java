package jp.norrato.android.util.resource.management;

/**
 * 関連する Activity 内でリソースを登録・登録解除する時のタイミング点となるインターフェース.
 */
interface ResourceTracker {

	/**
	 * ImageView を登録する.
	 * 
	 * @param imageView {@code RecycleImageView}
	 * 
	 * @deprecated このメソッドは外部から使用しない.
	 */
	@Deprecated
	public abstract void registerImageView(RecycleImageView imageView); 

	/**
	 * リソースを登録する.
	 * 
	 * @param resource {@link ReleasableResource}
	 * @deprecated このメソッドは外部から使用しない.
	 */
	@Deprecated
	public abstract void registerResource(ReleasableResource resource);
	
	/**
	 * リソースを登録解除する.
	 * 
	 * @param resource {@link ReleasableResource}
	 * @deprecated このメソッドは外部から使用しない.
	 */
	@Deprecated
	public abstract void unregisterResource(ReleasableResource resource);
	
}
