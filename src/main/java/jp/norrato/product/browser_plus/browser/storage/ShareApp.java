/*
 * Describes a target app for sharing, identified by a component string of the form package/class
 * that is stored in the ShareAppTable package column, along with a label, icon, analytics service
 * name, share statistics and enabled and default flags. Objects come from three sources: rows read
 * by ShareAppTable, entries built from a system ComponentName, and a static set of built-in
 * entries. findByPackage and findDefault query the table by component prefix, and findDefault
 * copies and saves a matching built-in entry when no default row exists. recordShare only updates
 * memory; save or ShareAppTable.save persists the change.
 */
package jp.norrato.product.browser_plus.browser.storage;

import android.content.ComponentName;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;

import jp.norrato.product.browser_plus.R;

/**
 * 共有先アプリの情報です。
 * 
 */
public final class ShareApp {
	/**
	 * Row id from ShareAppTable; zero until an insert assigns one.
	 */
	private long id;
	private String label;
	private Drawable icon;
	/**
	 * Resource id of a bundled icon, set by the built-in entries; entries built from a system
	 * component carry a Drawable in icon instead.
	 */
	private int iconId;
	/**
	 * Set only for entries built from a system component; when null, toComponentName parses the
	 * component string.
	 */
	private ComponentName componentName;
	private String component;
	private String analyticsService;
	private long lastShareTime;
	private int shareCount;
	/** 公開状態/非公開状態を示します */
	private boolean enabled = true;
	/**
	 * 初期（デフォルト）のアプリであるかを表します。
	 */
	private boolean defaultApp = false;

	/**
	 * Package-private so ShareAppTable can fill an empty object from a row.
	 */
	ShareApp() {
	}

	/**
	 * Used only for the built-in entries, so each of them is marked as a default app.
	 */
	private ShareApp(String label, int iconId, String component, String flurryServiceName) {
		this.label = label;
		this.iconId = iconId;
		this.component = component;
		this.analyticsService = flurryServiceName;
		this.defaultApp = true;
	}

	/**
	 * Androidシステムのインテントから構築するためのコンストラクタ
	 */
	public ShareApp(String shareApp, Drawable icon, ComponentName component, String flurryParam) {
		this.label = shareApp;
		this.icon = icon;
		this.componentName = component;
		// getShortClassName gives .ClassName for a class inside the package and the full class
		// name otherwise, which is the form toComponentName reverses.
		this.component = component.getPackageName() + "/" + component.getShortClassName();
		this.analyticsService = flurryParam;
	}

	/**
	 * Copies everything except icon and componentName, so the copy resolves its component through
	 * toComponentName; findDefault saves copies so that setting the id on insert never changes the
	 * shared built-in entries.
	 */
	private ShareApp(ShareApp app) {
		this.id = app.id;
		this.component = app.component;
		this.label = app.label;
		this.iconId = app.iconId;
		this.analyticsService = app.analyticsService;
		this.lastShareTime = app.lastShareTime;
		this.shareCount = app.shareCount;
		this.enabled = app.enabled;
		this.defaultApp = app.defaultApp;
	}

	/**
	 * パッケージ名から共有アカウントを取得します 内部実装は共有アカウントPoolから前方一致で最初の1つを取得します。
	 * もし2つ以上のPackageに同じパッケージの始まりから始まるものがある場合、最初の1つを返します
	 */
	public static ShareApp findByPackage(Context context, String packageName) {
		// Appending % makes a prefix match on the stored component string, and the limit of 1
		// returns at most one row; null means no row matched or the query failed.
		ShareApp[] shareApp = ShareAppTable.query(context, ShareAppTable.COL_PACKAGE + " like ?", new String[] { packageName + "%" }, "1");
		return shareApp != null && shareApp.length == 1 ? shareApp[0] : null;
	}

	public static void clearAll(Context context) {
		try {
			SQLiteDatabase writableDatabase = DatabaseHelper.getInstance(context).getWritableDatabase();
			// Deletes every row, not only rows for one package; errors here are printed and
			// otherwise ignored.
			writableDatabase.delete(ShareAppTable.TABLE_NAME, null, null);
			writableDatabase.execSQL("update sqlite_sequence set seq=1 where name='" + ShareAppTable.TABLE_NAME + "';");
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public static void save(Context context, ShareApp item) {
		ShareAppTable.save(new ShareApp[] { item }, context);
	}

	/**
	 * Looks first for a stored row with the default flag; if there is none, the first built-in
	 * entry in builtIn order whose component starts with packageName is copied, inserted and
	 * returned, so later calls find that row. Null means neither source matched.
	 */
	public static ShareApp findDefault(Context context, String packageName) {
		ShareApp[] shareApp = ShareAppTable.query(context, ShareAppTable.COL_PACKAGE + " like ? and " + ShareAppTable.COL_DEFAULT_APP + "=?", new String[] { packageName + "%", "1" }, "1");
		ShareApp ret = null;
		if (shareApp != null && shareApp.length == 1) {
			ret = shareApp[0];
		} else {
			for (ShareApp app : builtIn) {
				// The order of builtIn decides which entry wins when several components share the
				// prefix.
				if (app.component.startsWith(packageName)) {
					ret = new ShareApp(app);
					ShareAppTable.save(new ShareApp[] { ret }, context);
					break;
				}
			}
		}
		return ret;
	}

	public final long getId() {
		return id;
	}

	public final void setId(long id) {
		this.id = id;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final String getLabel() {
		return label;
	}

	public final void setAnalyticsService(String analyticsService) {
		this.analyticsService = analyticsService;
	}

	public final String getAnalyticsService() {
		return analyticsService;
	}

	public final void setComponent(String component) {
		this.component = component;
	}

	public final String getComponent() {
		return component;
	}

	public final void setLastShareTime(long lastShareTime) {
		this.lastShareTime = lastShareTime;
	}

	public final long getLastShareTime() {
		return lastShareTime;
	}

	public final void setShareCount(int shareCount) {
		this.shareCount = shareCount;
	}

	public final int getShareCount() {
		return shareCount;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final boolean isDefaultApp() {
		return defaultApp;
	}

	public final void setDefaultApp(boolean defaultApp) {
		this.defaultApp = defaultApp;
	}

	public final ComponentName toComponentName() {
		if (componentName != null) {
			return componentName;
		}
		// A component without a slash makes indexOf return -1 and substring throw, so the string
		// must hold package/class.
		int index = component.indexOf('/');
		String packageName = component.substring(0, index);
		String className = component.substring(index + 1);
		// A short class name is appended to the package: "com.twitter.android/.PostActivity"
		// gives the class "com.twitter.android.PostActivity". A class outside the package is
		// stored whole.
		return new ComponentName(packageName, className.startsWith(".") ? packageName + className : className);
	}

	public final void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public final int getIconId() {
		return iconId;
	}

	public final void setComponentName(ComponentName componentName) {
		this.componentName = componentName;
	}

	public final ComponentName getComponentName() {
		return componentName;
	}

	public final void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public final Drawable getIcon() {
		return icon;
	}

	/**
	 * Stamps the current time in milliseconds and adds one to the count, in memory only.
	 */
	public final void recordShare() {
		lastShareTime = System.currentTimeMillis();
		shareCount++;
	}

	/**
	 * Built-in defaults with bundled icons, component strings in package/.Class form and analytics
	 * service names; they are created before builtIn because static fields initialize in source
	 * order.
	 */
	private static final ShareApp facebook = new ShareApp("Facebook", R.drawable.app_icon_fb, "com.facebook.katana/.ShareLinkActivity", "facebook");
	private static final ShareApp twitter = new ShareApp("Twitter", R.drawable.app_icon_tw, "com.twitter.android/.PostActivity", "twitter");
	private static final ShareApp googlePlus = new ShareApp("Google+", R.drawable.app_icon_gplus, "com.google.android.apps.plus/.phone.PostActivity", "google+");
	private static final ShareApp pinterest = new ShareApp("Pinterest", R.drawable.app_icon_pin, "com.pinterest/.activity.create.PinItActivity", "pinterest");
	private static final ShareApp hatena = new ShareApp("はてなブックマーク", R.drawable.app_icon_hatenab, "com.hatena.android.bookmark/.ShareLinkActivity", "hatena_bookmark");
	private static final ShareApp pocket = new ShareApp("Pocket", R.drawable.app_icon_pocket, "com.ideashower.readitlater.pro/.ShareLinkActivity", "pocket");
	private static final ShareApp linkedin = new ShareApp("LinkedIn", R.drawable.app_icon_linkedin, "com.linkedin.android.home/.UpdateStatusActivity", "linkedin");
	private static final ShareApp tumblr = new ShareApp("tumblr", R.drawable.app_icon_tumblr, "com.tumblr.activity/.ChoosePostActivity", "tumblr");
	private static final ShareApp reddit = new ShareApp("reddit", R.drawable.app_icon_reddit, "com.reddit/.ShareLinkActivity", "reddit");
	/**
	 * findDefault searches in this array order, which differs from the order of the fields above.
	 */
	private static ShareApp[] builtIn = new ShareApp[] { facebook, twitter, googlePlus, pinterest, hatena, pocket, tumblr, linkedin, reddit };

}
