/*
 * Clears WebView and app data on request and relays app events to registered callbacks, through a
 * single receiver shared by the process. Static send methods broadcast custom actions guarded by a
 * permission string. register installs the shared instance on the first call and keeps a count, so
 * only the last matching unregister removes it. onReceive does the clearing work for CLEAR_*
 * actions, sometimes sending a follow-up UPDATE_* broadcast, then hands every received action to
 * the callbacks added for it with addListener. Callbacks live on the instance, so they exist only
 * between the first register and the final unregister.
 */
package jp.norrato.product.browser_plus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebStorage;
import android.webkit.WebViewDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.norrato.android.util.FileUtil;
import jp.norrato.product.browser_plus.browser.TabWindowView;
import jp.norrato.product.browser_plus.browser.storage.DatabaseHelper;
import jp.norrato.product.browser_plus.browser.storage.HistoryEntry;
import jp.norrato.product.browser_plus.browser.webview.WebViewBase;
import jp.norrato.product.browser_plus.util.NewsFeedManager;

public class BrowserBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Non-null only while registerCount is above zero; addListener and removeListener do nothing
	 * while it is null.
	 */
	private static BrowserBroadcastReceiver	instance;
	/**
	 * Reference count: register creates the receiver when the count goes from 0 to 1, unregister
	 * removes it when the count falls back to 0, and unregister calls at 0 are ignored.
	 */
	private static int registerCount = 0;
	/**
	 * Replaced by the list from the first register call; later calls' lists are ignored. The
	 * CLEAR_CACHE branch reads index 0, so the list must hold at least one tab by then.
	 */
	private ArrayList<TabWindowView> tabWindows = new ArrayList<TabWindowView>();
	/**
	 * Maps an action string to its callbacks in add order, with no duplicate within one action.
	 */
	private Map<String, List<IntentCallback>> listeners = new HashMap<String, List<IntentCallback>>();

	private BrowserBroadcastReceiver(ArrayList<TabWindowView> tabWindows){
		this.tabWindows = tabWindows;
	}
	
	/**
	 * Reads the "event_type" extra, which broadcastImageUpdate fills with the image path; returns
	 * null for a null Intent or an absent extra.
	 */
	public static String getEventType(Intent intent) {
		return (intent != null ? intent.getStringExtra("event_type") : null);
	}
	
	/**
	 * Decrements the count; at zero it unregisters and drops the instance together with all its
	 * listeners. Any exception from unregisterReceiver is swallowed, so a context that never
	 * registered the receiver does not crash here.
	 */
	public static void unregister(Context context){
		if(registerCount > 0){
			registerCount--;
			if(registerCount <= 0){
				try{
					context.unregisterReceiver(instance);
				}catch(Throwable t){
				}
				instance = null;
			}
		}
	}

	public static void sendImageUpdate(Context context, String path){
		broadcastImageUpdate(context, path, true);
	}

	/**
	 * Sends UPDATE_IMAGE, putting path in event_type when given, then optionally UPDATE_DOWNLOADS.
	 * The flags stop the mutual calls with broadcastDownloadsUpdate: sendImageUpdate sends image
	 * then downloads with images off, and sendUpdateDownloads sends downloads then image with
	 * downloads off, so each sends exactly two broadcasts.
	 */
	private static void broadcastImageUpdate(Context context, String path, boolean alsoDownloads){
		final Intent intent = new Intent();
		intent.setAction("jp.norrato.product.browser_plus.action.UPDATE_IMAGE");
		if (path != null) {
			intent.putExtra("event_type", path);
		}
		// Delivered only to receivers holding this permission; register uses the same string as
		// the required sender permission.
		context.sendBroadcast(intent, "jp.norrato.product.browser_plus.BROADCAST");
		if (alsoDownloads) {
			broadcastDownloadsUpdate(context, false);
		}	
	}

	/**
	 * Only the first call builds the filter and instance; later calls just raise the count. The
	 * filter covers every custom action the send methods use plus the system connectivity change,
	 * which onReceive does not handle itself but still passes to listeners.
	 */
	public static void register(Context context, ArrayList<TabWindowView> tabWindows){
		if(++registerCount == 1){
			final IntentFilter f = new IntentFilter();
			f.addAction("jp.norrato.product.browser_plus.action.CLEAR_CACHE");
			f.addAction("jp.norrato.product.browser_plus.action.CLEAR_HISTORY");
			f.addAction("jp.norrato.product.browser_plus.action.CLEAR_WEB_SEARCH_HISTORY");
			f.addAction("jp.norrato.product.browser_plus.action.CLEAR_COOKIES");
			f.addAction("jp.norrato.product.browser_plus.action.CLEAR_FORM_DATA");
			f.addAction("jp.norrato.product.browser_plus.action.CLEAR_PASSWORDS");
			f.addAction("jp.norrato.product.browser_plus.action.CLEAR_GEOLOCATION_ACCESS");
			f.addAction("jp.norrato.product.browser_plus.action.CLEAR_DOWNLOAD_HISTORY");
			f.addAction("jp.norrato.product.browser_plus.action.UPDATE_WEB_CLIP");
			f.addAction("jp.norrato.product.browser_plus.action.UPDATE_BOOKMARK");
			f.addAction("jp.norrato.product.browser_plus.action.UPDATE_HITORY");
			f.addAction("jp.norrato.product.browser_plus.action.UPDATE_IMAGE");
			f.addAction("jp.norrato.product.browser_plus.action.UPDATE_NOTE");
			f.addAction("jp.norrato.product.browser_plus.action.UPDATE_WEB_SEARCH_HISTORY");
			f.addAction("jp.norrato.product.browser_plus.action.UPDATE_DOWNLOADS");
			f.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			instance = new BrowserBroadcastReceiver(tabWindows);
			// The permission argument restricts which senders can reach this receiver; with a null
			// Handler, onReceive runs on the main thread.
			context.registerReceiver(instance, f, "jp.norrato.product.browser_plus.BROADCAST", null);
		}
	}

	private static void broadcastDownloadsUpdate(Context context, boolean alsoImages){
		final Intent intent = new Intent();
		intent.setAction("jp.norrato.product.browser_plus.action.UPDATE_DOWNLOADS");
		context.sendBroadcast(intent, "jp.norrato.product.browser_plus.BROADCAST");
		if(alsoImages){
			broadcastImageUpdate(context, null, false);
		}	
	}

	/**
	 * Calls each callback registered for the action, in add order, on the thread running
	 * onReceive; an action with no list is skipped.
	 */
	private void dispatchEvent(final String action, final Intent intent){
		final List<IntentCallback> l = listeners.get(action);
		if(l != null){
			for(final IntentCallback c : l){
				c.onResult(action, intent);
			}
		}
	}
	
	/**
	 * Ignored before the first register or after the last unregister. A listener already present
	 * for this action, compared by equals, is not added twice, but one listener may be listed
	 * under several actions.
	 */
	public static void addListener(final String action, final IntentCallback listener){
		if(instance != null){
			List<IntentCallback> l = instance.listeners.get(action);
			if(l == null){
				l = new ArrayList<IntentCallback>();
				instance.listeners.put(action, l);
			}
			if(l.indexOf(listener) < 0){
				l.add(listener);
			}
		}
	}
	
	/**
	 * Removes the listener from every action's list, leaving empty lists in the map.
	 */
	public static void removeListener(final IntentCallback listener){
		if(instance != null){
			if(instance.listeners != null){
				Collection<List<IntentCallback>> c = instance.listeners.values();
				if(c != null){
					for(List<IntentCallback> l : c){
						l.remove(listener);
					}
				}
			}
		}
	}
	
	/**
	 * Sets CLEAR_CACHE_FORCE, which makes onReceive also delete the localstorage directory under
	 * the app's data dir; the broadcast goes out through the application context.
	 */
	public static void sendClearCache(Context context){
		final Intent i = new Intent();
		i.setAction("jp.norrato.product.browser_plus.action.CLEAR_CACHE");
		i.putExtra("CLEAR_CACHE_FORCE", true);
		context.getApplicationContext().sendBroadcast(i, "jp.norrato.product.browser_plus.BROADCAST");
	}
	
	public static void sendClearHistory(Context context){
		final Intent intent = new Intent();
		intent.setAction("jp.norrato.product.browser_plus.action.CLEAR_HISTORY");
		context.sendBroadcast(intent, "jp.norrato.product.browser_plus.BROADCAST");
	}
	
	public static void sendClearDownloadHistory(Context context){
		final Intent i= new Intent();
		i.setAction("jp.norrato.product.browser_plus.action.CLEAR_DOWNLOAD_HISTORY");
		context.sendBroadcast(i, "jp.norrato.product.browser_plus.BROADCAST");
	}
	
	public static void sendClearCookies(Context context){
		final Intent i = new Intent();
		i.setAction("jp.norrato.product.browser_plus.action.CLEAR_COOKIES");
		context.sendBroadcast(i, "jp.norrato.product.browser_plus.BROADCAST");
	}
	
	public static void sendClearFormData(Context context){
		final Intent i = new Intent();
		i.setAction("jp.norrato.product.browser_plus.action.CLEAR_FORM_DATA");
		context.sendBroadcast(i, "jp.norrato.product.browser_plus.BROADCAST");
	}
	
	public static void sendClearGeolocation(Context context){
		final Intent i = new Intent();
		i.setAction("jp.norrato.product.browser_plus.action.CLEAR_GEOLOCATION_ACCESS");
		context.sendBroadcast(i, "jp.norrato.product.browser_plus.BROADCAST");
	}
	
	public static void sendClearPasswords(Context context){
		final Intent i = new Intent();
		i.setAction("jp.norrato.product.browser_plus.action.CLEAR_PASSWORDS");
		context.sendBroadcast(i, "jp.norrato.product.browser_plus.BROADCAST");
	}
	
	public static void sendUpdateBookmark(Context context){
		final Intent i = new Intent();
		i.setAction("jp.norrato.product.browser_plus.action.UPDATE_BOOKMARK");
		context.sendBroadcast(i, "jp.norrato.product.browser_plus.BROADCAST");
	}

	public static void sendUpdateWebClip(Context context){
		final Intent i = new Intent();
		i.setAction("jp.norrato.product.browser_plus.action.UPDATE_WEB_CLIP");
		context.sendBroadcast(i, "jp.norrato.product.browser_plus.BROADCAST");
	}

	/**
	 * Must stay spelled the same as the UPDATE_HITORY entry in the register filter, or history
	 * updates never reach this receiver.
	 */
	public static void sendUpdateHistory(Context context){
		final Intent i = new Intent();
		i.setAction("jp.norrato.product.browser_plus.action.UPDATE_HITORY");
		context.sendBroadcast(i, "jp.norrato.product.browser_plus.BROADCAST");
	}

	/**
	 * Sends UPDATE_IMAGE with no event_type extra, then UPDATE_DOWNLOADS.
	 */
	public static void sendImageUpdateAll(Context context){
		broadcastImageUpdate(context, null, true);
	}

	public static void sendUpdateNote(Context context){
		final Intent i = new Intent();
		i.setAction("jp.norrato.product.browser_plus.action.UPDATE_NOTE");
		context.sendBroadcast(i, "jp.norrato.product.browser_plus.BROADCAST");
	}

	public static void sendUpdateWebSearchHistory(Context context){
		final Intent i = new Intent();
		i.setAction("jp.norrato.product.browser_plus.action.UPDATE_WEB_SEARCH_HISTORY");
		context.sendBroadcast(i, "jp.norrato.product.browser_plus.BROADCAST");
	}

	public static void sendUpdateDownloads(Context context){
		broadcastDownloadsUpdate(context, true);
	}
	
	/**
	 * Each branch does its clearing on the calling thread, and then dispatchEvent runs for every
	 * action. Listeners therefore see CLEAR_* actions after the data is gone, and actions with no
	 * branch, such as UPDATE_* or connectivity changes, go straight to them.
	 */
	@Override
	public final void onReceive(final Context context, final Intent intent){
		final Context appContext = context.getApplicationContext();
		final String action = intent.getAction();
		// The cache is cleared through the first tab's WebView, which throws if tabWindows is
		// empty; web storage and the temp directory are then wiped as well.
		if("jp.norrato.product.browser_plus.action.CLEAR_CACHE".equals(action)){
			// Clear cache & all temporary files.
			tabWindows.get(0).getWebView().clearCache(true);
			WebStorage.getInstance().deleteAllData();
			
			FileUtil.deleteRecursively(new File(WebViewBase.tempDir));

			// Without this flag the localstorage directory is left on disk.
			if(intent.getBooleanExtra("CLEAR_CACHE_FORCE", false)){
				FileUtil.deleteTree(new File(appContext.getApplicationInfo().dataDir + "/app_databases/localstorage"), false);
			}
			// The news feed cache is flushed only on Honeycomb (API 11) and later.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				NewsFeedManager.getInstance(context).flushCache();
			}
		}else if("jp.norrato.product.browser_plus.action.CLEAR_HISTORY".equals(action)){
			HistoryEntry.clearHistory(context);
			// The follow-up UPDATE broadcast arrives as a separate onReceive call, so listeners
			// for the update action refresh after the rows are gone.
			sendUpdateHistory(context);
		}else if("jp.norrato.product.browser_plus.action.CLEAR_WEB_SEARCH_HISTORY".equals(action)){
			DatabaseHelper.getInstance(context).getWritableDatabase().delete("WebSearchHistory", null, null);
			sendUpdateWebSearchHistory(context);
		}else if("jp.norrato.product.browser_plus.action.CLEAR_COOKIES".equals(action)){
			CookieManager.getInstance().removeAllCookie();
		}else if("jp.norrato.product.browser_plus.action.CLEAR_FORM_DATA".equals(action)){
			WebViewDatabase.getInstance(context).clearFormData();
		}else if("jp.norrato.product.browser_plus.action.CLEAR_PASSWORDS".equals(action)){
			final WebViewDatabase v = WebViewDatabase.getInstance(context);
			v.clearUsernamePassword();
			v.clearHttpAuthUsernamePassword();
		}else if("jp.norrato.product.browser_plus.action.CLEAR_GEOLOCATION_ACCESS".equals(action)){
			GeolocationPermissions.getInstance().clearAll();
		}else if("jp.norrato.product.browser_plus.action.CLEAR_DOWNLOAD_HISTORY".equals(action)){
			DatabaseHelper.getInstance(context).getWritableDatabase().delete("Downloads",  null, null);
			// Download rows are deleted, then UPDATE_DOWNLOADS and UPDATE_IMAGE are both sent.
			broadcastDownloadsUpdate(context, true);
		}
		dispatchEvent(action, intent);
	}
}
