/*
 * Preference activity that shows either the main settings list or, when the "s" extra equals
 * "service_info", the about screen with version and legal links. Every item gets its own click
 * listener. Results go back to the caller through one shared Intent whose "url", "license", "fec"
 * and "tab" extras the static helpers read. onActivityResult handles screens this activity opens:
 * it forwards a URL or license request and finishes, passes on a settings-change result code, or
 * marks tabs as restored. Changing the content-encoding preference adds "fec" to the result.
 */
package jp.norrato.product.browser_plus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;

import jp.norrato.android.util.CrashHandler;
import jp.norrato.android.util.resource.management.ResourceManagePreferenceActivity;
import jp.norrato.product.browser_plus.util.Analytics;

public class SettingsActivity extends ResourceManagePreferenceActivity implements OnSharedPreferenceChangeListener {

	Context context;

	/**
	 * Collects result extras over the activity's life. Each setResult with it publishes all the
	 * extras gathered so far.
	 */
	Intent result;

	ProgressDialog progressDialog;

	public static String getUrl(Intent data) {
		// Returns null both for a null Intent and for one without a "url" extra.
		return (data == null) ? null : data.getStringExtra("url");
	}

	public static void launchForResult(Activity activity) {
		Intent intent = new Intent(activity, SettingsActivity.class);
		// Launched with request code 3, which the caller receives back in its own
		// onActivityResult.
		activity.startActivityForResult(intent, 3);
	}

	void finishWithUrl(String url) {
		result.putExtra("url", url);
		setResult(Activity.RESULT_OK, result);
		finish();
	}

	public static boolean hasLicenseExtra(Intent data) {
		// False for a null Intent or a missing extra. The fec and tab helpers below follow the
		// same rule.
		return (data != null) ? data.getBooleanExtra("license", false) : false;
	}

	public static boolean hasFecExtra(Intent data) {
		return (data != null) ? data.getBooleanExtra("fec", false) : false;
	}

	public static boolean hasTabExtra(Intent data) {
		return (data != null) ? data.getBooleanExtra("tab", false) : false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			// URL遷移
			String url = getUrl(data);
			// A child screen that returned a URL has its Intent passed straight back, and this
			// screen closes.
			if (url != null) {
				setResult(Activity.RESULT_OK, data);
				finish();
			}

			// ライセンス表示
			boolean license = hasLicenseExtra(data);
			if (license) {
				setResult(Activity.RESULT_OK, data);
				finish();
			}
		}

		// 設定変更
		if (resultCode == 2) {
			// Result code 2 is neither RESULT_OK nor RESULT_CANCELED. The fec flag comes from this
			// screen's own result, true only if the encoding changed here, and is copied into the
			// child's Intent, which must therefore be non-null.
			boolean fec = hasFecExtra(result);
			data.putExtra("fec", fec);
			setResult(Activity.RESULT_OK, data);
			finish();
		}

		// タブの復元
		if (requestCode == 10) {
			// Request code 10 marks tabs restored whatever the result code. The result is
			// published but the screen stays open.
			result.putExtra("tab", true);
			setResult(Activity.RESULT_OK, result);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CrashHandler.init(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preference_with_header);
		// No "s" extra shows the main settings. "service_info" shows the about screen. Any other
		// value skips both branches.
		String screen = getIntent().getStringExtra("s");
		if (screen == null) {
			// 設定画面表示

			// リソースを設定する
			addPreferencesFromResource(R.xml.settings);

			// プライバシーの設定
			findPreference("pref_privacy_clear_cache").setOnPreferenceClickListener(new ClearCacheClickListener(this));
			findPreference("pref_privacy_clear_history").setOnPreferenceClickListener(new ClearHistoryClickListener(this));
			findPreference("pref_privacy_clear_download_history").setOnPreferenceClickListener(
					new ClearDownloadHistoryClickListener(this));
			findPreference("pref_privacy_clear_cookies").setOnPreferenceClickListener(new ClearCookiesClickListener(this));
			findPreference("pref_privacy_clear_form_data").setOnPreferenceClickListener(new ClearFormDataClickListener(this));
			findPreference("pref_privacy_clear_geolocation_access")
					.setOnPreferenceClickListener(new ClearGeolocationClickListener(this));

			// Below KitKat only; on later versions the password-clearing item gets no listener
			// here.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				findPreference("pref_privacy_clear_passwords").setOnPreferenceClickListener(new ClearPasswordsClickListener(this));
			}

			findPreference("pref_bookmark_import").setOnPreferenceClickListener(new ImportFavoritesClickListener(this));

			findPreference("pref_bookmark_googledrive").setOnPreferenceClickListener(new BackupClickListener(this));

			// -----------------------------------------------------------------
			// タブ対応
			// -----------------------------------------------------------------
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// HONEYCOMB and above only, matching the RSS lookup that DriveSettingsTask also
				// limits to API 11 and above.
				findPreference("pref_setting_news_tab").setOnPreferenceClickListener(new NewsTabClickListener(this));
			}
			// -----------------------------------------------------------------

			findPreference("pref_service_info").setOnPreferenceClickListener(new ServiceInfoClickListener(this));
			findPreference("pref_fb_page").setOnPreferenceClickListener(new FacebookPageClickListener(this));
			findPreference("pref_share_settings_reset").setOnPreferenceClickListener(new ResetSettingsClickListener(this));

			// set title
			((TextView) findViewById(R.id.preference_header_title)).setText(R.string.pref_setting_title);

		} else if (TextUtils.equals(screen, "service_info")) {
			// バージョン情報表示

			// リソースを設定する
			addPreferencesFromResource(R.xml.setting_about);

			// バージョン情報の作成
			Preference versionInfo = findPreference("pref_version_info");

			// Stays "1" if the package lookup throws NameNotFoundException.
			String version = "1";
			try {
				PackageManager manager;
				PackageInfo info;

				manager = getPackageManager();
				info = manager.getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
				version = info.versionName;

			} catch (NameNotFoundException e) {
				// 見つからない場合
			}

			// タイトルの表示
			versionInfo.setTitle(getResources().getString(R.string.pref_version_info_title, version));

			// サマリーの表示
			String infoString = getResources().getString(R.string.pref_version_info_summary);
			SpannableStringBuilder builder = new SpannableStringBuilder();
			builder.append(infoString);
			// The true flag makes the size 12 dip, applied to the whole summary.
			builder.setSpan(new AbsoluteSizeSpan(12, true), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The link spans the last occurrence of the marker.
			int start = infoString.lastIndexOf("maker.example");
			// The marker must appear in the summary text. Otherwise lastIndexOf returns -1 and
			// setSpan gets a negative start. When found, end is start + 13, the marker's length.
			int end = start + "maker.example".length();
			String url = getResources().getString(R.string.pref_jigjp_url);
			builder.setSpan(new ClickableLinkSpan(this, url), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			versionInfo.setSummary(builder);

			// 利用規約の遷移
			findPreference("pref_term_of_service").setOnPreferenceClickListener(new TermsClickListener(this));

			// プライバシーポリシーの遷移
			findPreference("pref_privacy_policy").setOnPreferenceClickListener(new PrivacyPolicyClickListener(this));

			// ライセンス情報の表示
			findPreference("pref_license_info").setOnPreferenceClickListener(new LicenseClickListener(this));

			// set title
			((TextView) findViewById(R.id.preference_header_title)).setText(R.string.pref_info_title);

		}

		// イベントを登録する
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

		// The header back button gets its own close listener, SettingsCloseListener.
		findViewById(R.id.preference_header_back).setOnClickListener(new SettingsCloseListener(this));

		context = this;
		// result is created only after the listener registration above. finishWithUrl,
		// onSharedPreferenceChanged and onActivityResult all assume it is non-null.
		result = new Intent();
	}

	public void onLinkClick(View v) {
		// Sends the same URL as the summary link back to the caller and closes this screen.
		String url = getResources().getString(R.string.pref_jigjp_url);
		finishWithUrl(url);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Only the content-encoding key counts. The result is published at once, so the flag
		// reaches the caller however the screen is closed.
		if ("pref_content_encode".equals(key)) {
			result.putExtra("fec", true);
			setResult(Activity.RESULT_OK, result);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.start(this);
		// EasyTracker's activityStart here is paired with activityStop in onStop.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		EasyTracker.getInstance(this).activityStop(this);
	}

}
