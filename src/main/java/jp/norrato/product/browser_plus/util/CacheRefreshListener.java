/*
 * Handles the downloaded launcher catalog: it queues a download for every icon source URL, then
 * writes the Adv_Get_Time record that LauncherManager uses to judge freshness, and marks the
 * manager fetched. A missing key or parse error aborts before the record is written, but icon
 * requests already queued still run.
 */
package jp.norrato.product.browser_plus.util;

import android.graphics.Bitmap;
import android.text.format.Time;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import jp.norrato.android.util.LocaleUtil;

final class CacheRefreshListener implements Response.Listener<JSONObject> {
	
	private final String sourceUrl;
	
	final LauncherManager owner;
	
	CacheRefreshListener(LauncherManager owner, String sourceUrl) {
		this.owner = owner;
		this.sourceUrl = sourceUrl;
	}

	@Override
	public final void onResponse(JSONObject response) {
		try {
			// 追加の情報を取得
			long ttl = response.getLong("expires") / 1000;
			
			JSONArray categoryArray = response.getJSONArray("categories");
			for (int i=0; i<categoryArray.length(); i++) {
				JSONObject category = categoryArray.getJSONObject(i);
				JSONArray itemsArray = category.getJSONArray("icons");
				for (int j=0; j<itemsArray.length(); j++) {
					JSONObject item = itemsArray.getJSONObject(j);
					String icon = item.getString("source");
					ImageRequest request = new ImageRequest(icon, new IconResponseListener(this), 0, 0, Bitmap.Config.ARGB_8888, new IconErrorListener(this));
					// The manager tag lets LauncherManager.cancelRequests cancel icon downloads
					// that are still pending.
					request.setTag(owner);
					// 2500 ms first timeout and 5 retries; with multiplier 1 each retry doubles
					// the timeout: 2500, 5000, 10000 and so on.
					request.setRetryPolicy(new DefaultRetryPolicy(2500, 5, 1));
					owner.requestQueue.add(request);
				}
			}
			
			// カテゴリ情報をキャッシュ
			Cache.Entry entry = new Cache.Entry();
			Time time = new Time(Time.getCurrentTimezone());
			time.setToNow();
			String loc = LocaleUtil.isJapaneseLocale() ? "japan" : "other";
			// Data reads locale/month:day, e.g. japan/4:17, which refreshIfStale compares with
			// today's value; the etag keeps the catalog URL for cacheSource.
			entry.data = ((loc + "/" + time.month + ":" + time.monthDay).getBytes());
			entry.etag = sourceUrl;
			entry.ttl = ttl;				// TTL
			owner.cache.put("Adv_Get_Time", entry);
			
			owner.fetched = true;
		} catch (Exception e) { }
	}
	
}
