package jp.norrato.android.util;

public final class ReflectUtil {

	/**
	 * target の public メソッドをリフレクションで呼び出す. types と args は引数なしなら null でよい.
	 */
	public static Object invoke(final Object target, final String method, final Class<?>[] types,
			final Object[] args) throws Exception {
		return target.getClass().getMethod(method, types).invoke(target, args);
	}

}
