package jp.norrato.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class DeviceId {

	/**
	 * インストール毎のID. 初回に生成して保存し、以後は同じ値を返す.
	 */
	public static synchronized String getUuid(final Context context) {
		final SharedPreferences prefs = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
		String uuid = prefs.getString("uuid", null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			prefs.edit().putString("uuid", uuid).commit();
		}
		return uuid;
	}

}
