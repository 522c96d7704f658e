/*
 * Builds a dialog that lists apps able to receive a shared page URL or a local file, then launches
 * the one the user picks. Static factories find ACTION_SEND handlers through the PackageManager
 * and put a fixed set of known packages first. They then add every other handler once per label,
 * sort the result and store it in targets, which the adapter displays. A row tap reaches onClick
 * with its list position. In SELECT mode it records usage, sends an explicit intent to that
 * component and logs an analytics event. If a page share's launch throws, the dialog falls back to
 * a web share URL loaded through openUrl.
 */
package jp.norrato.product.browser_plus.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.norrato.android.util.DeviceType;
import jp.norrato.android.util.FileUtil;
import jp.norrato.android.util.LocaleUtil;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.BrowserDialog;
import jp.norrato.product.browser_plus.browser.storage.Note;
import jp.norrato.product.browser_plus.browser.storage.ShareApp;
import jp.norrato.product.browser_plus.browser.storage.WebClip;
import jp.norrato.product.browser_plus.browser.util.BroadcastListener;
import jp.norrato.product.browser_plus.browser.util.DialogParentView;
import jp.norrato.product.browser_plus.browser.util.ViewUtils;
import jp.norrato.product.browser_plus.browser.webview.WebViewBase;
import jp.norrato.product.browser_plus.util.Analytics;

@SuppressWarnings("deprecation")
public final class ShareDialog extends BrowserDialog implements DialogInterface.OnClickListener, BroadcastListener {
	/**
	 * Mail packages in order of preference. findShareTargetAmong returns the first of these that
	 * has a resolved component, and isEmailPackage matches any package name that starts with one
	 * of them.
	 */
	private static final String[] emailPackages = {
			"jp.co.nttdocomo.carriermail",		// docomoメール
			"jp.co.sharp.android.messaging",	// SHARPメール
			"com.kddi.android.email",			// au
			"com.android.email",
			"com.google.android.email",
			"com.htc.android.mail",  			// HTC
	};

	/**
	 * Starts the share intents and supplies the ContentResolver for the media lookup. Each factory
	 * sets it after construction.
	 */
	Activity activity;
	/**
	 * Entries shown by the adapter. onClick indexes this list with the tapped row position, so its
	 * order after sorting is the row order.
	 */
	ArrayList<ShareApp> targets = new ArrayList<>();
	private String title;
	private String url;
	private String filePath;
	private WebViewBase webView;
	private StringCallback urlHandler;
	/**
	 * PAGE or BOOKMARK for URL shares, and IMAGE, NOTE or WEB_CLIP for file shares. It picks which
	 * analytics event onClick logs.
	 */
	private ShareItemType shareType;
	/**
	 * onClick acts only while this is SELECT.
	 */
	ChoiceMode mode = ChoiceMode.SELECT;
	AppChoiceAdapter adapter;
	boolean skipRowAnimation = false;

	private ShareDialog(Context context) {
		super(context, R.style.MyDialog, R.layout.positive_button_reverse_dialog);
		setTitle(R.string.share_app_choice_dialog_title);

		int layout;
		// Tablets get their own dialog layout. Both layouts must contain the parent view id and
		// the list view id looked up below.
		if (DeviceType.isTablet(getContext())) {
			layout = R.layout.share_app_dialog_tablet;
		} else {
			layout = R.layout.share_app_dialog;
		}
		LayoutInflater inflater = LayoutInflater.from(context);
		View contents = inflater.inflate(layout, null);
		setCustomView(contents);

		// BroadcastListener を登録する
		DialogParentView parent = (DialogParentView) contents.findViewById(R.id.share_app_dialog_parent_view);
		parent.setBroadcastListener(this);

		// main_frame の余白を設定する
		View container = findViewById(R.id.dialog_main_frame);
		int paddingLR = ViewUtils.toDensityPixels(10);
		int paddingTB = ViewUtils.toDensityPixels(5);
		// The sides get 10 and the top and bottom 5, each passed through
		// ViewUtils.toDensityPixels. The bottom adds 2 raw pixels on top of that.
		container.setPadding(paddingLR, paddingTB, paddingLR, paddingTB + 2);

		ListView listView = (ListView) contents.findViewById(R.id.share_app_dialog_list_view);

		adapter = new AppChoiceAdapter(this);
		listView.setAdapter(adapter);
		listView.setScrollingCacheEnabled(false);
		// Row taps go through ShareItemClickListener into onClick with the row position, the same
		// entry point a dialog list click would use.
		listView.setOnItemClickListener(new ShareItemClickListener(this));
		listView.setOnTouchListener(new DialogTouchListener(this));

		// Stops button taps from closing the dialog by themselves. onClick calls dismiss itself in
		// SELECT mode.
		disableAutoDismiss();

		setButton(BUTTON_NEGATIVE, R.string.dialog_button_back, new DialogDismissListener(this));
		setButton(BUTTON_NEUTRAL, R.string.dialog_button_edit, new EditModeClickListener(this));
		setButton(BUTTON_POSITIVE, R.string.dialog_button_done, new SelectModeClickListener(this));
		// The dialog starts in SELECT mode with Back and Edit visible and Done hidden.
		setButtonVisibility(BUTTON_POSITIVE, View.GONE);
		setButtonVisibility(BUTTON_NEUTRAL, View.VISIBLE);
	}

	/**
	 * Builds the plain-text ACTION_SEND used both to query handlers (with a null title) and to
	 * launch a page share. The subject extra is added only when a title is given.
	 */
	private static Intent buildSendIntent(String url, String title) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT, url);
		if (title != null) {
			intent.putExtra(Intent.EXTRA_SUBJECT, title);
		}
		intent.setType("text/plain");
		return intent;
	}

	/**
	 * Image shares take the file path, and their handlers are queried with the image/png type.
	 */
	public static ShareDialog createImageShare(Activity activity, String filePath) {
		return createFileShare(activity, filePath, ShareItemType.IMAGE);
	}

	public static ShareDialog createPageShare(Activity activity, String title, String url, WebViewBase webView) {
		// Page shares pass no urlHandler, so the web fallbacks in onClick load into the given
		// WebView.
		return createShareDialog(activity, title, url, webView, null, false);
	}

	/**
	 * Builds a URL share list: known services in a fixed order, then every other text/plain
	 * ACTION_SEND handler once per label, sorted with UsageDescComparator. isBookmark drops the
	 * com.pinterest entry and marks the share as BOOKMARK for analytics.
	 */
	public static ShareDialog createShareDialog(
			Activity			activity,
			String				title,
			String				url,
			WebViewBase			webView,
			StringCallback		urlHandler,
			boolean				isBookmark) {

		ShareDialog dialog = new ShareDialog(activity);
		dialog.activity = activity;
		dialog.title = title;
		dialog.url = url;
		dialog.webView = webView;
		dialog.urlHandler = urlHandler;

		// 共有可能なアプリ一覧を取得
		ComponentName[] components = queryShareActivities(activity, buildSendIntent(url, null));
		if (components == null) {
			components = new ComponentName[0];
		}

		PackageManager pm = activity.getPackageManager();
		ShareApp app;

		// Facebook
		app = findShareTarget(activity, components, "com.facebook.katana", "facebook");
		// With no resolved handler, the entry from ShareApp.findDefault is used, so the service
		// can still be listed. onClick's catch block has a web fallback for these packages.
		if (app == null) {
			app = ShareApp.findDefault(activity, "com.facebook.katana");
		}

		if (app.isEnabled()) {
			dialog.targets.add(app);
		}

		// Twitter
		app = findShareTarget(activity, components, "com.twitter.android", "twitter");
		if (app == null) {
			app = ShareApp.findDefault(activity, "com.twitter.android");
		}

		if (app.isEnabled()) {
			dialog.targets.add(app);
		}

		// Google+
		app = findShareTarget(activity, components, "com.google.android.apps.plus", "google+");
		if (app == null) {
			app = ShareApp.findDefault(activity, "com.google.android.apps.plus");
		}

		if (app.isEnabled()) {
			dialog.targets.add(app);
		}

		if (! isBookmark) {	// ブックマーク以外
			// Pinterest
			app = ShareApp.findDefault(activity, "com.pinterest");
			if (app == null) {
				app = ShareApp.findDefault(activity, "com.pinterest");
			}

			if (app.isEnabled()) {
				dialog.targets.add(app);
			}
		}

		// Gmail
		app = findShareTarget(activity, components, "com.google.android.gm", "gmail");
		// Entries checked for null like this come only from resolved handlers, with no default to
		// fall back on.
		if (app != null && app.isEnabled()) {
			dialog.targets.add(app);
		}

		// Gmail 以外のメーラ
		app = findShareTargetAmong(activity, components, emailPackages, "email");
		if (app != null && app.isEnabled()) {
			dialog.targets.add(app);
		}

		// Japanese locales get the bookmark service entry; other locales get the com.reddit
		// default entry instead.
		if (LocaleUtil.isJapaneseLocale()) {
			// はてなブックマーク
			app = findShareTarget(activity, components, "com.hatena.android.bookmark", "hatena_bookmark");
			if (app == null) {
				app = ShareApp.findDefault(activity, "com.hatena.android.bookmark");
			}

			if (app.isEnabled()) {
				dialog.targets.add(app);
			}
		}else{
			// Reddit
			app = ShareApp.findDefault(activity, "com.reddit");
			if (app.isEnabled()) {
				dialog.targets.add(app);
			}
		}

		// JIGTwi
		app = findShareTarget(activity, components, "jp.norrato.jigtwi.android", "jigtwi");
		if (app != null && app.isEnabled()) {
			dialog.targets.add(app);
		}

		// PairIn
		app = findShareTarget(activity, components, "jp.norrato.product.pairin", "pairin");
		if (app != null && app.isEnabled()) {
			dialog.targets.add(app);
		}

		// HottoLINE
		app = findShareTarget(activity, components, "jp.norrato.product.hottoline", "hottoLINE");
		if (app != null && app.isEnabled()) {
			dialog.targets.add(app);
		}

		// Pocket
		app = findShareTarget(activity, components, "com.ideashower.readitlater.pro", "pocket");
		if (app == null) {
			app = ShareApp.findDefault(activity, "com.ideashower.readitlater.pro");
		}

		if (app.isEnabled()) {
			dialog.targets.add(app);
		}

		// Linkedin
		app = findShareTarget(activity, components, "com.linkedin.android", "linkedin");
		if (app == null) {
			app = ShareApp.findDefault(activity, "com.linkedin.android");

		}

		if (app.isEnabled()) {
			dialog.targets.add(app);
		}

		// Tumblr
		app = findShareTarget(activity, components, "com.tumblr", "tumblr");
		if (app == null) {
			app = ShareApp.findDefault(activity, "com.tumblr");
		}

		if (app.isEnabled()) {
			dialog.targets.add(app);
		}

		// ToneConnect
		app = findShareTarget(activity, components, "jp.adlibjapan.android.ubiwa.dtmf", "toneconnect");
		if (app != null && app.isEnabled()) {
			dialog.targets.add(app);
		}

		// For each remaining handler, the stored ShareApp is looked up by package, or a new one is
		// saved with the label doubling as its analytics service. It is added only if no listed
		// entry has the same label, which keeps one row per label.
		for (ComponentName component : components) {
			try {
				ActivityInfo aInfo = pm.getActivityInfo(component, PackageManager.GET_META_DATA);
				ApplicationInfo info = aInfo.applicationInfo;
				String label = info.loadLabel(pm).toString();

				Drawable icon = info.loadIcon(pm);
				app = ShareApp.findByPackage(activity, component.getPackageName());
				if (app == null) {
					app = new ShareApp(label, icon, component, label);
					// New entries are saved at once, so later dialogs find them through
					// findByPackage.
					ShareApp.save(activity, app);

				} else {
					app.setIcon(icon);
				}

				// 既に同じラベルのアプリがリストに登録済みかチェックして、
				// 登録済みならリストに追加しない
				boolean exists = false;
				for (ShareApp temp : dialog.targets) {
					if (temp.getLabel().equals(app.getLabel())) {
						exists = true;
						break;
					}
				}

				if (! exists && app.isEnabled()) {
					dialog.targets.add(app);
				}

			} catch (PackageManager.NameNotFoundException e) {
				// ignore.
			}
		}

		// Page lists sort with UsageDescComparator and file lists with UsageAscComparator. Either
		// way, the sorted order fixes the row positions that onClick receives.
		Collections.sort(dialog.targets, new UsageDescComparator());

		dialog.shareType = isBookmark ? ShareItemType.BOOKMARK : ShareItemType.PAGE;
		return dialog;
	}

	/**
	 * Builds a file share list. The queried type decides which handlers appear. IMAGE adds the
	 * most known services, NOTE adds Gmail, other mail, pairin and hottoline, and WEB_CLIP adds
	 * only Gmail and other mail.
	 */
	private static ShareDialog createFileShare(Activity activity, String filePath, ShareItemType shareType) {

		ShareDialog dialog = new ShareDialog(activity);
		dialog.activity = activity;
		dialog.filePath = filePath;

		// 共有可能なアプリ一覧を取得
		Intent intent = new Intent(Intent.ACTION_SEND);
		if (shareType == ShareItemType.IMAGE) {
			intent.setType("image/png");
		} else {
			// Example: a path ending in .txt queries text/plain, while one ending in .zip queries
			// application/zip.
			if (filePath.endsWith(".txt")) {
				intent.setType("text/plain");
			}else{
				intent.setType("application/zip");
			}
		}
		intent.addCategory(Intent.CATEGORY_DEFAULT);

		ComponentName[] components = queryShareActivities(activity, intent);
		if (components == null) {
			components = new ComponentName[0];
		}

		PackageManager pm = activity.getPackageManager();
		if (shareType == ShareItemType.IMAGE) {
			ShareApp app;

			// Facebook
			app = findShareTarget(activity, components, "com.facebook.katana", "facebook");
			if (app != null && app.isEnabled()) {
				dialog.targets.add(app);
			}

			// Twitter
			app = findShareTarget(activity, components, "com.twitter.android", "twitter");
			if (app != null && app.isEnabled()) {
				dialog.targets.add(app);
			}
		}

		// Gmail
		ShareApp app = findShareTarget(activity, components, "com.google.android.gm", "gmail");
		if (app != null && app.isEnabled()) {
			dialog.targets.add(app);
		}

		// Gmail 以外のメーラ
		app = findShareTargetAmong(activity, components, emailPackages, "email");
		if (app != null && app.isEnabled()) {
			dialog.targets.add(app);
		}

		if (shareType == ShareItemType.IMAGE) {
			// JIGTwi
			app = findShareTarget(activity, components, "jp.norrato.jigtwi.android", "jigtwi");
			if (app != null && app.isEnabled()) {
				dialog.targets.add(app);
			}
		}

		if (shareType == ShareItemType.IMAGE||shareType == ShareItemType.NOTE) {
			// PairIn
			app = findShareTarget(activity, components, "jp.norrato.product.pairin", "pairin");
			if (app != null && app.isEnabled()) {
				dialog.targets.add(app);
			}

			// HottoLINE
			app = findShareTarget(activity, components, "jp.norrato.product.hottoline", "hottoLINE");
			if (app != null && app.isEnabled()) {
				dialog.targets.add(app);
			}
		}

		if (shareType == ShareItemType.IMAGE) {

			// Tumblr
			app = findShareTarget(activity, components, "com.tumblr", "tumblr");
			if (app != null && app.isEnabled()) {
				dialog.targets.add(app);
			}
		}

		for (ComponentName component : components) {
			try {
				ActivityInfo aInfo = pm.getActivityInfo(component, PackageManager.GET_META_DATA);
				ApplicationInfo info = aInfo.applicationInfo;
				String label = info.loadLabel(pm).toString();

				Drawable icon = info.loadIcon(pm);
				app = ShareApp.findByPackage(activity, component.getPackageName());
				if (app == null) {
					app = new ShareApp(label, icon, component, label);
					ShareApp.save(activity, app);

				} else {
					app.setIcon(icon);
					// Here the stored entry's component is also refreshed to the handler just
					// resolved.
					app.setComponentName(component);
				}

				// 既に同じラベルのアプリがリストに登録済みかチェックして、
				// 登録済みならリストに追加しない
				boolean exists = false;
				for (ShareApp temp : dialog.targets) {
					if (temp.getLabel().equals(app.getLabel())) {
						exists = true;
						break;
					}
				}

				if (! exists && app.isEnabled()) {
					dialog.targets.add(app);
				}

			} catch (PackageManager.NameNotFoundException e) {
				// ignore.
			}
		}

		Collections.sort(dialog.targets, new UsageAscComparator());

		dialog.shareType = shareType;
		return dialog;
	}

	public static ShareDialog createNoteShare(Activity activity, Note note) {
		return createFileShare(activity, note.getPath(), ShareItemType.NOTE);
	}

	public static ShareDialog createWebClipShare(Activity activity, WebClip webClip) {
		return createFileShare(activity, webClip.getFile().getAbsolutePath(), ShareItemType.WEB_CLIP);
	}

	/**
	 * Single-package form of findShareTargetAmong.
	 */
	private static ShareApp findShareTarget(
			Context context, ComponentName[] components, String packageName, String analyticsService) {
		return findShareTargetAmong(context, components, new String[] {packageName}, analyticsService);
	}

	/**
	 * Checks packages in the given order. For the first one with a resolved component, it returns
	 * the stored ShareApp with its icon and component refreshed, or creates and saves one tagged
	 * with analyticsService. It returns null when nothing matches or any lookup throws, after
	 * printing the stack trace.
	 */
	private static ShareApp findShareTargetAmong(
			Context context, ComponentName[] components, String[] packageNames, String analyticsService) {

		try {
			for (String packageName : packageNames) {
				for (ComponentName component : components) {
					if (component.getPackageName().equals(packageName)) {
						PackageManager pm = context.getPackageManager();
						ActivityInfo aInfo = pm.getActivityInfo(component, PackageManager.GET_META_DATA);
						ApplicationInfo info = aInfo.applicationInfo;
						String label = info.loadLabel(pm).toString();

						Drawable icon = info.loadIcon(pm);
						ShareApp app = ShareApp.findByPackage(context, packageName);
						if (app == null) {
							app = new ShareApp(label, icon, component, analyticsService);
							ShareApp.save(context, app);

						} else {
							app.setIcon(icon);
							app.setComponentName(component);
						}

						return app;
					}
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}

		return null;
	}

	/**
	 * Loads the URL into the WebView when there is one, otherwise hands it to urlHandler. With
	 * neither set, the URL is dropped.
	 */
	private void openUrl(String url) {
		if (webView != null) {
			webView.loadUrl(url);

		} else if (urlHandler != null) {
			urlHandler.accept(url);
		}
	}

	/**
	 * Maps each resolved activity to a ComponentName made of its application package and activity
	 * class. No match gives an empty array.
	 */
	private static ComponentName[] queryShareActivities(Context context, Intent intent) {
		// さまざまなシェア可能なアプリのActivityを取得する
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> resolves = pm.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);

		ComponentName[] components = new ComponentName[resolves.size()];
		for (int i = 0; i < components.length; i++) {
			ActivityInfo activity = resolves.get(i).activityInfo;
			ApplicationInfo app = activity.applicationInfo;
			components[i] = new ComponentName(app.packageName, activity.name);
		}

		return components;
	}

	/**
	 * Prefix match against emailPackages. For example, com.android.email.x matches, while
	 * com.example.mail does not.
	 */
	private static boolean isEmailPackage(String packageName) {
		boolean result = false;

		for (String temp : emailPackages) {
			if (packageName.startsWith(temp)) {
				result = true;
				break;
			}
		}

		return result;
	}

	// JavaScript のシングルクォート文字列に埋め込めるようにエスケープする
	private static String escapeJs(String s) {
		if (s == null) {
			return null;
		}
		// Backslashes are doubled before quotes are escaped, so the backslash added before a quote
		// is not doubled again. For example, a'b\c becomes a\'b\\c.
		return s.replace("\\", "\\\\").replace("'", "\\'");
	}

	@Override
	public final void refreshView() {
		// Reposts the dialog content through ShowShareDialogTask after 100 ms, on a Handler bound
		// to the calling thread's Looper.
		new Handler().postDelayed(new ShowShareDialogTask(this), 100);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// In any other mode, taps are ignored here.
		if (mode == ChoiceMode.SELECT) {
			dismiss();

			// Dialog button constants are negative, so only list positions get past this check;
			// which then indexes targets.
			if (which >= 0) {
				ShareApp app = targets.get(which);
				// Usage is recorded and saved before the launch, so it counts even when the launch
				// then fails.
				app.recordShare();
				ShareApp.save(getContext(), app);
				// A non-null url means a page or bookmark dialog; file dialogs set only filePath.
				if(url!=null){
					app = targets.get(which);

					// getComponent() holds "package/.Class", so packages are matched by prefix.
					// When it is null, the ComponentName's package is used instead.
					String packageName = app.getComponent();
					try {
						if (packageName == null) {
							packageName = app.getComponentName().getPackageName();
						}

						Intent intent = buildSendIntent(url, title);

						if (packageName.startsWith("com.twitter.android")||packageName.startsWith("jp.norrato.jigtwi.android")) {
							intent.removeExtra(Intent.EXTRA_TEXT);
							intent.putExtra(Intent.EXTRA_TEXT, title + " - " + url+"  via jigbrowser+");
						} else {
							if (packageName.startsWith("jp.norrato.product.pairin")||packageName.startsWith("com.google.android.gm")||isEmailPackage(packageName)||packageName.startsWith("jp.norrato.product.hottoline")) {
								intent.removeExtra(Intent.EXTRA_TEXT);
								intent.putExtra(Intent.EXTRA_TEXT, url+"  via jigbrowser+");
							}
						}
						// The explicit component sends the intent straight to the chosen activity,
						// without a system chooser.
						intent.setComponent(app.toComponentName());
						activity.startActivity(intent);

					} catch (Throwable t) {
						// When the launch throws, packages that have a known web share page fall
						// back to it through openUrl. Other packages get nothing.
						if (packageName != null) {
							if (packageName.startsWith("com.facebook.katana")) {
								String urlStr = "http://m.facebook.com/sharer.php?u=" + URLEncoder.encode(url) + "&t=" + URLEncoder.encode(title);
								openUrl(urlStr);

							} else if (packageName.startsWith("com.twitter.android")) {
								String s = URLEncoder.encode(title + "  via jigbrowser+");
								String u = URLEncoder.encode(url);
								String urlStr = "https://twitter.com/intent/tweet?text=" + s + "&url=" + u;
								openUrl(urlStr);

							} else if (packageName.startsWith("com.google.android.apps.plus")) {
								String urlStr = "https://plus.google.com/share?url=" + URLEncoder.encode(url);
								openUrl(urlStr);

							} else if (packageName.startsWith("com.hatena.android.bookmark")) {
								String s = URLEncoder.encode(url);
								String urlStr = "http://b.hatena.ne.jp/append?" + s;
								openUrl(urlStr);

							} else if (packageName.startsWith("com.ideashower.readitlater")) {
								String urlStr = "https://getpocket.com/save?url=" + URLEncoder.encode(url) + "&title=" + URLEncoder.encode(title);
								openUrl(urlStr);
							} else if (packageName.startsWith("com.tumblr")) {
								// escapeJs lets url and title sit inside this script's
								// single-quoted JavaScript literals. The script builds a share URL
								// from them and from the current text selection.
								String urlStr = "javascript:var d=document,w=window,e=w.getSelection,k=d.getSelection,x=d.selection,s=(e?e():(k)?k():(x?x.createRange().text:0)),f='http://www.tumblr.com/share',l=d.location,e=encodeURIComponent,p='?v=3&u='+e('"+ escapeJs(url) +"') +'&t='+e('"+ escapeJs(title) +"') +'&s='+e(s),u=f+p;try{if(!/^(.*\\.)?tumblr[^.]*$/.test(l.host))throw(0);tstbklt();}catch(z){a =function(){if(!w.open(u,'t','toolbar=0,resizable=0,status=1,width=450,height=430'))l.href=u;};if(/Firefox/.test(navigator.userAgent))setTimeout(a,0);else a();}void(0)";
								openUrl(urlStr);
							} else if (packageName.startsWith("com.linkedin.android")) {
								String urlStr = "https://www.linkedin.com/cws/share?isFramed=true&lang=en_US&token&from_login=true&url=" + URLEncoder.encode(url);
								openUrl(urlStr);
							} else if (packageName.startsWith("com.reddit")) {
								String urlStr = "http://www.reddit.com/submit?url=" + URLEncoder.encode(url);
								openUrl(urlStr);
							} else if (packageName.startsWith("com.pinterest")) {
								// Injects a script element from the service into the current page.
								String urlStr = "javascript:void((function(){var e=document.createElement('script');e.setAttribute('type','text/javascript');e.setAttribute('charset','UTF-8');e.setAttribute('src','https://assets.pinterest.com/js/pinmarklet.js?r='+Math.random()*99999999);document.body.appendChild(e)})());";
								openUrl(urlStr);
							}
						}
					}

					// The event is logged after the launch attempt, whether or not it succeeded.
					// The service name comes from the entry's stored analytics service.
					if (shareType == ShareItemType.PAGE) {
						String service = app.getAnalyticsService();
						Map<String, String> param = new HashMap<>();
						param.put("service", service);
						Analytics.logEvent("SHARE_PAGE", param);

					} else if (shareType == ShareItemType.BOOKMARK) {
						String service = app.getAnalyticsService();
						Map<String, String> param = new HashMap<>();
						param.put("service", service);
						Analytics.logEvent("SHARE_BOOKMARK", param);
					}
				}else{
					if(filePath!=null){
						app = targets.get(which);
						String packageName = app.getComponent();
						// Entries whose component string starts with com.pinterest send nothing,
						// but the event below is still logged.
						if (packageName == null || ! packageName.startsWith("com.pinterest")) {
							Intent intent;
							// These three packages receive a .txt file's contents, read as UTF-8
							// with the suffix appended, as plain text instead of a file stream.
							if(("jp.norrato.product.pairin".equals(app.toComponentName().getPackageName())||"jp.norrato.product.hottoline".equals(app.toComponentName().getPackageName())||"jp.norrato.jigtwi.android".equals(app.toComponentName().getPackageName()))
									&& filePath.endsWith(".txt"))
							{
								try {
									intent = new Intent(Intent.ACTION_SEND);
									// テキストファイルをそのまま共有
									String path = filePath;
									File file = new File(path);
									String txt = FileUtil.readText(file, "UTF-8");
									intent.setComponent(app.toComponentName());

									intent.putExtra(Intent.EXTRA_SUBJECT, "");
									intent.putExtra(Intent.EXTRA_TEXT, txt+"  via jigbrowser+");
									activity.startActivity(intent);
								} catch (Throwable t) {

								}
							} else {
								try {
									// ファイル共有
									intent = new Intent(Intent.ACTION_SEND);

									String path = filePath;
									String uriStr = "file://" + path;
									if (app.toComponentName().getPackageName().startsWith("com.google.android.apps.plus")) {
										try {
											ContentResolver cr = activity.getContentResolver();
											Cursor c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
													MediaStore.MediaColumns.DATA + "=?", new String[] { path }, null);
											c.moveToFirst();
											uriStr = "content://media/external/images/media/"
													+ c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));

										} catch (Throwable t) {
											t.printStackTrace();
										}
									}

									Uri uri = Uri.parse(uriStr);
									intent.setComponent(app.toComponentName());
									intent.setType(FileUtil.getMimeType(path));
									intent.putExtra(Intent.EXTRA_SUBJECT, "");
									// That package gets no text extra; every other target gets the
									// suffix alongside the stream.
									if (! "com.google.android.apps.plus".equals(app.toComponentName().getPackageName())) {
										intent.putExtra(Intent.EXTRA_TEXT, " via jigbrowser+");
									}
									intent.putExtra(Intent.EXTRA_STREAM, uri);
									// A launch failure here, as in the text branch, is swallowed
									// without notice.
									activity.startActivity(intent);
								} catch (Throwable t) {

								}
							}
						}

						if (shareType == ShareItemType.WEB_CLIP) {
							String service = app.getAnalyticsService();
							Map<String, String> param = new HashMap<>();
							param.put("service", service);
							Analytics.logEvent("SHARE_WEB_CLIP", param);
						} else if (shareType == ShareItemType.IMAGE) {
							String service = app.getAnalyticsService();
							Map<String, String> param = new HashMap<>();
							param.put("service", service);
							Analytics.logEvent("SHARE_IMAGE", param);
						} else if (shareType == ShareItemType.NOTE) {
							String service = app.getAnalyticsService();
							Map<String, String> param = new HashMap<>();
							param.put("service", service);
							Analytics.logEvent("SHARE_NOTE", param);
						}
					}
				}
			}
		}
	}
}
