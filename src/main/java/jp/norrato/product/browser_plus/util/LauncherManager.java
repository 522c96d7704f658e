/*
 * Keeps the launcher's home-screen links and the remote link catalog as a single shared instance.
 * The constructor builds a disk cache and a Volley queue over it, reads the refresh record stored
 * under Adv_Get_Time to decide freshness, and loads saved links from internal storage.
 * refreshIfStale queues a catalog download whose listener requests the icons and rewrites the
 * record; getCachedJson and getCachedBytes read results back. A separate tap log is loaded,
 * appended to and uploaded, and it is written back to disk when the upload fails. shutdown cancels
 * tagged requests, prunes the cache and drops the instance.
 */
package jp.norrato.product.browser_plus.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.text.format.Time;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jp.norrato.android.util.DeviceId;
import jp.norrato.android.util.DeviceType;
import jp.norrato.android.util.FileUtil;
import jp.norrato.android.util.LocaleUtil;
import jp.norrato.android.util.S3UrlSigner;
import jp.norrato.android.view.HomeItem;

/**
 * ランチャーコンテンツ保持/管理クラス
 */
public final class LauncherManager {

	/**
	 * The live list of home-screen items. loadHomeLinks, setLinks and a successful parseLinks
	 * replace it as a whole, and getLinks and getLinkList hand out the same list, so callers share
	 * it.
	 */
	public List<HomeItem> links;
	Context context;
	
	
	/**
	 * * * * * * *
	 * TODO: 整理
	 * * * * * * *
	 */
	Cache cache;
	/**
	 * Backed by the same disk cache, so entries it stores can be read through cache; it is started
	 * in the constructor.
	 */
	RequestQueue requestQueue;
	/**
	 * True only when the record exists, its ttl in seconds has not passed and, in the constructor,
	 * its locale matches; cacheSource is set along with it.
	 */
	private boolean cacheFresh;
	/**
	 * The catalog URL taken from the record's etag; it is null whenever cacheFresh is false.
	 */
	private String cacheSource;
	/**
	 * Set by CacheRefreshListener after a catalog response is fully processed; only the
	 * constructor sets it back to false.
	 */
	boolean fetched;
	private static final String ADV_KEY = "Adv_Get_Time";
	/**
	 * Chosen once per instance by locale and tablet check; e.g. a Japanese-locale phone gets
	 * /jbplus-ja/android/sp/launcher.
	 */
	private final String launcherPath;
	
	/**
	 * シングルトン
	 */
	private static LauncherManager instance = null;
	
	/**
	 * コンストラクタ
	 * @param context
	 */
	@SuppressWarnings("deprecation")
	private LauncherManager(final Context context) {
		
		/* 内部変数の初期化 */
		this.context = context;
		
		// ディスクキャッシュ
		Cache cache = new DiskBasedCache(new File(context.getCacheDir(), "jbplus_launcher"));
		this.cache = cache;
		
		if (LocaleUtil.isJapaneseLocale()) {
			if (DeviceType.isTablet(context)) {
				launcherPath = "/jbplus-ja/android/tablet/launcher";
			}
			else {
				launcherPath = "/jbplus-ja/android/sp/launcher";
			}
		}
		else {
			if (DeviceType.isTablet(context)) {
				launcherPath = "/jbplus-en/android/tablet/launcher";
			}
			else {
				launcherPath = "/jbplus-en/android/sp/launcher";
			}
		}
		
		HttpStack stack;
		// Gingerbread and later use HurlStack with S3UrlSigner as its URL rewriter. Older releases
		// use the Apache client, with a user agent of package name and version code, or volley/0
		// if the package lookup fails.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			stack = new HurlStack(new S3UrlSigner());
		}
		else {
			String userAgent = "volley/0";
			String packageName = context.getPackageName();
			
			try {
				PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
				userAgent = packageName + "/" + info.versionCode;
			} catch (PackageManager.NameNotFoundException e) {}
			
			stack = new HttpClientStack(AndroidHttpClient.newInstance(userAgent));
		}
		
		BasicNetwork network = new BasicNetwork(stack);
		RequestQueue requestQueue = new RequestQueue(cache, network);
		this.requestQueue = requestQueue;
		requestQueue.start();
		
		// The queue's thread reads the cache folder too, but the record is needed now.
		cache.initialize();
		
		// Freshness comes from the record CacheRefreshListener writes: data holds locale/month:day
		// and ttl holds seconds.
		Cache.Entry entry = cache.get(ADV_KEY);
		if (entry == null) {
			cacheFresh = false;
			cacheSource = null;
		}
		else {
			String data = new String(entry.data);
			// For data japan/4:17 this gives [japan, 4:17]; only the locale part is checked here.
			String[] keyToTime = data.split("/");
			
			String loc = LocaleUtil.isJapaneseLocale() ? "japan" : "other";
			if (!loc.equals(keyToTime[0])) {
				cacheFresh = false;
				cacheSource = null;
			}
			else {
				// In seconds to match ttl, which is stored as expires divided by 1000; e.g.
				// expires 90000 gives ttl 90, which turns stale once this value passes 90.
				long currentTime = (new Date()).getTime() / 1000;
				
				if (entry.ttl < currentTime) {
					cacheFresh = false;
					cacheSource = null;
				}
				else {
					cacheFresh = true;
					cacheSource = entry.etag;
				}
			}
		}
		
		// フェッチ完了フラグ
		fetched = false;
		
		// ホーム画面リンク読み込み
		loadHomeLinks();
		
	}
	
	/**
	 * Synchronized so concurrent first calls build only one manager; later calls ignore their
	 * context and return that manager until shutdown clears it.
	 */
	public static synchronized LauncherManager getInstance(final Context context) {
		if (instance == null)
			instance = new LauncherManager(context);
		return instance;
	}
	
	/**
	 * Fetches when no record exists or the record's data differs from today's locale/month:day.
	 * Time months start at 0, so the 17th day of the fifth month gives japan/4:17. A failed fetch
	 * leaves the old record in place, so the next call tries again.
	 */
	public final void refreshIfStale() {
		String currentLocale = LocaleUtil.isJapaneseLocale() ? "japan" : "other";
		Cache.Entry entry = cache.get(ADV_KEY);
		
		if (entry == null) {
			// 初回
			fetchRemoteLinks();
		}
		else {
			String data = new String(entry.data);
			Time time = new Time(Time.getCurrentTimezone());
			time.setToNow();
			
			if (!(currentLocale + "/" + time.month + ":" + time.monthDay).equals(data)) {
				fetchRemoteLinks();
			}
		}
	}
	
	/**
	 * Uses the ap-northeast-1 host for a Japanese locale and the default host otherwise. The built
	 * URL keys the listener and becomes the record's etag; this request has no tag, so
	 * cancelRequests does not reach it.
	 */
	private void fetchRemoteLinks() {
		S3UrlSigner s3UrlSigner = new S3UrlSigner();
		String targetUrl;
		if (LocaleUtil.isJapaneseLocale()) {
			targetUrl = s3UrlSigner.createSignedUrl("s3-ap-northeast-1.amazonaws.com", launcherPath);
		}
		else {
			targetUrl = s3UrlSigner.createSignedUrl("s3.amazonaws.com", launcherPath);
		}
		JsonObjectRequest linksRequest = new JsonObjectRequest(targetUrl,
				new CacheRefreshListener(this, targetUrl), new AdvErrorListener(this));
		requestQueue.add(linksRequest);
	}
	
	/**
	 * cancelAll(this) matches only requests whose tag is this manager, which CacheRefreshListener
	 * sets on icon requests.
	 */
	private synchronized void cancelRequests() {
		requestQueue.cancelAll(this);
	}
	
	/**
	 * With a record, it prunes cache files not tied to the current catalog; without one, it clears
	 * the whole cache. Both run as AsyncTasks off the calling thread.
	 */
	private synchronized void pruneCache() {
		Cache.Entry entry = cache.get(ADV_KEY);
		if (entry != null) {
			new CachePruneTask(this, entry).execute();
		}
		else {
			new CacheInitTask(this).execute();
		}
	}
	
	/**
	 * ホーム画面リンク読み込み
	 */
	private void loadHomeLinks() {
		// Any failure, such as a missing file, bad JSON or an item whose icon cannot be read,
		// leaves an empty list and drops items already parsed.
		links = new ArrayList<HomeItem>();
		try {
			String jsonText =
					FileUtil.readInternalText("jbplus_homelinks.json", context);
			JSONArray json = new JSONArray(jsonText);
			for (int i=0; i<json.length(); i++) {
				JSONObject obj = json.getJSONObject(i);
				HomeLink link = new HomeLink(this, obj);
				links.add(link.toItem());
			}
		}
		catch (Exception e) {
			links = new ArrayList<HomeItem>();
		}
	}
	
	
	/**
	 * TODO リファクタリング*/
	public final void updateCacheStatus() {
		// Unlike the constructor, this skips the locale check, so a record written under the other
		// locale counts as fresh while its ttl lasts.
		Cache.Entry entry = cache.get(ADV_KEY);
		if (entry == null) {
			cacheFresh = false;
			cacheSource = null;
		}
		else {
			long currentTime = (new Date()).getTime() / 1000;
			
			if (entry.ttl < currentTime) {
				cacheFresh = false;
				cacheSource = null;
			}
			else {
				cacheFresh = true;
				cacheSource = entry.etag;
			}
		}
	}
	public final boolean isCacheFresh() {
		return cacheFresh;
	}
	
	public final boolean isFetched() {
		return fetched;
	}
	
	/**
	 * Only meaningful while isCacheFresh() is true, because cacheSource is null otherwise and the
	 * lookup finds no entry.
	 */
	public final JSONObject getCachedJson() throws JSONException {
		byte[] bytes = getCachedBytes(cacheSource);
		String bjson = new String(bytes);
		return new JSONObject(bjson);
	}
	
	/**
	 * A missing key makes cache.get return null and the data access throw, so callers must know
	 * the entry exists.
	 */
	public final byte[] getCachedBytes(String s3URI) {
		// Volley keeps a GET response under "0:" plus its URL.
		return cache.get(Request.Method.GET + ":" + s3URI).data;
	}
	
	
	
	/**
	 * リソースの解放を行う。
	 */
	public final synchronized void shutdown() {
		// Cancels the tagged icon requests, prunes or clears the cache in the background, recycles
		// every item's bitmap and empties links; nulling instance makes the next getInstance build
		// a new manager and queue.
		cancelRequests();
		pruneCache();
		
		for (HomeItem item: links) {
			item.recycleIcon();
		}
		links.clear();
		
		instance = null;
	}
	
	/**
	 * Package-visible so TapLogWriteListener can write the whole log to disk after a failed
	 * upload.
	 */
	JSONObject tapLog;
	private JSONArray tapArray;
	
	/**
	 * Reads the taplog.json that a failed upload leaves behind. On any read or parse failure,
	 * including a file without a tap array, it starts a new log with device and app header fields
	 * and an empty tap array.
	 */
	public final void loadTapLog() {
		tapLog = null;
		tapArray = null;
		try {
			InputStream stream = context.openFileInput("taplog.json");
			byte[] buffer = new byte[stream.available()];
			stream.read(buffer);
			String tapJsonText = new String(buffer);
			tapLog = new JSONObject(tapJsonText);
			tapArray = tapLog.getJSONArray("tap");
		}
		catch (Exception e) {
			tapLog = new JSONObject();
			try {
				tapLog.put("uid", DeviceId.getUuid(context));
				tapLog.put("os", "android");
				tapLog.put("os_version", Build.VERSION.RELEASE);
				tapLog.put("app_version", context.getPackageManager()
						.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).versionName);
				tapLog.put("device_type", DeviceType.isTablet(context) ? "tablet" : "sp");
				tapArray = new JSONArray();
				tapLog.put("tap", tapArray);
			} catch (Exception e2) {}
		}
	}
	
	/**
	 * Appends one tap with a millisecond timestamp; loadTapLog must run first, since tapArray is
	 * null until then and only JSONException is caught.
	 */
	public final void logTap(final String title, final String category, String lang) {
		try {
			JSONObject tapObject = new JSONObject();
			tapObject.put("title", title);
			Date tapDate = new Date();
			tapObject.put("category", category);
			tapObject.put("lang", lang);
			tapObject.put("time", tapDate.getTime());
			tapArray.put(tapObject);
		} catch (JSONException e) {
		}
	}
	
	/**
	 * Sends only when at least one tap is pending; success deletes the saved file, while failure
	 * rewrites it with the full log so the taps survive for a later load.
	 */
	public final void uploadTapLog() {
		if (tapLog == null || tapArray == null || tapArray.length() <= 0)
			return;
		
		TapUploadRequest request = new TapUploadRequest(this, "https://total.example/taps", tapLog.toString(),
				new TapLogDeleteListener(this), new TapLogWriteListener(this));
		requestQueue.add(request);
	}
	
	public final List<HomeItem> getLinks() {
		return links;
	}

	/**
	 * Caps the list at 50 items; e.g. size 49 still allows one more.
	 */
	public final boolean canAddLink() {
		return (links.size() < 50);
	}

	public final void setLinks (final List<HomeItem> items) {
		links = items;
	}
	
	public final void addLink (final HomeItem item) {
		if (links == null)
			links = new ArrayList<HomeItem>();
		// Inserting at index 1 (index 0 when empty) keeps the item at position 0 first.
		links.add(Math.min(1, links.size()), item);
	}

	/**
	 * Each item is converted through HomeLink, which re-encodes user icons as base64 PNG; an item
	 * whose JSON conversion fails is left out of the file.
	 */
	public final void saveLinks() {
		JSONArray jsonArray = new JSONArray();
		for (HomeItem item: links) {
			HomeLink link = new HomeLink(this, item);
			try {
				jsonArray.put(link.toJson());
			} catch (JSONException e) { }
		}
		FileUtil.saveInternalText("jbplus_homelinks.json"
				, jsonArray.toString(), context);
	}

	public final List<HomeItem> getLinkList () {
		return links;
	}

	/**
	 * Produces the same JSON as saveLinks, returned as bytes in the platform default charset
	 * instead of written out; parseLinks reads this format back.
	 */
	public final byte[] serializeLinks() {
		JSONArray jsonArray = new JSONArray();
		for (HomeItem item: links) {
			HomeLink link = new HomeLink(this, item);
			try {
				jsonArray.put(link.toJson());
			} catch (JSONException e) { }
		}
		return jsonArray.toString().getBytes();
	}

	/**
	 * Replaces links only if every entry parses; on any failure the current list stays as it was.
	 */
	public final void parseLinks(final byte[] payload) {
		List<HomeItem> items = new ArrayList<HomeItem>();
		try {
			JSONArray json = new JSONArray(new String(payload));
			for (int i=0; i<json.length(); i++) {
				JSONObject obj = json.getJSONObject(i);
				HomeLink link = new HomeLink(this, obj);
				items.add(link.toItem());
			}
			links = items;
		}
		catch (Exception e) {}
	}

	/**
	 * Sets the icon on every entry that equals item by HomeItem.equals, so duplicates all change;
	 * with no match nothing changes.
	 */
	public final void updateIcon(HomeItem item, Bitmap icon) {
		for (HomeItem tmp : links) {
			if (tmp.equals(item))
				tmp.setIcon(icon);
		}
	}
	
}
